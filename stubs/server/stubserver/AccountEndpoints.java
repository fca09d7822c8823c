// Stand-in server (tests only): accounts — SMS codes, register, SMS and WeChat login, WeChat bind, password
// reset, the agreement, profile edits and feedback. Seed under "accounts" in seed.json; users and tokens are
// the shared "users"/"tokens".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public final class AccountEndpoints {
    static final int BAD_CODE = 1002;
    static final int PHONE_TAKEN = 1003;
    static final int NO_SUCH_PHONE = 1004;
    static final int BAD_INPUT = 1005;

    /** SMS code kinds: 1 register, 2 reset password, 3 SMS login, 4 WeChat bind. */
    static final int SMS_REGISTER = 1, SMS_RESET = 2, SMS_LOGIN = 3, SMS_BIND = 4;

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    /** The test's own call: the code the server last sent to the phone (null when none is pending). */
    public static String smsCode(StubServer s, String phone) {
        synchronized (s) {
            JsonObject c = StubServer.find(accounts(s).getAsJsonArray("sms_codes"), "phone", phone);
            return c == null ? null : c.get("code").getAsString();
        }
    }

    static JsonObject accounts(StubServer s) {
        return s.state.getAsJsonObject("accounts");
    }

    static void register(StubServer s) {
        s.on("api/sms/send", req -> {
            String phone = req.param("phone");
            int type = Integer.parseInt(req.param("type") == null ? "0" : req.param("type"));
            if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.ApiError(BAD_INPUT, "手机号格式错误");
            boolean known = user(s, phone) != null;
            if (type == SMS_REGISTER && known) throw new StubServer.ApiError(PHONE_TAKEN, "该手机号已注册");
            if ((type == SMS_RESET || type == SMS_LOGIN) && !known) throw new StubServer.ApiError(NO_SUCH_PHONE, "该手机号未注册");
            if (type < SMS_REGISTER || type > SMS_BIND) throw new StubServer.ApiError(BAD_INPUT, "验证码类型错误");
            JsonArray codes = accounts(s).getAsJsonArray("sms_codes");
            JsonObject old = StubServer.find(codes, "phone", phone);
            if (old != null) codes.remove(old);
            JsonObject c = new JsonObject();
            c.addProperty("phone", phone);
            c.addProperty("type", type);
            c.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
            codes.add(c);
            return null;
        });

        s.on("api/register", req -> {
            String phone = req.param("phone");
            if (user(s, phone) != null) throw new StubServer.ApiError(PHONE_TAKEN, "该手机号已注册");
            takeCode(s, phone, SMS_REGISTER, req.param("code"));
            String pass = checkedPass(req.param("pass"));
            JsonArray users = s.state.getAsJsonArray("users");
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(nextId(users)));
            u.addProperty("phone", phone);
            u.addProperty("pass", pass);
            u.addProperty("username", "用户" + phone.substring(phone.length() - 4));
            u.addProperty("avatars", "");
            u.addProperty("coin", "0");
            u.addProperty("region_id", "0");
            u.addProperty("profession_id", "0");
            u.addProperty("direction_id", "0");
            users.add(u);
            JsonObject data = loginData(s, u);
            data.addProperty("coin", 0);
            return data;
        });

        s.on("api/login/sms", req -> {
            String phone = req.param("phone");
            JsonObject u = user(s, phone);
            if (u == null) throw new StubServer.ApiError(NO_SUCH_PHONE, "该手机号未注册");
            takeCode(s, phone, SMS_LOGIN, req.param("code"));
            return loginData(s, u);
        });

        s.on("api/password/reset", req -> {
            String phone = req.param("phone");
            JsonObject u = user(s, phone);
            if (u == null) throw new StubServer.ApiError(NO_SUCH_PHONE, "该手机号未注册");
            takeCode(s, phone, SMS_RESET, req.param("code"));
            u.addProperty("pass", checkedPass(req.param("pass")));
            return null;
        });

        // a WeChat account bound to a phone logs in; an unbound one answers no data (the app then asks for a phone)
        s.on("api/login/wechat", req -> {
            String unionid = req.param("unionid");
            JsonObject u = unionid == null ? null : StubServer.find(s.state.getAsJsonArray("users"), "unionid", unionid);
            return u == null ? null : loginData(s, u);
        });

        // binds the WeChat account to the phone (a new account when the phone is unknown), then logs in
        s.on("api/login/wechat/bind", req -> {
            String phone = req.param("phone");
            String unionid = req.param("unionid");
            if (unionid == null) throw new StubServer.ApiError(BAD_INPUT, "微信信息缺失");
            takeCode(s, phone, SMS_BIND, req.param("code"));
            JsonObject u = user(s, phone);
            if (u == null) {
                JsonArray users = s.state.getAsJsonArray("users");
                u = new JsonObject();
                u.addProperty("id", String.valueOf(nextId(users)));
                u.addProperty("phone", phone);
                u.addProperty("pass", "");
                u.addProperty("username", req.param("username") == null ? "" : req.param("username"));
                u.addProperty("avatars", req.param("usericon") == null ? "" : req.param("usericon"));
                u.addProperty("coin", "0");
                u.addProperty("region_id", "0");
                u.addProperty("profession_id", "0");
                u.addProperty("direction_id", "0");
                users.add(u);
            }
            u.addProperty("unionid", unionid);
            if (req.param("openid") != null) u.addProperty("openid", req.param("openid"));
            return loginData(s, u);
        });

        s.on("api/agreement", req -> accounts(s).getAsJsonObject("agreement").deepCopy());

        // the logged-in user's nickname and/or avatar
        s.on("api/user/update", req -> {
            JsonObject u = req.user();
            String username = req.param("username");
            String avatars = req.param("avatars");
            if (username == null && avatars == null) throw new StubServer.ApiError(BAD_INPUT, "没有要修改的内容");
            if (username != null) u.addProperty("username", username);
            if (avatars != null) u.addProperty("avatars", avatars);
            return null;
        });

        // feedback is kept, with the user when a valid token came along
        s.on("api/feedback", req -> {
            String msg = req.param("msg");
            if (msg == null || msg.trim().isEmpty()) throw new StubServer.ApiError(BAD_INPUT, "请输入反馈内容");
            JsonObject f = new JsonObject();
            String token = req.param("token");
            JsonObject t = token == null ? null : StubServer.find(s.state.getAsJsonArray("tokens"), "token", token);
            f.addProperty("user_id", t == null ? "" : t.get("user_id").getAsString());
            f.addProperty("msg", msg);
            f.addProperty("time", System.currentTimeMillis() / 1000);
            accounts(s).getAsJsonArray("feedback").add(f);
            return null;
        });
    }

    /** The login answer (LoginBean.DataBean): the user, its choices and a new token. */
    static JsonObject loginData(StubServer s, JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", u.get("id").getAsString());
        d.addProperty("phone", u.get("phone").getAsString());
        d.add("username", u.get("username"));
        d.add("avatars", u.get("avatars"));
        d.add("coin", u.get("coin"));
        d.add("region", u.get("region_id"));
        d.add("profession", u.get("profession_id"));
        d.add("direction", u.get("direction_id"));
        d.addProperty("token", s.issueToken(u.get("id").getAsString()));
        return d;
    }

    static JsonObject user(StubServer s, String phone) {
        return StubServer.find(s.state.getAsJsonArray("users"), "phone", phone);
    }

    /** The code sent to the phone for that use; a right one is used up, a wrong one refused. */
    private static void takeCode(StubServer s, String phone, int type, String code) {
        JsonArray codes = accounts(s).getAsJsonArray("sms_codes");
        JsonObject c = StubServer.find(codes, "phone", phone);
        if (c == null || c.get("type").getAsInt() != type || !c.get("code").getAsString().equals(code)) {
            throw new StubServer.ApiError(BAD_CODE, "验证码错误");
        }
        codes.remove(c);
    }

    private static String checkedPass(String pass) {
        if (pass == null || pass.length() < 6 || pass.length() > 18) throw new StubServer.ApiError(BAD_INPUT, "密码为6-18位");
        return pass;
    }

    private static long nextId(JsonArray users) {
        long max = 0;
        for (JsonElement e : users) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }
}
