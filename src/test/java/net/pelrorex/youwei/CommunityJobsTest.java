/*
 * Robolectric tests that drive the community screens against the test backend: story comments, a
 * draft written while logged out, the author page, search, and notices. Shared static helpers come
 * first, and CommunityRulesTest reuses them through a static import. seed posts fixture comments
 * once through the real ApiService. until and row poll while advancing the main looper's fake
 * clock, so delayed loads and background network replies get to run. api swaps the static
 * Api.apiService field by reflection, and the @After hook puts it back, so an intercepting service
 * cannot reach the next test. Screens open with Robolectric.buildActivity(...).setup(), and
 * navigation is checked through the shadow's queue of started intents.
 */
package net.pelrorex.youwei;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.pelrorex.youwei.adapter.CommentSectionAdapter;
import net.pelrorex.youwei.adapter.SearchUserAdapter;
import net.pelrorex.youwei.adapter.UserStoryAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.ApiService;
import net.pelrorex.youwei.entity.Comment;
import net.pelrorex.youwei.entity.CommentSection;
import net.pelrorex.youwei.entity.Notify;
import net.pelrorex.youwei.entity.RegisterInfo;
import net.pelrorex.youwei.entity.SearchUser;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.CommentManager;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MClickableSpan;
import net.pelrorex.youwei.view.AuthorInfoActivity;
import net.pelrorex.youwei.view.LoginActivity;
import net.pelrorex.youwei.view.MainActivity;
import net.pelrorex.youwei.view.ReadActivity;
import net.pelrorex.youwei.view.SearchStoryFragment;
import net.pelrorex.youwei.view.SearchUserFragment;
import net.pelrorex.youwei.view.StoryCommentActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Community jobs C1-C5: comments, drafts, author page, search, notifications (rules in CommunityRulesTest). */
public class CommunityJobsTest extends AppTest {
    /**
     * Shared by every caller in the JVM, CommunityRulesTest included. It is set only as the last
     * step of seed, so a seed that throws part way leaves it false.
     */
    private static boolean seeded;

    /** Shown texts of the view with this id, "" while it is not there yet. */
    static String shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view yields "" instead of a NullPointerException, so conditions passed to
        // until can call contains() before the list or fragment has been inflated.
        return v == null ? "" : texts(v);
    }

    /** Once per JVM: 21 comments by 读者小王 on 墨白's story 5 (two pages of comments and of 墨白's notices), the first liked by 墨白. */
    static void seed() throws Exception {
        if (seeded) return;
        // Both accounts log in through the API rather than the UI, and each RegisterInfo carries
        // the uid and access token that later calls need.
        RegisterInfo reader = account("13800000003"), author = account("13800000001");
        int first = 0;
        // k runs from 1 to 21, so 21 top-level comments are posted: a full page of 20 plus one.
        // The second page only exists because of that extra comment.
        for (int k = 1; k <= 21; k++) {
            int id = post(reader, 5, "第" + k + "楼", 0).getId();
            // Only the first comment's id is kept, so that the author can like it. C1 then expects
            // this comment to head the hot section.
            if (k == 1) first = id;
        }
        // The call runs synchronously and its response is not read.
        Api.getApiService().likeComment(author.getUid(), author.getAccess_token(), 5, first).execute();
        seeded = true;
    }

    static RegisterInfo account(String phone) throws Exception {
        // Every test account uses this password. For a non-2xx reply, Retrofit's body() is null,
        // so a failed login shows up here as a NullPointerException.
        return Api.getApiService().userLogin(phone, "abc123").execute().body().getData();
    }

    static Comment post(RegisterInfo who, int story, String text, int parent) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("uid", who.getUid());
        p.put("story_id", story);
        p.put("content", text);
        // A parent of 0 posts a plain comment on the story. A nonzero parent makes the post a
        // reply to that comment.
        p.put("parent_comment_id", parent);
        // The server answers with a list, and its first element is taken as the comment just
        // created.
        return Api.getApiService().sendStoryComment(who.getUid(), who.getAccess_token(), p).execute().body().getData().get(0);
    }

    /** Like waitFor, but lets the main looper's clock run (the lists load more after a delay). */
    static void until(Callable<Boolean> cond) throws Exception {
        // The 10-second budget is wall-clock time, not looper time, so the timeout still fires if
        // the fake clock keeps advancing.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once without moving the clock.
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each turn moves the main looper's fake clock 100 ms ahead, which runs delayed posts
            // such as load-more. The 10 ms real sleep gives OkHttp's background threads time to
            // deliver replies.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The row view at adapter position pos, scrolled into view. */
    static View row(RecyclerView rv, int pos) throws Exception {
        // Scrolling alone may not lay out the target row at once. Polling until a holder exists
        // for pos waits for that layout.
        rv.scrollToPosition(pos);
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Makes service the app's Api service; null lets the app build its own again. */
    static void api(ApiService service) throws Exception {
        // The field is static, so set takes null as its target object. The field name must match
        // Api's declaration, or getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field f = Api.class.getDeclaredField("apiService");
        f.setAccessible(true);
        f.set(null, service);
    }

    /**
     * Runs after every test, including failed ones, so a service built by through never outlives
     * its test.
     */
    @After
    public void appsOwnApi() throws Exception {
        api(null);
    }

    /** An Api service whose calls reach the backend through i. */
    static ApiService through(okhttp3.Interceptor i) {
        // addInterceptor registers an application interceptor, so i sees each request first and
        // may rewrite its URL, block it or pass it on. Each call builds a fresh OkHttpClient.
        return new Retrofit.Builder().baseUrl(backend.url()).addConverterFactory(GsonConverterFactory.create())
                .client(new okhttp3.OkHttpClient.Builder().addInterceptor(i).build()).build().create(ApiService.class);
    }

    static Intent to(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its views exist and its first loads have been started.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static StoryCommentActivity comments(int story) throws Exception {
        StoryCommentActivity a = open(StoryCommentActivity.class, to(StoryCommentActivity.class).putExtra("story_id", story));
        // Returns only once the first page of comments is in the adapter, so callers can index
        // into sections right away.
        until(() -> sections(a).size() > 0);
        return a;
    }

    static List<CommentSection> sections(Activity a) {
        // Tests keep the returned list and poll it later, so they rely on getData handing back the
        // adapter's own list rather than a copy.
        return ((CommentSectionAdapter) ((RecyclerView) a.findViewById(R.id.rv_comment)).getAdapter()).getData();
    }

    /** Index of the "new" section's header. */
    static int newHeader(List<CommentSection> s) {
        // The list holds the hot header, the hot items, the "new" header and then the new items,
        // and the last header seen is kept. For example, with headers at 0 and 2 this returns 2.
        // It returns -1 when there are no headers.
        int at = -1;
        for (int k = 0; k < s.size(); k++) if (s.get(k).isHeader) at = k;
        return at;
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one. The tests use peekNextStartedActivity inside until to wait without consuming.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Intent i, Class<?> c, String extra, int value) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        // A missing extra reads as -1, so it fails unless the expected value is -1 itself.
        assertEquals(value, i.getIntExtra(extra, -1));
    }

    static void tapYes(Activity a) {
        // Idling first lets the pending fragment transaction commit, so findFragmentByTag can find
        // the "toast" dialog. tv_yes is its confirming button.
        ShadowLooper.idleMainLooper();
        click(((DialogFragment) a.getFragmentManager().findFragmentByTag("toast")).getDialog().findViewById(R.id.tv_yes));
    }

    // ---- the jobs

    /** C1: hot and new comments, load more, send (off while empty), reply, like and unlike. */
    @Test
    public void commentsListSendReplyLikeAndLoadMore() throws Exception {
        seed();
        // Account 2 is neither the seeding reader nor the author, so its own sends and likes do
        // not disturb the seeded like.
        login("13800000002");
        StoryCommentActivity a = comments(5);
        RecyclerView rv = a.findViewById(R.id.rv_comment);
        List<CommentSection> s = sections(a);
        int h = newHeader(s);
        // Index 0 must be the hot header, and h >= 2 means at least one hot comment sits between
        // the two headers.
        assertTrue(s.get(0).isHeader && h >= 2);
        assertEquals("第1楼", s.get(1).t.getContent());
        // The items after the new header are counted. For example, with h = 2 and 23 entries, 23 -
        // 2 - 1 = 20, a single full first page.
        assertEquals(20, s.size() - h - 1);
        // Scrolling to the last adapter row asks for the next page. After it, more than h + 21
        // entries means more than 20 items in the new section.
        row(rv, rv.getAdapter().getItemCount() - 1);
        until(() -> s.size() > h + 21);

        EditText box = a.findViewById(R.id.et_comment);
        TextView send = a.findViewById(R.id.tv_commit);
        // Sending stays disabled both while the box is empty and while it holds only spaces.
        assertFalse(send.isEnabled());
        box.setText("   ");
        assertFalse(send.isEnabled());
        box.setText("写得好");
        click(send);
        // A sent comment is inserted directly under the new header at h + 1, not appended at the
        // end.
        until(() -> "写得好".equals(s.get(h + 1).t.getContent()));
        assertTrue(texts(row(rv, h + 1)).contains("写得好"));
        assertEquals("", box.getText().toString());

        // Tapping the content of hot comment 1 turns the next send into a reply to it. The hint
        // then shows that comment's author followed by a colon.
        click(row(rv, 1).findViewById(R.id.tv_content));
        assertEquals("读者小王:", box.getHint().toString());
        box.setText("同感");
        click(send);
        until(() -> "同感".equals(s.get(h + 1).t.getContent()));
        box.setText("另起一条"); // after the reply, a comment on the story again
        click(send);
        until(() -> "另起一条".equals(s.get(h + 1).t.getContent()));
        RegisterInfo reader = account("13800000003");
        // Reads the seeding reader's first notice on page 1 (page size 20) to check that the reply
        // reached the author of the comment it answered.
        Notify reply = Api.getApiService().getNotify(reader.getUid(), reader.getAccess_token(), 1, 20).execute().body().getData().getNotifyList().get(0);
        assertEquals("reply_comment", reply.getCategory());
        assertEquals("同感", reply.getComment_content());
        assertEquals("第1楼", reply.getParent_comment_content());

        // Each of the three sends was inserted at h + 1, so h + 3 now holds the first one, 写得好, a
        // comment that nobody has liked yet.
        Comment c = s.get(h + 3).t;
        int likes = c.getLike_count();
        click(row(rv, h + 3).findViewById(R.id.tv_like));
        // c is the object held in the adapter's list. Polling its fields works because the like
        // reply updates that same object in place.
        until(() -> c.getIs_like() == 1);
        assertTrue(texts(row(rv, h + 3)).contains(String.valueOf(likes + 1)));
        click(row(rv, h + 3).findViewById(R.id.tv_like));
        // Unliking must restore both the flag and the original count, not just toggle the flag.
        until(() -> c.getIs_like() == 0 && c.getLike_count() == likes);
    }

    /** C2: sending while logged out keeps the draft and offers login; login returns to the comments with it. */
    @Test
    public void draftWrittenLoggedOutIsBackAfterLogin() throws Exception {
        // The test never logs in, so sending leads to the login offer instead of a post.
        StoryCommentActivity a = comments(1);
        ((EditText) a.findViewById(R.id.et_comment)).setText("登录后再发");
        click(a.findViewById(R.id.tv_commit));
        // The draft is stored under story id 1 before the login dialog is even confirmed.
        assertTrue(CommentManager.getInstance().isCommetExist(1));
        tapYes(a);
        Intent toLogin = next(a);
        // The extra form_comment carries the story id, so that login can find its way back to
        // these comments.
        assertOpens(toLogin, LoginActivity.class, "form_comment", 1);

        LoginActivity l = open(LoginActivity.class, toLogin);
        ((EditText) l.findViewById(R.id.et_phone)).setText("13800000003");
        ((EditText) l.findViewById(R.id.et_passward)).setText("abc123");
        click(l.findViewById(R.id.tv_login));
        // Login finishes asynchronously, so the test waits until an activity start has been queued
        // before taking it.
        until(() -> Shadows.shadowOf(l).peekNextStartedActivity() != null);
        Intent back = next(l);
        // After a successful login, LoginActivity starts the comments for story 1 again instead of
        // only closing.
        assertOpens(back, StoryCommentActivity.class, "story_id", 1);

        StoryCommentActivity b = comments(1);
        // A fresh activity for the same story restores the stored draft and enables send, with no
        // typing needed.
        assertEquals("登录后再发", ((EditText) b.findViewById(R.id.et_comment)).getText().toString());
        assertTrue(b.findViewById(R.id.tv_commit).isEnabled());
    }

    /** C3: the author page shows the author and the published stories; paging ends; a story opens the reader. */
    @Test
    public void authorPageListsStoriesAndOpensOne() throws Exception {
        AuthorInfoActivity a = open(AuthorInfoActivity.class, to(AuthorInfoActivity.class).putExtra("user_id", 1));
        RecyclerView rv = a.findViewById(R.id.rv_user_story);
        // Waits both for the author's profile text and for at least four rows, meaning the header
        // plus some stories.
        until(() -> texts(rv).contains("写点小故事") && rv.getAdapter().getItemCount() >= 4);
        assertEquals("墨白", ((TextView) a.findViewById(R.id.tv_toolbar_title)).getText().toString());
        int n = rv.getAdapter().getItemCount();
        // When the server has no further page, the count settles at n - 1. The row at n - 1 was a
        // trailing load-more row that is removed once paging ends.
        row(rv, n - 1);
        until(() -> rv.getAdapter().getItemCount() == n - 1);
        String names = "";
        for (Story story : ((UserStoryAdapter) rv.getAdapter()).getData()) names += story.getName() + " ";
        assertTrue(names, names.contains("午夜来电") && names.contains("同桌的你") && names.contains("江湖夜雨"));
        // Position 0 is the author header, so adapter position 3 shows data item 2. Stories are
        // offset by one.
        assertTrue(texts(row(rv, 3)).contains(((UserStoryAdapter) rv.getAdapter()).getData().get(2).getName()));

        click(row(rv, 1).findViewById(R.id.story_cover));
        Intent read = next(a);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // Only a positive story id is required, because which story sits first is up to the
        // server.
        assertTrue(read.getIntExtra("story_id", 0) > 0);
    }

    /** C4: search stories and authors with highlights, page them (retrying a failed page, dropping late replies), keep keywords, list recent ones, delete all, open results. */
    @Test
    public void searchFindsStoriesAndAuthorsAndKeepsKeywords() throws Exception {
        MainActivity m = open(MainActivity.class, to(MainActivity.class));
        click(m.findViewById(R.id.tv_search));
        EditText box = m.findViewById(R.id.et_search);
        box.requestFocus();
        // The trailing space still finds the story. CommunityRulesTest checks that the saved
        // keyword is trimmed.
        box.setText("猫 ");
        until(() -> shown(m, R.id.rv_story).contains("猫咪侦探社"));
        RecyclerView stories = m.findViewById(R.id.rv_story), users = m.findViewById(R.id.rv_user);
        row(stories, 1); // the end of its only page
        // One second of looper time lets the attempt to load past the only page finish before the
        // result is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(row(stories, 0));
        assertEquals(ReadActivity.class.getName(), next(m).getComponent().getClassName());
        java.lang.reflect.Field pageSize = SearchStoryFragment.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        // With pageSize forced to 1, a keyword matching two stories spans two pages, so a page 2
        // request is bound to happen.
        pageSize.setInt(fragment(m.getSupportFragmentManager(), SearchStoryFragment.class), 1); // a page a story
        java.lang.reflect.Field userPageSize = SearchUserFragment.class.getDeclaredField("pageSize");
        userPageSize.setAccessible(true);
        userPageSize.setInt(fragment(m.getSupportFragmentManager(), SearchUserFragment.class), 1); // a page an author
        // Only requests with page=2 are redirected to /gone, a path the backend does not serve, so
        // the first page loads and the next one fails.
        okhttp3.Interceptor secondPageFails = ch -> ch.proceed("2".equals(ch.request().url().queryParameter("page"))
                ? ch.request().newBuilder().url(backend.url() + "/gone").build() : ch.request());

        api(through(secondPageFails)); // a next page that fails offers a retry, which brings it
        box.setText("的");
        until(() -> shown(m, R.id.rv_story).contains("重试"));
        // The real service is restored before the retry row at position 1 is clicked, so the
        // retried request succeeds.
        api(null);
        click(row(stories, 1));
        until(() -> shown(m, R.id.rv_story).contains("同桌的你") && shown(m, R.id.rv_story).contains("猫咪侦探社"));
        TextView name = row(stories, 1).findViewById(R.id.story_name);
        assertEquals("同桌的你", name.getText().toString());
        Spanned marked = (Spanned) name.getText();
        // The highlight span starts at the keyword's place in the name: in 同桌的你, 的 is the third
        // character, so the span starts at index 2.
        assertEquals(2, marked.getSpanStart(marked.getSpans(0, name.length(), ForegroundColorSpan.class)[0]));
        click(row(stories, 0));
        assertEquals(ReadActivity.class.getName(), next(m).getComponent().getClassName());

        List<SearchUser> found = ((SearchUserAdapter) users.getAdapter()).getData();
        // On the first pass the held request is page 1 of keyword 小, on the second pass page 2.
        // go.join() blocks OkHttp's call thread, not the test thread, so the test can change the
        // keyword meanwhile.
        for (String held : new String[]{"1", "2"}) { // a reply for a keyword already left, of its first or next page, is dropped
            CompletableFuture<Void> asked = new CompletableFuture<>(), go = new CompletableFuture<>();
            api(through(ch -> {
                okhttp3.HttpUrl u = ch.request().url();
                if (u.encodedPath().equals("/search/users") && "小".equals(u.queryParameter("keyword")) && held.equals(u.queryParameter("page"))) {
                    asked.complete(null);
                    go.join();
                }
                return ch.proceed(ch.request());
            }));
            box.setText("小");
            until(asked::isDone);
            box.setText("墨");
            // The raw username from the server marks the match with <em> tags. The list must show
            // only the newer keyword's result before the held reply is released.
            until(() -> found.size() == 1 && found.get(0).getUsername().equals("<em>墨</em>白"));
            go.complete(null);
            // The real sleep lets the released reply come back over the network, and the looper
            // idle lets its callback run. If the stale reply were applied, found would change.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(1, found.size());
            assertEquals("<em>墨</em>白", found.get(0).getUsername());
            api(null);
        }

        api(through(secondPageFails));
        box.setText("小");
        // The same failing second page, now for authors: with a page size of 1, the second
        // author's page is the one that fails and offers retry.
        until(() -> shown(m, R.id.rv_user).contains("重试"));
        api(null);
        click(row(users, 1));
        until(() -> shown(m, R.id.rv_user).contains("读者小王") && shown(m, R.id.rv_user).contains("墨白"));
        // The order of the two authors is not fixed, so the row holding the reader is looked up
        // before it is tapped.
        int at = texts(row(users, 0)).contains("读者小王") ? 0 : 1;
        click(row(users, at));
        // The reader's row opens the author page for user id 3.
        assertOpens(next(m), AuthorInfoActivity.class, "user_id", 3);

        click(m.findViewById(R.id.back));
        RecyclerView recent = m.findViewById(R.id.rv_search_record);
        // Leaving the results shows the category and hot view, and focusing the box switches the
        // list to recent keywords, each on its own line.
        until(() -> texts(recent).contains("分类选择") && texts(recent).contains("热门"));
        box.requestFocus();
        until(() -> texts(recent).contains("最近搜索记录\n") && texts(recent).contains("小\n") && texts(recent).contains("的\n"));
        assertTrue(texts(recent).contains("猫\n"));
        // Exactly three keywords are stored at this point.
        assertEquals(3, DaoUtil.getKeywords().size());
        // The delete-all control sits on row 0, the header. Afterwards the store is empty and the
        // list is down to that single row.
        click(row(recent, 0).findViewById(R.id.tv_delete_all));
        assertTrue(DaoUtil.getKeywords().isEmpty());
        assertEquals(1, recent.getAdapter().getItemCount());
    }

    /** C5: the dot shows for new notices; the page lists them in pages; links open author, story and comments. */
    @Test
    public void notificationsDotPagedListAndLinks() throws Exception {
        seed();
        // The author account owns story 5, so the seeded comments and the like produce its
        // notices.
        login("13800000001");
        MainActivity m = open(MainActivity.class, to(MainActivity.class));
        TextView dot = m.findViewById(R.id.tv_notifi_flag);
        RecyclerView home = m.findViewById(R.id.rv_content);
        until(() -> home.getAdapter().getItemCount() > 3);
        // The notice check answers after the home list loads, and 300 ms of looper time lets its
        // result reach the dot.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Times are compared in seconds, which is the unit the saved last-notice time uses.
        long before = System.currentTimeMillis() / 1000;
        click(m.findViewById(R.id.tv_notification));
        assertEquals(View.GONE, dot.getVisibility());
        long saved = SettingManager.getInstance().getLastNoticeTime();
        // Opening the notices hides the dot and saves the current time, which must fall between
        // the two readings taken around the click.
        assertTrue(saved >= before && saved <= System.currentTimeMillis() / 1000);

        RecyclerView rv = m.findViewById(R.id.rv_notify);
        List<Notify> list = ((net.pelrorex.youwei.adapter.NotifyAdapter) rv.getAdapter()).getData();
        // The first page holds 20 notices. Scrolling to position 20, one past them, asks for the
        // next page.
        until(() -> list.size() == 20);
        row(rv, 20);
        until(() -> list.size() > 20);

        int at = 0;
        while (!"comment_story".equals(list.get(at).getCategory())) at++;
        Notify n = list.get(at);
        View item = row(rv, at);
        TextView sentence = item.findViewById(R.id.notify_type);
        MClickableSpan[] links = ((Spanned) sentence.getText()).getSpans(0, sentence.length(), MClickableSpan.class);
        // The first link in the sentence is the sender and opens the author page.
        links[0].onClick(sentence);
        assertOpens(next(m), AuthorInfoActivity.class, "user_id", n.getSenders().get(0).getUid());
        // The last link is the story. Opening it may go through an asynchronous step, so the test
        // waits until a start is queued.
        links[links.length - 1].onClick(sentence);
        until(() -> Shadows.shadowOf(m).peekNextStartedActivity() != null);
        assertOpens(next(m), ReadActivity.class, "story_id", n.getStory_id());
        click(item.findViewById(R.id.notify_content));
        assertOpens(next(m), StoryCommentActivity.class, "story_id", n.getStory_id());

        // the same row bound again for a sender without an avatar, on a story without a cover
        list.set(at, new Gson().fromJson("{category: 'comment_story', story_id: 3, story_name: '同桌的你', senders: [{uid: 2, username: '南枝'}]}", Notify.class));
        // The same holder is bound again, so item now shows the replacement notice. Avatar and
        // cover clicks must still work with those fields absent.
        rv.getAdapter().bindViewHolder(rv.findViewHolderForAdapterPosition(at), at);
        click(item.findViewById(R.id.iv_author));
        assertOpens(next(m), AuthorInfoActivity.class, "user_id", 2);
        click(item.findViewById(R.id.iv_cover));
        until(() -> Shadows.shadowOf(m).peekNextStartedActivity() != null);
        assertOpens(next(m), ReadActivity.class, "story_id", 3);
    }
}
