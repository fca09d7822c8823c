// Stand-in server (tests only): the news tab. Seed data: seed.json's "news" (categories, menu, banners, ads, and
// the articles with their likers and comments). Collections of news (type 2) are kept in state "collects"
// {user_id, type, id}, beside the course ones.
package stubserver;

import static stubserver.StubServer.pageOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class NewsEndpoints {
    static final int PAGE = 10;
    static final int BAD_PARAM = 1002;
    static final int NOT_FOUND = 1004;
    static final String REGION_CATEGORY = "99";

    private NewsEndpoints() {
    }

    static void register(StubServer s) {
        // the tab's head: menu and categories
        s.on("api/news/main", req -> {
            JsonObject data = new JsonObject();
            data.add("menu", news(s).getAsJsonArray("menu").deepCopy());
            data.add("category", news(s).getAsJsonArray("categories").deepCopy());
            return data;
        });

        // recommended: banners and ads, the headline (first "toutiao" article) and a page of all articles
        s.on("api/news/recommend", req -> {
            int page = pageOf(req);
            JsonObject data = new JsonObject();
            data.add("banner", news(s).getAsJsonArray("banners").deepCopy());
            data.add("ad", news(s).getAsJsonArray("ads").deepCopy());
            JsonArray top = new JsonArray();
            for (JsonObject n : articles(s)) {
                if (n.has("toutiao") && n.get("toutiao").getAsBoolean()) {
                    top.add(item(s, n));
                    break;
                }
            }
            JsonObject toutiao = new JsonObject();
            toutiao.addProperty("page", 1);
            toutiao.addProperty("perpage", 1);
            toutiao.add("list_info", top);
            data.add("toutiao", toutiao);
            data.add("news_list", newsList(s, articles(s), page));
            return data;
        });

        // one category's articles (cid, or id from the category screen); the region category by area
        s.on("api/news/list", req -> {
            String cid = req.param("cid") != null ? req.param("cid") : req.param("id");
            String area = req.param("area");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : articles(s)) {
                if (REGION_CATEGORY.equals(cid)) {
                    if (area != null && area.equals(str(n, "area"))) found.add(n);
                } else if (cid == null || cid.equals(str(n, "c_id"))) {
                    found.add(n);
                }
            }
            JsonObject data = new JsonObject();
            data.add("news_list", newsList(s, found, pageOf(req)));
            return data;
        });

        // an article: detail, the asking user's like / collect state, 3 newest comments, related articles
        s.on("api/news/detail", req -> {
            JsonObject n = article(s, req.param("id"));
            JsonObject user = optionalUser(req);
            String uid = user == null ? null : str(user, "id");
            n.addProperty("click", n.get("click").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.addProperty("admire", uid != null && contains(n.getAsJsonArray("admirers"), uid) ? 1 : 0);
            data.addProperty("collect", uid != null && collectOf(s, uid, "2", str(n, "id")) != null ? 1 : 0);
            JsonObject detail = new JsonObject();
            for (String k : new String[]{"id", "title", "author", "source", "addtime", "introductory", "content", "pre_img"}) {
                detail.addProperty(k, str(n, k));
            }
            detail.addProperty("type", str(n, "c_id"));
            detail.addProperty("click", String.valueOf(n.get("click").getAsInt()));
            detail.addProperty("admire", String.valueOf(n.getAsJsonArray("admirers").size()));
            data.add("detail", detail);
            data.addProperty("detail_h5", str(n, "detail_h5"));
            data.add("comments", comments(s, n, 1, 3));
            JsonArray relate = new JsonArray();
            for (JsonObject o : articles(s)) {
                if (!o.equals(n) && str(o, "c_id").equals(str(n, "c_id"))) relate.add(item(s, o));
            }
            JsonObject r = new JsonObject();
            r.add("list_info", relate);
            data.add("relate", r);
            return data;
        });

        // like (mode 1) or unlike (mode 2) an article
        s.on("api/news/admire", req -> {
            String uid = str(req.user(), "id");
            JsonObject n = article(s, req.param("id"));
            JsonArray admirers = n.getAsJsonArray("admirers");
            boolean has = contains(admirers, uid);
            if ("2".equals(req.param("mode"))) {
                if (has) remove(admirers, uid);
            } else if (!has) {
                admirers.add(uid);
            }
            return null;
        });

        // a new comment of the logged-in user; an empty one is refused
        s.on("api/news/comment", req -> {
            JsonObject user = req.user();
            JsonObject n = article(s, req.param("id"));
            String text = req.param("comment");
            if (text == null || text.trim().isEmpty()) throw new StubServer.ApiError(BAD_PARAM, "请输入评论");
            JsonArray all = n.getAsJsonArray("comments");
            JsonObject c = new JsonObject();
            c.addProperty("id", str(n, "id") + "-" + (all.size() + 1));
            c.addProperty("user_id", str(user, "id"));
            c.addProperty("comment", text.trim());
            c.addProperty("time", System.currentTimeMillis() / 1000);
            all.add(c);
            return null;
        });

        // an article's comments, newest first, 10 a page
        s.on("api/news/comments", req -> comments(s, article(s, req.param("id")), pageOf(req), PAGE));

        // what sharing an article sends
        s.on("api/news/share", req -> {
            JsonObject n = article(s, req.param("id"));
            JsonObject data = new JsonObject();
            data.addProperty("title", str(n, "title"));
            data.addProperty("introductory", str(n, "introductory"));
            data.addProperty("image", str(n, "pre_img"));
            data.addProperty("url", str(n, "detail_h5"));
            return data;
        });
    }

    static JsonObject news(StubServer s) {
        return s.state.getAsJsonObject("news");
    }

    /** The articles, newest first. */
    static List<JsonObject> articles(StubServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : news(s).getAsJsonArray("list")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    static JsonObject article(StubServer s, String id) {
        JsonObject n = StubServer.find(news(s).getAsJsonArray("list"), "id", id);
        if (n == null) throw new StubServer.ApiError(NOT_FOUND, "资讯不存在");
        return n;
    }

    /** An article as the lists show it. */
    static JsonObject item(StubServer s, JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "pre_img", "pre_img1", "pre_img2", "author", "source", "img_type",
                "introductory", "c_id"}) {
            o.addProperty(k, str(n, k));
        }
        o.addProperty("addtime", str(n, "addtime"));
        o.addProperty("addtime_cn", str(n, "addtime"));
        JsonObject c = StubServer.find(news(s).getAsJsonArray("categories"), "id", str(n, "c_id"));
        o.addProperty("c_cn", c == null ? null : str(c, "name"));
        return o;
    }

    private static JsonObject newsList(StubServer s, List<JsonObject> all, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < all.size() && i < page * PAGE; i++) list.add(item(s, all.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.add("list_info", list);
        return o;
    }

    private static JsonObject comments(StubServer s, JsonObject n, int page, int perPage) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : n.getAsJsonArray("comments")) all.add(e.getAsJsonObject());
        all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            JsonObject c = all.get(i);
            JsonObject u = StubServer.find(s.state.getAsJsonArray("users"), "id", str(c, "user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("news_id", str(n, "id"));
            o.addProperty("comment", str(c, "comment"));
            o.addProperty("addtime", f.format(new Date(c.get("time").getAsLong() * 1000)));
            o.addProperty("username", u == null ? null : str(u, "username"));
            o.addProperty("avatars", u == null ? null : str(u, "avatars"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("perpage", perPage);
        o.add("list_info", list);
        return o;
    }

    /** The state's collections {user_id, type (1 course, 2 news, 3 exam paper), id}. */
    static JsonArray collects(StubServer s) {
        if (!s.state.has("collects")) s.state.add("collects", new JsonArray());
        return s.state.getAsJsonArray("collects");
    }

    static JsonObject collectOf(StubServer s, String uid, String type, String id) {
        for (JsonElement e : collects(s)) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(str(o, "user_id")) && type.equals(str(o, "type")) && id.equals(str(o, "id"))) return o;
        }
        return null;
    }

    static JsonObject optionalUser(StubServer.Req req) {
        if (req.param("token") == null) return null;
        try {
            return req.user();
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i);
    }
}
