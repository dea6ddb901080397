/*
 * Drives the app's account flows under Robolectric against the backend started in AppTest: phone
 * and social login, SMS registration, logout, profile editing with avatar upload, settings, and
 * the story list on "me", followed by tests of the input rules, SMS refusals, logged-out guards,
 * story merging and the camera avatar. Each test opens pages with start, then reads the next page
 * to open through next, because network replies come back on other threads and must be polled for.
 * The user can also be placed in SettingManager directly through the API, with newUser here or
 * login in AppTest, so a test can begin already logged in. The backend is started once per JVM,
 * and registration tests each use their own phone number.
 */
package net.pelrorex.youwei;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.entity.SearchUser;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.StringUtil;
import net.pelrorex.youwei.view.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account jobs A1-A7, each started as a new user would, then the rules they rest on. */
public class AccountJobsTest extends AppTest {

    /**
     * Holds the controllers of activities opened through start, and one built by hand in a5, so
     * that stopActivities can tear each one down after the test. Activities built only for a "late
     * reply" case are destroyed in place and never added here.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Stops what the test started, so its EventBus subscribers leave with it. */
    @After
    public void stopActivities() {
        // Walks each controller down the lifecycle in order. a5 leaves its home controller resumed
        // again by the end, so that controller can also take this sequence.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    <T extends Activity> T start(Class<T> c, Intent i) {
        // With no intent, builds an explicit one for c. Otherwise it uses the intent captured by
        // next, so extras such as focus_item or story reach the activity.
        ActivityController<T> a = Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i);
        started.add(a);
        // setup takes the activity through create, start and resume before it is returned, so its
        // views and fragments exist.
        return a.setup().get();
    }

    /**
     * Searches the fragment tree at any depth and fails with the fragment's class name rather than
     * with a NullPointerException further on.
     */
    static View page(FragmentActivity a, Class<? extends Fragment> c) {
        Fragment f = fragment(a.getSupportFragmentManager(), c);
        if (f == null) throw new AssertionError("no " + c.getSimpleName());
        return f.getView();
    }

    static Intent next(Activity a) throws Exception {
        // peek does not consume the recorded start, so the wait can be repeated. The get that
        // follows removes it, which is why calling next again in a loop sees the start after this
        // one.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    static void toast(String text) throws Exception {
        // Only the latest toast counts. If a later toast replaces the expected one before a poll
        // reads it, the wait times out.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * setText fires any TextWatcher on the field. The enabled checks done through on depend on
     * this.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static boolean on(View root, int id) {
        return root.findViewById(id).isEnabled();
    }

    /** Registers a phone through the app's endpoints and stores the user as logged in. */
    static UserInfo newUser(String phone) throws Exception {
        // Runs the same three steps as registration, synchronously on the test thread: send the
        // SMS, verify it with the code the backend recorded, and register with password abc123.
        // That is the same password that login in AppTest uses.
        Api.getApiService().sendSMS(phone).execute();
        Api.getApiService().smsVerify(phone, backend.lastSmsCode(phone)).execute();
        SettingManager.getInstance().saveUserInfo(StringUtil.getLoginUserInfo(
                Api.getApiService().userRegister(phone, "abc123").execute().body().getData()));
        return SettingManager.getInstance().getUserInfo();
    }

    static String shownStories(MainActivity main) {
        // Reads the adapter's data rather than the laid-out rows, so stories scrolled out of view
        // still count. Each name is followed by a newline.
        RecyclerView list = main.findViewById(R.id.rv_user_story);
        StringBuilder out = new StringBuilder();
        for (Object s : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData())
            out.append(((UserStory) s).getName()).append('\n');
        return out.toString();
    }

    /** A1: the button waits for a valid phone and password; a wrong password is answered; success opens "me". */
    @Test
    public void a1PhoneLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        View page = page(login, LoginFragment.class);
        type(page, R.id.et_phone, "13800000001");
        // A valid phone alone leaves the button disabled.
        assertFalse(on(page, R.id.tv_login));
        // abc124 has a valid format but is not the seeded password, so the request reaches the
        // server and is refused there.
        type(page, R.id.et_passward, "abc124");
        assertTrue(on(page, R.id.tv_login));
        click(page.findViewById(R.id.tv_login));
        toast("用户名或密码错误！");
        // A uid of 0 means no user was stored by the refused attempt.
        assertEquals(0, SettingManager.getInstance().getUserInfo().getUid());

        type(page, R.id.et_passward, "abc123");
        click(page.findViewById(R.id.tv_login));
        Intent me = next(login);
        assertEquals("墨白", SettingManager.getInstance().getUserInfo().getName());
        // A successful login closes the login page as it starts the next one.
        assertTrue(login.isFinishing());
        MainActivity main = start(MainActivity.class, me);
        // Page 3 of the pager is "me", chosen by the focus_item extra in the captured intent.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        waitFor(() -> shownStories(main).contains("午夜来电"));
        // Checks the rendered texts, not the adapter data, so this entry must actually be laid
        // out.
        assertTrue(texts(main.findViewById(R.id.rv_user_story)).contains("写点小故事"));

        // A reply that comes after the login page was left still saves the user.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        // The fragment is taken before the activity is destroyed, while it is still attached to
        // the activity's fragment manager.
        LoginFragment form = fragment(left.get().getSupportFragmentManager(), LoginFragment.class);
        type(form.getView(), R.id.et_phone, "13800000002");
        type(form.getView(), R.id.et_passward, "abc123");
        left.pause().stop().destroy();
        // Called directly on the fragment once its activity is gone, so the server reply arrives
        // with no live page. The wait below still expects the user for 13800000002 to be saved.
        form.login();
        waitFor(() -> "南枝".equals(SettingManager.getInstance().getUserInfo().getName()));
    }

    /** A2: QQ, WeChat and Weibo sign-in each log a social account in; from the comments, login returns there. */
    @Test
    public void a2SocialLogin() throws Exception {
        // buttons and names are index-aligned: QQ, WeChat, Weibo.
        int[] buttons = {R.id.tv_qq_login, R.id.tv_wx_login, R.id.tv_wb_login};
        String[] names = {"QQ用户", "微信用户", "微博用户"};
        for (int k = 0; k < 3; k++) {
            // Only the QQ run says it came from the comments, with value 2. The other runs pass 0
            // and are expected to land on "me" instead.
            Intent from = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("form_comment", k == 0 ? 2 : 0);
            LoginActivity login = start(LoginActivity.class, from);
            click(page(login, LoginFragment.class).findViewById(buttons[k]));
            Intent to = next(login);
            UserInfo user = SettingManager.getInstance().getUserInfo();
            // Only the prefix is fixed. The full name is shown in the failure message.
            assertTrue(user.getName(), user.getName().startsWith(names[k]));
            // A status of 200 on an authenticated call shows that the server accepted the stored
            // token.
            assertEquals(200, Api.getApiService().getUserEditstory(user.getUid(), user.getToken(), 1, 20).execute().body().getStatus());
            if (k == 0) {
                assertEquals(StoryCommentActivity.class.getName(), to.getComponent().getClassName());
                // The form_comment value 2 comes back as story_id on the comment page.
                assertEquals(2, to.getIntExtra("story_id", 0));
            } else {
                assertEquals(3, to.getIntExtra("focus_item", 0));
            }
        }
        // Refused sign-ins (no account id: a 400; no token: a reply that does not parse) close the loading box and say so.
        LoginActivity login = start(LoginActivity.class, null);
        // Six runs: k 0 to 2 return an empty map (no account id, answered with a 400). k 3 to 5
        // return openid and uid but no token, so the reply does not parse. k % 3 cycles through
        // the three buttons, so each platform meets both cases.
        for (int k = 0; k < 6; k++) {
            Map<String, String> data = new HashMap<>();
            if (k >= 3) { data.put("openid", "x"); data.put("uid", "x"); }
            // Replaces the activity's share API with a subclass that calls the listener at once,
            // onStart and then onComplete, so no social SDK is reached. It is replaced on each run
            // to capture that run's map.
            login.mShareAPI = new UMShareAPI() {
                @Override
                public void doOauthVerify(Activity a, SHARE_MEDIA platform, UMAuthListener listener) {
                    listener.onStart(platform);
                    listener.onComplete(platform, 0, data);
                }
            };
            click(page(login, LoginFragment.class).findViewById(buttons[k % 3]));
            // Both kinds of refusal end in the same toast.
            toast("请检查网络情况");
            // onStart is expected to have shown a loading dialog, and the failure path must
            // dismiss it.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** A3: phone -> SMS code -> verify (resend once the countdown ends) -> password -> registered and logged in. */
    @Test
    public void a3Register() throws Exception {
        String phone = "13912340001";
        LoginActivity login = start(LoginActivity.class, null);
        View page = page(login, RegistFragment.class);
        // The register fragment must already be added for page to find it before this click.
        click(page.findViewById(R.id.tv_regist));
        type(page, R.id.et_phone, phone);
        click(page.findViewById(R.id.tv_get_code));
        Intent verify = next(login);
        assertEquals(phone, verify.getStringExtra("mobilePhone"));
        // biz_id is only required to be present, since its value comes from the backend.
        assertNotNull(verify.getStringExtra("biz_id"));

        RegistActivity regist = start(RegistActivity.class, verify);
        // Only the input class is compared, masking off the variation flags. Text rather than
        // number allows the letters in a 4-character code.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) regist.findViewById(R.id.et_code)).getInputType() & InputType.TYPE_MASK_CLASS);
        waitFor(() -> regist.findViewById(R.id.ll_timer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, regist.findViewById(R.id.tv_send_again).getVisibility());
        java.lang.reflect.Field time = RegistActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        // Reflection sets the private countdown to 1, so the next tick ends it and the resend link
        // appears without waiting out the full countdown.
        time.setInt(regist, 1); // the last second of the 60
        waitFor(() -> regist.findViewById(R.id.tv_send_again).getVisibility() == View.VISIBLE);
        click(regist.findViewById(R.id.tv_send_again));
        waitFor(() -> regist.findViewById(R.id.ll_timer).getVisibility() == View.VISIBLE);
        // After the resend the counter restarts near 60. A value above 55 shows it did not keep
        // counting down from 1.
        assertTrue(time.getInt(regist) > 55);

        // Uses the real code the backend recorded for this phone.
        type(regist.getWindow().getDecorView(), R.id.et_code, backend.lastSmsCode(phone));
        click(regist.findViewById(R.id.tv_verify));
        SetPasswordActivity password = start(SetPasswordActivity.class, next(regist));
        // The password field masks its input.
        assertTrue(((EditText) password.findViewById(R.id.et_passward)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(password.getWindow().getDecorView(), R.id.et_passward, "pass2024");
        click(password.findViewById(R.id.tv_login));
        Intent me = next(password);
        assertEquals(3, me.getIntExtra("focus_item", 0));
        // The expected default name carries the last four digits of 13912340001.
        assertEquals("用户0001", SettingManager.getInstance().getUserInfo().getName());
        // A fresh login with the new password shows the server stored it.
        assertEquals(200, Api.getApiService().userLogin(phone, "pass2024").execute().body().getStatus());

        // An SMS reply that comes after the page was left opens nothing.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        // Takes the fragment before the activity is destroyed, then calls its private getCode by
        // reflection once no page is live.
        RegistFragment form = fragment(left.get().getSupportFragmentManager(), RegistFragment.class);
        type(form.getView(), R.id.et_phone, "13912340005");
        left.pause().stop().destroy();
        java.lang.reflect.Method getCode = RegistFragment.class.getDeclaredMethod("getCode");
        getCode.setAccessible(true);
        getCode.invoke(form);
        // A recorded code shows the request reached the backend, so its reply is really on its
        // way.
        waitFor(() -> backend.lastSmsCode("13912340005") != null);
        // Runs the late reply inside this test. The comment above expects it to open nothing.
        takeLateReplies();
    }

    /** A4: settings -> log out -> confirm: the server drops the token and home opens logged out. */
    @Test
    public void a4Logout() throws Exception {
        // Any seeded phone works. Each test uses its own phone so that logouts and edits do not
        // affect one another.
        UserInfo user = login("13800000002");
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting.findViewById(R.id.tv_un_login));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.log_out_yes));
        Intent home = next(setting);
        // The default of -1 makes a missing extra fail instead of reading as 0.
        assertEquals(0, home.getIntExtra("focus_item", -1));
        assertEquals(0, SettingManager.getInstance().getUserInfo().getUid());
        // The token saved before logout is now refused by the server with a 401.
        assertEquals(401, Api.getApiService().getUserEditstory(user.getUid(), user.getToken(), 1, 20).execute().body().getStatus());

        MainActivity main = start(MainActivity.class, home);
        // Logged out, the bottom tab shows the plain "personal" label.
        assertEquals(main.getString(R.string.personal), ((TextView) main.findViewById(R.id.tv_private)).getText().toString());
        click(main.findViewById(R.id.tv_private));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** A5: from "me", name, signature and a gallery avatar (uploaded to OSS) are saved on the server and shown back on "me". */
    @Test
    public void a5EditProfile() throws Exception {
        UserInfo user = newUser("13912340002");
        // Granting both permissions up front lets the gallery and camera paths run without a
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built by hand rather than through start, so this test keeps the controller for the
        // pause, stop and restart it performs.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("focus_item", 3));
        started.add(home);
        MainActivity main = home.setup().get();
        click(main.findViewById(R.id.tv_full_name));
        // Takes "me" out of the foreground as the editor covers it. It is resumed below to check
        // that it reloads.
        home.pause().stop();
        UserInfoUpdateActivity edit = start(UserInfoUpdateActivity.class, next(main));
        View root = edit.getWindow().getDecorView();
        type(root, R.id.et_name, "新名字");
        type(root, R.id.et_signature, "新签名");
        click(edit.findViewById(R.id.iv_avatar));
        click(edit.findViewById(R.id.tv_gallery));
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri gone = Uri.parse("content://media/external/images/media/7"); // the provider has no row for it
        // This first pick points at an image that cannot be read. The editor must stay usable,
        // because a second pick follows.
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        click(edit.findViewById(R.id.iv_avatar));
        click(edit.findViewById(R.id.tv_gallery));
        pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = new File(edit.getCacheDir(), "photo.jpg");
        // A small byte array written to the cache dir and offered as a file uri, so the upload's
        // bytes can be compared exactly.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The saved avatar address changes once the upload finishes, so the test waits on that.
        waitFor(() -> SettingManager.getInstance().getUserInfo().getAvatar().contains("/actor/"));
        String url = SettingManager.getInstance().getUserInfo().getAvatar();
        // The bytes served from the saved address match the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(url));

        click(edit.findViewById(R.id.tv_next));
        waitFor(edit::isFinishing);
        assertEquals("新名字", SettingManager.getInstance().getUserInfo().getName());
        // The server's copy of the profile must carry all three edits, the avatar address
        // included.
        SearchUser server = Api.getApiService().getOtherUserInfo(user.getUid()).execute().body().getData();
        assertEquals("新名字", server.getUsername());
        assertEquals("新签名", server.getSignature());
        assertEquals(url, server.getAvatar());
        home.restart().resume();
        // Name and signature are adjacent shown TextViews once "me" resumes.
        assertTrue(texts(main.findViewById(R.id.rv_user_story)).contains("新名字\n新签名"));
    }

    /** A6: version, upgrade check, rate, recommend, clearing the image cache and the agreement and copyright pages. */
    @Test
    public void a6Settings() throws Exception {
        login("13800000003");
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals("v1.0.0", ((TextView) setting.findViewById(R.id.tv_app_vcode)).getText().toString());
        // The upgrade check has no assertion. It must simply not throw.
        click(setting.findViewById(R.id.ll_app_vcode));

        click(setting.findViewById(R.id.tv_grade));
        Intent market = next(setting);
        assertEquals("market://details?id=net.pelrorex.youwei", market.getDataString());

        click(setting.findViewById(R.id.tv_recommend));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx));
        // Success is read from the share callback's log line, since no share page is opened.
        assertTrue(ShadowLog.getLogsForTag("000").toString().contains("分享成功---platformWEIXIN"));

        FileCache images = Fresco.getImagePipelineFactory().getMainFileCache();
        CacheKey cover = new SimpleCacheKey("cover");
        // Puts one entry into Fresco's main disk cache so that clearing has something to remove.
        images.insert(cover, out -> out.write(new byte[]{1, 2, 3}));
        assertTrue(images.hasKey(cover));
        click(setting.findViewById(R.id.tv_clear));
        waitFor(() -> !images.hasKey(cover));
        toast("缓存已清除");

        String[] pages = {"/site/agreement", "/site/copyright"};
        int[] rows = {R.id.ll_deal, R.id.ll_copyright};
        for (int k = 0; k < 2; k++) {
            click(setting.findViewById(rows[k]));
            // The page class is read from the captured intent, so both rows are checked without
            // naming their activities.
            Activity shown = start((Class<? extends Activity>) Class.forName(next(setting).getComponent().getClassName()), null);
            String url = Shadows.shadowOf((WebView) shown.findViewById(R.id.wb_agreement)).getLastLoadedUrl();
            assertEquals(backend.url() + pages[k], url);
            // Also fetches the loaded address, which must answer 200.
            assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        }
    }

    /** A7: "me" lists the server's stories with the local unsynced ones; a story opens its chapters, the add button a new story. */
    @Test
    public void a7MyStories() throws Exception {
        UserInfo user = login("13800000001");
        UserStory draft = new UserStory();
        draft.setUid(user.getUid());
        draft.setName("本地草稿");
        // Status 1 and a current modify time in seconds make the local draft the newest entry,
        // expected at the top.
        draft.setStatus(1);
        draft.setLastModifyTime(System.currentTimeMillis() / 1000);
        DaoUtil.insertUserStory(draft);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("focus_item", 3));
        waitFor(() -> shownStories(main).contains("午夜来电"));
        String shown = shownStories(main);
        assertTrue(shown, shown.startsWith("本地草稿\n") && shown.contains("江湖夜雨\n") && shown.contains("同桌的你\n"));

        RecyclerView list = main.findViewById(R.id.rv_user_story);
        // The +1 skips one adapter position ahead of the data, as a BaseQuickAdapter header takes.
        // The data index alone would hit the row above.
        int row = 1 + java.util.Arrays.asList(shown.split("\n")).indexOf("江湖夜雨");
        list.scrollToPosition(row);
        // Scrolling and idling lay the row out. Without this, findViewHolderForAdapterPosition can
        // return null.
        ShadowLooper.idleMainLooper();
        click(list.findViewHolderForAdapterPosition(row).itemView);
        Intent open = next(main);
        assertEquals(StoryChapterEditActivity.class.getName(), open.getComponent().getClassName());
        // The whole story travels as a serializable extra, not just its id.
        assertEquals("江湖夜雨", ((UserStory) open.getSerializableExtra("story")).getName());
        StoryChapterEditActivity chapters = start(StoryChapterEditActivity.class, open);
        waitFor(() -> texts(chapters.getWindow().getDecorView()).contains("江湖夜雨"));
        click(main.findViewById(R.id.iv_add));
        assertEquals(StoryEditActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Phone: 11 digits, prefix 13/14/15 (not 154)/17/18; password: 6-20 letters or digits; SMS code: 4 letters or digits. */
    @Test
    public void inputRulesGateTheButtons() {
        LoginActivity login = start(LoginActivity.class, null);
        View page = page(login, LoginFragment.class);
        // A valid password is set first, so only the phone decides the button in the loop.
        type(page, R.id.et_passward, "abc123");
        // Fails for 10 digits, 12 digits, prefix 12, prefix 154 and a letter.
        for (String bad : new String[]{"1380000000", "138000000012", "12800000001", "15400000001", "1380000000a"}) {
            type(page, R.id.et_phone, bad);
            assertFalse(bad, on(page, R.id.tv_login));
        }
        // Covers 145, 159 and 177, and shows surrounding spaces are ignored.
        for (String good : new String[]{"14500000001", "15900000001", "17700000001", " 18800000001 "}) {
            type(page, R.id.et_phone, good);
            assertTrue(good, on(page, R.id.tv_login));
        }
        // Fails for 5 characters, 21 characters, a symbol and a space.
        for (String bad : new String[]{"abc12", "abcdefghij0123456789x", "abc12!", "abc 123"}) {
            type(page, R.id.et_passward, bad);
            assertFalse(bad, on(page, R.id.tv_login));
        }
        // Exactly 20 mixed-case letters and digits, the upper bound, passes.
        type(page, R.id.et_passward, "ABCdefghij0123456789");
        assertTrue(on(page, R.id.tv_login));

        View regist = page(login, RegistFragment.class);
        type(regist, R.id.et_phone, "15400000001");
        assertFalse(on(regist, R.id.tv_get_code));
        type(regist, R.id.et_phone, "13912340009");
        assertTrue(on(regist, R.id.tv_get_code));
        // Only the phone extra is passed. No biz_id is needed to show the code field.
        View code = start(RegistActivity.class, new Intent(login, RegistActivity.class).putExtra("mobilePhone", "13912340009")).getWindow().getDecorView();
        for (String c : new String[]{"123", "12345", "12-4", "aB3d"}) {
            type(code, R.id.et_code, c);
            // Only aB3d enables verify: 3 and 5 characters are the wrong length, and 12-4 has a
            // hyphen.
            assertEquals(c, c.equals("aB3d"), on(code, R.id.tv_verify));
        }
    }

    /** SMS answers: a registered phone, too many codes for one phone, a wrong code. */
    @Test
    public void smsAnswers() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        View page = page(login, RegistFragment.class);
        click(page.findViewById(R.id.tv_regist));
        // This phone is already registered among the seeded users.
        type(page, R.id.et_phone, "13800000001");
        click(page.findViewById(R.id.tv_get_code));
        toast("该手机号已被注册！");

        type(page, R.id.et_phone, "13912340003");
        Intent verify = null;
        // Five sends for one phone each open the verify page. The sixth is refused.
        for (int k = 0; k < 5; k++) {
            click(page.findViewById(R.id.tv_get_code));
            verify = next(login);
        }
        click(page.findViewById(R.id.tv_get_code));
        toast("发送过于频繁，请稍后再试");

        // Uses the intent from the last accepted send.
        RegistActivity regist = start(RegistActivity.class, verify);
        type(regist.getWindow().getDecorView(), R.id.et_code, "abcd");
        click(regist.findViewById(R.id.tv_verify));
        toast("验证码错误");
        // A wrong code opens no next page.
        assertNull(Shadows.shadowOf(regist).getNextStartedActivity());
    }

    /** Logged out, the bottom bar keeps notifications and writing closed (the dialog offers login) and sends "me" to login. */
    @Test
    public void loggedOutGuards() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_notifi_flag).getVisibility());
        click(main.findViewById(R.id.tv_notification));
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后方可与好友进行交流！"));
        // The pager stays on page 0, so the notifications page was not shown.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        click(main.findViewById(R.id.tv_publish));
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后方可进行故事创作！"));
        // The writing dialog alone starts no page.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        click(main.findViewById(R.id.tv_private));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Same story on both sides: the newer copy wins; synced local copies are not listed. */
    @Test
    public void profileMergesLocalAndServerStories() throws Exception {
        UserInfo user = login("13800000002");
        long now = System.currentTimeMillis() / 1000;
        String[] names = {"本地更新", "旧副本", "已同步"};
        // ids, names and the two setters below are index-aligned. Story 2 is local and newer,
        // story 4 is local with an old time (1000 seconds), and the third is marked as synced.
        int[] ids = {2, 4, 0};
        for (int k = 0; k < 3; k++) {
            UserStory s = new UserStory();
            s.setUid(user.getUid());
            s.setStoryId(ids[k]);
            s.setName(names[k]);
            s.setStatus(1);
            s.setIsSync(k == 2 ? 1 : 0);
            s.setLastModifyTime(k == 1 ? 1000 : now);
            DaoUtil.insertUserStory(s);
        }
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("focus_item", 3));
        // Waits for a server story so that the merge has run before the list is read.
        waitFor(() -> shownStories(main).contains("猫咪侦探社"));
        String shown = shownStories(main);
        assertTrue(shown, shown.startsWith("本地更新\n"));
        // The assertions expect the server title 星际快递员 to give way to the newer local 本地更新, the
        // old local 旧副本 to lose, and the synced copy to be hidden.
        assertFalse(shown, shown.contains("星际快递员") || shown.contains("旧副本") || shown.contains("已同步"));
        // A server story with no local copy is still listed.
        assertTrue(shown, shown.contains("未完成的草稿"));
    }

    /** The camera branch uploads the photo the camera wrote to the FileProvider file. */
    @Test
    public void cameraAvatarUploadsThePhoto() throws Exception {
        newUser("13912340004");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoUpdateActivity edit = start(UserInfoUpdateActivity.class, null);
        click(edit.findViewById(R.id.iv_avatar));
        click(edit.findViewById(R.id.tv_camera));
        Intent camera = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        // The camera is handed a content uri to write into, not a file path.
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, (byte) 0xFF, (byte) 0xD9};
        // Writes the photo where the camera would, under PICTURE_PATH with the uri's last segment
        // as its file name.
        Files.write(new File(net.pelrorex.youwei.base.Constant.PICTURE_PATH, out.getLastPathSegment()).toPath(), photo);
        // The result carries no data intent. This branch reads the file written above.
        Shadows.shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> SettingManager.getInstance().getUserInfo().getAvatar().contains("/actor/"));
        String url = SettingManager.getInstance().getUserInfo().getAvatar();
        assertArrayEquals(photo, fetch(url));

        // A cancelled camera changes nothing: saving just closes.
        UserInfoUpdateActivity again = start(UserInfoUpdateActivity.class, null);
        click(again.findViewById(R.id.iv_avatar));
        click(again.findViewById(R.id.tv_camera));
        Shadows.shadowOf(again).receiveResult(Shadows.shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(again.findViewById(R.id.tv_next));
        // With no new photo and no edits, saving just closes the editor.
        assertTrue(again.isFinishing());
    }
}
