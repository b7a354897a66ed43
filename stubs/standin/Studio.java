// Stands in for the studio's servers: the in-memory data of one small studio that every stand-in handler shares
// (members, site and locations, staff, classes, bookings, waitlists, tokens, reviews, cards and passes).
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class Studio {
    /** The app's client credentials (ServerEndpoint.baseHeader) and Connect v3 key. */
    public static final String CLIENT_ID = "foylife-android";
    public static final String CLIENT_SECRET = "foylife-secret";
    public static final String V3_API_KEY = "foylife-v3-key";
    /** The passwords of the app's built-in guest users (ApiEndpoints.apiUserToken/engageUserToken). */
    public static final String API_USER_PASSWORD = "YOUR_API_USER_PASSWORD";
    public static final String ENGAGE_USER_PASSWORD = "YOUR_ENGAGE_USER_PASSWORD";

    public static final class Member {
        public int id;
        public long clientId;
        public String email, password, firstName, lastName, gender, city, state, zip, country, address, phone, birthday;
        public boolean verified, marketingOptIn;
        public String facebookToken;
    }

    public static final class Staff {
        public int id;
        public String name, bio;
    }

    public static final class Location {
        public int id;
        public String name, address;
    }

    public static final class StudioClass {
        public int id, capacity, programId;
        public String name, description, programType;
        public Date start, end;
        public Staff staff;
        public Location location;
        public boolean cancelled;
    }

    public static final class Visit {
        public long id;
        public Member member;
        public StudioClass studioClass;
        public boolean signedIn;
    }

    public static final class WaitlistEntry {
        public int id;
        public Member member;
        public StudioClass studioClass;
    }

    public static final class Token {
        public String accessToken, refreshToken, scope;
        /** Null for the guest (api_user/engage_user) tokens. */
        public Member member;
        public long expiresAt;
    }

    public static final class Review {
        public long id;
        public int rating, upVotes, downVotes;
        public String text;
        public Member member;
        public Visit visit;
        public Date created;
    }

    public static final class Card {
        public long id;
        public Member member;
        public String cardType, lastFour;
        /** The card's expiry month, as "yyyy-MM". */
        public String expires;
    }

    public static final class Pass {
        public long id;
        public Member member;
        public String name, programType;
        public int programId, totalCount;
        /** Null for an unlimited pass. */
        public Integer remaining;
        public Date activated, expires;
    }

    public static final class GenderOption {
        public int id;
        public String name;
        public boolean active, system;
    }

    public final int siteId = 5730;
    public final String siteName = "FoyLife Studio";
    public final String liabilityRelease = "I take part in classes at my own risk and have told the staff of any injury.";
    public long tokenLifetimeSeconds = 3600;

    public final List<Member> members = new ArrayList<>();
    public final List<Staff> staff = new ArrayList<>();
    public final List<Location> locations = new ArrayList<>();
    public final List<StudioClass> classes = new ArrayList<>();
    public final List<Visit> visits = new ArrayList<>();
    public final List<WaitlistEntry> waitlist = new ArrayList<>();
    public final List<Token> tokens = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Pass> passes = new ArrayList<>();
    public final List<GenderOption> genderOptions = new ArrayList<>();
    /** The client fields the studio requires of its members. */
    public final List<String> requiredClientFields = new ArrayList<>(java.util.Arrays.asList("FirstName", "LastName", "Email", "BirthDate", "MobilePhone"));
    /** Member id -> names of the liability release documents uploaded. */
    public final Map<Integer, List<String>> documents = new HashMap<>();
    /** The mails the studio has sent, as "kind:email" (verify, reset). */
    public final List<String> outbox = new ArrayList<>();
    /** Program (service category) id -> name. */
    public final Map<Integer, String> programs = new HashMap<>();
    /** Countries as {id, name, code}; provinces by country id as {name, code}. */
    public final List<String[]> countries = new ArrayList<>();
    public final Map<Integer, List<String[]>> provinces = new HashMap<>();

    private final Map<Class<?>, Object> parts = new HashMap<>();
    private long nextId = 1000;

    Studio() {
        seed();
    }

    /** State another area keeps beside the studio's: one instance per studio, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type, Function<Studio, T> make) {
        return (T) parts.computeIfAbsent(type, t -> make.apply(this));
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    public Member member(String email) {
        for (Member m : members) if (m.email.equalsIgnoreCase(email)) return m;
        return null;
    }

    public Member member(int id) {
        for (Member m : members) if (m.id == id) return m;
        return null;
    }

    public StudioClass studioClass(long id) {
        for (StudioClass c : classes) if (c.id == id) return c;
        return null;
    }

    /** Issues a token pair; a null member makes a guest token. */
    public Token issue(Member member, String scope) {
        Token token = new Token();
        token.accessToken = UUID.randomUUID().toString();
        token.refreshToken = UUID.randomUUID().toString();
        token.scope = scope;
        token.member = member;
        token.expiresAt = System.currentTimeMillis() + tokenLifetimeSeconds * 1000;
        tokens.add(token);
        return token;
    }

    /** The unexpired token with this access token, or null. */
    public Token token(String accessToken) {
        for (Token t : tokens) {
            if (t.accessToken.equals(accessToken)) return t.expiresAt > System.currentTimeMillis() ? t : null;
        }
        return null;
    }

    /** Swaps a refresh token for a new pair (the old pair stops working), or null for an unknown refresh token. */
    public Token refresh(String refreshToken) {
        for (Token t : tokens) {
            if (t.refreshToken.equals(refreshToken)) {
                tokens.remove(t);
                return issue(t.member, t.scope);
            }
        }
        return null;
    }

    public int booked(StudioClass c) {
        int n = 0;
        for (Visit v : visits) if (v.studioClass == c) n++;
        return n;
    }

    public Visit visit(Member member, StudioClass c) {
        for (Visit v : visits) if (v.member == member && v.studioClass == c) return v;
        return null;
    }

    /** Books the member into the class, or refuses: already booked, full, cancelled or over. */
    public Visit book(Member member, StudioClass c) {
        if (visit(member, c) != null) throw new Response.Refusal(409, "You are already booked into " + c.name + ".");
        if (c.cancelled || c.start.before(new Date())) throw new Response.Refusal(409, c.name + " can no longer be booked.");
        if (booked(c) >= c.capacity) throw new Response.Refusal(409, c.name + " is full.");
        Visit v = new Visit();
        v.id = nextId();
        v.member = member;
        v.studioClass = c;
        visits.add(v);
        WaitlistEntry entry = waitlistEntry(member, c);
        if (entry != null) waitlist.remove(entry);
        return v;
    }

    /** Removes the member's visit; false when the member has no such visit. */
    public boolean cancel(Member member, long visitId) {
        for (Visit v : visits) {
            if (v.id == visitId && v.member == member) {
                visits.remove(v);
                return true;
            }
        }
        return false;
    }

    public WaitlistEntry waitlistEntry(Member member, StudioClass c) {
        for (WaitlistEntry e : waitlist) if (e.member == member && e.studioClass == c) return e;
        return null;
    }

    /** Puts the member on the waitlist of a full class. */
    public WaitlistEntry joinWaitlist(Member member, StudioClass c) {
        if (visit(member, c) != null || waitlistEntry(member, c) != null) throw new Response.Refusal(409, "Already booked or waiting for " + c.name + ".");
        if (booked(c) < c.capacity) throw new Response.Refusal(409, c.name + " has room: book it instead.");
        WaitlistEntry e = new WaitlistEntry();
        e.id = (int) nextId();
        e.member = member;
        e.studioClass = c;
        waitlist.add(e);
        return e;
    }

    /** 1 for the first in line. */
    public int waitlistPosition(WaitlistEntry entry) {
        int position = 0;
        for (WaitlistEntry e : waitlist) {
            if (e.studioClass == entry.studioClass) position++;
            if (e == entry) break;
        }
        return position;
    }

    public boolean leaveWaitlist(Member member, long entryId) {
        for (WaitlistEntry e : waitlist) {
            if (e.id == entryId && e.member == member) {
                waitlist.remove(e);
                return true;
            }
        }
        return false;
    }

    public static String iso(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Reads the date formats the app sends: ISO date-time with or without offset, or a plain date. */
    public static Date parseDate(String value) {
        if (value == null || value.isEmpty()) return null;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException ignored) {
            }
        }
        throw new Response.Refusal(400, "Bad date: " + value);
    }

    private void seed() {
        Location a = location(1, "Studio A", "12 Harbour Street");
        Location b = location(2, "Studio B", "40 Mill Lane");
        Staff maya = staff(501, "Maya Patel", "Maya has taught vinyasa yoga for ten years.");
        Staff theo = staff(502, "Theo Brandt", "Theo is a former track cyclist who loves a steep climb.");
        Staff ines = staff(503, "Ines Costa", "Ines teaches mat and reformer Pilates.");
        Member jane = member(100001, 100015, "jane@foylife.example", "yoga123", "Jane", "Doe", "Female", true);
        Member sam = member(100002, 100016, "sam@foylife.example", "spin456", "Sam", "Lee", "Male", true);
        Member ana = member(100003, 100017, "ana@foylife.example", "pilates789", "Ana", "Ruiz", "Female", false);
        jane.facebookToken = "fb-jane";

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -2);
        int id = 2000;
        StudioClass[][] week = new StudioClass[9][];
        for (int d = 0; d < 9; d++, day.add(Calendar.DATE, 1)) {
            week[d] = new StudioClass[]{
                    studioClass(++id, "Sunrise Yoga", "A gentle vinyasa flow to start the day.", day, 7, 0, 60, 12, maya, a, 1),
                    studioClass(++id, "Lunchtime Spin", "Forty-five minutes of intervals on the bike.", day, 12, 15, 45, 10, theo, b, 2),
                    studioClass(++id, "Evening Pilates", "Core strength on the mat, small group.", day, 18, 30, 55, 2, ines, a, 3)};
            if (d == 5) studioClass(++id, "Handstand Workshop", "Two hours of drills towards a free handstand.", day, 14, 0, 120, 8, maya, a, 4).programType = "Enrollment";
        }
        Visit past = seedVisit(jane, week[1][0]);
        past.signedIn = true;
        seedVisit(jane, week[3][1]);
        seedVisit(sam, week[3][2]);
        seedVisit(ana, week[3][2]);

        Review review = new Review();
        review.id = nextId();
        review.rating = 5;
        review.text = "Lovely calm class, Maya gives great cues.";
        review.member = jane;
        review.visit = past;
        review.created = past.studioClass.end;
        reviews.add(review);

        Card card = new Card();
        card.id = nextId();
        card.member = jane;
        card.cardType = "Visa";
        card.lastFour = "4242";
        card.expires = "2030-08";
        cards.add(card);

        pass(jane, "10 Class Pack", 10, 7, -20, 70);
        pass(sam, "Unlimited Monthly", 0, null, -5, 25);

        programs.put(1, "Yoga");
        programs.put(2, "Cycling");
        programs.put(3, "Pilates");
        programs.put(4, "Workshops");
        String[] names = {"Australia:AU", "Brazil:BR", "Canada:CA", "France:FR", "Germany:DE", "Ireland:IE", "Japan:JP",
                "Mexico:MX", "New Zealand:NZ", "Portugal:PT", "Spain:ES", "United Kingdom:GB", "United States:US"};
        for (int i = 0; i < names.length; i++) countries.add(new String[]{String.valueOf(i + 1), names[i].split(":")[0], names[i].split(":")[1]});
        provinces.put(3, new ArrayList<>(java.util.Arrays.asList(new String[]{"Ontario", "ON"}, new String[]{"Quebec", "QC"}, new String[]{"British Columbia", "BC"})));
        provinces.put(13, new ArrayList<>(java.util.Arrays.asList(new String[]{"California", "CA"}, new String[]{"New York", "NY"}, new String[]{"Texas", "TX"})));

        gender(1, "None", true, true);
        gender(2, "Male", true, true);
        gender(3, "Female", true, true);
        gender(4, "Non-binary", true, false);
        gender(5, "Prefer not to say", false, false);
    }

    private Location location(int id, String name, String address) {
        Location l = new Location();
        l.id = id;
        l.name = name;
        l.address = address;
        locations.add(l);
        return l;
    }

    private Staff staff(int id, String name, String bio) {
        Staff s = new Staff();
        s.id = id;
        s.name = name;
        s.bio = bio;
        staff.add(s);
        return s;
    }

    private Member member(int id, long clientId, String email, String password, String first, String last, String gender, boolean verified) {
        Member m = new Member();
        m.id = id;
        m.clientId = clientId;
        m.email = email;
        m.password = password;
        m.firstName = first;
        m.lastName = last;
        m.gender = gender;
        m.verified = verified;
        m.city = "Portsmouth";
        m.country = "GB";
        members.add(m);
        return m;
    }

    private StudioClass studioClass(int id, String name, String description, Calendar day, int hour, int minute, int minutes,
                                    int capacity, Staff teacher, Location location, int programId) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        StudioClass c = new StudioClass();
        c.id = id;
        c.name = name;
        c.description = description;
        c.start = start.getTime();
        start.add(Calendar.MINUTE, minutes);
        c.end = start.getTime();
        c.capacity = capacity;
        c.staff = teacher;
        c.location = location;
        c.programId = programId;
        c.programType = "Class";
        classes.add(c);
        return c;
    }

    private Visit seedVisit(Member member, StudioClass c) {
        Visit v = new Visit();
        v.id = nextId();
        v.member = member;
        v.studioClass = c;
        visits.add(v);
        return v;
    }

    private void pass(Member member, String name, int total, Integer remaining, int activatedDaysAgo, int expiresInDays) {
        Pass p = new Pass();
        p.id = nextId();
        p.member = member;
        p.name = name;
        p.totalCount = total;
        p.remaining = remaining;
        p.programId = 1;
        p.programType = "Class";
        p.activated = new Date(System.currentTimeMillis() + activatedDaysAgo * 86400000L);
        p.expires = new Date(System.currentTimeMillis() + expiresInDays * 86400000L);
        passes.add(p);
    }

    private void gender(int id, String name, boolean active, boolean system) {
        GenderOption g = new GenderOption();
        g.id = id;
        g.name = name;
        g.active = active;
        g.system = system;
        genderOptions.add(g);
    }
}
