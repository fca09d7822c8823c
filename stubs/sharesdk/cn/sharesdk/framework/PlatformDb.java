// Stand-in for ShareSDK's per-platform account record (cn.sharesdk.framework.PlatformDb), written for this
// project: a plain map; it stays empty since no platform signs anyone in here.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    /**
     * Never filled, so the getters return null, unlike ShareSDK's stored account data.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
