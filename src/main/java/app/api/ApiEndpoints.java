/*
 * Builds the request URLs and HTTP header maps used for the app's REST calls. Every URL is a fixed
 * path or format joined to one of the base strings (connectServer, connect, api, auth) of the
 * ServerEndpoint held in ENVIRONMENT. Most header builders start from defaultHeaders, which
 * supplies the User-Agent, or from authHeaders, which supplies the session bearer token, and then
 * add site, client or authorization entries. addConnectHeader adds one extra header only in the
 * development environment. Token-model factories pair credentials with a shared scope string for
 * requests to oauthTokenUrl, and classesUrl and enrollmentUrl build their query strings by hand
 * from only the parameters that are set.
 */
package app.api;

import android.net.Uri;

import app.api.util.date.CalendarFormat;
import app.session.SessionManager;

import com.weldaza.fma.util.QueryParamsKtKt;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.fma.util.UserAgent;
import com.galrelor.android.util.auth.AuthToken;
import com.galrelor.domain.SubscriberTokenModel;
import com.galrelor.domain.Token;
import com.galrelor.domain.TokenModel;
import com.galrelor.domain.apiModels.FacebookTokenModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ApiEndpoints {

    /**
     * Read at call time by every URL and header builder here, so each result reflects the value
     * held at that moment; it starts as PRODUCTION.
     */
    private static ServerEndpoint ENVIRONMENT= ServerEndpoint.PRODUCTION;

    /**
     * Built with the same two trailing arguments that createTokenModel passes, so these models
     * differ from user-built ones only in their first two values.
     */
    public final static TokenModel apiUserToken =  new TokenModel("api_user", "YOUR_API_USER_PASSWORD", "urn:mboframeworkapi", "password");
    public final static TokenModel engageUserToken =  new TokenModel("engage_user", "YOUR_ENGAGE_USER_PASSWORD", "urn:mboframeworkapi", "password");

    /**
     * Returns a fresh mutable map on each call, so callers can add entries without affecting other
     * requests; only User-Agent is set.
     */
    public static HashMap<String, String> defaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent());
        return headers;
    }

    /**
     * Adds SiteId and a client id on top of the User-Agent map; no Authorization entry is added,
     * so this set carries no user credentials.
     */
    public static HashMap<String, String> clientHeadersForSite(String siteId) {
        HashMap<String, String> headers = defaultHeaders();
        headers.put("SiteId", siteId);
        headers.put("Mb-Api-Client-Id", "YOUR_API_CLIENT_ID");
        return headers;
    }

    /**
     * Starts from authHeaders, so when the session has no token the result holds only SiteId, with
     * no User-Agent.
     */
    public static HashMap<String, String> authHeadersForSite(String siteId) {
        HashMap<String, String> headers = authHeaders();
        headers.put("SiteId", siteId);
        return headers;
    }

    /**
     * Produces the same entries as authHeadersForSite(String).
     */
    public static HashMap<String, String> siteAuthHeaders(String siteId) {
        HashMap<String, String> headers = authHeaders();
        headers.put("SiteId", siteId);
        return headers;
    }

    /**
     * Converts the id with String.valueOf, e.g. 42 becomes "42", and delegates to the String
     * overload.
     */
    public static HashMap<String, String> authHeadersForSite(int siteId) {
        return authHeadersForSite(String.valueOf(siteId));
    }

    /**
     * The base URL is joined into the format string itself, so connectServer must not contain a
     * '%'; Locale.US keeps the %d digits ASCII on any device locale.
     */
    public static String isVisitCancellableUrl(int userId, long visitId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/isvisitcancellable/%d", userId, visitId);
    }

    /**
     * Uses the given token instead of the session one; the token must be non-null because
     * getAccessToken is called on it directly.
     */
    public static HashMap<String, String> tokenHeaders(Token token) {
        HashMap<String, String> headers = defaultHeaders();
        String bearer = "Bearer " + token.getAccessToken();
        headers.put("Authorization", bearer);
        addConnectHeader(headers);
        return headers;
    }

    /**
     * Same as tokenHeaders plus a SiteId entry, which overwrites nothing because tokenHeaders
     * never sets SiteId.
     */
    public static HashMap<String, String> tokenHeadersForSite(Token token, String siteId) {
        HashMap<String, String> headers = tokenHeaders(token);
        headers.put("SiteId", siteId);
        return headers;
    }

    /**
     * These headers are only necessary for usage when accessing the Connect dev environment
     */
    public static void addConnectHeader(Map<String, String> headers) {
        // The map passed in is changed in place, so it must be mutable; in any environment other
        // than DEVELOPMENT it is left untouched.
        if (getEnvironment().equals(ServerEndpoint.DEVELOPMENT)) {
            headers.put("connect-string", "Y29ubmVjdA==");
        }
    }

    public static HashMap<String, String> authHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        AuthToken authToken = SessionManager.getCurrentToken();
        // The early return also skips addConnectHeader, so a signed-out caller gets an empty map
        // with no User-Agent at all.
        if (authToken == null) return headers;
        String bearer = "Bearer " + authToken.getAccessToken();
        headers.put("Authorization", bearer);
        addConnectHeader(headers);
        return headers;
    }

    public static HashMap<String, String> basicAuthHeaders(){
        HashMap<String, String> headers = defaultHeaders();
        // The environment's baseHeader string is placed after "Basic " as is; nothing here encodes
        // it.
        headers.put("Authorization", "Basic " + getEnvironment().baseHeader);
        headers.put("User-Agent", userAgent());
        addConnectHeader(headers);
        return headers;
    }

    public static String userAgent(){
        return UserAgent.getUserAgent();
    }

    /**
     * Carries names and a site name under the same scope and grant type strings as
     * createTokenModel.
     */
    public static TokenModel createSubscriberTokenModel(String firstName, String lastName, String siteName){
        return new SubscriberTokenModel(firstName, lastName, "urn:mboframeworkapi", "password", siteName);
    }

    public static TokenModel createTokenModel(String userName, String password){
        return new TokenModel(userName, password, "urn:mboframeworkapi", "password");
    }

    /**
     * Wraps the given access token under the same scope but a different grant type string from the
     * password flow.
     */
    public static FacebookTokenModel facebookTokenModel(String accessToken){
        return new FacebookTokenModel(accessToken, "urn:mboframeworkapi", "facebooktoken");
    }

    public static String oauthTokenUrl(){
        // Uses the auth base rather than connectServer, unlike most URLs here.
        return ENVIRONMENT.auth + "issue/oauth2/token";
    }

    public static String userRootUrl() {
        return ENVIRONMENT.connectServer + "rest/user";
    }

    public static String engageCreateUrl() {
        return ENVIRONMENT.connectServer + "rest/engage/create";
    }

    public static String waitlistEntryUrl(long userId, long entryId){
        // Both ids fill %d placeholders, which accept long, e.g. (7, 31) gives connectServer +
        // "rest/user/7/waitlist/31".
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/waitlist/%d", userId, entryId);
    }

    public static String waitlistUrl(long userId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/waitlist", userId);
    }

    public static String billingInfoUrl(long userId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/billinginfo", userId);
    }

    public static String billingInfoEntryUrl(long userId, long creditCardId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/billinginfo/%d", userId, creditCardId);
    }

    public static String reviewsUrl(long masterLocationId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/reviews", masterLocationId);
    }

    public static String reviewsBaseUrl(){
        return ENVIRONMENT.connectServer + "rest/reviews";
    }

    public static String reviewUrl(long reviewId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/reviews/%d", reviewId);
    }

    public static String reviewsPageUrl(int masterLocationId, int page, int count){
        // For example, (12, 0, 20) gives connectServer +
        // "rest/reviews?masterlocationid=12&pageindex=0&count=20".
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/reviews?masterlocationid=%d&pageindex=%d&count=%d", masterLocationId, page, count);
    }

    public static String reviewByIdUrl(long reviewId) {
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/reviews/%d", reviewId);
    }

    public static String reviewStatusUrl(long reviewId){
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/reviews/%d/status", reviewId);
    }

    public static String reviewDownvoteUrl(long reviewId) {
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/reviews/%d/downvote", reviewId);
    }

    public static String reviewUpvoteUrl(long reviewId) {
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/reviews/%d/upvote", reviewId);
    }

    public static String changePasswordUrl(){
        // Built on the connect base, not connectServer.
        return ENVIRONMENT.connect + "Users/ChangeRequest/Password";
    }

    public static String thirdPartySignUpUrl() {
        return ENVIRONMENT.connectServer + "rest/ThirdPartyProviderLink/SignUp";
    }

    public static String visitUrl(long userId, long visitId){
        return  String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/visits/%d", userId, visitId);
    }

    public static String cancelAppointmentUrl(int locationId, long visitId) {
        // The base comes in through %s here, so a '%' inside connectServer would not be read as a
        // format specifier; the path ends with a slash.
        return String.format(Locale.US, "%srest/user/%d/CancelAppointmentVisit/%d/", ENVIRONMENT.connectServer, locationId, visitId);
    }

    public static String siteListUrl(){
        return  String.format(Locale.US, "%srest/user/sites", ENVIRONMENT.connectServer);
    }

    public static String userDetailUrl(long userId){
        return String.format(Locale.US, "%srest/user/%d", ENVIRONMENT.connectServer, userId);
    }

    public static String userSyncUrl(long userId){
        return  String.format(Locale.US, "%srest/user/%d/sync", ENVIRONMENT.connectServer, userId);
    }

    public static String userVerifyUrl(long userId) {
        return String.format(Locale.US, "%srest/user/%d/verify", ENVIRONMENT.connectServer, userId);
    }

    public static String userVisitsUrl(long userId) {
        // The checkVerified=true query is fixed; there is no way to omit it through this method.
        return String.format(Locale.US, ENVIRONMENT.connectServer + "rest/user/%d/visits?checkVerified=true", userId);
    }

    public static String syncProfileUrl() {
        return String.format(Locale.US, "%srest/user/SyncProfile", ENVIRONMENT.connectServer);
    }

    public static String usersByEmailUrl(String email) {
        try {
            return String.format(Locale.US, ENVIRONMENT.api + "users?email=%s", URLEncoder.encode(email, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, e.getMessage(), new Object[0]);
        }
        return null;
    }

    public static String locationUrl() {
        // Ends with a trailing slash, unlike userUrl.
        return String.format(Locale.US, "%srest/Location/", ENVIRONMENT.connectServer);
    }

    public static String userUrl() {
        return ENVIRONMENT.connectServer + "rest/user";
    }

    public static String worldRegionsCountryUrl() {
        return String.format(Locale.US, "%srest/worldregions/country", ENVIRONMENT.connectServer);
    }

    public static String provincesUrl(int countryId){
        return String.format(Locale.US, "%srest/worldregions/country/%d/province", ENVIRONMENT.connectServer, countryId);
    }

    public static String liabilityReleaseSettingsUrl() {
        return ENVIRONMENT.api + "Settings/LiabilityRelease";
    }

    public static String liabilityReleaseDocumentsUrl() {
        return ENVIRONMENT.api + "Documents/LiabilityRelease";
    }

    public static String genderOptionsUrl(Map<String,Object> params){
        // Uri.Builder encodes each path segment and query value itself; the map must be non-null.
        Uri.Builder builder = Uri.parse(ENVIRONMENT.api).buildUpon().appendPath("Settings").appendPath("Clients")
                .appendPath("GenderOptions");

        Set<String> keySet = params.keySet();
        // Parameters follow the map's iteration order, and String.valueOf turns a null value into
        // the text "null" rather than skipping it.
        for (String key : keySet) {
            Object value = params.get(key);
            builder.appendQueryParameter(key, String.valueOf(value));
        }

        return builder.build().toString();
    }

    public static String visitsUrl(int userId, Map<String,Object> parameters){
        // The query text from asLimitedQueryParameters is inserted through %s, so it is not
        // reformatted here.
        return String.format(Locale.US, "%srest/User/%d/Visits?%s", ENVIRONMENT
                .connectServer, userId, QueryParamsKtKt.asLimitedQueryParameters(parameters));
    }

    public static String paymentStatusUrl(int classId, int userId) {
        // For example, (5, 9) gives connectServer + "rest/class/5/PaymentStatus/?userid=9".
        return String.format(Locale.US, "%srest/class/%d/PaymentStatus/?userid=%d", ENVIRONMENT.connectServer, classId, userId);
    }

    public static String classesUrl(String locationId, Integer daysOut, Integer daysOffset, int[] programIds,
                                    Integer id, Calendar startRange, Calendar endRange, int userId, Boolean includeRelatedPrograms) {
        StringBuilder classesUrl = new StringBuilder();
        classesUrl.append(String.format(Locale.US, "%srest/class?", ENVIRONMENT.connectServer));
        // Tracks whether a parameter has already been written, so that '&' goes only between
        // parameters. When no parameter is set, the URL ends with a bare '?'.
        boolean isNextParam = false;
        // An empty location id or "0" leaves the parameter out; any other text is inserted without
        // encoding.
        if(!StringUtils.isEmpty(locationId) && !"0".equals(locationId)) {
            classesUrl.append(String.format(Locale.US, "locationId=%s", locationId));
            isNextParam = true;
        }

        if(userId > 0) {
            if (isNextParam) {
                classesUrl.append("&");
            }
            classesUrl.append(String.format(Locale.US, "userid=%d", userId));
            isNextParam = true;
        }

        // daysOut is sent under the name count and only when positive; null or zero omits it.
        if (daysOut != null && daysOut > 0) {
            if (isNextParam) {
                classesUrl.append("&");
            }
            classesUrl.append(String.format(Locale.US, "count=%d", daysOut));
            isNextParam = true;
        }

        if(programIds != null && programIds.length > 0) {
            // Each program id becomes its own ProgramIds entry. For example, location "5", userId
            // 0, daysOut 7 and programIds {1, 2}, with the rest null, give
            // "...rest/class?locationId=5&count=7&ProgramIds=1&ProgramIds=2".
            for(int programId : programIds) {
                if (isNextParam) {
                    classesUrl.append("&");
                }
                classesUrl.append(String.format(Locale.US, "ProgramIds=%d", programId));
                isNextParam = true;
            }
        }

        // Id, the two ranges and includeRelatedPrograms are sent whenever they are non-null, even
        // when Id is 0 or includeRelatedPrograms is false.
        if(id != null) {
            if (isNextParam) {
                classesUrl.append("&");
            }
            classesUrl.append(String.format(Locale.US, "Id=%d", id));
            isNextParam = true;
        }

        if(startRange != null) {
            if (isNextParam) {
                classesUrl.append("&");
            }
            // The CalendarFormat output is appended as is, with no URL encoding.
            classesUrl.append("startRange=").append(CalendarFormat.format(startRange));
            isNextParam = true;
        }
        if(endRange != null) {
            if (isNextParam) {
                classesUrl.append("&");
            }
            classesUrl.append("endRange=").append(CalendarFormat.format(endRange));
            isNextParam = true;
        }
        if(includeRelatedPrograms != null) {
            if (isNextParam) {
                classesUrl.append("&");
            }
            classesUrl.append("includeRelatedPrograms=").append(includeRelatedPrograms.booleanValue());
            isNextParam = true;
        }
        return classesUrl.toString();
    }

    public static String enrollmentUrl(int locationId, Integer daysOut, int[] programIds, Integer[] productIds,
                                       Integer id, Calendar startRange, Calendar endRange, int userId) {
        StringBuilder url = new StringBuilder();
        boolean isNextParam = false;
        url.append(String.format(Locale.US, "%srest/enrollment?", ENVIRONMENT.connectServer));
        // Unlike classesUrl, the location here is an int and is sent only when positive.
        if (locationId > 0) {
            url.append(String.format(Locale.US, "locationId=%d", locationId));
            isNextParam = true;
        }

        if(userId > 0) {
            if (isNextParam) {
                url.append("&");
            }
            url.append(String.format(Locale.US, "userid=%d", userId));
            isNextParam = true;
        }

        if (daysOut != null && daysOut > 0) {
            if (isNextParam) {
                url.append("&");
            }
            url.append(String.format(Locale.US, "count=%d", daysOut));
            isNextParam = true;
        }

        if (programIds != null && programIds.length > 0) {
            for (int programId : programIds) {
                if (isNextParam) {
                    url.append("&");
                }
                url.append("ProgramIds=" ).append(programId);
                isNextParam = true;
            }
        }

        if (productIds != null && productIds.length > 0) {
            // Each Integer is unboxed by the loop, so the array must hold no null elements. For
            // example, locationId 3, userId 9 and productIds {4}, with the rest null, give
            // "...rest/enrollment?locationId=3&userid=9&ProductIds=4".
            for (int productId : productIds) {
                if (isNextParam) {
                    url.append("&");
                }
                url.append("ProductIds=" ).append(productId);
                isNextParam = true;
            }
        }

        if (id != null) {
            if (isNextParam) {
                url.append("&");
            }
            url.append("Id=" ).append(id);
            isNextParam = true;
        }
        // Range values use the same CalendarFormat text as classesUrl, so both endpoints receive
        // dates in one format.
        if(startRange != null) {
            if (isNextParam) {
                url.append("&");
            }
            url.append("startRange=").append(CalendarFormat.format(startRange));
            isNextParam = true;
        }
        if(endRange != null) {
            if (isNextParam) {
                url.append("&");
            }
            url.append("endRange=").append(CalendarFormat.format(endRange));
            isNextParam = true;
        }

        return url.toString();
    }

    public static ServerEndpoint getEnvironment() {
        return ENVIRONMENT;
    }

    public static String activeServiceCategoriesUrl() {
        return ENVIRONMENT.connectServer + "rest/servicecategory/fetchactive";
    }
}
