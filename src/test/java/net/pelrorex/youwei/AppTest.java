package net.pelrorex.youwei;

import java.lang.reflect.Field;

import backend.Backend;

import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Base of the tests: the app under Robolectric, pointed at one backend replacement per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    static {
        backend = Backend.start();
        System.setProperty("youwei.server", backend.url());
    }

    /** Robolectric gives each test a new Application; the app's singletons would keep the last one's. */
    @Before
    public void freshSingletons() throws Exception {
        clear(YouWei.class, "daoSession");
        clear(SettingManager.class, "manager");
        clear(SharedPreferencesUtil.class, "instance");
        clear(net.pelrorex.youwei.manager.CommentManager.class, "manager");
        // ButterKnife ignores clicks until a runnable it posted has run; a test may end before that.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Replies still on their way when a test ends (read-record sync, taps) are taken by it, not by the next one. */
    @After
    public void takeLateReplies() throws Exception {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in a seeded user (password abc123) as the login page does, and returns the stored user. */
    protected static net.pelrorex.youwei.entity.UserInfo login(String phone) throws Exception {
        net.pelrorex.youwei.entity.RegisterInfo info = net.pelrorex.youwei.api.Api.getApiService()
                .userLogin(phone, "abc123").execute().body().getData();
        SettingManager.getInstance().saveUserInfo(net.pelrorex.youwei.utils.StringUtil.getLoginUserInfo(info));
        return SettingManager.getInstance().getUserInfo();
    }

    /** Clicks, then runs the main looper (ButterKnife takes no second click until it has). */
    protected static void click(android.view.View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static String texts(android.view.View root) {
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() != android.view.View.VISIBLE) return "";
        if (root instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) root).getText()).append('\n');
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** The shown fragment of class c, at any depth. */
    protected static <T> T fragment(android.support.v4.app.FragmentManager fm, Class<T> c) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), c) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Runs the main looper until cond holds (network replies arrive on other threads). */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The bytes that an address the app saved answers with (an uploaded image's, for one). */
    protected static byte[] fetch(String url) throws Exception {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            if (!r.isSuccessful()) throw new AssertionError(url + " answered " + r.code());
            return r.body().bytes();
        }
    }
}
