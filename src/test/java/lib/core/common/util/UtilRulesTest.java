/*
 * Each test calls the app's static helpers directly, with no screen: StringUtils's emptiness
 * checks, EventBus delivery by tag and owner, and Prefs keeping a Serializable bean. @Config gives
 * Robolectric a plain Application instead of the app's own, and setUp hands it to Util.init before
 * every test. Bean is the value both the emptiness and the store checks use, and it is equal by
 * its two fields.
 */
package lib.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.ui.listener.EventListener;
import core.lib.app.Prefs;
import lib.common.frame.EventBus;
import win.zwping.code.Util;

/** The rules the screens rest on: emptiness checks, the tag bus, the key-value store's bean round trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Util.init(app);
    }

    @Test
    public void emptinessAcrossArgumentKinds() {
        TextView empty = new TextView(app);
        TextView filled = new TextView(app);
        filled.setText("x");
        Bean bean = new Bean("a", 1);

        // The cast picks the Object-taking isEmpty for a bare null.
        assertTrue(StringUtils.isEmpty((Object) null));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty(new StringBuilder()));
        assertTrue(StringUtils.isEmpty(Collections.emptyList()));
        // A TextView counts by its text: empty for the blank one, not for "x". Any other non-null
        // object, such as bean, counts as not empty.
        assertTrue(StringUtils.isEmpty(empty));
        assertFalse(StringUtils.isEmpty(bean));
        assertFalse(StringUtils.isEmpty(filled));
        assertFalse(StringUtils.isEmpty(Arrays.asList(1)));

        // any vs all, whatever the kinds mixed in
        assertTrue(StringUtils.isAnyEmpty("a", bean, empty));
        assertFalse(StringUtils.isAnyEmpty("a", bean, filled, Arrays.asList(1)));
        assertTrue(StringUtils.isAllNotEmpty("a", bean, filled, Arrays.asList(1)));
        assertFalse(StringUtils.isAllNotEmpty("a", null));
        assertTrue(StringUtils.isNotEmpty("a", bean));
        // With several arguments isNotEmpty needs every one filled, so the empty list makes it
        // false.
        assertFalse(StringUtils.isNotEmpty(bean, new ArrayList<>()));
        assertTrue(StringUtils.isAllEmpty(null, "", empty));
        assertFalse(StringUtils.isAllEmpty(null, "x"));
        // One filled argument, bean, is enough for isAnyNotEmpty; null, "" and the blank TextView
        // alone are not.
        assertTrue(StringUtils.isAnyNotEmpty(null, "", bean));
        assertFalse(StringUtils.isAnyNotEmpty(null, "", empty));
    }

    @Test
    public void busDeliversByTagAndNotAfterUnregister() {
        Object a = new Object();
        Object b = new Object();
        List<String> got = new ArrayList<>();
        // Listeners are keyed by the owner object passed first, and that owner is what unregister
        // later takes.
        EventBus.register(a, "paySuccess", (EventListener<Integer>) v -> got.add("a" + v));
        EventBus.register(b, "payError", (EventListener<Integer>) v -> got.add("b" + v));

        EventBus.post(1, "paySuccess");
        assertEquals(Collections.singletonList("a1"), got);

        EventBus.unregister(a);
        EventBus.post(2, "paySuccess");
        EventBus.post(3, "payError");
        // After unregister(a) the post of 2 reaches no one, while b still gets 3.
        assertEquals(Arrays.asList("a1", "b3"), got);
        // The bus is reached through static calls, so b is removed here to keep its listener out
        // of later tests.
        EventBus.unregister(b);
    }

    @Test
    public void storeKeepsBeanAcrossFreshInstance() {
        Bean bean = new Bean("北京", 7);
        Prefs.put("app_all_major", bean);
        // assertEquals goes through Bean.equals, which compares name and count, not identity.
        assertEquals(bean, Prefs.getObject("app_all_major"));

        // a restart: the store is built again and reads what SharedPreferences kept
        Hawk.destroy();
        assertEquals(bean, Prefs.getObject("app_all_major"));

        // Putting null makes the key read back as null.
        Prefs.put("app_all_major", null);
        assertNull(Prefs.getObject("app_all_major"));
    }

    /**
     * equals checks count and then name, null-safe, and hashCode hashes the same two fields so the
     * two agree.
     */
    public static class Bean implements Serializable {
        String name;
        int count;

        public Bean(String name, int count) {
            this.name = name;
            this.count = count;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Bean && ((Bean) o).count == count && Objects.equals(((Bean) o).name, name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, count);
        }
    }
}
