// Stand-in server (tests only): accounts and tokens.
package stubserver;

import com.google.gson.JsonObject;

final class UserEndpoints {
    static final int BAD_LOGIN = 1001;

    private UserEndpoints() {
    }

    static void register(StubServer s) {
        // phone + pass -> a new token and the user; a wrong pair answers an error
        s.on("api/login/account", req -> {
            JsonObject u = StubServer.find(s.state.getAsJsonArray("users"), "phone", req.param("phone"));
            if (u == null || !u.get("pass").getAsString().equals(req.param("pass"))) {
                throw new StubServer.ApiError(BAD_LOGIN, "账号或密码错误");
            }
            return AccountEndpoints.loginData(s, u);
        });

        // the logged-in user's profile (login needed)
        // (a login that kept a choice made before it sends the choice along: it becomes the user's)
        s.on("api/user/info", req -> {
            JsonObject u = req.user();
            MajorEndpoints.saveChoice(s, u, req);
            JsonObject result = publicUser(u);
            JsonObject data = new JsonObject();
            data.add("result", result);
            return data;
        });
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("pass");
        return o;
    }
}
