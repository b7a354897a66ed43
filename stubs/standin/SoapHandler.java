// Stands in for the studio's MindBody-style SOAP API ({soap}<Action>, SOAPAction header): reads the <Request> of the
// envelope and answers a <ActionResult> with Status/ErrorCode and the elements the app's XML parsers read, computed
// from the Studio (classes, visits, waitlists, staff, locations, cards) and the sales ledger (credit, purchases).
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SoapHandler implements Backend.Handler {

    /** Appointments: session types the staff give, the rooms, and what members booked. */
    public static final class Appointments {
        public static final class SessionType {
            public int id, programId, minutes;
            public String name, programName;
            public Studio.Staff staff;
        }

        public static final class Appointment {
            public int id, resourceId;
            public Studio.Member member;
            public SessionType type;
            public Studio.Location location;
            public Date start, end;
            public String status = "Booked", notes;
        }

        public final List<SessionType> types = new ArrayList<>();
        public final Map<Integer, String> resources = new LinkedHashMap<>();
        public final List<Appointment> booked = new ArrayList<>();

        Appointments(Studio s) {
            s.programs.put(5, "Personal Training");
            type(s, 301, "Personal Training 60", 60, s.staff.get(1));
            type(s, 302, "Private Yoga 45", 45, s.staff.get(0));
            resources.put(1, "Treatment Room 1");
            resources.put(2, "Treatment Room 2");
        }

        private void type(Studio s, int id, String name, int minutes, Studio.Staff staff) {
            SessionType t = new SessionType();
            t.id = id;
            t.name = name;
            t.minutes = minutes;
            t.programId = 5;
            t.programName = s.programs.get(5);
            t.staff = staff;
            types.add(t);
        }

        SessionType type(int id) {
            for (SessionType t : types) if (t.id == id) return t;
            throw new Response.Refusal(404, "No session type " + id + ".");
        }

        boolean busy(Date start, Date end, Studio.Staff staff, int resourceId) {
            for (Appointment a : booked) {
                if (a.status.equals("Booked") && a.start.before(end) && start.before(a.end) && (a.type.staff == staff || a.resourceId == resourceId)) return true;
            }
            return false;
        }
    }

    public static Appointments appointments(Studio s) {
        return s.part(Appointments.class, Appointments::new);
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (!r.method.equals("POST")) return null;
        String action = r.path.isEmpty() ? String.valueOf(r.header("SOAPAction")) : r.path;
        action = action.substring(action.lastIndexOf('/') + 1).replace("\"", "");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document in = factory.newDocumentBuilder().parse(new InputSource(new StringReader(r.body)));
        Studio s = r.studio;
        Studio.Member me = r.member();
        StringBuilder out = new StringBuilder();
        String result = action + "Result";
        try {
            switch (action) {
                case "GetClasses": {
                    for (Studio.StudioClass c : classes(s, in, "StartDateTime", "EndDateTime")) {
                        if ("true".equals(text(in, "HideWorkshops")) && "Enrollment".equals(c.programType)) continue;
                        if ("true".equals(text(in, "HideCanceledClasses")) && c.cancelled) continue;
                        classXml(out, s, c, me);
                    }
                    wrap(out, "Classes");
                    break;
                }
                case "GetClassSchedules":
                case "GetEnrollments": {
                    boolean enrollments = action.equals("GetEnrollments");
                    // the schedules with a class in the range, each with all its classes (its days and dates)
                    Map<Integer, List<Studio.StudioClass>> schedules = new LinkedHashMap<>();
                    for (Studio.StudioClass c : classes(s, in, "StartDate", "EndDate")) {
                        if (enrollments != "Enrollment".equals(c.programType)) continue;
                        schedules.put(scheduleId(s, c), new ArrayList<>());
                    }
                    for (Studio.StudioClass c : s.classes) if (schedules.containsKey(scheduleId(s, c))) schedules.get(scheduleId(s, c)).add(c);
                    for (List<Studio.StudioClass> group : schedules.values()) scheduleXml(out, s, group, me);
                    wrap(out, enrollments ? "Enrollments" : "ClassSchedules");
                    break;
                }
                case "AddClientsToClasses": {
                    Studio.Member member = self(me);
                    boolean waitlist = "true".equals(text(in, "Waitlist"));
                    for (String id : texts(in, "ClassIDs", "int")) {
                        Studio.StudioClass c = studioClass(s, id);
                        if (waitlist) s.joinWaitlist(member, c);
                        else s.book(member, c);
                        classXml(out, s, c, member);
                    }
                    wrap(out, "Classes");
                    break;
                }
                case "AddClientsToEnrollments": {
                    Studio.Member member = self(me);
                    Date to = date(text(in, "EnrollDateTo"));
                    for (String id : texts(in, "ClassScheduleIDs", "int")) {
                        List<Studio.StudioClass> group = new ArrayList<>();
                        for (Studio.StudioClass c : s.classes) {
                            if (scheduleId(s, c) == Integer.parseInt(id) && c.start.after(new Date()) && (to == null || !c.start.after(to))) group.add(c);
                        }
                        if (group.isEmpty()) throw new Response.Refusal(409, "The enrollment has no sessions left to join.");
                        for (Studio.StudioClass c : group) if (s.visit(member, c) == null) s.book(member, c);
                        scheduleXml(out, s, group, member);
                    }
                    wrap(out, "Enrollments");
                    break;
                }
                case "GetClientSchedule":
                case "GetClientVisits": {
                    Studio.Member member = self(me);
                    Date start = date(text(in, "StartDate"));
                    Date end = endOfDay(date(text(in, "EndDate")));
                    for (Studio.Visit v : s.visits) {
                        if (v.member == member && !v.studioClass.start.before(startOfDay(start)) && !v.studioClass.start.after(end)) visitXml(out, v);
                    }
                    for (Appointments.Appointment a : appointments(s).booked) {
                        if (a.member == member && a.status.equals("Booked") && !a.start.before(startOfDay(start)) && !a.start.after(end)) appointmentVisitXml(out, s, a);
                    }
                    wrap(out, "Visits");
                    break;
                }
                case "UpdateClientVisits": {
                    Studio.Member member = self(me);
                    for (Element visit : elements(in, "Visit")) {
                        Studio.Visit found = null;
                        for (Studio.Visit v : s.visits) if (String.valueOf(v.id).equals(child(visit, "ID")) && v.member == member) found = v;
                        if (found == null) throw new Response.Refusal(404, "No visit " + child(visit, "ID") + ".");
                        if ("true".equals(child(visit, "SignedIn"))) {
                            long opens = found.studioClass.start.getTime() - 3600_000L;
                            if (System.currentTimeMillis() < opens || new Date().after(found.studioClass.end)) {
                                throw new Response.Refusal(409, "Check-in opens an hour before " + found.studioClass.name + " and closes when it ends.");
                            }
                            found.signedIn = true;
                        }
                        visitXml(out, found);
                    }
                    wrap(out, "Visits");
                    break;
                }
                case "GetStaff": {
                    for (Studio.Staff st : s.staff) staffXml(out, st);
                    wrap(out, "StaffMembers");
                    break;
                }
                case "GetLocations": {
                    for (Studio.Location l : s.locations) locationXml(out, s, "Location", l);
                    wrap(out, "Locations");
                    break;
                }
                case "GetClients":
                case "GetClientAccountBalances": {
                    clientXml(out, s, self(me));
                    wrap(out, "Clients");
                    break;
                }
                case "AddOrUpdateClients": {
                    Element client = elements(in, "Client").get(0);
                    Studio.Member member = child(client, "ID") == null ? null : self(me);
                    if (member == null) {
                        String email = child(client, "Email");
                        if (email == null || child(client, "Password") == null) throw new Response.Refusal(400, "A new client needs an Email and a Password.");
                        if (s.member(email) != null) throw new Response.Refusal(409, "A client with " + email + " already exists.");
                        member = new Studio.Member();
                        member.id = (int) s.nextId() + 200000;
                        member.clientId = s.nextId() + 100000;
                        member.email = email;
                        member.password = child(client, "Password");
                        s.members.add(member);
                    } else if (!child(client, "ID").equals(String.valueOf(member.clientId))) {
                        throw new Response.Refusal(403, "Not your client record.");
                    }
                    updateClient(s, member, client);
                    clientXml(out, s, member);
                    wrap(out, "Clients");
                    break;
                }
                case "GetSessionTypes": {
                    List<String> programs = texts(in, "ProgramIDs", "int");
                    for (Appointments.SessionType t : appointments(s).types) {
                        if (programs.isEmpty() || programs.contains(String.valueOf(t.programId))) sessionTypeXml(out, "SessionType", t);
                    }
                    wrap(out, "SessionTypes");
                    break;
                }
                case "GetBookableItems": {
                    Appointments.SessionType type = appointments(s).type(Integer.parseInt(texts(in, "SessionTypeIDs", "int").get(0)));
                    Calendar day = Calendar.getInstance();
                    day.setTime(startOfDay(date(text(in, "StartDate"))));
                    for (Date last = endOfDay(date(text(in, "EndDate"))); day.getTime().before(last); day.add(Calendar.DATE, 1)) {
                        // Every day offers the same 9:00 to 17:00 window with the session type's
                        // staff member, regardless of the staff's schedule or existing
                        // appointments, unlike the studio's servers, which build bookable items
                        // from staff availability.
                        Date from = new Date(day.getTimeInMillis() + 9 * 3600_000L), to = new Date(day.getTimeInMillis() + 17 * 3600_000L);
                        if (!to.after(new Date())) continue;
                        out.append("<ScheduleItem>").append(x("ID", day.get(Calendar.DAY_OF_YEAR)));
                        staffXml(out, type.staff);
                        sessionTypeXml(out, "SessionType", type);
                        out.append(x("StartDateTime", iso(from))).append(x("EndDateTime", iso(to))).append(x("BookableEndDateTime", iso(to)));
                        locationXml(out, s, "Location", s.locations.get(0));
                        out.append("</ScheduleItem>");
                    }
                    wrap(out, "ScheduleItems");
                    break;
                }
                case "GetActiveSessionTimes": {
                    Appointments book = appointments(s);
                    Appointments.SessionType type = book.type(Integer.parseInt(texts(in, "SessionTypeIDs", "int").get(0)));
                    Calendar slot = Calendar.getInstance();
                    slot.setTime(startOfDay(date(text(in, "StartTime"))));
                    Date end = endOfDay(date(text(in, "EndTime")));
                    for (; slot.getTime().before(end); slot.add(Calendar.MINUTE, 30)) {
                        int hour = slot.get(Calendar.HOUR_OF_DAY);
                        Date from = slot.getTime();
                        Date to = new Date(from.getTime() + type.minutes * 60_000L);
                        if (hour >= 9 && hour < 17 && from.after(new Date()) && !book.busy(from, to, type.staff, -1)) out.append(x("DateTime", iso(from)));
                    }
                    wrap(out, "Times");
                    break;
                }
                case "GetResources": {
                    Appointments book = appointments(s);
                    Date from = date(text(in, "StartDateTime"));
                    Date to = date(text(in, "EndDateTime"));
                    for (Map.Entry<Integer, String> room : book.resources.entrySet()) {
                        if (!book.busy(from, to, null, room.getKey())) out.append("<Resource>").append(x("ID", room.getKey())).append(x("Name", room.getValue())).append("</Resource>");
                    }
                    wrap(out, "Resources");
                    break;
                }
                case "AddOrUpdateAppointments": {
                    Studio.Member member = self(me);
                    Appointments book = appointments(s);
                    Element el = elements(in, "Appointment").get(0);
                    Appointments.Appointment a;
                    if ("Update".equals(text(in, "UpdateAction"))) {
                        a = null;
                        for (Appointments.Appointment b : book.booked) if (String.valueOf(b.id).equals(child(el, "ID")) && b.member == member) a = b;
                        if (a == null) throw new Response.Refusal(404, "No appointment " + child(el, "ID") + ".");
                        if (!a.start.after(new Date())) throw new Response.Refusal(409, "An appointment that has started cannot be cancelled.");
                        a.status = "latecancel".equals(child(el, "Execute")) ? "LateCancelled" : "Cancelled";
                        if (a.status.equals("Cancelled")) book.booked.remove(a);
                    } else {
                        a = new Appointments.Appointment();
                        a.id = (int) s.nextId();
                        a.member = member;
                        a.type = book.type(Integer.parseInt(text(first(el, "SessionType"), "ID")));
                        a.start = date(child(el, "StartDateTime"));
                        a.end = new Date(a.start.getTime() + a.type.minutes * 60_000L);
                        a.notes = child(el, "Notes");
                        a.location = s.locations.get(0);
                        String where = text(first(el, "Location"), "ID");
                        for (Studio.Location l : s.locations) if (String.valueOf(l.id).equals(where)) a.location = l;
                        String room = text(first(el, "Resources"), "ID");
                        a.resourceId = room == null ? -1 : Integer.parseInt(room);
                        if (!a.start.after(new Date())) throw new Response.Refusal(409, "Appointments are booked for a later time.");
                        if (book.busy(a.start, a.end, a.type.staff, a.resourceId)) throw new Response.Refusal(409, a.type.staff.name + " is not free then.");
                        book.booked.add(a);
                    }
                    out.append("<Appointment>").append(x("ID", a.id)).append(x("Status", a.status)).append(x("StartDateTime", iso(a.start)))
                            .append(x("EndDateTime", iso(a.end))).append(x("Notes", a.notes)).append(x("StaffRequested", true))
                            .append("<Program>").append(x("ID", a.type.programId)).append(x("Name", a.type.programName)).append(x("ScheduleType", "Appointment")).append("</Program>");
                    sessionTypeXml(out, "SessionType", a.type);
                    locationXml(out, s, "Location", a.location);
                    staffXml(out, a.type.staff);
                    out.append("</Appointment>");
                    wrap(out, "Appointments");
                    break;
                }
                case "GetServices": {
                    SalesHandler.Ledger ledger = SalesHandler.ledger(s);
                    List<String> programs = texts(in, "ProgramIDs", "int");
                    Studio.StudioClass c = text(in, "ClassID") == null ? null : s.studioClass(Long.parseLong(text(in, "ClassID")));
                    boolean appointment = !texts(in, "SessionTypeIDs", "int").isEmpty();
                    for (SalesHandler.Ledger.Item item : ledger.catalog) {
                        if (!"Service".equals(item.itemType) || appointment != "Appointment".equals(item.programType)) continue;
                        if (c != null && item.programId != 0 && item.programId != c.programId) continue;
                        if (!programs.isEmpty() && item.programId != 0 && !programs.contains(String.valueOf(item.programId))) continue;
                        serviceXml(out, "Service", item, null);
                    }
                    wrap(out, "Services");
                    break;
                }
                case "GetClientPurchases": {
                    Studio.Member member = self(me);
                    Date start = startOfDay(date(text(in, "StartDate")));
                    Date end = endOfDay(date(text(in, "EndDate")));
                    for (SalesHandler.Ledger.Sale sale : SalesHandler.ledger(s).sales) {
                        if (sale.member != member || sale.date.before(start) || sale.date.after(end)) continue;
                        for (SalesHandler.Ledger.Line line : sale.lines) {
                            out.append("<SaleItem><Sale>").append(x("ID", sale.id)).append(x("SaleDateTime", iso(sale.date)));
                            locationXml(out, s, "Location", sale.location);
                            out.append("</Sale>").append(x("Description", line.description)).append(x("Price", line.price)).append(x("AmountPaid", line.amountPaid))
                                    .append(x("Discount", line.discount)).append(x("Tax", 0)).append(x("Returned", false)).append(x("Quantity", 1)).append("</SaleItem>");
                        }
                    }
                    wrap(out, "Purchases");
                    break;
                }
                case "GetRequiredClientFields": {
                    for (String field : s.requiredClientFields) out.append(x("string", field));
                    wrap(out, "RequiredClientFields");
                    break;
                }
                case "GetClientReferralTypes": {
                    // The referral types are a fixed list in this stub, not the studio's own
                    // configured list.
                    for (String type : new String[]{"Friend", "Instagram", "Walked by", "Search engine"}) out.append(x("string", type));
                    wrap(out, "ReferralTypes");
                    break;
                }
                case "SendUserNewPassword": {
                    Studio.Member member = s.member(String.valueOf(text(in, "UserEmail")));
                    if (member == null) return answer(result, "InvalidParameters", "201", "No member has the email " + text(in, "UserEmail") + ".", "");
                    // No email is sent here: the reset is only queued as "reset:" plus the address
                    // in the studio's outbox, whereas the real action emails the member a new
                    // password.
                    s.outbox.add("reset:" + member.email);
                    break;
                }
                case "FunctionDataXml":
                    functionData(out, s, me, text(in, "FunctionName"), text(in, "ParamValue"));
                    wrap(out, "Results");
                    break;
                default:
                    return Response.error(404, "Unknown SOAP action " + action + ".");
            }
        } catch (Response.Refusal refusal) {
            return answer(result, "FailedAction", String.valueOf(refusal.status), refusal.getMessage(), "");
        }
        return answer(result, "Success", "200", null, out.toString());
    }

    private static void functionData(StringBuilder out, Studio s, Studio.Member me, String function, String param) {
        switch (String.valueOf(function)) {
            case "BMA_GetClientModeTabs": {
                out.append(tab(1, "Classes", 1, "Reservation", programs(s, "Class")));
                out.append(tab(2, "Workshops", 2, "Enrollment", programs(s, "Enrollment")));
                out.append(tab(3, "Appointments", 3, "Appointment", "5"));
                break;
            }
            case "BMA_GetClientAlerts": {
                boolean hasCard = false;
                for (Studio.Card card : s.cards) hasCard |= card.member == me;
                if (me != null && !hasCard) out.append("<Row>").append(x("ID", 1)).append(x("Name", "Missing billing info")).append("</Row>");
                break;
            }
            case "BMA_GetLocationSettings": {
                // The location settings are one fixed row in this stub, the same for every site
                // and location, rather than each studio's stored settings.
                out.append("<Row>").append(x("AutoEmail", true)).append(x("UseResources", true)).append(x("UseResourcesAppt", true))
                        .append(x("StudioLocale", "en_GB")).append(x("TimeZoneOffset", 0)).append(x("UseOnlineStore", true))
                        .append(x("UseClientPhotos", true)).append(x("StudioCountryCode", "GB")).append(x("LocationCountryCode", "GB"))
                        .append(x("UseRegionCurrency", 113)).append(x("ApptDirectConfirm", true)).append(x("ShowFullTrnName", true))
                        .append(x("ShowLiability", true)).append(x("AllowSignup", true)).append(x("UseStates", false))
                        .append(x("EnableOnlineStore", true)).append(x("EnableFacebookLogin", true)).append("</Row>");
                break;
            }
            case "BMA_GetWaitlistEntries": {
                for (Studio.WaitlistEntry e : s.waitlist) {
                    if (!String.valueOf(e.member.clientId).equals(param)) continue;
                    Studio.StudioClass c = e.studioClass;
                    String[] trainer = c.staff.name.split(" ", 2);
                    out.append("<Row>").append(x("ID", e.id)).append(x("Position", s.waitlistPosition(e))).append(x("ClassID", c.id))
                            .append(x("ClientID", e.member.clientId)).append(x("FirstName", e.member.firstName)).append(x("LastName", e.member.lastName))
                            .append(x("ClassScheduleID", scheduleId(s, c))).append(x("ClassDescriptionID", descriptionId(s, c))).append(x("ClassName", c.name))
                            .append(x("ClassDescription", c.description)).append(x("ClassDate", iso(startOfDay(c.start)))).append(x("StartDateTime", iso(c.start)))
                            .append(x("EndDateTime", iso(c.end))).append(x("TrainerID", c.staff.id)).append(x("TrFirstName", trainer[0]))
                            .append(x("TrLastName", trainer.length > 1 ? trainer[1] : "")).append(x("LocationID", c.location.id))
                            .append(x("LocationName", c.location.name)).append(x("Web", "true")).append(x("Confirmed", false)).append("</Row>");
                }
                break;
            }
            case "BMA_GetLocationServices": {
                for (SalesHandler.Ledger.Item item : SalesHandler.ledger(s).catalog) {
                    if ("Service".equals(item.itemType)) serviceXml(out, "Row", item, s.locations.get(0));
                }
                break;
            }
            default:
                throw new Response.Refusal(404, "Unknown function " + function + ".");
        }
    }

    private static String tab(int id, String name, int order, String kind, String programs) {
        return "<Row>" + x("TabID", id) + x("Name", name) + x("SortOrder", order) + x("IsReservation", kind.equals("Reservation"))
                + x("IsEnrollment", kind.equals("Enrollment")) + x("IsAppointment", kind.equals("Appointment")) + x("TypeGroupIDs", programs) + "</Row>";
    }

    /** The comma-separated programs whose classes are of the program type. */
    private static String programs(Studio s, String programType) {
        StringBuilder ids = new StringBuilder();
        for (Integer id : s.programs.keySet()) {
            for (Studio.StudioClass c : s.classes) {
                if (c.programId == id && programType.equals(c.programType)) {
                    ids.append(ids.length() == 0 ? "" : ",").append(id);
                    break;
                }
            }
        }
        return ids.toString();
    }

    private static List<Studio.StudioClass> classes(Studio s, Document in, String startName, String endName) {
        Date start = date(text(in, startName));
        Date end = date(text(in, endName));
        start = start == null ? startOfDay(new Date()) : startOfDay(start);
        end = end == null ? null : endOfDay(end);
        List<String> descriptions = texts(in, "ClassDescriptionIDs", "int");
        List<String> programs = texts(in, "ProgramIDs", "int");
        List<Studio.StudioClass> found = new ArrayList<>();
        for (Studio.StudioClass c : s.classes) {
            if (c.start.before(start) || (end != null && c.start.after(end))) continue;
            if (!descriptions.isEmpty() && !descriptions.contains(String.valueOf(descriptionId(s, c)))) continue;
            if (!programs.isEmpty() && !programs.contains(String.valueOf(c.programId))) continue;
            found.add(c);
        }
        return found;
    }

    /** A class description is identified by the first class of its name. */
    static int descriptionId(Studio s, Studio.StudioClass c) {
        for (Studio.StudioClass other : s.classes) if (other.name.equals(c.name)) return other.id;
        return c.id;
    }

    /** A schedule is the classes of one description at the same time of day and place; its first class identifies it. */
    static int scheduleId(Studio s, Studio.StudioClass c) {
        for (Studio.StudioClass other : s.classes) {
            if (other.name.equals(c.name) && other.location == c.location && Studio.format(other.start, "HH:mm").equals(Studio.format(c.start, "HH:mm"))) return other.id;
        }
        return c.id;
    }

    private static void classXml(StringBuilder out, Studio s, Studio.StudioClass c, Studio.Member me) {
        int booked = s.booked(c);
        int waiting = 0;
        for (Studio.WaitlistEntry e : s.waitlist) if (e.studioClass == c) waiting++;
        boolean open = !c.cancelled && c.start.after(new Date());
        out.append("<Class>").append(x("ID", c.id)).append(x("ClassScheduleID", scheduleId(s, c))).append(x("MaxCapacity", c.capacity))
                .append(x("WebCapacity", c.capacity)).append(x("TotalBooked", booked)).append(x("WebBooked", booked))
                .append(x("TotalBookedWaitlist", waiting)).append(x("Active", true)).append(x("IsCanceled", c.cancelled)).append(x("HideCancel", false)).append(x("IsAvailable", open && booked < c.capacity))
                .append(x("IsWaitlistAvailable", open && booked >= c.capacity)).append(x("IsEnrolled", me != null && s.visit(me, c) != null))
                .append(x("StartDateTime", iso(c.start))).append(x("EndDateTime", iso(c.end)));
        staffXml(out, c.staff);
        locationXml(out, s, "Location", c.location);
        descriptionXml(out, s, c);
        out.append("</Class>");
    }

    private static void scheduleXml(StringBuilder out, Studio s, List<Studio.StudioClass> group, Studio.Member me) {
        Studio.StudioClass first = group.get(0);
        Studio.StudioClass last = group.get(group.size() - 1);
        out.append("<ClassSchedule>").append(x("ID", scheduleId(s, first)));
        String[] days = {"DaySunday", "DayMonday", "DayTuesday", "DayWednesday", "DayThursday", "DayFriday", "DaySaturday"};
        for (int d = 0; d < 7; d++) {
            boolean on = false;
            for (Studio.StudioClass c : group) on |= Integer.parseInt(Studio.format(c.start, "u")) % 7 == d;
            out.append(x(days[d], on));
        }
        boolean available = false;
        for (Studio.StudioClass c : group) available |= !c.cancelled && c.start.after(new Date()) && s.booked(c) < c.capacity;
        out.append(x("StartTime", iso(first.start))).append(x("EndTime", iso(first.end))).append(x("StartDate", iso(startOfDay(first.start))))
                .append(x("EndDate", iso(startOfDay(last.start)))).append(x("IsAvailable", available));
        staffXml(out, first.staff);
        locationXml(out, s, "Location", first.location);
        descriptionXml(out, s, first);
        out.append("<Classes>");
        for (Studio.StudioClass c : group) classXml(out, s, c, me);
        out.append("</Classes></ClassSchedule>");
    }

    private static void descriptionXml(StringBuilder out, Studio s, Studio.StudioClass c) {
        out.append("<ClassDescription>").append(x("ID", descriptionId(s, c))).append(x("Name", c.name)).append(x("Description", c.description))
                .append("<Program>").append(x("ID", c.programId)).append(x("Name", s.programs.get(c.programId)))
                .append(x("ScheduleType", c.programType)).append("</Program></ClassDescription>");
    }

    private static void visitXml(StringBuilder out, Studio.Visit v) {
        Studio.StudioClass c = v.studioClass;
        out.append("<Visit>").append(x("ID", v.id)).append(x("ClassID", c.id)).append(x("AppointmentID", 0))
                .append("<Client>").append(x("ID", v.member.clientId)).append("</Client>").append(x("WebSignup", true))
                .append(x("SignedIn", v.signedIn)).append(x("MakeUp", false)).append(x("LateCancelled", false)).append(x("Name", c.name))
                .append(x("StartDateTime", iso(c.start))).append(x("EndDateTime", iso(c.end)));
        staffXml(out, c.staff);
        out.append("<Location>").append(x("ID", c.location.id)).append(x("Name", c.location.name)).append("</Location></Visit>");
    }

    private static void appointmentVisitXml(StringBuilder out, Studio s, Appointments.Appointment a) {
        out.append("<Visit>").append(x("ID", a.id)).append(x("ClassID", 0)).append(x("AppointmentID", a.id))
                .append("<Client>").append(x("ID", a.member.clientId)).append("</Client>").append(x("WebSignup", true))
                .append(x("SignedIn", false)).append(x("Name", a.type.name)).append(x("StartDateTime", iso(a.start))).append(x("EndDateTime", iso(a.end)));
        staffXml(out, a.type.staff);
        locationXml(out, s, "Location", a.location);
        out.append("</Visit>");
    }

    private static void staffXml(StringBuilder out, Studio.Staff st) {
        String[] names = st.name.split(" ", 2);
        out.append("<Staff>").append(x("ID", st.id)).append(x("Name", st.name)).append(x("FirstName", names[0]))
                .append(x("LastName", names.length > 1 ? names[1] : "")).append(x("Bio", st.bio)).append("</Staff>");
    }

    private static void locationXml(StringBuilder out, Studio s, String tag, Studio.Location l) {
        // Every location reports the same city, and a postal code made from its ID, rather than
        // the address data stored for that location as the studio's servers return.
        out.append('<').append(tag).append('>').append(x("ID", l.id)).append(x("SiteID", s.siteId)).append(x("Name", l.name))
                .append(x("Address", l.address)).append(x("City", "Portsmouth")).append(x("PostalCode", "PO1 " + l.id + "AB"))
                .append(x("HasClasses", true)).append("</").append(tag).append('>');
    }

    private static void sessionTypeXml(StringBuilder out, String tag, Appointments.SessionType t) {
        out.append('<').append(tag).append('>').append(x("ID", t.id)).append(x("Name", t.name)).append(x("ProgramID", t.programId))
                .append(x("ProgramName", t.programName)).append(x("DefaultTimeLength", t.minutes))
                .append(x("Description", t.minutes + " minutes with " + t.staff.name + ".")).append("</").append(tag).append('>');
    }

    private static void serviceXml(StringBuilder out, String tag, SalesHandler.Ledger.Item item, Studio.Location at) {
        out.append('<').append(tag).append('>').append(x("ID", item.id)).append(x("ProductID", item.id)).append(x("Name", item.name))
                .append(x("OnlinePrice", item.salePrice != null ? item.salePrice : item.price)).append(x("TaxRate", 0))
                .append(x("TypeGroup", item.programType)).append(x("TypeGroupID", item.programId)).append(x("CategoryID", item.programId));
        if (at != null) out.append(x("LocationID", at.id));
        out.append("</").append(tag).append('>');
    }

    private static void clientXml(StringBuilder out, Studio s, Studio.Member m) {
        out.append("<Client>").append(x("ID", m.clientId)).append(x("FirstName", m.firstName)).append(x("LastName", m.lastName))
                .append(x("Email", m.email)).append(x("Username", m.email)).append(x("Gender", m.gender)).append(x("City", m.city))
                .append(x("State", m.state)).append(x("Country", m.country)).append(x("PostalCode", m.zip)).append(x("MobilePhone", m.phone))
                .append(x("BirthDate", m.birthday)).append(x("AccountBalance", SalesHandler.ledger(s).credit(m)))
                .append(x("LiabilityRelease", s.documents.containsKey(m.id)));
        for (Studio.Card card : s.cards) {
            if (card.member == m) out.append("<ClientCreditCard>").append(x("CardType", card.cardType)).append(x("LastFour", card.lastFour)).append("</ClientCreditCard>");
        }
        out.append("</Client>");
    }

    private static void updateClient(Studio s, Studio.Member m, Element client) {
        if (child(client, "FirstName") != null) m.firstName = child(client, "FirstName");
        if (child(client, "LastName") != null) m.lastName = child(client, "LastName");
        if (child(client, "MobilePhone") != null) m.phone = child(client, "MobilePhone");
        if (child(client, "City") != null) m.city = child(client, "City");
        if (child(client, "State") != null) m.state = child(client, "State");
        if (child(client, "PostalCode") != null) m.zip = child(client, "PostalCode");
        if (child(client, "Country") != null) m.country = child(client, "Country");
        if (child(client, "Gender") != null) m.gender = child(client, "Gender");
        if (child(client, "BirthDate") != null) m.birthday = child(client, "BirthDate");
        Element card = first(client, "ClientCreditCard");
        if (card != null) {
            String number = String.valueOf(child(card, "CardNumber")).replaceAll("\\D", "");
            if (number.length() < 12) throw new Response.Refusal(400, "The card number is not valid.");
            s.cards.removeIf(c -> c.member == m);
            Studio.Card c = new Studio.Card();
            c.id = s.nextId();
            c.member = m;
            c.cardType = number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : number.startsWith("3") ? "AmericanExpress" : "Discover";
            c.lastFour = number.substring(number.length() - 4);
            c.expires = child(card, "ExpYear") + "-" + child(card, "ExpMonth");
            s.cards.add(c);
        }
    }

    private static Studio.Member self(Studio.Member me) {
        if (me == null) throw new Response.Refusal(401, "A signed-in client is required.");
        return me;
    }

    private static Studio.StudioClass studioClass(Studio s, String id) {
        Studio.StudioClass c = s.studioClass(Long.parseLong(id));
        if (c == null) throw new Response.Refusal(404, "No class " + id + ".");
        return c;
    }

    /** The SOAP answer; a failure carries the refusal's status as its ErrorCode, and a missing member 9999. */
    private static Response answer(String result, String status, String code, String message, String body) {
        String errorCode = "401".equals(code) ? "9999" : code;
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + result.replace("Result", "Response") + " xmlns=\"http://clients.mindbodyonline.com/api/0_5\"><" + result + ">"
                + x("Status", status) + x("ErrorCode", errorCode) + x("Message", message) + x("XMLDetail", "Full") + body
                + "</" + result + "></" + result.replace("Result", "Response") + "></soap:Body></soap:Envelope>";
        return new Response(200, "text/xml; charset=utf-8", xml);
    }

    private static void wrap(StringBuilder out, String tag) {
        out.insert(0, "<" + tag + ">").append("</").append(tag).append('>');
    }

    static String x(String name, Object value) {
        if (value == null) return "";
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static String iso(Date date) {
        return Studio.format(date, "yyyy-MM-dd'T'HH:mm:ss");
    }

    private static Date date(String value) {
        return Studio.parseDate(value);
    }

    private static Date startOfDay(Date date) {
        if (date == null) return new Date(0);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date endOfDay(Date date) {
        if (date == null) return new Date(Long.MAX_VALUE);
        return new Date(startOfDay(date).getTime() + 86_400_000L - 1);
    }

    private static List<Element> elements(Node in, String name) {
        NodeList nodes = in instanceof Document ? ((Document) in).getElementsByTagName(name) : ((Element) in).getElementsByTagName(name);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    private static Element first(Node in, String name) {
        if (in == null) return null;
        List<Element> list = elements(in, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The text of the first element of that name under the node, or null. */
    private static String text(Node in, String name) {
        Element e = first(in, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private static String child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) return n.getTextContent().trim();
        }
        return null;
    }

    private static List<String> texts(Node in, String listName, String itemName) {
        List<String> values = new ArrayList<>();
        Element list = first(in, listName);
        if (list != null) for (Element item : elements(list, itemName)) values.add(item.getTextContent().trim());
        return values;
    }
}
