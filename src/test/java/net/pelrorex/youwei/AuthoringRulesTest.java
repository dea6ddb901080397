/*
 * Checks the rules behind the authoring flows using AuthoringJobsTest's helpers. It covers what is
 * kept locally and on the server when a save is accepted or refused, how drafts are named and read
 * back, how actors are numbered, and that incomplete stories cannot advance. breakToken causes the
 * refusals by storing an unusable token, and a later login() restores a working one. Draft files
 * are named storyId_localStoryId_chapterId_localChapterId.xml, with 0 for any id the server has
 * not assigned.
 */
package net.pelrorex.youwei;

import static net.pelrorex.youwei.AuthoringJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.pelrorex.youwei.base.Constant;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.xml_entity.EditChapter;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.FileUtil;
import net.pelrorex.youwei.utils.StringUtil;
import net.pelrorex.youwei.utils.XmlUtil;
import net.pelrorex.youwei.view.StoryChapterEditActivity;
import net.pelrorex.youwei.view.StoryEditActivity;
import net.pelrorex.youwei.view.StoryInfoEditActivity;
import net.pelrorex.youwei.view.StoryInfoUpdateActivity;
import net.pelrorex.youwei.view.StoryPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Rules the authoring jobs rest on: sync states, drafts, actor numbers, refusals. */
public class AuthoringRulesTest extends AppTest {

    private static void breakToken() {
        // Only the token changes, so the app still runs as this user while its server calls are
        // refused.
        UserInfo user = SettingManager.getInstance().getUserInfo();
        user.setToken("expired");
        SettingManager.getInstance().saveUserInfo(user);
    }

    /** Accepted: story and chapter synced, draft gone. Refused: both stay local, the draft keeps the messages, the overview lists it; saving its info later creates it. */
    @Test
    public void storyAndChapterSyncStates() throws Exception {
        int uid = login("13800000001").getUid();
        StoryEditActivity ok = editor(null, null);
        say(ok, "会同步的一句");
        UserStory synced = save(ok, uid);
        UserChapter sent = DaoUtil.getLocalStoryChapters(uid, synced.getLocalstoryId()).get(0);
        assertEquals(1, synced.getIsSync());
        assertTrue(sent.getIsSync() == 1 && sent.getChapterId() != 0 && sent.getStoryId() == synced.getStoryId());
        // A synced chapter has server ids and keeps no draft file under its ids.
        assertFalse(new File(Constant.STORY_PATH, synced.getStoryId() + "_" + synced.getLocalstoryId() + "_0_" + sent.getLocalChapterId() + ".xml").exists());

        breakToken();
        StoryEditActivity refused = editor(null, null);
        addActor(refused, "甲", false);
        say(refused, "离线写的一句");
        // Next with a refused token leaves both the story and its chapter local.
        AuthoringJobsTest.click(refused, R.id.tv_next);
        List<UserStory> local = DaoUtil.getUserUnSyncStory(uid);
        UserChapter draft = DaoUtil.getLocalStoryChapters(uid, local.get(0).getLocalstoryId()).get(0);
        // Both server ids are 0, so local story 3 with local chapter 5 gives 0_3_0_5.xml.
        String name = "0_" + draft.getLocalStoryId() + "_0_" + draft.getLocalChapterId() + ".xml";
        waitFor(() -> FileUtil.getFileContent(name) != null);
        assertTrue(local.get(0).getStoryId() == 0 && draft.getIsSync() == 0 && draft.getChapterId() == 0);
        List<?> read = XmlUtil.xmlToBean(FileUtil.getFileContent(name), EditChapter.class).getChapter_message_content();
        assertEquals("离线写的一句", ((Message) read.get(0)).getText());
        // Opening the editor with both extras reads the actor list back from the local story.
        assertEquals("甲", editor(local.get(0), draft).actors.get(0).getName());

        StoryChapterEditActivity overview = Robolectric.buildActivity(StoryChapterEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryChapterEditActivity.class).putExtra("story", local.get(0))).setup().get();
        // Two rows: the story row and the single local chapter.
        assertEquals(2, ((RecyclerView) overview.findViewById(R.id.rv_story_chapters)).getAdapter().getItemCount());

        // Logging in again restores a working token, so the info save reaches the server.
        login("13800000001");
        StoryInfoUpdateActivity info = Robolectric.buildActivity(StoryInfoUpdateActivity.class, new Intent(overview, StoryInfoUpdateActivity.class)
                .putExtra("story", local.get(0)).putExtra("form_flag", 1)).setup().get();
        // Saving info for a story with no server id creates it on the server and marks the local
        // row synced.
        AuthoringJobsTest.click(info, R.id.tv_next);
        waitFor(info::isFinishing);
        UserStory created = DaoUtil.getUserStoryInfo(uid, local.get(0).getLocalstoryId());
        assertTrue(created.getIsSync() == 1 && serverStory(uid, created.getStoryId()) != null);
    }

    /** Server chapters edited while the server refuses get their own local rows and drafts, and reopen from them. */
    @Test
    public void refusedChapterEditsAreKeptAndReadBack() throws Exception {
        int uid = login("13800000002").getUid();
        // Story 2 belongs to this account on the server and has two chapters, which is the count
        // the overview waits for.
        UserStory story = StringUtil.storyToUserStory(Collections.singletonList(serverStory(uid, 2))).get(0);
        breakToken();
        StoryChapterEditActivity list = overview(story, 2);
        editOffline(list, uid, 1, "补充一");
        editOffline(overview(story, 2), uid, 2, "补充二");
        layout((RecyclerView) overview(story, 2).findViewById(R.id.rv_story_chapters)).findViewHolderForAdapterPosition(1).itemView.performClick();
        StoryEditActivity again = start(list, StoryEditActivity.class);
        String shown = texts(layout((RecyclerView) again.findViewById(R.id.rv_content)));
        // Reopened chapter 1 shows its local edit and its server text, but not the edit made to
        // chapter 2.
        assertTrue(shown, shown.contains("补充一") && !shown.contains("补充二") && shown.contains("阿飞，今天有八百件包裹。"));
        // The server's chapter 1 is unchanged.
        assertFalse(backend.chapterXml(2, 1).contains("补充一"));
    }

    /** Edits a chapter while the server refuses; waits for its local row and draft. */
    private static void editOffline(StoryChapterEditActivity list, int uid, int row, String text) throws Exception {
        layout((RecyclerView) list.findViewById(R.id.rv_story_chapters)).findViewHolderForAdapterPosition(row).itemView.performClick();
        StoryEditActivity edit = start(list, StoryEditActivity.class);
        waitFor(() -> ((RecyclerView) edit.findViewById(R.id.rv_content)).getAdapter() != null);
        say(edit, text);
        AuthoringJobsTest.click(edit, R.id.tv_next);
        // Done when each local chapter row has its draft file and the row count equals the chapter
        // just edited: 1 after the first edit, 2 after the second.
        waitFor(() -> {
            List<UserChapter> rows = DaoUtil.queryUserChapter(uid);
            for (UserChapter c : rows) {
                if (FileUtil.getFileContent(c.getStoryId() + "_" + c.getLocalStoryId() + "_" + c.getChapterId() + "_" + c.getLocalChapterId() + ".xml") == null) return false;
            }
            return rows.size() == row;
        });
    }

    /** Actor numbers are list places + 1: a deleted actor keeps its place, a later one speaks under its own name. */
    @Test
    public void actorsAreNumberedByPlace() throws Exception {
        login("13800000001");
        StoryEditActivity edit = editor(null, null);
        addActor(edit, "甲", false);
        addActor(edit, "乙", true);
        // Deleting 甲 keeps it in the list with status 0, so 乙 stays number 2 and 丙 becomes number
        // 3.
        editActor(edit, 0, "");
        addActor(edit, "丙", true);
        pickActor(edit, 1);
        say(edit, "丙说话");
        // With 甲 hidden, position 0 is 乙, who becomes the speaker of the input row at position 1.
        pickActor(edit, 0);
        RecyclerView rows = layout((RecyclerView) edit.findViewById(R.id.rv_content));
        assertEquals("丙", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name_right)).getText().toString());
        assertEquals(3, edit.actors.get(2).getNum());
        assertEquals(0, edit.actors.get(0).getStatus());
        assertEquals("乙", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name_right)).getText().toString());
    }

    /** No name or no cover: no category step; no category: no publishing. */
    @Test
    public void incompleteStoriesAreRefused() throws Exception {
        int uid = login("13800000001").getUid();
        // Two cases are tried: an empty name with a cover, then a name with an empty cover.
        for (String[] nameCover : new String[][]{{"", "http://127.0.0.1/cover/x.jpg"}, {"有名字", ""}}) {
            UserStory story = new UserStory();
            story.setUid(uid);
            story.setStatus(1);
            story.setName(nameCover[0]);
            story.setCover(nameCover[1]);
            DaoUtil.insertUserStory(story);
            StoryInfoEditActivity info = Robolectric.buildActivity(StoryInfoEditActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StoryInfoEditActivity.class).putExtra("story", story)).setup().get();
            AuthoringJobsTest.click(info, R.id.tv_next);
            assertNull(shadowOf(info).getNextStartedActivity());
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请添加故事封面、标题及分类"));
        }
        // The first unsynced story is opened for publishing with no category chosen.
        UserStory named = DaoUtil.getUserUnSyncStory(uid).get(0);
        StoryPublishActivity publish = Robolectric.buildActivity(StoryPublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryPublishActivity.class).putExtra("story", named)).setup().get();
        AuthoringJobsTest.click(publish, R.id.tv_next);
        ShadowLooper.idleMainLooper();
        // Without a category, next shows the same message as a toast and starts nothing.
        assertEquals("请添加故事封面、标题及分类", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(publish).getNextStartedActivity());
    }
}
