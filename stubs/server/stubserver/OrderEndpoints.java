// Stand-in server (tests only): orders and payment. Payment is a billing service here: the pay page and
// pay-confirm answer the order's state and never pay it; only a test's own call (markPaid) or an order
// that the balance or a coupon covers whole makes an order paid.
// Every order, paid or not, is kept in state "orders"."list"; a paid one has order_status "1" (see isBought).
package stubserver;

import static stubserver.StubServer.page;
import static stubserver.StubServer.pageOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class OrderEndpoints {
    static final int REFUSED = 1;

    private OrderEndpoints() {
    }

    static void register(StubServer s) {
        // goods info to confirm (id + order_type), or one order (order_num)
        s.on("api/order/info", req -> {
            JsonObject u = req.user();
            String num = req.param("order_num");
            if (num != null) return orderOf(s, u, num).deepCopy();
            int type = intOf(req.param("order_type"), 1);
            JsonObject g = goods(s, type, req.param("id"));
            JsonObject info = new JsonObject();
            info.addProperty("goods_name", g.get("name").getAsString());
            info.addProperty("goods_img", g.get("img").getAsString());
            info.addProperty("current_price", money(g.get("price").getAsDouble()));
            info.addProperty("price", money(g.get("price").getAsDouble()));
            info.addProperty("validity", g.get("validity").getAsInt());
            info.addProperty("buy_num", g.get("buy_num").getAsString());
            info.addProperty("uid", u.get("id").getAsString());
            info.addProperty("have", isBought(s, u.get("id").getAsString(), type, req.param("id")) ? 1 : 0);
            JsonObject data = new JsonObject();
            data.add("info", info);
            JsonArray cards = new JsonArray();
            for (JsonObject c : CardEndpoints.usable(s, u.get("id").getAsString(), type, req.param("id"), g.get("price").getAsDouble())) {
                cards.add(CardEndpoints.forOrder(c));
            }
            data.add("card", cards);
            data.addProperty("money", balance(s, u));
            return data;
        });

        // a new order (or the user's open one for the same goods): coupon, then balance (money "0" = use it);
        // what they cover whole is paid at once; an already paid goods answers its paid order
        s.on("api/order/create", req -> {
            JsonObject u = req.user();
            String uid = u.get("id").getAsString();
            int type = intOf(req.param("order_type"), 1);
            String goodsId = req.param("id");
            JsonObject g = goods(s, type, goodsId);
            JsonObject answer = new JsonObject();
            for (JsonObject o : orders(s, uid)) {
                if (sameGoods(o, type, goodsId) && "1".equals(o.get("order_status").getAsString())) {
                    answer.addProperty("order_id", o.get("id").getAsInt());
                    answer.addProperty("order_num", o.get("order_num").getAsString());
                    answer.addProperty("money", 0);
                    answer.addProperty("order_status", 1);
                    return answer;
                }
            }
            double price = g.get("price").getAsDouble();
            double cut = 0;
            String cardId = req.param("card_id");
            if (cardId != null) {
                JsonObject card = null;
                for (JsonObject c : CardEndpoints.usable(s, uid, type, goodsId, price)) if (c.get("id").getAsString().equals(cardId)) card = c;
                if (card == null) throw new StubServer.ApiError(REFUSED, "优惠券不可用");
                cut = Math.min(price, card.get("cut_money").getAsDouble());
            }
            double due = price - cut;
            double fromBalance = "0".equals(req.param("money")) ? Math.min(balance(s, u), due) : 0;
            JsonObject o = null;
            for (JsonObject old : orders(s, uid)) if (sameGoods(old, type, goodsId)) o = old;
            if (o == null) {
                o = new JsonObject();
                JsonArray list = s.state.getAsJsonObject("orders").getAsJsonArray("list");
                o.addProperty("id", String.valueOf(1000 + list.size() + 1));
                o.addProperty("order_num", "JK" + System.currentTimeMillis() + list.size());
                o.addProperty("uid", uid);
                o.addProperty("goods_id", goodsId);
                o.addProperty("order_type", String.valueOf(type));
                o.addProperty("type", String.valueOf(type));
                list.add(o);
            }
            o.addProperty("order_id", o.get("id").getAsString());
            o.addProperty("goods_name", g.get("name").getAsString());
            o.addProperty("goods_img", g.get("img").getAsString());
            o.addProperty("price", money(price));
            o.addProperty("order_amount", money(price));
            o.addProperty("due_amount", money(due - fromBalance));
            o.addProperty("balance_used", money(fromBalance));
            o.addProperty("card_id", cardId);
            o.addProperty("order_status", "0");
            o.addProperty("expiry_time", validityWords(g.get("validity").getAsInt()));
            o.addProperty("created_time", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("created_time_cn", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            boolean covered = due - fromBalance <= 0.0001;
            if (covered) pay(s, o);
            answer.addProperty("order_id", o.get("id").getAsInt());
            answer.addProperty("order_num", o.get("order_num").getAsString());
            // non-zero when the balance paid it whole (the app then shows it paid by the balance)
            answer.addProperty("money", covered && fromBalance > 0 ? 1 : 0);
            answer.addProperty("order_status", covered ? 1 : 0);
            return answer;
        });

        // the pay page's addresses (the stand-in's own page, which never pays)
        s.on("api/pay/url", req -> {
            JsonObject o = orderOf(s, req.user(), req.param("order_num"));
            String page = s.baseUrl() + "api/pay/page?order_num=" + o.get("order_num").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("weixinpay", page + "&channel=weixin");
            data.addProperty("alipay", page + "&channel=alipay");
            return data;
        });
        s.on("api/pay/page", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("order_num", req.param("order_num"));
            data.addProperty("order_status", "0");
            return data;
        });
        // the order's state as the billing service knows it
        s.on("api/pay/confirm", req -> {
            JsonObject o = orderOf(s, req.user(), req.param("order_num"));
            JsonObject data = new JsonObject();
            data.addProperty("order_status", o.get("order_status").getAsString());
            return data;
        });

        // an unpaid order is removed; a paid one stays
        s.on("api/order/cancel", req -> {
            JsonObject o = orderOf(s, req.user(), req.param("order_num"));
            if ("1".equals(o.get("order_status").getAsString())) throw new StubServer.ApiError(REFUSED, "订单已支付，不能取消");
            s.state.getAsJsonObject("orders").getAsJsonArray("list").remove(o);
            return new JsonObject();
        });

        // the user's orders, newest first, 10 a page; type 0 unpaid, 1 paid, else all
        s.on("api/user/orders", req -> {
            String uid = req.user().get("id").getAsString();
            String type = req.param("type");
            List<JsonObject> mine = orders(s, uid);
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject o = mine.get(i);
                if (("0".equals(type) || "1".equals(type)) && !type.equals(o.get("order_status").getAsString())) continue;
                list.add(o.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list_info", page(list, pageOf(req), 10));
            return data;
        });
    }

    /** Marks an order paid, as the billing service would on a real payment (tests call this). */
    public static void markPaid(StubServer s, String orderNum) {
        synchronized (s) {
            for (JsonElement e : s.state.getAsJsonObject("orders").getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("order_num").getAsString().equals(orderNum)) pay(s, o);
            }
        }
    }

    /** True when the user has a paid order for the goods (order_type 1 course, 2 live class, 3 question bank). */
    public static boolean isBought(StubServer s, String uid, int type, String goodsId) {
        for (JsonObject o : orders(s, uid)) {
            if (sameGoods(o, type, goodsId) && "1".equals(o.get("order_status").getAsString())) return true;
        }
        return false;
    }

    /** A paid order the server makes itself (a redeem code or month card unlocking goods). */
    static void grant(StubServer s, String uid, int type, String goodsId) {
        if (isBought(s, uid, type, goodsId)) return;
        JsonObject g = goods(s, type, goodsId);
        JsonArray list = s.state.getAsJsonObject("orders").getAsJsonArray("list");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(1000 + list.size() + 1));
        o.addProperty("order_id", o.get("id").getAsString());
        o.addProperty("order_num", "JK" + System.currentTimeMillis() + list.size());
        o.addProperty("uid", uid);
        o.addProperty("goods_id", goodsId);
        o.addProperty("order_type", String.valueOf(type));
        o.addProperty("type", String.valueOf(type));
        o.addProperty("goods_name", g.get("name").getAsString());
        o.addProperty("goods_img", g.get("img").getAsString());
        o.addProperty("price", money(g.get("price").getAsDouble()));
        o.addProperty("order_amount", money(0));
        o.addProperty("due_amount", money(0));
        o.addProperty("order_status", "1");
        o.addProperty("created_time_cn", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        list.add(o);
    }

    /** A validity in days in words: N天, 0 = 永久有效. */
    static String validityWords(int days) {
        return days == 0 ? "永久有效" : days + "天";
    }

    /** The goods an order is for: name, img, price, validity (days, 0 = for good), buy_num. */
    static JsonObject goods(StubServer s, int type, String id) {
        JsonObject g = new JsonObject();
        if (type == 3) {
            // a question bank is a direction of a profession
            for (JsonElement p : s.state.getAsJsonArray("professions")) {
                JsonObject d = StubServer.find(p.getAsJsonObject().getAsJsonArray("direction"), "id", id);
                if (d == null) continue;
                g.addProperty("name", d.get("full_name").getAsString() + " question bank");
                g.addProperty("img", p.getAsJsonObject().get("icon").getAsString());
                g.addProperty("price", Double.parseDouble(d.get("price").getAsString()));
                g.addProperty("validity", s.state.getAsJsonObject("courses").getAsJsonObject("question_bank").get("validity").getAsInt());
                g.addProperty("buy_num", String.valueOf(bankBuyers(s, id).size()));
                return g;
            }
        } else {
            JsonObject area = s.state.getAsJsonObject(type == 2 ? "lives" : "courses");
            // a course package (courses.packages) is bought as a course, with its courses' buyers
            JsonObject c = type == 1 ? CourseDetailEndpoints.findCourse(s, id)
                    : area == null ? null : StubServer.find(area.getAsJsonArray("list"), "id", id);
            if (c != null) {
                g.addProperty("name", c.has("title") ? c.get("title").getAsString() : c.get("name").getAsString());
                g.addProperty("img", c.has("cover") ? c.get("cover").getAsString() : "");
                g.addProperty("price", c.get("current_price").getAsDouble());
                g.addProperty("validity", c.has("validity") ? c.get("validity").getAsInt() : 0);
                g.addProperty("buy_num", c.has("buy_num") ? c.get("buy_num").getAsString() : "0");
                return g;
            }
        }
        throw new StubServer.ApiError(REFUSED, "商品不存在");
    }

    /** The ids of a direction's question-bank buyers: the seed's question_bank_buyers and the paid question-bank orders, each user once. */
    static Set<String> bankBuyers(StubServer s, String directionId) {
        Set<String> users = new LinkedHashSet<>();
        for (JsonElement e : s.state.getAsJsonObject("courses").getAsJsonArray("question_bank_buyers")) {
            JsonObject b = e.getAsJsonObject();
            if (directionId.equals(b.get("direction_id").getAsString())) users.add(b.get("user_id").getAsString());
        }
        for (JsonElement e : s.state.getAsJsonObject("orders").getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            if (sameGoods(o, 3, directionId) && "1".equals(o.get("order_status").getAsString())) users.add(o.get("uid").getAsString());
        }
        return users;
    }

    private static void pay(StubServer s, JsonObject o) {
        if ("1".equals(o.get("order_status").getAsString())) return;
        o.addProperty("order_status", "1");
        o.addProperty("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject u = StubServer.find(s.state.getAsJsonArray("users"), "id", o.get("uid").getAsString());
        if (u != null && o.has("balance_used")) {
            JsonObject balances = s.state.getAsJsonObject("orders").getAsJsonObject("balance");
            String uid = u.get("id").getAsString();
            double left = (balances.has(uid) ? balances.get(uid).getAsDouble() : 0) - o.get("balance_used").getAsDouble();
            balances.addProperty(uid, money(Math.max(0, left)));
        }
        if (o.has("card_id") && !o.get("card_id").isJsonNull()) CardEndpoints.spend(s, o.get("card_id").getAsString(), o.get("id").getAsString());
    }

    private static double balance(StubServer s, JsonObject u) {
        JsonObject balances = s.state.getAsJsonObject("orders").getAsJsonObject("balance");
        String uid = u.get("id").getAsString();
        return balances.has(uid) ? balances.get(uid).getAsDouble() : 0;
    }

    private static JsonObject orderOf(StubServer s, JsonObject u, String num) {
        for (JsonObject o : orders(s, u.get("id").getAsString())) {
            if (o.get("order_num").getAsString().equals(num)) return o;
        }
        throw new StubServer.ApiError(REFUSED, "订单不存在");
    }

    public static List<JsonObject> orders(StubServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonObject("orders").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean sameGoods(JsonObject o, int type, String goodsId) {
        return o.get("order_type").getAsString().equals(String.valueOf(type)) && o.get("goods_id").getAsString().equals(goodsId);
    }

    static int intOf(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
