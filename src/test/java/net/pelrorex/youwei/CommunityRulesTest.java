/*
 * Edge cases behind the community screens, built on CommunityJobsTest's static helpers (comments,
 * sections, row, until, seed, post, account). Drafts are checked through CommentManager, which
 * keys them by story id, and keywords through the DaoUtil store. Like counts and flags are read
 * from the Comment objects the adapter holds, and the notice dot is compared with SettingManager's
 * last-notice time, which is in seconds.
 */
package net.pelrorex.youwei;

import static net.pelrorex.youwei.CommunityJobsTest.*;
import static org.junit.Assert.*;

import android.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.pelrorex.youwei.entity.ClipboardComment;
import net.pelrorex.youwei.entity.Comment;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.CommentManager;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.view.MainActivity;
import net.pelrorex.youwei.view.StoryCommentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Rules and error paths under the community jobs: drafts, keywords, like counts, the notice check. */
public class CommunityRulesTest extends AppTest {

    private static EditText box(StoryCommentActivity a) {
        return a.findViewById(R.id.et_comment);
    }

    /** A logged-out draft keeps its reply target; emptying the box drops it; a sent comment clears it. */
    @Test
    public void draftKeptWithItsReplyTargetAndCleared() throws Exception {
        // No login, so send stores a draft instead of posting. Tapping row 1's content first makes
        // that draft a reply.
        StoryCommentActivity a = comments(1);
        Comment target = sections(a).get(1).t;
        click(row(a.findViewById(R.id.rv_comment), 1).findViewById(R.id.tv_content));
        box(a).setText("回复的草稿");
        click(a.findViewById(R.id.tv_commit));
        ClipboardComment draft = CommentManager.getInstance().getComment(1);
        assertEquals("回复的草稿", draft.getCommentContent());
        // The draft remembers its reply target as the parent comment id.
        assertEquals(target.getId(), draft.getParentCommenId());

        StoryCommentActivity b = comments(1);
        assertEquals("回复的草稿", box(b).getText().toString());
        // Emptying the box deletes the stored draft at once, with no send needed.
        box(b).setText("");
        assertFalse(CommentManager.getInstance().isCommetExist(1));
        box(b).setText("新的草稿");
        click(b.findViewById(R.id.tv_commit));
        // A draft typed without a reply target stores parent 0, so the earlier target is not
        // carried over.
        assertEquals(0, CommentManager.getInstance().getComment(1).getParentCommenId());

        login("13800000003");
        StoryCommentActivity c = comments(1);
        int total = sections(c).size();
        // The box already holds the restored draft, so sending without typing posts it and the
        // list grows by exactly one.
        click(c.findViewById(R.id.tv_commit));
        until(() -> sections(c).size() == total + 1);
        assertEquals("", box(c).getText().toString());
        // A successful post clears both the box and the stored draft.
        assertFalse(CommentManager.getInstance().isCommetExist(1));
    }

    /** The search box saves its trimmed text, once per keyword. */
    @Test
    public void keywordSavedTrimmedAndOnce() throws Exception {
        MainActivity m = CommunityJobsTest.open(MainActivity.class, to(MainActivity.class));
        click(m.findViewById(R.id.tv_search));
        EditText box = m.findViewById(R.id.et_search);
        box.requestFocus();
        // Each back press ends a search. Text that differs only in leading or trailing spaces must
        // leave a single stored keyword.
        box.setText("  江湖 ");
        click(m.findViewById(R.id.back));
        box.requestFocus();
        box.setText("江湖");
        click(m.findViewById(R.id.back));
        List<KeyWord> saved = DaoUtil.getKeywords();
        assertEquals(1, saved.size());
        assertEquals("江湖", saved.get(0).getContent());
    }

    /** Logged out, a like only offers login; logged in, the server's like state shows and like/unlike move the count by one. */
    @Test
    public void likeCountsFollowTheServer() throws Exception {
        StoryCommentActivity a = comments(1);
        RecyclerView rv = a.findViewById(R.id.rv_comment);
        Comment hot = sections(a).get(1).t;
        int likes = hot.getLike_count();
        click(row(rv, 1).findViewById(R.id.tv_like));
        ShadowLooper.idleMainLooper();
        // Logged out, a like only brings up the "toast" login dialog, and the local count stays
        // unchanged.
        assertNotNull(((DialogFragment) a.getFragmentManager().findFragmentByTag("toast")).getDialog());
        assertEquals(likes, hot.getLike_count());

        login("13800000003");
        StoryCommentActivity b = comments(1);
        RecyclerView list = b.findViewById(R.id.rv_comment);
        Comment liked = sections(b).get(1).t;
        // The backend reports account 3 as already liking this comment, so it loads with is_like 1
        // and the button tinted main_color.
        assertEquals(1, liked.getIs_like());
        TextView button = row(list, 1).findViewById(R.id.tv_like);
        assertEquals(ContextCompat.getColor(b, R.color.main_color), button.getCurrentTextColor());
        int count = liked.getLike_count();
        click(button);
        // Unliking drops the count by one, and liking again brings it back to the loaded value.
        until(() -> liked.getIs_like() == 0 && liked.getLike_count() == count - 1);
        click(row(list, 1).findViewById(R.id.tv_like));
        until(() -> liked.getIs_like() == 1 && liked.getLike_count() == count);
    }

    /** The dot asks the server about notices newer than the saved time (seconds) and shows only for newer ones. */
    @Test
    public void noticeDotOnlyForNoticesAfterTheSavedTime() throws Exception {
        seed();
        login("13800000001");
        // The saved time is now in seconds, so no notice already stored is newer and the dot must
        // stay hidden.
        SettingManager.getInstance().saveLastNoticeTime(System.currentTimeMillis() / 1000);
        MainActivity quiet = CommunityJobsTest.open(MainActivity.class, to(MainActivity.class));
        until(() -> quiet.findViewById(R.id.tv_notifi_flag).getVisibility() == View.GONE);

        // Sleeping 1.1 s makes the new comment's time fall strictly after the saved second, since
        // both are whole seconds.
        Thread.sleep(1100);
        // Account 3 comments on story 5, which belongs to account 1, giving the logged-in author
        // one notice newer than the saved time.
        post(account("13800000003"), 5, "新消息", 0);
        MainActivity told = CommunityJobsTest.open(MainActivity.class, to(MainActivity.class));
        RecyclerView home = told.findViewById(R.id.rv_content);
        until(() -> home.getAdapter().getItemCount() > 3);
        // 300 ms of looper time after the home list loads lets the notice check come back before
        // the dot is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, told.findViewById(R.id.tv_notifi_flag).getVisibility());
    }
}
