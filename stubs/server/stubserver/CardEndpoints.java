// Stand-in server (tests only): a user's coupons and month cards, redeem codes. State "cards":
// "templates" (coupons a course detail offers to take, each for one goods_type / goods_id, or a points good gives:
// PointsEndpoints; valid for valid_days from the day it is taken), "list" (the users' cards, info_id = the template
// taken), "codes" (redeem codes).
// A card: type "1" coupon (need_money / cut_money), "2" month card (use_day, unlocks "goods");
// use_status "0" unused, "1" used; valid_start / valid_end as yyyy-MM-dd.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class CardEndpoints {
    private CardEndpoints() {
    }

    static void register(StubServer s) {
        // cat 1 unused, 2 used, 3 expired; newest first, 10 a page
        s.on("api/card/list", req -> {
            String uid = req.user().get("id").getAsString();
            String cat = req.param("cat") == null ? "1" : req.param("cat");
            JsonArray all = new JsonArray();
            List<JsonObject> mine = mine(s, uid);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject c = mine.get(i);
                boolean used = "1".equals(c.get("use_status").getAsString());
                boolean expired = !used && LocalDate.parse(c.get("valid_end").getAsString()).isBefore(LocalDate.now());
                String of = used ? "2" : expired ? "3" : "1";
                if (of.equals(cat)) all.add(c.deepCopy());
            }
            return StubServer.paged(all.asList(), req);
        });

        // using a month card unlocks its goods for use_day days
        s.on("api/card/use", req -> {
            String uid = req.user().get("id").getAsString();
            JsonObject card = null;
            for (JsonObject c : mine(s, uid)) if (c.get("id").getAsString().equals(req.param("id"))) card = c;
            if (card == null || !"2".equals(card.get("type").getAsString()) || !unused(card)) {
                throw new StubServer.ApiError(OrderEndpoints.REFUSED, "该卡不可用");
            }
            card.addProperty("use_status", "1");
            return unlock(s, uid, card.getAsJsonArray("goods"), OrderEndpoints.intOf(card.get("use_day").getAsString(), 0));
        });

        // a seed code works once; a used or unknown code is refused
        s.on("api/card/convert", req -> {
            String uid = req.user().get("id").getAsString();
            JsonObject code = StubServer.find(s.state.getAsJsonObject("cards").getAsJsonArray("codes"), "code", req.param("code"));
            if (code == null) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "兑换码无效");
            if (code.has("used_by")) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "兑换码已使用");
            code.addProperty("used_by", uid);
            return unlock(s, uid, code.getAsJsonArray("goods"), code.get("validity").getAsInt());
        });

        // taking a coupon offered on a course detail (a template) gives the user a card of it, once
        s.on("api/card/take", req -> {
            String uid = req.user().get("id").getAsString();
            JsonObject t = StubServer.find(s.state.getAsJsonObject("cards").getAsJsonArray("templates"), "id", req.param("id"));
            if (t == null) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "优惠券不存在");
            for (JsonObject c : mine(s, uid)) {
                if (t.get("id").getAsString().equals(c.get("info_id").getAsString())) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "已领取过该优惠券");
            }
            give(s, uid, t, "1", "课程领取");
            return new JsonObject();
        });
    }

    /** Gives the user a coupon of the template (taken on a course, or exchanged for points). */
    static void give(StubServer s, String uid, JsonObject t, String getType, String getTypeCn) {
        JsonArray list = s.state.getAsJsonObject("cards").getAsJsonArray("list");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(500 + list.size() + 1));
        c.addProperty("uid", uid);
        c.addProperty("info_id", t.get("id").getAsString());
        c.addProperty("type", "1");
        c.addProperty("title", t.get("title").getAsString());
        c.addProperty("get_type", getType);
        c.addProperty("get_type_cn", getTypeCn);
        c.addProperty("need_money", t.get("need_money").getAsString());
        c.addProperty("cut_money", t.get("cut_money").getAsString());
        c.addProperty("use_day", "0");
        c.addProperty("valid_start", LocalDate.now().toString());
        c.addProperty("valid_end", LocalDate.now().plusDays(t.get("valid_days").getAsInt()).toString());
        c.addProperty("use_status", "0");
        c.addProperty("status", "1");
        c.addProperty("created_time", String.valueOf(System.currentTimeMillis() / 1000));
        list.add(c);
    }

    /**
     * The user's unused, unexpired coupons that an order of these goods at this price may use: a coupon taken from
     * a template with goods only for the template's goods_type and goods_id, any other for any goods.
     */
    static List<JsonObject> usable(StubServer s, String uid, int type, String goodsId, double price) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : mine(s, uid)) {
            JsonObject t = StubServer.find(s.state.getAsJsonObject("cards").getAsJsonArray("templates"), "id", c.get("info_id").getAsString());
            if (t != null && !t.get("goods_id").getAsString().isEmpty() && !(String.valueOf(type).equals(t.get("goods_type").getAsString()) && t.get("goods_id").getAsString().equals(goodsId))) continue;
            if ("1".equals(c.get("type").getAsString()) && unused(c) && c.get("need_money").getAsDouble() <= price) out.add(c);
        }
        return out;
    }

    /** A card as the order screen reads it (cut_money a number, dates with _cn). */
    static JsonObject forOrder(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("cut_money", c.get("cut_money").getAsDouble());
        o.addProperty("valid_start_cn", c.get("valid_start").getAsString());
        o.addProperty("valid_end_cn", c.get("valid_end").getAsString());
        return o;
    }

    /** A coupon spent by a paid order. */
    static void spend(StubServer s, String cardId, String orderId) {
        JsonObject c = StubServer.find(s.state.getAsJsonObject("cards").getAsJsonArray("list"), "id", cardId);
        if (c == null) return;
        c.addProperty("use_status", "1");
        c.addProperty("order_id", orderId);
    }

    private static boolean unused(JsonObject c) {
        return "0".equals(c.get("use_status").getAsString()) && !LocalDate.parse(c.get("valid_end").getAsString()).isBefore(LocalDate.now());
    }

    private static JsonObject unlock(StubServer s, String uid, JsonArray goods, int validity) {
        JsonArray names = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            int type = g.get("type").getAsInt();
            String id = g.get("id").getAsString();
            OrderEndpoints.grant(s, uid, type, id);
            JsonObject n = new JsonObject();
            n.addProperty("id", id);
            n.addProperty("name", OrderEndpoints.goods(s, type, id).get("name").getAsString());
            names.add(n);
        }
        JsonObject data = new JsonObject();
        data.addProperty("validity", validity);
        data.add("list_info", names);
        return data;
    }

    private static List<JsonObject> mine(StubServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonObject("cards").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) out.add(e.getAsJsonObject());
        }
        return out;
    }
}
