/*
 * Sends REST calls to per-site sales endpoints: reading and changing the cart, building and paging
 * catalog feeds, and reading and managing payment methods and cart payments. Each public method
 * builds its URL with siteUrl and passes it, with an optional body, to send. send serializes the
 * body to JSON, attaches the default headers, enqueues the request with ApiManager and returns it
 * at once. Results arrive later through the given listener or error listener. Nothing here
 * enforces an order, so a sequence such as adding a payment and then checking out depends on the
 * caller waiting for each listener.
 */
package app.api.sales.client.pos;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.Application;
import com.weldaza.fma.BuildConfig;
import com.galrelor.android.api.sales.model.HttpResponseMessage;
import com.galrelor.android.api.sales.model.enums.CServiceCategoryType;
import com.galrelor.android.api.sales.model.payments.CartPaymentItem;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.AddPackageToCartRequest;
import com.galrelor.android.api.sales.model.pos.ConsumerCheckoutRequest;
import com.galrelor.android.api.sales.model.pos.ODataFilters;
import com.galrelor.android.api.sales.model.pos.ODataOrderBy;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason;
import com.galrelor.android.api.sales.model.pos.cart.CartItem;
import com.galrelor.android.api.sales.model.pos.catalog.AppointmentSearchDefinition;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogFeedReference;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.util.api.request.ApiRequest;
import com.galrelor.android.util.api.request.BaseApiRequest;

import app.api.ApiEndpoints;
import app.api.odata.ODataQueries;
import app.api.request.ApiManager;

import java.util.Collections;

/**
 * The point-of-sale client of the studio's sales API: the member's cart at a site, catalog feeds, and payments.
 * Every call is sent through {@link ApiManager} with the member's token and returns the request it enqueued.
 */
public final class PaymentApi {

    /**
     * The private constructor leaves only the static calls usable.
     */
    private PaymentApi() {
    }

    /**
     * For example, siteId 12 and path "cart" give BACKEND_URL + "sales/sites/12/cart". BACKEND_URL
     * must end with a slash for the segments to join.
     */
    private static String siteUrl(int siteId, String path) {
        return BuildConfig.BACKEND_URL + "sales/sites/" + siteId + "/" + path;
    }

    /**
     * A null body sends no request body; the GET and DELETE calls and two of the feed-creating
     * POSTs pass null. Any other object is serialized with JsonParser.toJson.
     */
    private static <T> ApiRequest<T> send(int method, String url, Class<T> type, Object body,
                                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        BaseApiRequest<T> request = new BaseApiRequest<>(method, url, type, ApiEndpoints.defaultHeaders(),
                body == null ? null : JsonParser.toJson(body), listener, errorListener);
        // Every request built here accepts an empty response body. HttpResponseMessage, the reply
        // type of the abandon and delete calls, declares no fields anyway.
        request.setAllowEmptyResponse(true);
        ApiManager.getInstance().enqueueRequest(request, Application.requireInstance());
        // The request is already enqueued when it is returned, so its outcome arrives only through
        // the listeners.
        return request;
    }

    public static ApiRequest<Cart> getCart(int siteId, Response.Listener<Cart> listener, Response.ErrorListener errorListener) {
        return send(Request.Method.GET, siteUrl(siteId, "cart"), Cart.class, null, listener, errorListener);
    }

    public static ApiRequest<HttpResponseMessage> abandonCart(int siteId, CartAbandonReason reason,
                                                              Response.Listener<HttpResponseMessage> listener, Response.ErrorListener errorListener) {
        // The reason object becomes the JSON body of the POST.
        return send(Request.Method.POST, siteUrl(siteId, "cart/abandon"), HttpResponseMessage.class, reason, listener, errorListener);
    }

    /** Adds a catalog item by its ID; a promotion code is taken in the same way and becomes a cart discount. */
    public static ApiRequest<CartItem> addItemToCart(int siteId, String catalogItemId,
                                                     Response.Listener<CartItem> listener, Response.ErrorListener errorListener) {
        // The body is a single-key map, serialized as {"catalogItemId": id}. Activation codes go
        // to the same cart/items path under a different key.
        return send(Request.Method.POST, siteUrl(siteId, "cart/items"), CartItem.class,
                Collections.singletonMap("catalogItemId", catalogItemId), listener, errorListener);
    }

    public static ApiRequest<CartItem> addCatalogItemToCart(int siteId, CatalogItem catalogItem,
                                                            Response.Listener<CartItem> listener, Response.ErrorListener errorListener) {
        // Only the item's id is sent, and catalogItem must not be null.
        return addItemToCart(siteId, catalogItem.getId(), listener, errorListener);
    }

    public static ApiRequest<CartItem> addActivationCodeToCart(int siteId, int activationCode,
                                                               Response.Listener<CartItem> listener, Response.ErrorListener errorListener) {
        // The code is sent as a JSON number under the key "activationCode".
        return send(Request.Method.POST, siteUrl(siteId, "cart/items"), CartItem.class,
                Collections.singletonMap("activationCode", activationCode), listener, errorListener);
    }

    public static ApiRequest<CartPackage> addPackageToCart(int siteId, AddPackageToCartRequest addPackageRequest,
                                                           Response.Listener<CartPackage> listener, Response.ErrorListener errorListener) {
        return send(Request.Method.POST, siteUrl(siteId, "cart/packages"), CartPackage.class, addPackageRequest, listener, errorListener);
    }

    public static ApiRequest<HttpResponseMessage> removeDiscount(int siteId, String discountId,
                                                                 Response.Listener<HttpResponseMessage> listener, Response.ErrorListener errorListener) {
        // discountId is put into the path as given, without encoding.
        return send(Request.Method.DELETE, siteUrl(siteId, "cart/discounts/" + discountId), HttpResponseMessage.class, null, listener, errorListener);
    }

    public static ApiRequest<HttpResponseMessage> removePackage(int siteId, CartPackage cartPackage,
                                                                Response.Listener<HttpResponseMessage> listener, Response.ErrorListener errorListener) {
        // The package's own id picks the path segment, so cartPackage must not be null.
        return send(Request.Method.DELETE, siteUrl(siteId, "cart/packages/" + cartPackage.getId()), HttpResponseMessage.class, null, listener, errorListener);
    }

    /** Checks out the cart, charging its payments; the location is where the sale is recorded (null for the site's). */
    public static ApiRequest<Cart> checkoutCart(int siteId, ConsumerCheckoutRequest checkoutRequest,
                                                Response.Listener<Cart> listener, Response.ErrorListener errorListener) {
        // The request object, which carries only its locationId, is the body. The reply is parsed
        // as a Cart.
        return send(Request.Method.POST, siteUrl(siteId, "cart/checkout"), Cart.class, checkoutRequest, listener, errorListener);
    }

    public static ApiRequest<CatalogFeedReference> createCatalogFeed(int siteId, ODataFilters filters,
                                                                     Response.Listener<CatalogFeedReference> listener, Response.ErrorListener errorListener) {
        // ODataQueries.appendFilter turns the filters into query parameters. The POST itself has
        // no body, and the reply is parsed as a CatalogFeedReference.
        String url = ODataQueries.appendFilter(Uri.parse(siteUrl(siteId, "catalogfeeds")).buildUpon(), filters).build().toString();
        return send(Request.Method.POST, url, CatalogFeedReference.class, null, listener, errorListener);
    }

    /** A feed of the pricing options that pay for a class (or an enrollment). */
    public static ApiRequest<CatalogFeedReference> createClassCatalogFeed(int siteId, long classId, CServiceCategoryType type,
                                                                          Response.Listener<CatalogFeedReference> listener, Response.ErrorListener errorListener) {
        // For example, siteId 3, classId 42 and Class give
        // ".../sales/sites/3/catalogfeeds/class/42?type=Class". The enum constant's name is sent
        // verbatim.
        return send(Request.Method.POST, siteUrl(siteId, "catalogfeeds/class/" + classId + "?type=" + type.name()),
                CatalogFeedReference.class, null, listener, errorListener);
    }

    /** A feed of the pricing options that pay for an appointment. */
    public static ApiRequest<CatalogFeedReference> createAppointmentCatalogFeed(int siteId, AppointmentSearchDefinition search,
                                                                                Response.Listener<CatalogFeedReference> listener, Response.ErrorListener errorListener) {
        // The search definition is the JSON body.
        return send(Request.Method.POST, siteUrl(siteId, "catalogfeeds/appointment"), CatalogFeedReference.class, search, listener, errorListener);
    }

    public static ApiRequest<CatalogFeedResponse> getCatalogFeedPage(int siteId, String catalogFeedId, int skip, int take,
                                                                     Response.Listener<CatalogFeedResponse> listener, Response.ErrorListener errorListener) {
        // skip and take become plain query numbers; for example, 20 and 10 append
        // "?skip=20&take=10". catalogFeedId is inserted without encoding.
        return send(Request.Method.GET, siteUrl(siteId, "catalogfeeds/" + catalogFeedId + "?skip=" + skip + "&take=" + take),
                CatalogFeedResponse.class, null, listener, errorListener);
    }

    /** Creates a feed for the filters and reads one page of it. */
    public static ApiRequest<CatalogFeedResponse> getCatalogFeed(int siteId, ODataFilters filters, ODataOrderBy orderBy, int skip, int take,
                                                                 Response.Listener<CatalogFeedResponse> listener, Response.ErrorListener errorListener) {
        // Despite the feed wording, this is a GET on the "catalog" path. Uri.Builder encodes and
        // appends skip and take first, then ODataQueries adds the filter and order-by parameters.
        Uri.Builder builder = Uri.parse(siteUrl(siteId, "catalog")).buildUpon()
                .appendQueryParameter("skip", String.valueOf(skip)).appendQueryParameter("take", String.valueOf(take));
        String url = ODataQueries.appendOrderBy(ODataQueries.appendFilter(builder, filters), orderBy).build().toString();
        return send(Request.Method.GET, url, CatalogFeedResponse.class, null, listener, errorListener);
    }

    /** The payment method a contract bills: the member's card on file. */
    public static ApiRequest<PaymentMethod> getContractPaymentMethod(String catalogItemId, int siteId,
                                                                     Response.Listener<PaymentMethod> listener, Response.ErrorListener errorListener) {
        // catalogItemId is inserted as a path segment without encoding.
        return send(Request.Method.GET, siteUrl(siteId, "contracts/" + catalogItemId + "/paymentmethod"), PaymentMethod.class, null, listener, errorListener);
    }

    public static ApiRequest<PaymentConfiguration> getPaymentConfiguration(int siteId, Response.Listener<PaymentConfiguration> listener,
                                                                           Response.ErrorListener errorListener) {
        // The reply fills a PaymentConfiguration, whose isCardAccepted and
        // assignBillingInfoItemIds then work on it.
        return send(Request.Method.GET, siteUrl(siteId, "payments/configuration"), PaymentConfiguration.class, null, listener, errorListener);
    }

    /** The member's payment methods at the site: cards on file, account credit, rewards. */
    public static ApiRequest<PaymentMethod[]> fetchPaymentMethods(int siteId, Response.Listener<PaymentMethod[]> listener,
                                                                  Response.ErrorListener errorListener) {
        // The reply is parsed as an array, so the listener receives PaymentMethod[].
        return send(Request.Method.GET, siteUrl(siteId, "payments/methods"), PaymentMethod[].class, null, listener, errorListener);
    }

    public static ApiRequest<PaymentMethod> getGiftCardMethod(String cardNumber, int siteId, Response.Listener<PaymentMethod> listener,
                                                              Response.ErrorListener errorListener) {
        // Uri.encode percent-encodes the card number, so spaces or slashes stay inside one path
        // segment, unlike the ids in the other calls.
        return send(Request.Method.GET, siteUrl(siteId, "payments/giftcards/" + Uri.encode(cardNumber)), PaymentMethod.class, null, listener, errorListener);
    }

    public static ApiRequest<CartPaymentItem> addPayment(int siteId, PaymentMethod method, Response.Listener<CartPaymentItem> listener,
                                                         Response.ErrorListener errorListener) {
        // The method is wrapped as {"paymentMethod": {...}}, carrying all of its fields.
        return send(Request.Method.POST, siteUrl(siteId, "cart/payments"), CartPaymentItem.class,
                Collections.singletonMap("paymentMethod", method), listener, errorListener);
    }

    public static ApiRequest<CartPaymentItem> updatePayment(int siteId, CartPaymentItem payment, Response.Listener<CartPaymentItem> listener,
                                                            Response.ErrorListener errorListener) {
        // The whole payment item is both the body and, through its id, the path. A null id would
        // put "null" into the URL.
        return send(Request.Method.PUT, siteUrl(siteId, "cart/payments/" + payment.getId()), CartPaymentItem.class, payment, listener, errorListener);
    }

    public static ApiRequest<HttpResponseMessage> deletePayment(int siteId, String paymentId, Response.Listener<HttpResponseMessage> listener,
                                                                Response.ErrorListener errorListener) {
        // paymentId is inserted into the path as given.
        return send(Request.Method.DELETE, siteUrl(siteId, "cart/payments/" + paymentId), HttpResponseMessage.class, null, listener, errorListener);
    }
}
