// Stands in for the studio's WAP/engage backend ({engage}...): the app check (kill switch and version), the gym list and
// gym info, promotions, push device registration and the messages sent to a device, and the Perkville rewards API
// (balance, perks, vouchers, connect, invite, redeem) over the studio's members.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EngageHandler implements Backend.Handler {

    /** What the engage backend keeps: the app switches a test may flip, devices, messages and Perkville accounts. */
    public static final class Engage {
        /** False is the kill switch: the app is disabled for the studio. */
        public boolean appEnabled = true;
        /** Builds below these are obsolete (must update) or deprecated (may update). */
        public long obsoleteBelowBuild, deprecatedBelowBuild;
        public String videoTab = "all";
        /** Device token -> {gymId, clientId}. */
        public final Map<String, String[]> devices = new LinkedHashMap<>();
        /** Messages as {gymId, text, location}, with the date sent. */
        public final List<Object[]> messages = new ArrayList<>();
        /** Member -> Perkville points; members missing here have not connected Perkville. */
        public final Map<Studio.Member, Integer> points = new LinkedHashMap<>();
        /** Perks as {id, title, points, type}. */
        public final List<Object[]> perks = new ArrayList<>();
        /** Vouchers as {member, perk, code, date}. */
        public final List<Object[]> vouchers = new ArrayList<>();
        public final List<String> invites = new ArrayList<>();

        Engage(Studio s) {
            points.put(s.member("jane@foylife.example"), 120);
            perks.add(new Object[]{1, "Attend a class", 10, "EARN"});
            perks.add(new Object[]{2, "Refer a friend", 50, "EARN"});
            perks.add(new Object[]{11, "Free smoothie", 50, "REDEEM"});
            perks.add(new Object[]{12, "Free class", 150, "REDEEM"});
            perks.add(new Object[]{13, "Studio T-shirt", 300, "REDEEM"});
            messages.add(new Object[]{String.valueOf(s.siteId), "Welcome to " + s.siteName + "!", "Studio A", new Date()});
        }
    }

    public static Engage engage(Studio s) {
        return s.part(Engage.class, Engage::new);
    }

    @Override
    public Response handle(Request r) {
        Studio s = r.studio;
        Engage e = engage(s);
        String path = r.path.replaceAll("^/+", "");
        String[] m;
        if ((m = match(path, "api2/check_user/*")) != null) {
            long build = r.param("build") == null ? 0 : Long.parseLong(r.param("build"));
            boolean ours = m[0].equals(String.valueOf(s.siteId));
            String state = build < e.obsoleteBelowBuild ? "obsolete" : build < e.deprecatedBelowBuild ? "deprecated" : "active";
            return Response.json(Response.obj("enabled", ours && e.appEnabled, "versionState", state, "settings",
                    Response.obj("showSignedInVisitsOnly", false, "showVisitClassCount", true, "deferAddUser", false, "hideAppleLogin", true,
                            "hideFacebookLogin", false, "hideGoogleLogin", true, "videoTab", e.videoTab)));
        }
        if ((m = match(path, "api2/all_gym/*")) != null) {
            JsonArray gyms = new JsonArray();
            if (m[0].equals(String.valueOf(s.siteId)) && e.appEnabled) {
                for (Studio.Location l : s.locations) {
                    gyms.add(Response.obj("id", gymId(s, l), "name", s.siteName + " - " + l.name, "city", "Portsmouth", "state", "Hampshire",
                            "country", "GB", "studio", s.siteName, "studio_id", s.siteId, "location_id", l.id));
                }
            }
            String status = !e.appEnabled ? "API_USER_DISABLED" : gyms.size() == 0 ? "NO_GYMS_AVAILABLE" : gyms.size() == 1 ? "HAS_EXACTLY_A_GYM" : "HAS_MANY_GYMS";
            return Response.json(Response.obj("gyms", gyms, "status", status));
        }
        if ((m = match(path, "api2/gym/*")) != null) {
            Studio.Location l = location(s, m[0]);
            if (l == null) return Response.error(404, "No gym " + m[0] + ".");
            JsonObject contact = Response.obj("title", s.siteName + " - " + l.name, "address", l.address, "email", "hello@foylife.example",
                    "phone", "+44 23 9200 0000", "website", "https://foylife.example", "siteid", String.valueOf(s.siteId),
                    "locationid", String.valueOf(l.id), "latitude", 50.7989 + l.id / 1000.0, "longitude", -1.0912,
                    "monday", "06:30-21:00", "tuesday", "06:30-21:00", "wednesday", "06:30-21:00", "thursday", "06:30-21:00",
                    "friday", "06:30-20:00", "saturday", "08:00-16:00", "sunday", "09:00-13:00");
            JsonObject settings = Response.obj("enableClasses", true, "enableWorkshops", true, "enableAppointments", true,
                    "enableBuyServicesTab", true, "enableWhatshotTab", true, "enableCreateAccount", true, "allowMobileSignup", true,
                    "allowWorkshopsSignUp", true, "showWorkshopsInClassesTab", false, "allowEditProfile", true, "perkvilleEnabled", true, "androidEnabled", e.appEnabled, "selfCheckinRadius", 150,
                    "selfCheckinAlarmMin", 30, "classesDaysAhead", 7, "appointmentsDaysAhead", 14, "defaultScreen", "classes",
                    "instructorNameAvailable", true, "spaceInClassAvailable", true, "classDurationAvailable", true,
                    "hideScheduleFilter", false, "hideCanceledClasses", false, "hideWaitlistConfirmInfo", false, "appointmentsDescriptionLines", 2,
                    "hideUserPhoto", false, "hideMembershipProfileInfo", false, "barcodeType", "CODE_39",
                    "recurringReservations", true, "feedbackEmail", "hello@foylife.example", "enableMyInfoAppointments", true,
                    "groupAppointmentsPrograms", false, "sortAppointmentsByDate", false, "forceWebPayments", false, "hideIdCard", false,
                    "enableLiveEdit", false, "hideMyWaitlists", false, "hideMyPurchases", false, "hideMyAccount", false, "hideMyAttendance", false,
                    "sendLocationIDOnCheckout", false, "disableCCPayments", false, "showQuickPicker", false, "hideMap", false, "hideLogin", false,
                    "hideFacebookLogin", false, "allowAppointmentsSignUp", true, "disableMBOTabsAppointments", false, "disableMBOTabsClasses", false,
                    "disableMBOTabsWorkshops", false, "disableMBOTabsManagement", false, "hideClassRoomInformation", false,
                    "hideAppointmentLength", false, "disableForgotPassword", false, "disableGPSSignIn", false, "disableAddToCalendar", false,
                    "mboTabsBlacklist", new int[0], "showClassTypeInDetail", false, "disableReviewsTab", false,
                    "serviceCategoriesIdsFilter", new String[0], "getServicesSortOrder", "PRICE_ASC", "catalogFeedItemPackageSortOrder", "PRICE_ASC");
            JsonArray groups = new JsonArray();
            groups.add(Response.obj("id", 1, "name", "What's on", "fontAwesomeIcon", "\uf005"));
            return Response.json(Response.obj("gymId", m[0], "contact", contact, "settings", settings, "promosGroups", groups,
                    "liveEdit", Response.obj("buttonName", "Book online", "scheduleURL", "https://foylife.example/schedule")));
        }
        if ((m = match(path, "api2/promos/*/*")) != null) {
            // a gym's promotion group: its one group, "What's on" (1), holds two
            JsonArray promos = new JsonArray();
            if (location(s, m[0]) != null && m[1].equals("1")) {
                promos.add(Response.obj("promo", Response.obj("title", "Bring a friend for free", "full_url", Backend.url() + "engage/promos/friend.png",
                        "url_link", "https://foylife.example/friend", "flurry_key", "promo_friend")));
                promos.add(Response.obj("promo", Response.obj("title", "10 Class Pack: now 99", "full_url", Backend.url() + "engage/promos/pack.png",
                        "url_link", "https://foylife.example/pack", "flurry_key", "promo_pack")));
            }
            return Response.json(Response.obj("promos", promos));
        }
        if (match(path, "api2/getAndroidMessages") != null) {
            String gym = r.param("gymid");
            int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
            String[] device = e.devices.get(String.valueOf(r.param("deviceid")));
            List<Object[]> mine = new ArrayList<>();
            for (Object[] msg : e.messages) if (device != null && msg[0].equals(gym) && device[0].equals(gym)) mine.add(msg);
            JsonArray list = new JsonArray();
            for (int i = page * 20; i < Math.min(mine.size(), page * 20 + 20); i++) {
                Object[] msg = mine.get(mine.size() - 1 - i);
                list.add(Response.obj("text", msg[1], "location", msg[2], "dateCreated", Studio.iso((Date) msg[3])));
            }
            return Response.json(Response.obj("total", mine.size(), "messages", list));
        }
        if (match(path, "gcm/registerDevice") != null && r.method.equals("POST")) {
            String token = r.field("deviceid");
            String gym = r.field("gymid");
            if (token == null || token.isEmpty() || gym == null || gym.isEmpty()) return Response.error(400, "A gymid and a deviceid are required.");
            e.devices.put(token, new String[]{gym, r.field("clientid")});
            return Response.json(true);
        }
        if (match(path, "gcm/unRegisterDevice") != null && r.method.equals("POST")) {
            String token = r.field("deviceid");
            String[] device = token == null ? null : e.devices.get(token);
            if (device == null || !device[0].equals(r.field("gymid"))) return Response.error(404, "The device is not registered with this gym.");
            e.devices.remove(token);
            return Response.json("unregistered");
        }
        if (path.startsWith("perkvilleApi/")) return perkville(r, s, e, path);
        return null;
    }

    private static Response perkville(Request r, Studio s, Engage e, String path) {
        Studio.Member me = r.member();
        if (me == null) return Response.error(401, "A member's bearer token is required.");
        String[] m;
        if ((m = match(path, "perkvilleApi/addClient/*")) != null) {
            if (e.points.containsKey(me)) return failure("PKVUnknownError", "This member is already connected to Perkville.");
            e.points.put(me, 0);
            return Response.json(Response.obj("status", "success", "errors", new JsonArray()));
        }
        Integer balance = e.points.get(me);
        if (balance == null) return failure("PKVUnknownError", "Connect your Perkville account first.");
        if ((m = match(path, "perkvilleApi/balance/*")) != null) {
            return Response.json(Response.obj("status", "success", "entity", Response.obj("balance", balance, "email", me.email,
                    "firstName", me.firstName, "lastName", me.lastName, "active", true), "errors", new JsonArray(), "links", new JsonArray()));
        }
        if ((m = match(path, "perkvilleApi/perks/*")) != null) {
            JsonArray list = new JsonArray();
            for (Object[] p : e.perks) {
                boolean redeem = "REDEEM".equals(p[3]);
                list.add(Response.obj("id", p[0], "title", p[1], "points", p[2], "type", p[3], "canConnect", true,
                        "status", redeem && balance < (Integer) p[2] ? "LOCKED" : "AVAILABLE"));
            }
            return Response.json(Response.obj("status", "SUCCESS", "perks", list, "links", new JsonArray()));
        }
        if ((m = match(path, "perkvilleApi/vouchers/*")) != null) {
            JsonArray list = new JsonArray();
            for (Object[] v : e.vouchers) {
                if (v[0] != me) continue;
                Object[] perk = (Object[]) v[1];
                list.add(Response.obj("perkID", perk[0], "pointsDeducted", perk[2], "perkTitle", perk[1], "voucherStatus", "UNUSED",
                        "voucherCode", v[2], "expireDate", Studio.format(new Date(((Date) v[3]).getTime() + 90L * 86_400_000L), "yyyy-MM-dd'T'HH:mm:ss"),
                        "locationID", s.locations.get(0).id, "locationName", s.locations.get(0).name, "finePrint", "One per visit."));
            }
            return Response.json(Response.obj("status", "SUCCESS", "expanded", list));
        }
        if ((m = match(path, "perkvilleApi/invite/*")) != null && r.method.equals("POST")) {
            String email = r.field("referred_email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return failure("PKVUnknownError", "A valid email is required.");
            e.invites.add(me.email + "->" + email);
            s.outbox.add("invite:" + email);
            return Response.json(Response.obj("status", "success", "errors", new JsonArray()));
        }
        if ((m = match(path, "perkvilleApi/redeem/*")) != null && r.method.equals("POST")) {
            String perkId = r.field("perkId");
            Object[] perk = null;
            for (Object[] p : e.perks) if (String.valueOf(p[0]).equals(perkId) && "REDEEM".equals(p[3])) perk = p;
            if (perk == null) return failure("PKVUnknownError", "No perk " + perkId + " to redeem.");
            if (balance < (Integer) perk[2]) return failure("PKVNotEnoughPointsError", "You need " + perk[2] + " points; you have " + balance + ".");
            e.points.put(me, balance - (Integer) perk[2]);
            e.vouchers.add(new Object[]{me, perk, "PKV-" + s.nextId(), new Date()});
            return Response.json(Response.obj("status", "success", "errors", new JsonArray()));
        }
        return null;
    }

    private static Response failure(String code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(Response.obj("code", code, "message", message));
        return Response.json(Response.obj("status", "failure", "errors", errors));
    }

    /** A gym is one of the studio's locations: "siteId-locationId". */
    private static String gymId(Studio s, Studio.Location l) {
        return s.siteId + "-" + l.id;
    }

    private static Studio.Location location(Studio s, String gymId) {
        for (Studio.Location l : s.locations) if (gymId(s, l).equals(gymId) || String.valueOf(s.siteId).equals(gymId) && l == s.locations.get(0)) return l;
        return null;
    }

    static String[] match(String path, String pattern) {
        String[] want = pattern.split("/");
        String[] have = path.split("/");
        if (want.length != have.length) return null;
        List<String> stars = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) stars.add(have[i]);
            else if (!want[i].equalsIgnoreCase(have[i])) return null;
        }
        return stars.toArray(new String[0]);
    }
}
