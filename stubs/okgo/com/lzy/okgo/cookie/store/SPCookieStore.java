// Stand-in for OkGo 3's SPCookieStore: cookies per host, kept in SharedPreferences across restarts.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private final SharedPreferences sp;

    public SPCookieStore(Context context) {
        sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> all = new ArrayList<>(loadCookie(url));
        for (Cookie c : cookies) {
            for (int i = all.size() - 1; i >= 0; i--) {
                // Matches a stored cookie by name and path, while OkGo's store matches cookies by
                // name and domain.
                if (all.get(i).name().equals(c.name()) && all.get(i).path().equals(c.path())) all.remove(i);
            }
            if (c.expiresAt() > System.currentTimeMillis()) all.add(c);
        }
        Set<String> lines = new HashSet<>();
        for (Cookie c : all) lines.add(c.toString());
        sp.edit().putStringSet(url.host(), lines).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (String line : sp.getStringSet(url.host(), new HashSet<>())) {
            Cookie c = Cookie.parse(url, line);
            if (c != null && c.expiresAt() > System.currentTimeMillis()) list.add(c);
        }
        return list;
    }
}
