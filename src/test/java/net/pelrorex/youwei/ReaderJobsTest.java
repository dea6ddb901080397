/*
 * Drives the app's home, detail and reading screens under Robolectric against the test backend,
 * and checks what they show, what they store in the local database and settings, and what reaches
 * the server. Small helpers find the ReadFragment inside a ReadActivity, read its message adapter,
 * tap it and leave it. read() records each ReadActivity controller in opened so that
 * stopReadingClocks can cancel each reader's Timer after the test. Several tests point a static
 * Retrofit service in Api at a closed port to force one failure and then put the real one back.
 * Reflection reaches private fields and runs the fragment's own TimerTask.
 */
package net.pelrorex.youwei;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.ApiService;
import net.pelrorex.youwei.entity.MainStory;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.MySection;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.TapsAdd;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.view.MainActivity;
import net.pelrorex.youwei.view.MainFragment;
import net.pelrorex.youwei.view.AuthorInfoActivity;
import net.pelrorex.youwei.view.ReadActivity;
import net.pelrorex.youwei.view.ReadFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Reader jobs R1-R9 (home feed, categories, history, detail, reading, auto-read, progress, quota, share), then their rules. */
public class ReaderJobsTest extends AppTest {

    /**
     * JUnit builds a new test instance per test method, so this list holds only the current test's
     * controllers; tests that build a ReadActivity without read() add it here themselves so its
     * timer is still stopped.
     */
    private final List<ActivityController<ReadActivity>> opened = new ArrayList<>();

    /** The readers' reading-clock threads outlive a test unless stopped. */
    @After
    public void stopReadingClocks() throws Exception {
        for (ActivityController<ReadActivity> c : opened) {
            // Unlike reader(), this keeps fragments whose view is already gone, so readers of
            // activities that were left or destroyed are stopped too.
            for (Fragment f : c.get().getSupportFragmentManager().getFragments())
                if (f instanceof ReadFragment) ((Timer) field(f, "timer").get(f)).cancel();
        }
    }

    /** Like waitFor, but lets the main looper's clock run. */
    private static void until(Callable<Boolean> cond) throws Exception {
        // The 10 s deadline is wall-clock time, independent of how far the looper's clock is
        // pushed.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round moves the main looper's clock 50 ms forward so delayed posts come due,
            // then the sleep lets background threads deliver network responses.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static ReadFragment reader(ReadActivity a) {
        // Null until the reader page has a view, which is what read() polls for.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ReadFragment && f.getView() != null) return (ReadFragment) f;
        return null;
    }

    /** The messages the reader shows. */
    @SuppressWarnings("unchecked")
    private static List<Message> shown(ReadActivity a) {
        ReadFragment f = reader(a);
        // The size of this adapter's data is what the tests count as messages shown.
        RecyclerView rv = f.getView().findViewById(R.id.message);
        return ((BaseQuickAdapter<Message, ?>) rv.getAdapter()).getData();
    }

    private static String last(ReadActivity a) {
        List<Message> m = shown(a);
        Message x = m.get(m.size() - 1);
        // A message carries either text or an aside; null or empty text falls back to the aside.
        // An empty list makes get(-1) throw, so callers use this only once a message is shown.
        return x.getText() != null && !x.getText().isEmpty() ? x.getText() : x.getAside();
    }

    private static void tap(ReadActivity a) {
        reader(a).getView().findViewById(R.id.ib_tap).performClick();
        // Idling runs the work the click posted, so the next assertion sees its result.
        ShadowLooper.idleMainLooper();
    }

    /** ReadActivity as the app starts it, with its reader page built and the first messages shown. */
    private ActivityController<ReadActivity> read(Intent i) throws Exception {
        // setup() runs create, start, resume and makes the activity visible, as a real launch
        // would.
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, i).setup();
        opened.add(c);
        // Messages load asynchronously, so this waits for both the fragment's view and at least
        // one message.
        waitFor(() -> reader(c.get()) != null && shown(c.get()).size() > 0);
        return c;
    }

    private static Intent story(int id) {
        // The same extra key that the history strip's intent carries in r3.
        return new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("story_id", id);
    }

    /** Back arrow, then the lifecycle that finish() starts. */
    private static void leave(ActivityController<ReadActivity> c) {
        reader(c.get()).getView().findViewById(R.id.iv_back).performClick();
        // The back arrow must call finish(); the lifecycle calls that follow are what a finishing
        // activity would go through, and the saving checked in r7 and r8 happens on them.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    private static void turnToReader(ReadActivity a) throws Exception {
        // Tapping the cover moves the pager to page 1, the reader page; the change is polled for
        // because it does not happen within the click.
        a.findViewById(R.id.story_cover).performClick();
        until(() -> ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem() == 1);
    }

    /** One minute of the reader's reading clock (its own TimerTask, run now instead of after 60 s). */
    private static void minutePasses(ReadActivity a) throws Exception {
        ReadFragment f = reader(a);
        // Tries ReadFragment$1, $2, … in order and runs the first one that is a TimerTask; a
        // missing number ends the loop with ClassNotFoundException.
        for (int n = 1; ; n++) {
            // The false flag loads the class without running its static initializer.
            Class<?> c = Class.forName(ReadFragment.class.getName() + "$" + n, false, ReadFragment.class.getClassLoader());
            if (!TimerTask.class.isAssignableFrom(c)) continue;
            // The anonymous class's single constructor takes the enclosing fragment, which
            // newInstance(f) passes.
            Constructor<?> k = c.getDeclaredConstructors()[0];
            k.setAccessible(true);
            ((TimerTask) k.newInstance(f)).run();
            // Work the task posts to the main thread, such as showing the charge dialog, runs
            // here.
            ShadowLooper.idleMainLooper();
            return;
        }
    }

    private static DialogFragment dialog(Activity a, String tag) {
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment has the tag and when its dialog was dismissed, so assertNull
        // checks that a dialog closed.
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /** A private field of o (of the class o itself for a static one). */
    private static Field field(Object o, String name) throws Exception {
        // getDeclaredField sees only the exact class, not superclasses, so the field must be
        // declared on the runtime class or the class passed in.
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A saved chapter shows at once; the chapter list (the whole that progress is counted on) comes on its own. */
    private static boolean chaptersLoaded(ReadActivity a) throws Exception {
        // Reads the fragment's private chapter list; empty until the list request has answered.
        return !((List<?>) field(reader(a), "chapters").get(reader(a))).isEmpty();
    }

    /** Whether the reader takes taps again (it stops while a chapter is on its way). */
    private static boolean takesTaps(ReadActivity a) throws Exception {
        // Reads the fragment's private isCanTap flag.
        return field(reader(a), "isCanTap").getBoolean(reader(a));
    }

    /** A new draft of u's whose two chapters hold no messages yet; returns its id. */
    private static int storyOfEmptyChapters(UserInfo u) throws Exception {
        // Creates the draft through the API, blocks on the first emission and takes the first
        // story in the response.
        int id = Api.getApiService().createStory(u.getUid(), u.getToken(), Collections.<String, Object>singletonMap("storys[0][name]", "空白"))
                .toBlocking().first().getData().get(0).getStory_id();
        // Each POST uploads a chapter file whose message element is empty; the response is closed
        // unread and its status is not checked.
        for (int k = 0; k < 2; k++) {
            okhttp3.RequestBody xml = okhttp3.RequestBody.create(null, "<chapter><chapter_message_content/></chapter>");
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(backend.url() + "/chapter/commit-message-content?uid=" + u.getUid() + "&access-token=" + u.getToken() + "&story_id=" + id)
                    .post(new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("chapter_message_content", "c.xml", xml).build())
                    .build()).execute().close();
        }
        return id;
    }

    private static Story detail(int id) throws Exception {
        // Synchronous call; tests read taps from here before and after an action to compare
        // counts.
        return Api.getApiService().getStoryDetailInfo(id, 0).execute().body().getData();
    }

    private static StoryReadRecord record(int uid, int storyId) {
        // Null when the local database has no record for this user and story, which the tests poll
        // on.
        return DaoUtil.getOneReadRecord(uid, storyId);
    }

    @SuppressWarnings("unchecked")
    private static List<MySection> feed(MainActivity m) {
        // Each MySection's t holds the story shown in that row.
        return ((BaseQuickAdapter<MySection, ?>) ((RecyclerView) m.findViewById(R.id.rv_content)).getAdapter()).getData();
    }

    private static String names(List<MySection> feed) {
        StringBuilder b = new StringBuilder();
        // Each name gets a trailing comma, so a feed of A and B gives "A,B,", an empty one gives
        // "", and contains("X,") cannot match a name that only starts with X.
        for (MySection s : feed) b.append(s.t.getName()).append(',');
        return b.toString();
    }

    /** Names of all the server's stories of a category (0: the hot list), in its order. */
    private static String hotNames(int tag) throws Exception {
        StringBuilder b = new StringBuilder();
        // Page 1 with size 1000 fetches the whole list in one request, in the server's order, in
        // the same format as names().
        for (MainStory s : Api.getApiService().getCategoryStory(0, tag, 1, 1000).execute().body().getData().getStoryList())
            b.append(s.getName()).append(',');
        return b.toString();
    }

    private static MainFragment home(MainActivity m) {
        return fragment(m.getSupportFragmentManager(), MainFragment.class);
    }

    private static View row(RecyclerView rv, int pos) throws Exception {
        // RecyclerView builds holders only for rows near the screen, so the row is scrolled to and
        // then awaited until laid out.
        rv.scrollToPosition(pos);
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void r1HomeFeedShowsRetryAfterAFailedLoadThenPagesToTheEnd() throws Exception {
        login("13800000003");
        // Api.apiService is static, so this swaps it for every screen at once.
        Field service = field(Api.class, "apiService"); // the first load goes to a closed port
        Object api = service.get(null);
        service.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class));
        ActivityController<MainActivity> c;
        MainActivity m;
        try {
            c = Robolectric.buildActivity(MainActivity.class).setup();
            m = c.get();
            RecyclerView list = m.findViewById(R.id.rv_content);
            // The failed load leaves the adapter's empty view, which holds the retry button
            // tv_get_data.
            until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyViewCount() == 1 && list.findViewById(R.id.tv_get_data) != null);
        } finally {
            // Restored in finally so a timeout does not leave later requests and tests on the
            // closed port.
            service.set(null, api);
        }
        // With two stories per page the full list needs several requests, so the check covers
        // paging, not one load.
        field(home(m), "pageSize").setInt(home(m), 2); // the stories then take several pages
        m.findViewById(R.id.tv_get_data).performClick();
        String all = hotNames(0);
        // Equality with the full server list, in order, shows the pages were appended without
        // gaps, repeats or reordering.
        until(() -> names(feed(m)).equals(all));
        // Three more seconds of looper time catch any extra page load that would append
        // duplicates.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(all, names(feed(m)));
        c.pause().stop().restart().resume(); // away and back: the loaded feed stays as it is
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The sleep gives any request started by the restart time to answer before the final
        // check.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(all, names(feed(m)));
    }

    @Test
    public void r2CategoryChipReloadsHomeWithThatCategory() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> feed(m).size() > 0);
        // The search button turns the pager to page 1, where the category chips are.
        m.findViewById(R.id.tv_search).performClick();
        RecyclerView chips = m.findViewById(R.id.rv_search_record);
        // The chip list fills asynchronously; nine chips are expected.
        until(() -> chips.getAdapter().getItemCount() == 9);
        ViewPager pages = m.findViewById(R.id.vp_content);
        assertEquals(1, pages.getCurrentItem());
        // The fifth chip is expected to reload the home feed with category 3, as compared with
        // hotNames(3) below.
        row(chips, 4).findViewById(R.id.tv_keyword).performClick();
        ((RecyclerView) m.findViewById(R.id.rv_content)).scrollBy(0, 400); // the emptied feed, before its stories come
        // Both the turn back to page 0 and the new feed must happen.
        until(() -> pages.getCurrentItem() == 0 && names(feed(m)).equals(hotNames(3)));
        assertTrue(names(feed(m)).contains("星际快递员,") && !names(feed(m)).contains("午夜来电,"));
        m.findViewById(R.id.tv_search).performClick();
        // The second chip is expected to bring back the hot list, category 0.
        row(chips, 1).findViewById(R.id.tv_keyword).performClick();
        until(() -> pages.getCurrentItem() == 0 && names(feed(m)).equals(hotNames(0)));
    }

    @Test
    public void r3HistoryStripShowsServerRecordsAndReopensTheStory() throws Exception {
        UserInfo u = login("13800000003");
        // Counts the user's server records in one page of up to 200.
        int onServer = Api.getApiService().getReadRecode(u.getUid(), u.getToken(), 0, 1, 200).execute().body().getData().getRecodes().size();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = m.findViewById(R.id.rv_read_recode);
        until(() -> strip.getAdapter().getItemCount() == onServer && feed(m).size() > 0);
        // The first locally stored record must match the strip's first row, which shows that the
        // local records follow the server's.
        StoryReadRecord r = DaoUtil.getReadRecords(u.getUid()).get(0);
        assertTrue(texts(row(strip, 0)).contains(r.getName()));
        row(strip, 0).findViewById(R.id.story_cover).performClick();
        Intent next = Shadows.shadowOf(m).getNextStartedActivity();
        assertEquals(r.getStoryId(), next.getIntExtra("story_id", 0));
        ReadActivity a = read(next).get();
        // The reader opens with as many messages shown as the record's saved message count.
        assertEquals(r.getLastMessageNum(), shown(a).size());
    }

    @Test
    public void r4StoryDetailShowsStoryAuthorAndLeadsToReader() throws Exception {
        ReadActivity a = read(story(1)).get();
        // Taps are read from the server at test time because other tests raise them.
        assertEquals("午夜来电\n" + detail(1).getTaps() + "  次点击\n墨白\n凌晨三点，一个陌生号码打了进来。\n阅读\n",
                texts(a.findViewById(R.id.container)));
        a.findViewById(R.id.tv_author).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AuthorInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("user_id", 0));
        View frame = a.findViewById(R.id.dis_layout); // a finger trembling at the top of a drag
        ColorDrawable background = (ColorDrawable) a.findViewById(R.id.container).getBackground();
        // The drag moves in steps of one alpha unit: for a 510 px high frame, step is 2 px, so the
        // finger goes to 3, 1.5 and 0 px below the start.
        float step = frame.getHeight() / 255f;
        frame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // was starts at 255 and then takes each round's alpha, so the assertion demands an alpha
        // that never rises through 300 up-and-down rounds.
        for (int k = 0, was = 255; k < 300; k++, was = background.getAlpha()) {
            for (float y : new float[]{1.5f * step, 0.75f * step, 0})
                frame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 + y, 0));
            assertTrue(background.getAlpha() <= was);
        }
        turnToReader(a);
        // Story 999 is not on the server; the activity must finish and show the error toast.
        ActivityController<ReadActivity> none = Robolectric.buildActivity(ReadActivity.class, story(999)).setup();
        opened.add(none);
        waitFor(() -> none.get().isFinishing());
        assertEquals("故事信息加载错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void r5ReadsTapByTapThroughChaptersPicksAChapter() throws Exception {
        ReadActivity a = read(story(5)).get();
        assertEquals("夜雨，客栈。", last(a));
        // The first message is shown on opening, so three taps give four.
        for (int k = 0; k < 3; k++) tap(a);
        assertEquals(4, shown(a).size());
        assertEquals("托你的福。", last(a));
        // Only the XML service is swapped, so the tap at the chapter's end fails to fetch the next
        // chapter while other requests still work.
        Field xml = field(Api.class, "xmlApi"); // the next chapter's first request goes to a closed port
        Object served = xml.get(null);
        xml.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class));
        tap(a);
        // The reader must take taps again after the failure, and the four messages of chapter one
        // stay.
        waitFor(() -> takesTaps(a));
        xml.set(null, served);
        assertEquals(4, shown(a).size());
        // With the real service back, the same tap retries and chapter two starts with its first
        // message alone.
        tap(a);
        waitFor(() -> "那把剑呢？".equals(last(a)));
        assertEquals(1, shown(a).size());
        for (int k = 0; k < 4; k++) tap(a);
        assertEquals("雨停了。", last(a));
        // A tap after the last message shows the end toast and adds nothing.
        tap(a);
        assertEquals("故事未完，待续…", ShadowToast.getTextOfLatestToast());
        assertEquals(5, shown(a).size());
        reader(a).getView().findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment d = dialog(a, "chapters");
        // Story 5 has 4 + 5 = 9 messages; after all nine the bar reads 1000.
        assertEquals(1000, ((ProgressBar) d.getView().findViewById(R.id.read_progress)).getProgress());
        RecyclerView list = d.getView().findViewById(R.id.rv_chapter);
        // Picking the first chapter reloads it from its first message and closes the dialog.
        row(list, 0).performClick();
        waitFor(() -> "夜雨，客栈。".equals(last(a)));
        assertEquals(1, shown(a).size());
        assertNull(dialog(a, "chapters"));
        reader(a).getView().findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        // One message out of nine: 1/9 of 1000 gives 111.
        assertEquals(111, ((ProgressBar) dialog(a, "chapters").getView().findViewById(R.id.read_progress)).getProgress());
        click(dialog(a, "chapters").getView().findViewById(R.id.iv_close));
        // Gson parses this unquoted JSON leniently; the story has no author fields, and the
        // chapter dialog must still open and show the name.
        field(reader(a), "story").set(reader(a), new Gson().fromJson("{story_id: 5, name: '江湖夜雨'}", Story.class)); // no author sent
        click(reader(a).getView().findViewById(R.id.title));
        assertTrue(texts(dialog(a, "chapters").getView()).contains("江湖夜雨"));

        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, story(storyOfEmptyChapters(login("13800000002")))).setup();
        opened.add(c);
        // The chapter list is awaited too, because the empty-chapter toast can come before it.
        waitFor(() -> reader(c.get()) != null && chaptersLoaded(c.get()) && "本章暂无消息对话！".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping at the end of the empty first chapter fetches the second, also empty, so nothing
        // is shown and taps resume.
        tap(c.get());
        waitFor(() -> takesTaps(c.get()));
        assertEquals(0, shown(c.get()).size());
        tap(c.get());
        assertEquals("故事未完，待续…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void r6LongPressReadsOnItsOwnUntilStoppedOrScrolled() throws Exception {
        ReadActivity a = read(story(4)).get();
        View stop = reader(a).getView().findViewById(R.id.tv_stop);
        reader(a).getView().findViewById(R.id.ib_tap).performLongClick();
        // The stop button appears while auto-reading runs.
        assertEquals(View.VISIBLE, stop.getVisibility());
        until(() -> shown(a).size() == 3);
        stop.performClick();
        assertEquals(View.GONE, stop.getVisibility());
        // Thirty seconds of looper time without new messages proves the stop button ended
        // auto-reading.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(3, shown(a).size());
        reader(a).getView().findViewById(R.id.ib_tap).performLongClick();
        until(() -> shown(a).size() == 4);
        RecyclerView rv = reader(a).getView().findViewById(R.id.message);
        // A scroll by the reader ends auto-reading as well, hiding the button.
        rv.scrollBy(0, -20);
        assertEquals(View.GONE, stop.getVisibility());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(4, shown(a).size());

        ReadActivity b = read(story(5)).get(); // a chapter change and the story's end switch it off
        View stopB = reader(b).getView().findViewById(R.id.tv_stop);
        reader(b).getView().findViewById(R.id.ib_tap).performLongClick();
        // Auto-reading stops at the chapter change: only chapter two's first message is shown.
        until(() -> "那把剑呢？".equals(last(b)));
        assertEquals(View.GONE, stopB.getVisibility());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(1, shown(b).size());
        reader(b).getView().findViewById(R.id.ib_tap).performLongClick();
        // A second long press reads to the story's last message and stops there with five shown.
        until(() -> "雨停了。".equals(last(b)));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.GONE, stopB.getVisibility());
        assertEquals(5, shown(b).size());
    }

    @Test
    public void r7LeavingSavesAndSyncsRecordsAndSendsTaps() throws Exception {
        int uid = login("13800000003").getUid();
        // A local record of story 2 with an old time and no sync flag; leaving another story must
        // sync it as well.
        StoryReadRecord old = new StoryReadRecord();
        old.setUid(uid);
        old.setStoryId(2);
        old.setLastModifyTime(1000);
        old.setStatus(1);
        DaoUtil.saveReadRecord(old);
        long taps = Long.parseLong(detail(4).getTaps());
        ActivityController<ReadActivity> c = read(story(4));
        tap(c.get());
        tap(c.get());
        leave(c);
        waitFor(() -> record(uid, 4) != null && record(uid, 4).getIsSync() == 1 && record(uid, 2).getIsSync() == 1);
        StoryReadRecord r = record(uid, 4);
        // One message on opening plus two taps.
        assertEquals(3, r.getLastMessageNum());
        // lastModifyTime is kept in seconds, so it is compared with milliseconds / 1000.
        assertTrue(Math.abs(r.getLastModifyTime() - System.currentTimeMillis() / 1000) < 60);
        // The time above 1000 shows the synced record was rewritten with a newer time.
        assertTrue(record(uid, 2).getLastModifyTime() > 1000);
        waitFor(() -> Long.parseLong(detail(4).getTaps()) == taps + 2);
        // Once the server has the two taps, no pending taps remain locally.
        assertNull(DaoUtil.getStoryTaps(uid, 4));
    }

    @Test
    public void r8PastTheDailyQuotaChargeDialogCountsDownAndStaysInForce() throws Exception {
        // The saved read time is keyed by day of year; 39 minutes is stored for today.
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR);
        SettingManager.getInstance().saveReadTime(today, 39 * 60 * 1000);
        // Opened and left without turning to the reader page, the day's total must stay unchanged.
        leave(read(story(2))); // opened and left before the reading page: the day's total stays
        assertArrayEquals(new int[]{today, 39 * 60 * 1000}, SettingManager.getInstance().getReadTime());
        ActivityController<ReadActivity> c = read(story(2));
        turnToReader(c.get());
        // One tick on the reader page does not open the charge dialog; the second one does.
        minutePasses(c.get());
        assertNull(dialog(c.get(), "charge"));
        minutePasses(c.get());
        DialogFragment d = dialog(c.get(), "charge");
        long left = ((CountdownView) d.getView().findViewById(R.id.time_down)).getRemainTime();
        // The countdown starts near ten minutes.
        assertTrue(left > 9 * 60 * 1000 && left <= 10 * 60 * 1000);
        // This choice must finish the activity; the day's stored total is then 40 minutes.
        d.getView().findViewById(R.id.tv_recharge_other).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(40 * 60 * 1000, SettingManager.getInstance().getReadTime()[1]);

        ActivityController<ReadActivity> again = read(story(2));
        turnToReader(again.get());
        // With today's quota already used, one tick is enough for the dialog.
        minutePasses(again.get());
        d = dialog(again.get(), "charge");
        // This choice shows a toast but leaves both the activity and the dialog in place.
        d.getView().findViewById(R.id.tv_recharge_week).performClick();
        assertEquals("开通vip一周", ShadowToast.getTextOfLatestToast());
        assertFalse(again.get().isFinishing());
        assertNotNull(dialog(again.get(), "charge"));
    }

    @Test
    public void r9SharesTheStoryFromTheMoreMenu() throws Exception {
        ReadActivity a = read(story(3)).get();
        turnToReader(a);
        reader(a).getView().findViewById(R.id.iv_action).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_share).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment d = dialog(a, "share");
        d.getView().findViewById(R.id.tv_share_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(a, "share"));
        boolean shared = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) shared |= l.msg.equals("分享成功---platformWEIXIN");
        assertTrue(shared);
    }

    // ---- rules and error paths

    @Test
    public void resumesAtTheSavedChapterAndMessageWithItsProgress() throws Exception {
        // Reads through chapter one's five messages into chapter two, then one more tap, and
        // leaves with two messages of chapter two read.
        ActivityController<ReadActivity> c = read(story(1));
        for (int k = 0; k < 5; k++) tap(c.get());
        waitFor(() -> "你是谁？".equals(last(c.get())));
        tap(c.get());
        leave(c);
        ActivityController<ReadActivity> again = read(story(1));
        // Reopening resumes in chapter two at message two, before the chapter list has loaded.
        waitFor(() -> "别开灯。".equals(last(again.get())));
        assertEquals(2, shown(again.get()).size());
        waitFor(() -> chaptersLoaded(again.get()));
        tap(again.get());
        leave(again);
        StoryReadRecord r = record(0, 1);
        assertEquals(3, r.getLastMessageNum());
        // Five messages of chapter one plus three of chapter two out of 14 in all: 8/14 ≈ 0.571.
        assertEquals((5 + 3) / 14f, r.getReadProgress(), 1e-6);
        assertTrue(Math.abs(r.getLastModifyTime() - System.currentTimeMillis() / 1000) < 60);
        ReadActivity a = read(story(1)).get();
        waitFor(() -> shown(a).size() == 3 && chaptersLoaded(a));
        reader(a).getView().findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        // 8/14 of 1000 is 571.43, shown as 571.
        assertEquals(571, ((ProgressBar) dialog(a, "chapters").getView().findViewById(R.id.read_progress)).getProgress());

        // A saved message number of 9 where the first chapter now has four messages.
        StoryReadRecord longer = new StoryReadRecord(); // saved while story 5's first chapter was longer
        longer.setUid(0);
        longer.setStoryId(5);
        longer.setLastChapterId(Api.getApiService().getStoryChapters(5, 0).execute().body().getData().get(0).getChapter_id());
        longer.setLastMessageNum(9);
        longer.setStatus(1);
        DaoUtil.saveReadRecord(longer);
        ActivityController<ReadActivity> shorter = read(story(5));
        // The reader shows only the four that exist, and leaving saves 4, not 9.
        assertEquals(4, shown(shorter.get()).size());
        leave(shorter);
        assertEquals(4, record(0, 5).getLastMessageNum());
    }

    @Test
    public void quotaCountsOnlyTodayAndUnlocksOnlyAfterTheWait() throws Exception {
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR);
        SettingManager s = SettingManager.getInstance();
        // Yesterday's day number (2 when today is day 1) makes the 39 minutes count for another
        // day.
        s.saveReadTime(today == 1 ? 2 : today - 1, 39 * 60 * 1000);
        ActivityController<ReadActivity> c = read(story(3));
        turnToReader(c.get());
        minutePasses(c.get());
        minutePasses(c.get());
        assertNull(dialog(c.get(), "charge"));
        leave(c);
        // The day is reset to today and only the two ticks, two minutes, are stored.
        assertArrayEquals(new int[]{today, 2 * 60 * 1000}, s.getReadTime());

        s.saveReadTime(today, 40 * 60 * 1000);
        // An unlock time four minutes ago with today's quota used up.
        long unlocked = System.currentTimeMillis() - 4 * 60 * 1000;
        s.saveUnlockTime(unlocked);
        c = read(story(3));
        turnToReader(c.get());
        minutePasses(c.get());
        long left = ((CountdownView) dialog(c.get(), "charge").getView().findViewById(R.id.time_down)).getRemainTime();
        // Ten minutes less the four already waited leaves between five and six.
        assertTrue(left > 5 * 60 * 1000 && left <= 6 * 60 * 1000);
        // Showing the dialog keeps the stored unlock time.
        assertEquals(unlocked, s.getUnlockTime());
        c.pause().stop().destroy();

        // Eleven minutes is past the ten-minute wait, so turning to the reader page must clear
        // both the day's total and the unlock time.
        s.saveUnlockTime(System.currentTimeMillis() - 11 * 60 * 1000);
        c = read(story(3));
        turnToReader(c.get());
        assertEquals(0, s.getReadTime()[1]);
        assertEquals(0, s.getUnlockTime());
        minutePasses(c.get());
        assertNull(dialog(c.get(), "charge"));
    }

    @Test
    public void tapsAreKeptWhenSendingFailsAndSentWithTheNextOnes() throws Exception {
        int author = login("13800000002").getUid();
        ActivityController<ReadActivity> c = read(story(6));
        tap(c.get());
        leave(c);
        // For this login the taps stay stored locally after leaving.
        waitFor(() -> DaoUtil.getStoryTaps(author, 6) != null);
        c = read(story(6));
        tap(c.get());
        leave(c);
        // A second visit with one tap adds to the kept count: 1 + 1 = 2.
        waitFor(() -> DaoUtil.getStoryTaps(author, 6).getAddTaps() == 2);

        int reader = login("13800000003").getUid();
        TapsAdd kept = new TapsAdd();
        kept.setUid(reader);
        kept.setStoryId(4);
        kept.setAddTaps(5);
        // Five taps kept from earlier for the reader's login.
        DaoUtil.saveTaps(kept);
        long taps = Long.parseLong(detail(4).getTaps());
        c = read(story(4));
        tap(c.get());
        leave(c);
        waitFor(() -> DaoUtil.getStoryTaps(reader, 4) == null);
        // The five kept taps and the new one reach the server together, 5 + 1 = 6, and the local
        // record is removed.
        assertEquals(taps + 6, Long.parseLong(detail(4).getTaps()));
    }
}
