// Stands in for the studio's Connect REST server ({connectServer}rest/..., {connect}Users/...): answers from the
// Studio's members, classes, visits, waitlists, reviews, cards and passes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class ConnectHandler implements Backend.Handler {

    @Override
    public Response handle(Request r) {
        Studio s = r.studio;
        String[] m;
        if ((m = r.match("POST", "Users/ChangeRequest/Password")) != null) {
            String who = r.body.trim().replace("\"", "");
            for (Studio.Member member : s.members) {
                if (member.email.equalsIgnoreCase(who) || String.valueOf(member.clientId).equals(who)) {
                    s.outbox.add("reset:" + member.email);
                    return Response.empty();
                }
            }
            return Response.error(404, "No member " + who + ".");
        }
        if (!r.path.toLowerCase().startsWith("rest/")) return null;
        if (r.token() == null) return Response.error(401, "A valid bearer token is required.");

        if ((m = r.match("GET", "rest/user")) != null) return Response.json(user(self(r, null)));
        if ((m = r.match("POST", "rest/user")) != null || (m = r.match("POST", "rest/engage/create")) != null) {
            String email = r.field("username", "email");
            if (email == null || r.field("password") == null) return Response.error(400, "An email and a password are required.");
            if (s.member(email) != null) {
                if (r.path.contains("engage") && s.member(email).password.equals(r.field("password"))) return Response.json(user(s.member(email)));
                return Response.error(409, "A member with " + email + " already exists.");
            }
            Studio.Member created = new Studio.Member();
            created.id = (int) s.nextId() + 200000;
            created.clientId = s.nextId() + 100000;
            created.email = email;
            created.password = r.field("password");
            update(created, r);
            s.members.add(created);
            return r.path.contains("engage") ? Response.json(user(created)) : Response.json(created.id);
        }
        if ((m = r.match("GET", "rest/user/sites")) != null) {
            Studio.Member me = self(r, null);
            return Response.json(new Object[]{Response.obj("id", s.siteId, "siteId", s.siteId, "siteName", s.siteName, "siteClientId", String.valueOf(me.clientId))});
        }
        if ((m = r.match("POST", "rest/user/SyncProfile")) != null) {
            return s.token(r.body.trim().replace("\"", "")) != null ? Response.empty() : Response.error(401, "Unknown access token.");
        }
        if ((m = r.match("PUT", "rest/user/*")) != null) {
            update(self(r, m[0]), r);
            return Response.empty();
        }
        if ((m = r.match("POST", "rest/user/*/sync")) != null) {
            self(r, m[0]);
            return Response.empty();
        }
        if ((m = r.match("POST", "rest/user/*/verify")) != null) {
            Studio.Member member = s.member(Integer.parseInt(m[0]));
            if (member == null) return Response.error(404, "No member " + m[0] + ".");
            if (!member.verified) s.outbox.add("verify:" + member.email);
            return Response.empty();
        }
        if ((m = r.match("GET", "rest/user/*/visits")) != null) return visits(r, self(r, m[0]));
        if ((m = r.match("POST", "rest/user/*/visits")) != null) {
            s.book(self(r, m[0]), studioClass(r, r.field("classId", "ClassId")));
            return Response.empty();
        }
        if ((m = r.match("GET", "rest/user/*/visits/*")) != null || (m = r.match("GET", "rest/user/*/isvisitcancellable/*")) != null) {
            Studio.Member me = self(r, m[0]);
            Date start = null;
            for (SoapHandler.Appointments.Appointment a : SoapHandler.appointments(s).booked) if (a.member == me && String.valueOf(a.id).equals(m[1])) start = a.start;
            long left = (start != null ? start : visit(me, m[1]).studioClass.start).getTime() - System.currentTimeMillis();
            JsonObject model = new JsonObject();
            model.addProperty("isCancellable", left <= 0 ? 2 : left < 12 * 3600_000L ? 1 : 0);
            return Response.json(model);
        }
        if ((m = r.match("DELETE", "rest/user/*/visits/*")) != null || (m = r.match("DELETE", "rest/user/*/CancelAppointmentVisit/*")) != null) {
            Studio.Visit visit = visit(self(r, m[0]), m[1]);
            if (!visit.studioClass.start.after(new Date())) return Response.error(409, "A visit that has started cannot be cancelled.");
            s.cancel(visit.member, visit.id);
            return Response.empty();
        }
        if ((m = r.match("POST", "rest/user/*/waitlist")) != null) {
            s.joinWaitlist(self(r, m[0]), studioClass(r, r.field("classId", "ClassId")));
            return Response.empty();
        }
        if ((m = r.match("DELETE", "rest/user/*/waitlist/*")) != null) {
            return s.leaveWaitlist(self(r, m[0]), Long.parseLong(m[1])) ? Response.empty() : Response.error(404, "No waitlist entry " + m[1] + ".");
        }
        if ((m = r.match("GET", "rest/user/*/billinginfo")) != null) {
            Studio.Member me = self(r, m[0]);
            JsonArray cards = new JsonArray();
            for (Studio.Card c : s.cards) if (c.member == me) cards.add(Response.obj("id", c.id, "cardType", c.cardType, "cardLastFour", c.lastFour));
            return Response.json(cards);
        }
        if ((m = r.match("DELETE", "rest/user/*/billinginfo/*")) != null) {
            Studio.Member me = self(r, m[0]);
            String cardId = m[1];
            return s.cards.removeIf(c -> c.member == me && String.valueOf(c.id).equals(cardId)) ? Response.empty() : Response.error(404, "No card " + cardId + ".");
        }
        if ((m = r.match("GET", "rest/user/*/reviews")) != null) {
            Studio.Member me = self(r, m[0]);
            JsonArray list = new JsonArray();
            for (Studio.Review review : s.reviews) if (review.member == me) list.add(rating(s, review));
            return Response.json(list);
        }
        if ((m = r.match("GET", "rest/class")) != null) return Response.json(classes(r, "Class"));
        if ((m = r.match("GET", "rest/enrollment")) != null) return Response.json(classes(r, "Enrollment"));
        if ((m = r.match("GET", "rest/class/*/PaymentStatus")) != null) {
            Studio.StudioClass c = studioClass(r, m[0]);
            return Response.json(Response.obj("id", status(s, member(r), c)));
        }
        if ((m = r.match("GET", "rest/servicecategory/fetchactive")) != null) {
            JsonArray list = new JsonArray();
            for (Integer id : s.programs.keySet()) {
                for (Studio.StudioClass c : s.classes) {
                    if (c.programId == id && c.start.after(new Date())) {
                        list.add(Response.obj("id", id, "name", s.programs.get(id), "type", c.programType.toUpperCase()));
                        break;
                    }
                }
            }
            return Response.json(list);
        }
        if ((m = r.match("GET", "rest/Location")) != null) {
            JsonArray list = new JsonArray();
            for (Studio.Location l : s.locations) list.add(location(s, l));
            return Response.json(list);
        }
        if ((m = r.match("GET", "rest/worldregions/country")) != null) {
            JsonArray list = new JsonArray();
            for (String[] c : s.countries) list.add(Response.obj("id", Integer.parseInt(c[0]), "name", c[1], "code", c[2]));
            return Response.json(list);
        }
        if ((m = r.match("GET", "rest/worldregions/country/*/province")) != null) {
            JsonArray list = new JsonArray();
            String[] country = null;
            for (String[] c : s.countries) if (c[0].equals(m[0])) country = c;
            if (country == null) return Response.error(404, "No country " + m[0] + ".");
            List<String[]> provinces = s.provinces.get(Integer.parseInt(m[0]));
            if (provinces != null) for (String[] p : provinces) list.add(Response.obj("name", p[0], "code", p[1], "countryCode", country[2]));
            return Response.json(list);
        }
        if ((m = r.match("GET", "rest/reviews")) != null) {
            int page = r.param("pageindex") == null ? 0 : Integer.parseInt(r.param("pageindex"));
            int count = r.param("count") == null ? 20 : Integer.parseInt(r.param("count"));
            String where = r.param("masterlocationid");
            List<Studio.Review> found = new ArrayList<>();
            for (Studio.Review review : s.reviews) {
                Studio.Location l = review.visit.studioClass.location;
                if (where == null || where.equals(String.valueOf(s.siteId)) || where.equals(String.valueOf(l.id))) found.add(review);
            }
            found.sort(Comparator.comparing((Studio.Review review) -> review.created).reversed());
            JsonArray list = new JsonArray();
            for (int i = page * count; i < Math.min(found.size(), (page + 1) * count); i++) list.add(rating(s, found.get(i)));
            return Response.json(list);
        }
        if ((m = r.match("POST", "rest/reviews")) != null) {
            Studio.Member me = self(r, null);
            String visitId = r.field("visitId", "VisitId");
            String stars = r.field("rating", "Rating");
            if (visitId == null || stars == null) return Response.error(400, "A review needs a visitId and a rating.");
            Studio.Review review = new Studio.Review();
            review.id = s.nextId();
            review.visit = visit(me, visitId);
            review.member = me;
            review.rating = Integer.parseInt(stars);
            review.text = r.field("reviewText", "ReviewText");
            review.created = new Date();
            s.reviews.add(review);
            return Response.empty();
        }
        if ((m = r.match("GET", "rest/reviews/*")) != null) return Response.json(rating(s, review(s, m[0])));
        if ((m = r.match("GET", "rest/reviews/*/status")) != null) {
            Studio.Review review = review(s, m[0]);
            return Response.json(Response.obj("isOwner", review.member == member(r)));
        }
        if ((m = r.match("POST", "rest/reviews/*/upvote")) != null) {
            review(s, m[0]).upVotes++;
            return Response.empty();
        }
        if ((m = r.match("POST", "rest/reviews/*/downvote")) != null) {
            review(s, m[0]).downVotes++;
            return Response.empty();
        }
        if ((m = r.match("DELETE", "rest/reviews/*")) != null) {
            Studio.Review review = review(s, m[0]);
            if (review.member != self(r, null)) return Response.error(403, "Only its author can delete a review.");
            s.reviews.remove(review);
            return Response.empty();
        }
        if ((m = r.match("POST", "rest/ThirdPartyProviderLink/SignUp")) != null) {
            String token = r.field("token", "authToken");
            for (Studio.Member member : s.members) {
                if (token != null && token.equals(member.facebookToken)) return Response.error(409, "This account is already linked.");
            }
            self(r, null).facebookToken = token;
            return Response.json(r.json());
        }
        if ((m = r.match("GET", "rest/v3/Users/*/Passes")) != null) {
            if (!Studio.V3_API_KEY.equals(r.header("Api-Key"))) return Response.error(401, "A valid Api-Key is required.");
            Studio.Member me = self(r, m[0]);
            String wanted = r.param("isActive");
            JsonArray passes = new JsonArray();
            for (Studio.Pass p : s.passes) {
                boolean active = p.expires.after(new Date()) && (p.remaining == null || p.remaining > 0);
                if (p.member != me || (wanted != null && active != Boolean.parseBoolean(wanted))) continue;
                passes.add(Response.obj("Id", p.id, "ProductId", p.id, "Name", p.name, "ExpireDate", Studio.iso(p.expires),
                        "ActivatedDate", Studio.iso(p.activated), "PaymentDate", Studio.iso(p.activated), "IsUnlimited", p.remaining == null,
                        "Remaining", p.remaining, "TotalCount", p.totalCount, "ProgramId", p.programId, "ProgramType", p.programType,
                        "SiteName", s.siteName, "SiteId", s.siteId, "ClientId", me.clientId));
            }
            return Response.json(Response.obj("Passes", passes));
        }
        return null;
    }

    /** The bearer token's member; with an id from the path, that id must be the member's own. */
    static Studio.Member self(Request r, String id) {
        Studio.Member me = r.member();
        if (me == null) throw new Response.Refusal(401, "Log in first.");
        if (id != null && !id.equals(String.valueOf(me.id))) throw new Response.Refusal(403, "Not your account.");
        return me;
    }

    private static Studio.Member member(Request r) {
        String userId = r.param("userid");
        if (userId != null && !userId.equals("0")) return r.studio.member(Integer.parseInt(userId));
        return r.member();
    }

    private static Studio.StudioClass studioClass(Request r, String id) {
        Studio.StudioClass c = id == null ? null : r.studio.studioClass(Long.parseLong(id));
        if (c == null) throw new Response.Refusal(404, "No class " + id + ".");
        return c;
    }

    private static Studio.Visit visit(Studio.Member me, String id) {
        for (Studio.Visit v : Backend.studio().visits) if (v.member == me && String.valueOf(v.id).equals(id)) return v;
        throw new Response.Refusal(404, "No visit " + id + ".");
    }

    private static Studio.Review review(Studio s, String id) {
        for (Studio.Review review : s.reviews) if (String.valueOf(review.id).equals(id)) return review;
        throw new Response.Refusal(404, "No review " + id + ".");
    }

    private static void update(Studio.Member member, Request r) {
        JsonObject json = r.json();
        if (json.has("firstname")) member.firstName = r.field("firstname");
        if (json.has("lastname")) member.lastName = r.field("lastname");
        if (json.has("gender")) member.gender = r.field("gender");
        if (json.has("city")) member.city = r.field("city");
        if (json.has("state")) member.state = r.field("state");
        if (json.has("zip")) member.zip = r.field("zip");
        if (json.has("country")) member.country = r.field("country");
        if (json.has("address")) member.address = r.field("address");
        if (json.has("mobilePhone")) member.phone = r.field("mobilePhone");
        if (json.has("birthday")) member.birthday = r.field("birthday");
        if (json.has("isMarketingOptIn")) member.marketingOptIn = json.get("isMarketingOptIn").getAsBoolean();
    }

    static JsonObject user(Studio.Member m) {
        return Response.obj("id", m.id, "username", m.email, "firstname", m.firstName, "lastname", m.lastName,
                "birthday", m.birthday, "gender", m.gender, "city", m.city, "state", m.state, "mobilePhone", m.phone,
                "zip", m.zip, "country", m.country, "address", m.address, "isMarketingOptIn", m.marketingOptIn,
                "isVerified", m.verified, "isExchangeUser", false);
    }

    private static JsonObject location(Studio s, Studio.Location l) {
        return Response.obj("id", l.id, "siteId", s.siteId, "siteLocationId", l.id, "name", l.name, "studioName", s.siteName, "isExchangeApproved", false);
    }

    /** 1 bookable, 2 booked, 4 on its waitlist, 6 waitlistable (full), 0 not bookable (cancelled or over). */
    private static int status(Studio s, Studio.Member member, Studio.StudioClass c) {
        if (member != null && s.visit(member, c) != null) return 2;
        if (member != null && s.waitlistEntry(member, c) != null) return 4;
        if (c.cancelled || !c.start.after(new Date())) return 0;
        return s.booked(c) >= c.capacity ? 6 : 1;
    }

    /** Classes (or enrollments) filtered by the query the app sends: Id, locationId, ProgramIds, startRange, endRange, count. */
    private static JsonArray classes(Request r, String programType) {
        Studio s = r.studio;
        Studio.Member member = member(r);
        Date from = Studio.parseDate(r.param("startRange"));
        Date to = Studio.parseDate(r.param("endRange"));
        List<String> programIds = r.params("ProgramIds");
        String locationId = r.param("locationId");
        String id = r.param("Id");
        List<Studio.StudioClass> found = new ArrayList<>();
        for (Studio.StudioClass c : s.classes) {
            if (!c.programType.equals(programType) || (id != null && !id.equals(String.valueOf(c.id)))) continue;
            if (locationId != null && !locationId.equals("0") && !locationId.equals(String.valueOf(c.location.id))) continue;
            if (!programIds.isEmpty() && !programIds.contains(String.valueOf(c.programId))) continue;
            if ((from != null && c.end.before(from)) || (to != null && c.start.after(to))) continue;
            found.add(c);
        }
        found.sort(Comparator.comparing((Studio.StudioClass c) -> c.start));
        int count = r.param("count") == null ? found.size() : Math.min(found.size(), Integer.parseInt(r.param("count")));
        JsonArray list = new JsonArray();
        for (Studio.StudioClass c : found.subList(0, count)) {
            JsonArray visits = new JsonArray();
            Studio.Visit v = member == null ? null : s.visit(member, c);
            if (v != null) visits.add(Response.obj("id", v.id, "siteVisitId", v.id, "className", c.name,
                    "startTimeString", Studio.iso(c.start), "endTimeString", Studio.iso(c.end), "signedIn", v.signedIn));
            Studio.WaitlistEntry w = member == null ? null : s.waitlistEntry(member, c);
            list.add(Response.obj("id", c.id, "classTypeId", SoapHandler.descriptionId(s, c), "name", c.name, "description", c.description,
                    "prerequisiteNotes", "", "startDate", Studio.iso(c.start), "endDate", Studio.iso(c.end),
                    "location", location(s, c.location), "staff", Response.obj("id", c.staff.id, "name", c.staff.name, "bio", c.staff.bio),
                    "status", Response.obj("id", status(s, member, c)), "visits", visits, "capacity", c.capacity,
                    "numberRegistered", s.booked(c), "waitlistID", w == null ? 0 : w.id,
                    "waitlistPosition", w == null ? 0 : s.waitlistPosition(w), "isCancelled", c.cancelled));
        }
        return list;
    }

    /**
     * The member's visits (and, with includeWaitlist, waitlist entries) as a page: upcomingVisits/previousVisits pick
     * the side of that date, visitFilter=IS_SIGNED_IN keeps signed-in visits, pageNumber counts from 1.
     */
    private static Response visits(Request r, Studio.Member me) {
        Studio s = r.studio;
        Date upcoming = Studio.parseDate(r.param("upcomingVisits"));
        Date previous = Studio.parseDate(r.param("previousVisits"));
        boolean classes = !"false".equalsIgnoreCase(r.param("includeClasses"));
        boolean enrollments = !"false".equalsIgnoreCase(r.param("includeEnrollments"));
        boolean signedInOnly = "IS_SIGNED_IN".equalsIgnoreCase(r.param("visitFilter"));
        List<String> siteIds = r.params("siteIds");
        if (!siteIds.isEmpty() && !siteIds.contains(String.valueOf(s.siteId))) return Response.json(Response.obj("TotalResultCount", 0, "Visits", new JsonArray()));
        List<Object[]> found = new ArrayList<>();
        for (Studio.Visit v : s.visits) if (v.member == me && (!signedInOnly || v.signedIn)) found.add(new Object[]{v.studioClass, v, null});
        if ("true".equalsIgnoreCase(r.param("includeWaitlist"))) {
            for (Studio.WaitlistEntry w : s.waitlist) if (w.member == me) found.add(new Object[]{w.studioClass, null, w});
        }
        found.removeIf(f -> {
            Studio.StudioClass c = (Studio.StudioClass) f[0];
            boolean kind = c.programType.equals("Enrollment") ? enrollments : classes;
            return !kind || (upcoming != null && c.start.before(upcoming)) || (previous != null && !c.start.before(previous));
        });
        Comparator<Object[]> byStart = Comparator.comparing(f -> ((Studio.StudioClass) f[0]).start);
        found.sort(previous != null && upcoming == null ? byStart.reversed() : byStart);
        int size = r.param("pageSize") == null ? found.size() : Integer.parseInt(r.param("pageSize"));
        int page = r.param("pageNumber") == null ? 1 : Integer.parseInt(r.param("pageNumber"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
            Studio.StudioClass c = (Studio.StudioClass) found.get(i)[0];
            Studio.Visit v = (Studio.Visit) found.get(i)[1];
            Studio.WaitlistEntry w = (Studio.WaitlistEntry) found.get(i)[2];
            list.add(Response.obj("ClassVisitDetails", Response.obj("Id", c.id, "LocationId", c.location.id, "IsAvailable", s.booked(c) < c.capacity,
                            "IsCancelled", c.cancelled, "Waitlist", w == null ? null : Response.obj("WaitlistId", w.id, "WaitlistPosition", s.waitlistPosition(w)),
                            "RosterCount", s.booked(c), "AverageRating", averageRating(s, c)),
                    "Date", Studio.format(c.start, "yyyy-MM-dd"), "StartTime", Studio.format(c.start, "HH:mm:ss"),
                    "EndTime", Studio.format(c.end, "HH:mm:ss"), "Description", c.description,
                    "Location", Response.obj("Id", c.location.id, "SiteId", s.siteId, "Name", c.location.name, "Description", c.location.address,
                            "Duration", (c.end.getTime() - c.start.getTime()) / 60000),
                    "MaskStaff", false, "Name", c.name, "ProgramType", c.programType,
                    "SiteVisitId", v == null ? 0 : v.id, "Staff", Response.obj("Id", c.staff.id, "Title", c.staff.name, "Body", c.staff.bio),
                    "UserId", me.id));
        }
        return Response.json(Response.obj("TotalResultCount", found.size(), "Visits", list));
    }

    private static Float averageRating(Studio s, Studio.StudioClass c) {
        int sum = 0, n = 0;
        for (Studio.Review review : s.reviews) {
            if (review.visit.studioClass.name.equals(c.name)) {
                sum += review.rating;
                n++;
            }
        }
        return n == 0 ? null : (float) sum / n;
    }

    private static JsonObject rating(Studio s, Studio.Review review) {
        Studio.StudioClass c = review.visit.studioClass;
        return Response.obj("id", review.id, "rating", review.rating, "reviewTypeId", 1, "reviewText", review.text,
                "createdDate", Studio.iso(review.created), "upVotes", review.upVotes, "downVotes", review.downVotes,
                "siteId", s.siteId, "locationId", c.location.id, "masterLocationId", c.location.id, "staffId", c.staff.id,
                "staffName", c.staff.name, "userId", review.member.id, "userFirstName", review.member.firstName,
                "userLastName", review.member.lastName, "visitId", review.visit.id, "visitName", c.name);
    }
}
