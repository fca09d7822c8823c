// Stand-in server (tests only): the question bank — paper lists, papers, saving answers, results, records, wrong
// answers, collected papers, rankings, question statistics, reports and the share unlock. State under "exam" of
// seed.json; records, removed wrong questions, shares and reports are kept there as the app sends them.
package stubserver;

import static stubserver.StubServer.paged;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ExamEndpoints {
    static final String TODAY = "200";

    private final StubServer s;

    private ExamEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ExamEndpoints e = new ExamEndpoints(s);

        // chapters (no kind: with sub-chapters, answer's kind = the bank's kind), mock papers (kind 1), past papers (2)
        s.on("api/exam/list", req -> {
            JsonObject user = e.optUser(req);
            String dir = req.param("direction_id");
            String kind = req.param("kind") == null ? "0" : req.param("kind");
            String year = req.param("year");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement el : e.exam().getAsJsonArray("papers")) {
                JsonObject p = el.getAsJsonObject();
                if (dir != null && !dir.equals(str(p, "direction_id"))) continue;
                if (!kind.equals(str(p, "kind")) || !"0".equals(str(p, "parent"))) continue;
                if (year != null && !year.equals(str(p, "year"))) continue;
                JsonObject item = e.paperItem(p, user);
                if ("0".equals(kind)) {
                    JsonArray child = new JsonArray();
                    for (JsonElement c : e.exam().getAsJsonArray("papers")) {
                        if (str(c.getAsJsonObject(), "parent").equals(str(p, "id"))) child.add(e.paperItem(c.getAsJsonObject(), user));
                    }
                    item.add("child", child);
                    for (JsonElement c : child) {
                        JsonObject co = c.getAsJsonObject();
                        for (String k : new String[]{"all_num", "finished_num", "right_num"}) {
                            item.addProperty(k, item.get(k).getAsInt() + co.get(k).getAsInt());
                        }
                    }
                }
                list.add(item);
            }
            JsonObject data = paged(list, req);
            JsonObject bank = e.bank(dir);
            data.addProperty("kind", bank == null ? 1 : bank.get("kind").getAsInt());
            return data;
        });

        s.on("api/exam/years", req -> {
            JsonObject data = new JsonObject();
            data.add("year", s.state.getAsJsonArray("years").deepCopy());
            return data;
        });

        // what sharing the question bank sends, to anyone (as api/news/share); its sync needs a login
        s.on("api/exam/share", req -> e.exam().getAsJsonObject("share").deepCopy());

        // a share of the question bank (login needed); the app unlocks its papers once this answers
        s.on("api/share/sync", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("uid", str(req.user(), "id"));
            share.addProperty("type", req.param("type"));
            share.addProperty("time", System.currentTimeMillis());
            e.exam().getAsJsonArray("shares").add(share);
            return null;
        });

        // the study page's counts: questions answered today and in all, the rate of right ones, the last unfinished paper
        s.on("api/exam/main", req -> {
            JsonObject user = req.user();
            String dir = req.param("direction_id");
            String today = day(System.currentTimeMillis());
            int todayNum = 0, num = 0, right = 0;
            JsonObject unfinish = null;
            for (JsonObject r : e.records(user, dir)) {
                for (Map.Entry<String, JsonElement> a : r.getAsJsonObject("answers").entrySet()) {
                    String[] parts = a.getValue().getAsString().split(",");
                    if (parts.length < 2) continue;
                    num++;
                    if ("1".equals(parts[0])) right++;
                    if (today.equals(day(r.get("time").getAsLong()))) todayNum++;
                }
                if ("0".equals(str(r, "finished"))) {
                    unfinish = new JsonObject();
                    unfinish.addProperty("id", str(r, "id"));
                    unfinish.addProperty("exam_id", str(r, "exam_id"));
                    unfinish.addProperty("title", str(r, "title"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("today_exam_num", String.valueOf(todayNum));
            data.addProperty("exam_num", String.valueOf(num));
            data.addProperty("exam_rate", String.valueOf(num == 0 ? 0 : right * 100 / num));
            data.add("unfinish", unfinish == null ? JsonNull.INSTANCE : unfinish);
            return data;
        });

        // a paper to answer
        s.on("api/exam/new", req -> {
            JsonObject p = e.paper(req.param("exam_id"));
            if (p == null) throw new StubServer.ApiError(404, "试卷不存在");
            return e.paperData(str(p, "title"), p.get("mul_single_score").getAsFloat(), str(p, "all_time"), ids(p.getAsJsonArray("questions")), null);
        });

        // the day's practice: daily_size questions of the direction's bank, moving on one each day
        s.on("api/exam/today", req -> {
            List<String> all = e.bankQuestions(req.param("direction_id"));
            int size = Math.min(e.exam().get("daily_size").getAsInt(), all.size());
            int start = all.isEmpty() ? 0 : Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < size; i++) ids.add(all.get((start + i) % all.size()));
            return e.paperData("每日一练 " + day(System.currentTimeMillis()), 0.5f, "30", ids, null);
        });

        // stores the answers and the score the app sends (a new record, or the continued one); answers its id
        s.on("api/exam/save", req -> {
            JsonObject user = req.user();
            JsonObject answers = JsonParser.parseString(req.param("answerData")).getAsJsonObject();
            JsonObject r = e.record(user, req.param("user_exam_id"));
            if (r == null) {
                r = new JsonObject();
                r.addProperty("id", String.valueOf(e.exam().getAsJsonArray("records").size() + 1));
                r.addProperty("uid", str(user, "id"));
                e.exam().getAsJsonArray("records").add(r);
            }
            String examId = req.param("exam_id");
            JsonObject p = e.paper(examId);
            r.addProperty("exam_id", examId);
            r.addProperty("title", p != null ? str(p, "title") : TODAY.equals(examId) ? "每日一练 " + day(System.currentTimeMillis()) : "练习");
            r.addProperty("profession_id", req.param("profession_id"));
            r.addProperty("direction_id", req.param("direction_id") != null ? req.param("direction_id") : p != null ? str(p, "direction_id") : null);
            r.addProperty("type", req.param("type"));
            r.addProperty("finished", req.param("finished"));
            r.addProperty("score", req.param("score"));
            r.addProperty("total_score", req.param("total_score"));
            r.addProperty("mul_single_score", p != null ? p.get("mul_single_score").getAsFloat() : 0.5f);
            r.addProperty("all_time", p != null ? str(p, "all_time") : "30");
            r.addProperty("time", System.currentTimeMillis());
            r.add("answers", answers);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(r, "id"));
            return data;
        });

        // a saved record with the answers given ("0" = unanswered)
        s.on("api/exam/result", req -> {
            JsonObject r = e.record(req.user(), req.param("user_exam_id"));
            if (r == null) throw new StubServer.ApiError(404, "记录不存在");
            JsonObject answers = r.getAsJsonObject("answers");
            JsonObject data = e.paperData(str(r, "title"), r.get("mul_single_score").getAsFloat(), str(r, "all_time"),
                    new ArrayList<>(answers.keySet()), answers);
            data.add("qustion", data.remove("result"));
            data.addProperty("score", Float.parseFloat(r.get("score") == null || r.get("score").isJsonNull() ? "0" : str(r, "score")));
            return data;
        });

        // the wrong questions of one record, to answer again
        s.on("api/exam/wrong", req -> {
            JsonObject user = req.user();
            JsonObject r = e.record(user, req.param("user_exam_id"));
            if (r == null) throw new StubServer.ApiError(404, "记录不存在");
            return e.paperData(str(r, "title"), r.get("mul_single_score").getAsFloat(), str(r, "all_time"), e.wrongIds(user, r), null);
        });

        // every wrong question of the direction
        s.on("api/exam/wrong/all", req -> {
            JsonObject user = req.user();
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject r : e.records(user, req.param("direction_id"))) ids.addAll(e.wrongIds(user, r));
            return e.paperData("全部错题", 0.5f, "30", new ArrayList<>(ids), null);
        });

        // records that still have wrong questions
        s.on("api/exam/wrong/list", req -> {
            JsonObject user = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : e.records(user, req.param("direction_id"))) {
                int wrong = e.wrongIds(user, r).size();
                if (wrong == 0) continue;
                JsonObject item = e.recordItem(r);
                item.addProperty("wrong_num", String.valueOf(wrong));
                list.add(0, item);
            }
            return paged(list, req);
        });

        // removes a question from the user's wrong questions
        s.on("api/exam/wrong/delete", req -> {
            JsonObject removed = new JsonObject();
            removed.addProperty("uid", str(req.user(), "id"));
            removed.addProperty("question_id", req.param("question_id"));
            e.exam().getAsJsonArray("removed_wrong").add(removed);
            return null;
        });

        // a record's paper again, unanswered
        s.on("api/exam/redo", req -> {
            JsonObject r = e.record(req.user(), req.param("user_exam_id"));
            if (r == null) throw new StubServer.ApiError(404, "记录不存在");
            return e.paperData(str(r, "title"), r.get("mul_single_score").getAsFloat(), str(r, "all_time"),
                    new ArrayList<>(r.getAsJsonObject("answers").keySet()), null);
        });

        // the user's records, unfinished (finish 0) or finished (1), newest first
        s.on("api/exam/records", req -> {
            JsonObject user = req.user();
            String finish = req.param("finish") == null ? "0" : req.param("finish");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : e.records(user, req.param("direction"))) {
                if (finish.equals(str(r, "finished"))) list.add(0, e.recordItem(r));
            }
            return paged(list, req);
        });

        // papers the user collected (state "collects" of type 3, as api/collect/add and cancel keep them)
        s.on("api/exam/collected", req -> {
            JsonObject user = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement el : NewsEndpoints.collects(s)) {
                JsonObject c = el.getAsJsonObject();
                if (!str(user, "id").equals(str(c, "user_id")) || !"3".equals(str(c, "type"))) continue;
                JsonObject p = e.paper(str(c, "id"));
                if (p == null) continue;
                String dir = req.param("direction_id");
                if (dir != null && !dir.equals(str(p, "direction_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(p, "id"));
                item.addProperty("title", str(p, "title"));
                item.addProperty("kind_id", str(p, "kind"));
                item.addProperty("year", str(p, "year"));
                item.addProperty("num", String.valueOf(p.getAsJsonArray("questions").size()));
                item.addProperty("all_time", str(p, "all_time"));
                list.add(0, item);
            }
            return paged(list, req);
        });

        // this week's answered questions per user, most first; "my" is the user's own place
        s.on("api/exam/ranking", req -> {
            JsonObject me = e.optUser(req);
            long from = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement u : s.state.getAsJsonArray("users")) counts.put(str(u.getAsJsonObject(), "id"), 0);
            for (JsonElement el : e.exam().getAsJsonArray("records")) {
                JsonObject r = el.getAsJsonObject();
                if (r.get("time").getAsLong() < from) continue;
                counts.merge(str(r, "uid"), answered(r), Integer::sum);
            }
            List<String> order = new ArrayList<>(counts.keySet());
            order.sort((a, b) -> counts.get(b) - counts.get(a));
            List<JsonObject> list = new ArrayList<>();
            JsonObject my = null;
            for (int i = 0; i < order.size(); i++) {
                JsonObject u = StubServer.find(s.state.getAsJsonArray("users"), "id", order.get(i));
                JsonObject item = new JsonObject();
                item.addProperty("username", str(u, "username"));
                item.addProperty("avatars", str(u, "avatars"));
                item.addProperty("week_exam_num", String.valueOf(counts.get(order.get(i))));
                item.addProperty("week_now", day(System.currentTimeMillis()));
                list.add(item);
                if (me != null && str(me, "id").equals(order.get(i))) {
                    my = item.deepCopy();
                    my.addProperty("week_level", String.valueOf(i + 1));
                }
            }
            JsonObject data = paged(list, req);
            data.add("my", my == null ? JsonNull.INSTANCE : my);
            return data;
        });

        // how often the user answered the question and got it right; the wrong answer given most often by anyone
        s.on("api/exam/question/statistics", req -> {
            JsonObject user = e.optUser(req);
            String qid = req.param("question_id");
            int num = 0, right = 0;
            Map<String, Integer> wrongs = new LinkedHashMap<>();
            for (JsonElement el : e.exam().getAsJsonArray("records")) {
                JsonObject r = el.getAsJsonObject();
                JsonElement a = r.getAsJsonObject("answers").get(qid);
                if (a == null) continue;
                String[] parts = a.getAsString().split(",");
                if (parts.length < 2) continue;
                if (!"1".equals(parts[0])) wrongs.merge(parts[1], 1, Integer::sum);
                if (user != null && str(user, "id").equals(str(r, "uid"))) {
                    num++;
                    if ("1".equals(parts[0])) right++;
                }
            }
            String easyWrong = null;
            for (Map.Entry<String, Integer> w : wrongs.entrySet()) {
                if (easyWrong == null || w.getValue() > wrongs.get(easyWrong)) easyWrong = w.getKey();
            }
            JsonObject data = new JsonObject();
            data.addProperty("my_num", num);
            data.addProperty("my_correct_num", right);
            data.addProperty("easy_wrong", easyWrong);
            return data;
        });

        s.on("api/exam/report/types", req -> {
            JsonObject data = new JsonObject();
            data.add("type", e.exam().getAsJsonArray("report_types").deepCopy());
            return data;
        });

        // a report of an error in a question (login needed)
        s.on("api/exam/report", req -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", str(req.user(), "id"));
            report.addProperty("question_id", req.param("id"));
            report.addProperty("type", req.param("type"));
            report.addProperty("content", req.param("content"));
            e.exam().getAsJsonArray("reports").add(report);
            return null;
        });
    }

    /** Whether the user bought the direction's question bank: the order endpoints' rule (goods type 3 = a bank). */
    boolean bankBought(JsonObject user, String dir) {
        return user != null && dir != null && OrderEndpoints.isBought(s, str(user, "id"), 3, dir);
    }

    private JsonObject exam() {
        return s.state.getAsJsonObject("exam");
    }

    private JsonObject optUser(StubServer.Req req) {
        try {
            return req.user();
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    private JsonObject bank(String dir) {
        return StubServer.find(exam().getAsJsonArray("banks"), "direction_id", dir);
    }

    private JsonObject paper(String id) {
        return StubServer.find(exam().getAsJsonArray("papers"), "id", id);
    }

    /** The questions of the direction's papers, each once, in paper order. */
    private List<String> bankQuestions(String dir) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement el : exam().getAsJsonArray("papers")) {
            JsonObject p = el.getAsJsonObject();
            if (dir == null || dir.equals(str(p, "direction_id"))) ids.addAll(ids(p.getAsJsonArray("questions")));
        }
        return new ArrayList<>(ids);
    }

    /** A paper in a list: counts from the user's records, bought or not, and the bank's validity. */
    private JsonObject paperItem(JsonObject p, JsonObject user) {
        List<String> qs = ids(p.getAsJsonArray("questions"));
        Set<String> finished = new LinkedHashSet<>();
        Map<String, Boolean> right = new LinkedHashMap<>();
        int times = 0;
        String lastScore = "0";
        for (JsonObject r : records(user, null)) {
            if (str(p, "id").equals(str(r, "exam_id"))) {
                times++;
                lastScore = str(r, "score");
            }
            for (Map.Entry<String, JsonElement> a : r.getAsJsonObject("answers").entrySet()) {
                String[] parts = a.getValue().getAsString().split(",");
                if (!qs.contains(a.getKey()) || parts.length < 2) continue;
                finished.add(a.getKey());
                right.put(a.getKey(), "1".equals(parts[0]));
            }
        }
        int rightNum = 0;
        for (boolean b : right.values()) if (b) rightNum++;
        String dir = str(p, "direction_id");
        boolean bought = bankBought(user, dir);
        JsonObject bank = bank(dir);
        int validDays = bank == null ? 0 : bank.get("valid_days").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("id", str(p, "id"));
        item.addProperty("title", str(p, "title"));
        item.addProperty("direction_id", dir);
        item.addProperty("year", str(p, "year"));
        item.addProperty("kind_id", str(p, "kind"));
        item.addProperty("parent", str(p, "parent"));
        item.addProperty("all_time", str(p, "all_time"));
        item.addProperty("num", String.valueOf(qs.size()));
        item.addProperty("all_num", qs.size());
        item.addProperty("finished_num", finished.size());
        item.addProperty("right_num", rightNum);
        item.addProperty("my_num", String.valueOf(times));
        item.addProperty("last_score", lastScore);
        item.addProperty("price", str(p, "price"));
        item.addProperty("if_buy", bought ? 1 : 0);
        item.addProperty("valid_time", bought && validDays > 0 ? day(System.currentTimeMillis() + validDays * 24L * 3600 * 1000) : "");
        return item;
    }

    /** ExamBean's data: the questions (standard answers in Base64) with the given answers ("status,answer,..."). */
    private JsonObject paperData(String title, float mulSingleScore, String allTime, List<String> ids, JsonObject answers) {
        JsonArray result = new JsonArray();
        float total = 0;
        for (String id : ids) {
            JsonObject q = StubServer.find(exam().getAsJsonArray("questions"), "id", id);
            if (q == null) continue;
            JsonObject item = q.deepCopy();
            item.addProperty("std_answer", Base64.getEncoder().encodeToString(str(q, "std_answer").getBytes(StandardCharsets.UTF_8)));
            int examNum = 0, correctNum = 0;
            for (JsonElement el : exam().getAsJsonArray("records")) {
                JsonElement a = el.getAsJsonObject().getAsJsonObject("answers").get(id);
                if (a == null || a.getAsString().split(",").length < 2) continue;
                examNum++;
                if (a.getAsString().startsWith("1,")) correctNum++;
            }
            item.addProperty("exam_num", String.valueOf(examNum));
            item.addProperty("correct_num", String.valueOf(correctNum));
            if (answers != null) {
                String[] parts = answers.has(id) ? answers.get(id).getAsString().split(",") : new String[]{"0"};
                item.addProperty("my_answer", parts.length < 2 ? "0" : parts[1]);
            }
            total += Float.parseFloat(str(q, "score"));
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("total_score", String.valueOf(Math.round(total)));
        data.addProperty("mul_single_score", mulSingleScore);
        data.addProperty("all_time", allTime);
        data.addProperty("score", 0);
        data.add("result", result);
        return data;
    }

    /** The user's records (of the direction, when given), oldest first. */
    private List<JsonObject> records(JsonObject user, String dir) {
        List<JsonObject> list = new ArrayList<>();
        if (user == null) return list;
        for (JsonElement el : exam().getAsJsonArray("records")) {
            JsonObject r = el.getAsJsonObject();
            if (!str(user, "id").equals(str(r, "uid"))) continue;
            if (dir != null && !dir.equals(str(r, "direction_id"))) continue;
            list.add(r);
        }
        return list;
    }

    private JsonObject record(JsonObject user, String id) {
        JsonObject r = StubServer.find(exam().getAsJsonArray("records"), "id", id);
        return r != null && str(user, "id").equals(str(r, "uid")) ? r : null;
    }

    /** A record's answered questions that were not right (wrong, or a multiple choice short of options), less removed ones. */
    private List<String> wrongIds(JsonObject user, JsonObject r) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> a : r.getAsJsonObject("answers").entrySet()) {
            String[] parts = a.getValue().getAsString().split(",");
            if (parts.length < 2 || "1".equals(parts[0])) continue;
            boolean removed = false;
            for (JsonElement el : exam().getAsJsonArray("removed_wrong")) {
                JsonObject o = el.getAsJsonObject();
                removed |= str(user, "id").equals(str(o, "uid")) && a.getKey().equals(str(o, "question_id"));
            }
            if (!removed) ids.add(a.getKey());
        }
        return ids;
    }

    private JsonObject recordItem(JsonObject r) {
        int num = r.getAsJsonObject("answers").size();
        JsonObject item = new JsonObject();
        item.addProperty("id", str(r, "id"));
        item.addProperty("exam_id", str(r, "exam_id"));
        item.addProperty("title", str(r, "title"));
        item.addProperty("direction_id", str(r, "direction_id"));
        item.addProperty("profession_id", str(r, "profession_id"));
        item.addProperty("type", str(r, "type"));
        item.addProperty("num", num);
        item.addProperty("score", str(r, "score"));
        item.addProperty("total_score", str(r, "total_score"));
        item.addProperty("finished", str(r, "finished"));
        item.addProperty("finished_rate", num == 0 ? 0 : Math.round(answered(r) * 1000.0 / num) / 10.0);
        item.addProperty("create_time", day(r.get("time").getAsLong()));
        return item;
    }

    private static int answered(JsonObject r) {
        int n = 0;
        for (Map.Entry<String, JsonElement> a : r.getAsJsonObject("answers").entrySet()) {
            if (a.getValue().getAsString().split(",").length >= 2) n++;
        }
        return n;
    }

    private static List<String> ids(JsonArray array) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array) ids.add(e.getAsString());
        return ids;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
