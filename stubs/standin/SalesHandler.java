// Stands in for the studio's sales (point of sale) API ({backend}sales/sites/{siteId}/...): the catalog of pricing
// options, catalog feeds, the member's cart with promo codes, gift cards, account credit and the card on file, and a
// checkout that charges the payments and records the sale that purchase history then lists.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SalesHandler implements Backend.Handler {

    /** The studio's sales data: what it sells, what members hold, their carts and the sales made. */
    public static final class Ledger {
        public static final class Item {
            public String id, name, programType = "Class", seriesType = "Count", itemType = "Service";
            public BigDecimal price, salePrice;
            public int sessionCount, programId, durationDays;
            public boolean contract;
        }

        public static final class Payment {
            public String id;
            public JsonObject method;
            public BigDecimal amount = BigDecimal.ZERO;
        }

        public static final class Cart {
            public final String id;
            public final List<Item> items = new ArrayList<>();
            public final List<String> promoCodes = new ArrayList<>();
            public final List<Payment> payments = new ArrayList<>();
            public String state = "Active";

            Cart(String id) {
                this.id = id;
            }
        }

        public static final class Line {
            public String description;
            public BigDecimal price, discount, amountPaid;
        }

        public static final class Sale {
            public long id;
            public Studio.Member member;
            public Date date;
            public Studio.Location location;
            public final List<Line> lines = new ArrayList<>();
            public final List<String> paidWith = new ArrayList<>();
        }

        public final List<Item> catalog = new ArrayList<>();
        /** Promo code -> percent off. */
        public final Map<String, Integer> promoCodes = new HashMap<>();
        public final Map<Studio.Member, BigDecimal> accountCredit = new HashMap<>();
        public final Map<String, BigDecimal> giftCards = new HashMap<>();
        public final Map<Studio.Member, Cart> carts = new HashMap<>();
        public final Map<String, List<Item>> feeds = new LinkedHashMap<>();
        public final List<Sale> sales = new ArrayList<>();
        /** The cards charged, as "lastFour:amount". */
        public final List<String> charges = new ArrayList<>();

        Ledger(Studio s) {
            item("1001", "Drop-in Class", "15.00", null, 1, 0, false);
            item("1002", "10 Class Pack", "120.00", "99.00", 10, 0, false);
            item("1003", "5 Yoga Classes", "65.00", null, 5, 1, false);
            item("1004", "Spin Intro Month", "49.00", null, 0, 2, false).seriesType = "Time";
            Item pt = item("1005", "Personal Training 60", "60.00", null, 1, 5, false);
            pt.programType = "Appointment";
            Item membership = item("2001", "Monthly Membership", "89.00", null, 0, 0, true);
            membership.itemType = "Package";
            membership.seriesType = "Time";
            membership.durationDays = 30;
            promoCodes.put("WELCOME10", 10);
            Studio.Member jane = s.member("jane@foylife.example");
            accountCredit.put(jane, new BigDecimal("20.00"));
            giftCards.put("GC-5000", new BigDecimal("50.00"));
        }

        private Item item(String id, String name, String price, String salePrice, int sessions, int programId, boolean contract) {
            Item item = new Item();
            item.id = id;
            item.name = name;
            item.price = new BigDecimal(price);
            item.salePrice = salePrice == null ? null : new BigDecimal(salePrice);
            item.sessionCount = sessions;
            item.programId = programId;
            item.contract = contract;
            catalog.add(item);
            return item;
        }

        public BigDecimal credit(Studio.Member member) {
            BigDecimal credit = accountCredit.get(member);
            return credit == null ? BigDecimal.ZERO : credit;
        }

        public Cart cart(Studio studio, Studio.Member member) {
            return carts.computeIfAbsent(member, m -> new Cart("cart-" + studio.nextId()));
        }

        /** {sub, discount, tax, total} of the cart. */
        public BigDecimal[] totals(Cart cart) {
            BigDecimal sub = BigDecimal.ZERO;
            for (Item item : cart.items) sub = sub.add(item.salePrice != null ? item.salePrice : item.price);
            int percent = 0;
            for (String code : cart.promoCodes) percent += promoCodes.get(code);
            BigDecimal discount = sub.multiply(BigDecimal.valueOf(percent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            BigDecimal total = sub.subtract(discount).setScale(2, RoundingMode.HALF_UP);
            // This stub always reports tax as zero and never applies a tax rate, unlike the
            // studio's sales service, which can add tax to a cart's total.
            return new BigDecimal[]{sub.setScale(2, RoundingMode.HALF_UP), discount, BigDecimal.ZERO.setScale(2), total};
        }
    }

    public static Ledger ledger(Studio s) {
        return s.part(Ledger.class, Ledger::new);
    }

    @Override
    public Response handle(Request r) {
        Studio s = r.studio;
        Ledger ledger = ledger(s);
        String[] site = r.path.split("/", 3);
        if (site.length < 3 || !site[0].equalsIgnoreCase("sites") || !site[1].equals(String.valueOf(s.siteId))) return Response.error(404, "No such site.");
        String path = site[2];
        Studio.Member me = r.member();
        if (me == null) return Response.error(401, "A member's bearer token is required.");
        Ledger.Cart cart = ledger.cart(s, me);
        String[] m;
        if (path.equals("cart")) return Response.json(cartJson(ledger, cart));
        if (path.equals("cart/abandon")) {
            ledger.carts.remove(me);
            return Response.json(new JsonObject());
        }
        if (path.equals("cart/items") && r.method.equals("POST")) {
            String code = r.field("catalogItemId", "activationCode");
            Ledger.Item item = find(ledger.catalog, code);
            if (item != null) {
                cart.items.add(item);
                return Response.json(cartItem(item));
            }
            String promo = code == null ? null : code.trim().toUpperCase(Locale.US);
            if (promo == null || !ledger.promoCodes.containsKey(promo)) return errors(404, "NotFound", "No item or promotion code " + code + ".");
            if (cart.promoCodes.contains(promo) || cart.items.isEmpty()) return errors(409, "CartInvalidDiscounts", "The promotion code does not apply to this cart.");
            cart.promoCodes.add(promo);
            return Response.json(new JsonObject());
        }
        if (path.equals("cart/packages") && r.method.equals("POST")) {
            JsonElement pkg = r.json().get("catalogPackage");
            Ledger.Item item = find(ledger.catalog, pkg == null ? null : pkg.getAsJsonObject().get("id").getAsString());
            if (item == null || !"Package".equals(item.itemType)) return errors(404, "NotFound", "No such package.");
            cart.items.add(item);
            return Response.json(cartPackage(item));
        }
        if ((m = EngageHandler.match(path, "cart/discounts/*")) != null && r.method.equals("DELETE")) {
            return cart.promoCodes.remove(m[0]) ? Response.json(new JsonObject()) : errors(404, "NotFound", "No discount " + m[0] + ".");
        }
        if ((m = EngageHandler.match(path, "cart/packages/*")) != null && r.method.equals("DELETE")) {
            Ledger.Item item = find(cart.items, m[0]);
            return item != null && cart.items.remove(item) ? Response.json(new JsonObject()) : errors(404, "NotFound", "No package " + m[0] + ".");
        }
        if (path.equals("cart/payments") && r.method.equals("POST")) {
            JsonObject method = r.json().getAsJsonObject("paymentMethod");
            if (method == null || balance(s, ledger, me, method) == null) return errors(400, "InvalidPaymentMethod", "This payment method cannot be used.");
            Ledger.Payment payment = new Ledger.Payment();
            payment.id = "pay-" + s.nextId();
            payment.method = method;
            cart.payments.add(payment);
            return Response.json(paymentJson(payment));
        }
        if ((m = EngageHandler.match(path, "cart/payments/*")) != null) {
            Ledger.Payment payment = null;
            for (Ledger.Payment p : cart.payments) if (p.id.equals(m[0])) payment = p;
            if (payment == null) return errors(404, "NotFound", "No payment " + m[0] + ".");
            if (r.method.equals("DELETE")) {
                cart.payments.remove(payment);
                return Response.json(new JsonObject());
            }
            JsonObject consumption = r.json().getAsJsonObject("consumption");
            BigDecimal amount = consumption == null ? BigDecimal.ZERO : consumption.get("amount").getAsBigDecimal();
            BigDecimal balance = balance(s, ledger, me, payment.method);
            if (amount.signum() < 0 || (balance.signum() >= 0 && amount.compareTo(balance) > 0)) {
                return errors(409, "InsufficientBalance", "The amount is more than the balance of this payment method.");
            }
            payment.amount = amount;
            return Response.json(paymentJson(payment));
        }
        if (path.equals("cart/checkout")) return checkout(s, ledger, me, cart, r.json());
        if (path.equals("catalogfeeds") || path.equals("catalog")) {
            List<Ledger.Item> found = new ArrayList<>();
            for (Ledger.Item item : ledger.catalog) if (matches(item, r.param("$filter"))) found.add(item);
            String feedId = "feed-" + s.nextId();
            ledger.feeds.put(feedId, found);
            if (path.equals("catalogfeeds")) return Response.json(Response.obj("catalogFeedId", feedId, "expiresIn", 300));
            return Response.json(feedPage(feedId, found, r));
        }
        if ((m = EngageHandler.match(path, "catalogfeeds/class/*")) != null) {
            Studio.StudioClass c = s.studioClass(Long.parseLong(m[0]));
            if (c == null) return errors(404, "NotFound", "No class " + m[0] + ".");
            List<Ledger.Item> found = new ArrayList<>();
            for (Ledger.Item item : ledger.catalog) {
                if ("Service".equals(item.itemType) && !"Appointment".equals(item.programType) && (item.programId == 0 || item.programId == c.programId)) found.add(item);
            }
            String feedId = "feed-" + s.nextId();
            ledger.feeds.put(feedId, found);
            return Response.json(Response.obj("catalogFeedId", feedId, "expiresIn", 300));
        }
        if (path.equals("catalogfeeds/appointment")) {
            List<Ledger.Item> found = new ArrayList<>();
            for (Ledger.Item item : ledger.catalog) if ("Appointment".equals(item.programType)) found.add(item);
            String feedId = "feed-" + s.nextId();
            ledger.feeds.put(feedId, found);
            return Response.json(Response.obj("catalogFeedId", feedId, "expiresIn", 300));
        }
        if ((m = EngageHandler.match(path, "catalogfeeds/*")) != null) {
            List<Ledger.Item> found = ledger.feeds.get(m[0]);
            return found == null ? errors(404, "NotFound", "No catalog feed " + m[0] + ".") : Response.json(feedPage(m[0], found, r));
        }
        if ((m = EngageHandler.match(path, "contracts/*/paymentmethod")) != null) {
            for (Studio.Card card : s.cards) if (card.member == me) return Response.json(cardMethod(s, card));
            return errors(404, "NotFound", "No card on file.");
        }
        // The accepted card types and the tax-inclusive flag are fixed in this stub, not read from
        // the studio's payment settings as the real service does.
        if (path.equals("payments/configuration")) {
            JsonObject rules = new JsonObject();
            rules.add("creditCardTypesAccepted", Response.GSON.toJsonTree(new String[]{"Visa", "MasterCard", "AmericanExpress"}));
            return Response.json(Response.obj("isTaxInclusivePricing", false, "creditCardRules", rules));
        }
        if (path.equals("payments/methods")) {
            JsonArray methods = new JsonArray();
            for (Studio.Card card : s.cards) if (card.member == me) methods.add(cardMethod(s, card));
            if (ledger.credit(me).signum() > 0) {
                methods.add(Response.obj("type", "Account", "uniqueIdentifier", "account-" + me.clientId, "balance", ledger.credit(me),
                        "subscriberId", s.siteId, "subscriberName", s.siteName));
            }
            return Response.json(methods);
        }
        if ((m = EngageHandler.match(path, "payments/giftcards/*")) != null) {
            BigDecimal balance = ledger.giftCards.get(m[0]);
            if (balance == null) return errors(404, "NotFound", "No gift card " + m[0] + ".");
            return Response.json(Response.obj("type", "GiftCard", "uniqueIdentifier", "gift-" + m[0], "externalId", m[0], "balance", balance,
                    "giftCardTemplate", Response.obj("PurchasedInConsumerMode", "True")));
        }
        return null;
    }

    private static Response checkout(Studio s, Ledger ledger, Studio.Member me, Ledger.Cart cart, JsonObject body) {
        if (cart.items.isEmpty()) return errors(409, "CartEmpty", "The cart is empty.");
        BigDecimal total = ledger.totals(cart)[3];
        BigDecimal paid = BigDecimal.ZERO;
        for (Ledger.Payment p : cart.payments) paid = paid.add(p.amount);
        if (paid.compareTo(total) != 0) return errors(409, "CartPaymentsInsufficient", "The payments (" + paid + ") do not cover the total (" + total + ").");
        for (Ledger.Payment p : cart.payments) {
            BigDecimal balance = balance(s, ledger, me, p.method);
            if (balance == null || (balance.signum() >= 0 && p.amount.compareTo(balance) > 0)) {
                return errors(409, "InsufficientBalance", "A payment method cannot cover its amount.");
            }
        }
        Ledger.Sale sale = new Ledger.Sale();
        sale.id = s.nextId();
        sale.member = me;
        sale.date = new Date();
        int locationId = body.has("locationId") ? body.get("locationId").getAsInt() : 0;
        for (Studio.Location l : s.locations) if (l.id == locationId || sale.location == null) sale.location = l;
        // Card payments are only recorded in the charges list as "lastFour:amount" and no card is
        // actually charged, unlike the studio's servers, which charge the card when a sale is
        // checked out.
        for (Ledger.Payment p : cart.payments) {
            String type = p.method.get("type").getAsString();
            if (type.equalsIgnoreCase("Account")) ledger.accountCredit.put(me, ledger.credit(me).subtract(p.amount));
            else if (type.equalsIgnoreCase("GiftCard")) ledger.giftCards.put(p.method.get("externalId").getAsString(), ledger.giftCards.get(p.method.get("externalId").getAsString()).subtract(p.amount));
            else ledger.charges.add(p.method.get("cardLastFour").getAsString() + ":" + p.amount);
            sale.paidWith.add(type + ":" + p.amount);
        }
        BigDecimal[] totals = ledger.totals(cart);
        for (Ledger.Item item : cart.items) {
            Ledger.Line line = new Ledger.Line();
            line.description = item.name;
            line.price = item.salePrice != null ? item.salePrice : item.price;
            line.discount = totals[0].signum() == 0 ? BigDecimal.ZERO : line.price.multiply(totals[1]).divide(totals[0], 2, RoundingMode.HALF_UP);
            line.amountPaid = line.price.subtract(line.discount);
            sale.lines.add(line);
            if ("Service".equals(item.itemType) || item.contract) {
                Studio.Pass pass = new Studio.Pass();
                pass.id = s.nextId();
                pass.member = me;
                pass.name = item.name;
                pass.programId = item.programId;
                pass.programType = item.programType;
                pass.totalCount = item.sessionCount;
                pass.remaining = "Count".equals(item.seriesType) ? item.sessionCount : null;
                pass.activated = sale.date;
                Calendar expires = Calendar.getInstance();
                expires.add(Calendar.DATE, item.durationDays > 0 ? item.durationDays : 365);
                pass.expires = expires.getTime();
                s.passes.add(pass);
            }
        }
        ledger.sales.add(sale);
        cart.state = "Finalized";
        // the finalized cart stays until the next sale abandons it
        return Response.json(cartJson(ledger, cart));
    }

    /** The balance a payment method can pay from (-1 for a card on file: no limit), or null if the member cannot use it. */
    private static BigDecimal balance(Studio s, Ledger ledger, Studio.Member me, JsonObject method) {
        String type = method.has("type") ? method.get("type").getAsString() : "";
        if (type.equalsIgnoreCase("Account")) return ledger.credit(me);
        if (type.equalsIgnoreCase("GiftCard")) return method.has("externalId") ? ledger.giftCards.get(method.get("externalId").getAsString()) : null;
        if (type.equalsIgnoreCase("CreditCard") && method.has("cardLastFour")) {
            for (Studio.Card card : s.cards) if (card.member == me && card.lastFour.equals(method.get("cardLastFour").getAsString())) return BigDecimal.ONE.negate();
        }
        return null;
    }

    private static JsonObject cartJson(Ledger ledger, Ledger.Cart cart) {
        JsonArray items = new JsonArray();
        JsonArray packages = new JsonArray();
        for (Ledger.Item item : cart.items) {
            if ("Package".equals(item.itemType)) packages.add(cartPackage(item));
            else items.add(cartItem(item));
        }
        JsonArray discounts = new JsonArray();
        for (String code : cart.promoCodes) {
            discounts.add(Response.obj("id", code, "catalogDiscountItem", Response.obj("discountType", "PromotionCode",
                    "properties", Response.obj("PromoCode", code, "PercentOff", ledger.promoCodes.get(code)))));
        }
        JsonArray payments = new JsonArray();
        for (Ledger.Payment p : cart.payments) payments.add(paymentJson(p));
        BigDecimal[] t = ledger.totals(cart);
        return Response.obj("id", cart.id, "state", cart.state, "items", items, "packages", packages, "discounts", discounts,
                "payments", payments, "totals", Response.obj("sub", t[0], "discount", t[1], "tax", t[2], "total", t[3]));
    }

    private static JsonObject catalogItem(Ledger.Item item) {
        return Response.obj("id", item.id, "name", item.name, "price", item.price, "salePrice", item.salePrice,
                "programType", item.programType, "seriesType", item.seriesType, "sessionCount", item.sessionCount, "isAutoPayItem", item.contract);
    }

    private static JsonObject catalogPackage(Ledger.Item item) {
        return Response.obj("id", item.id, "name", item.name, "pricing", Response.obj("price", item.price, "autopayPrice", item.price),
                "contractTemplate", Response.obj("billingFrequency", 1, "billingFrequencyType", "Monthly", "durationDays", item.durationDays, "isAutoRenewing", true));
    }

    private static JsonObject cartItem(Ledger.Item item) {
        return Response.obj("id", "line-" + item.id, "item", catalogItem(item), "pricing", new JsonObject());
    }

    private static JsonObject cartPackage(Ledger.Item item) {
        return Response.obj("id", item.id, "catalogPackage", catalogPackage(item), "pricing", Response.obj("autopayPrice", item.price));
    }

    private static JsonObject paymentJson(Ledger.Payment p) {
        return Response.obj("id", p.id, "paymentMethod", p.method, "consumption", Response.obj("amount", p.amount));
    }

    private static JsonObject cardMethod(Studio s, Studio.Card card) {
        return Response.obj("type", "CreditCard", "uniqueIdentifier", "card-" + card.id, "token", "tok-" + card.id,
                "cardType", card.cardType, "cardLastFour", card.lastFour, "billingInfoItemId", card.id,
                "expirationDate", card.expires + "-01T00:00:00Z", "subscriberId", s.siteId, "subscriberName", s.siteName);
    }

    private static JsonObject feedPage(String feedId, List<Ledger.Item> found, Request r) {
        int skip = r.param("skip") == null ? 0 : Integer.parseInt(r.param("skip"));
        int take = r.param("take") == null ? 50 : Integer.parseInt(r.param("take"));
        JsonArray items = new JsonArray();
        for (int i = skip; i < Math.min(found.size(), skip + take); i++) {
            Ledger.Item item = found.get(i);
            items.add("Package".equals(item.itemType) ? Response.obj("package", catalogPackage(item)) : Response.obj("item", catalogItem(item)));
        }
        return Response.obj("catalogFeedId", feedId, "status", "Ready", "count", found.size(), "skip", skip, "items", items);
    }

    /** Evaluates the app's OData filters ("A eq 1 and (B eq 'x' and C eq true)") on an item. */
    private static boolean matches(Ledger.Item item, String filter) {
        if (filter == null || filter.trim().isEmpty()) return true;
        for (String clause : filter.replace("(", "").replace(")", "").split("(?i)\\s+and\\s+")) {
            String[] parts = clause.trim().split("\\s+", 3);
            if (parts.length < 3) continue;
            String value = parts[2].replace("'", "");
            boolean equal;
            switch (parts[0]) {
                case "ItemType": equal = item.itemType.equalsIgnoreCase(value); break;
                case "HasContract": equal = String.valueOf(item.contract).equalsIgnoreCase(value); break;
                case "ServiceCategoryId": equal = "Service".equals(item.itemType) && (item.programId == 0 || String.valueOf(item.programId).equals(value)); break;
                case "ProgramType": equal = item.programType.equalsIgnoreCase(value); break;
                default: equal = true;
            }
            if (equal == parts[1].equalsIgnoreCase("ne")) return false;
        }
        return true;
    }

    private static Ledger.Item find(List<Ledger.Item> items, String id) {
        for (Ledger.Item item : items) if (item.id.equals(id)) return item;
        return null;
    }

    /** The sales API's error body: a list of {code, message}. */
    private static Response errors(int status, String code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(Response.obj("code", code, "message", message));
        return Response.json(status, errors);
    }
}
