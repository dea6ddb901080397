/*
 * Drives the authoring screens under Robolectric the way an author would: it taps views, answers
 * picker results and then reads what the local database and the test backend hold. Each test logs
 * in, then builds activities or follows them with start(). It edits through the static helpers at
 * the bottom and checks the backend's chapter XML, stored objects or server story. The helpers
 * idle the main looper and measure and lay out each RecyclerView with layout() before looking up
 * view holders, since a list that was never laid out has no holders to find. AuthoringRulesTest
 * imports and reuses these helpers.
 */
package net.pelrorex.youwei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import com.facebook.drawee.view.SimpleDraweeView;

import net.pelrorex.youwei.adapter.MessageEditAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.DateUtil;
import net.pelrorex.youwei.utils.StringUtil;
import net.pelrorex.youwei.view.MainActivity;
import net.pelrorex.youwei.view.PublishedActivity;
import net.pelrorex.youwei.view.StoryChapterEditActivity;
import net.pelrorex.youwei.view.StoryEditActivity;
import net.pelrorex.youwei.view.StoryInfoEditActivity;
import net.pelrorex.youwei.view.StoryInfoUpdateActivity;
import net.pelrorex.youwei.view.StoryPublishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Authoring jobs W1-W7, as an author uses them. */
public class AuthoringJobsTest extends AppTest {

    /** W1: publish button -> editor -> saved and uploaded -> info -> categories -> published. */
    @Test
    public void newStoryIsWrittenSavedAndPublished() throws Exception {
        // The uid keys the local DAO queries in synced() and becomes part of every uploaded object
        // key.
        final int uid = login("13800000001").getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_publish);
        // start() consumes the intent that MainActivity fired on the publish tap, asserts that it
        // targets the editor and then builds the editor from it.
        StoryEditActivity edit = start(main, StoryEditActivity.class);
        addActor(edit, "阿明", false);
        addActor(edit, "小红", true);
        // Speakers are chosen by their shown position in the actor list, so 0 is the first actor
        // added and 1 the second, as long as none is deleted.
        pickActor(edit, 0);
        say(edit, "今天下雨了。");
        pickActor(edit, 1);
        say(edit, "带伞了吗？");
        click(edit, R.id.tv_next);
        // A one-element array lets the lambda hand back the story, because lambdas may only
        // capture effectively final locals.
        final UserStory[] saved = new UserStory[1];
        // Saving finishes asynchronously after tv_next: a local story row with a nonzero server id
        // must appear, and the backend must hold chapter 1's XML for that id.
        waitFor(() -> (saved[0] = synced(uid)) != null && backend.chapterXml(saved[0].getStoryId(), 1) != null);
        String xml = backend.chapterXml(saved[0].getStoryId(), 1);
        assertTrue(xml, xml.contains("今天下雨了。") && xml.contains("带伞了吗？"));

        StoryInfoEditActivity info = start(edit, StoryInfoEditActivity.class);
        // Without a name or cover, next must start nothing.
        click(info, R.id.tv_next);
        assertNull(shadowOf(info).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.et_story_name)).setText("雨天");
        click(info, R.id.story_cover);
        // The expected key is folder + uid + "_" + upload millis + ".jpg", and the folder carries
        // the day the test runs; upload() searches the timestamps for it.
        String cover = upload(info, R.id.tv_gallery, "cover/" + DateUtil.getDayDate() + "/", uid);
        click(info, R.id.tv_next);
        StoryPublishActivity publish = start(info, StoryPublishActivity.class);
        // Compares the stored object with the bytes fetched from the cover address that the info
        // screen passed on, so that address must resolve to exactly this upload.
        assertArrayEquals(backend.object(cover), fetch(((UserStory) publish.getIntent().getSerializableExtra("story")).getCover()));
        final RecyclerView tags = publish.findViewById(R.id.rv_content);
        // Categories arrive asynchronously, and tapping before any row exists would find no
        // holder.
        waitFor(() -> tags.getAdapter().getItemCount() > 0);
        // Picks the first category; publishing without one is refused.
        layout(tags).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_category).performClick();
        click(publish, R.id.tv_next);
        // peek leaves the intent queued so that start() can consume and check it.
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        PublishedActivity done = start(publish, PublishedActivity.class);
        // The published screen must show the name entered on the info screen.
        assertTrue(texts(done.getWindow().getDecorView()).contains("雨天"));
    }

    /** W2: actors added (one with an uploaded avatar), renamed, deleted; a message's speaker picked. */
    @Test
    public void actorsAreAddedEditedDeletedAndSpeak() throws Exception {
        int uid = login("13800000002").getUid();
        StoryEditActivity edit = editor(null, null);
        click(edit, R.id.tv_add_actor);
        click(edit, R.id.iv_author_avatar);
        // Entry 0 makes upload() click nothing itself, because the avatar tap already opened the
        // picker; actor keys carry no date folder.
        String avatar = upload(edit, 0, "actor/", uid);
        ((EditText) edit.findViewById(R.id.et_actor)).setText("甲");
        click(edit, R.id.tv_add);
        addActor(edit, "乙", true);
        click(edit, R.id.tv_add_actor); // a refused upload and a pick with no file leave no address and say so
        // Two failing picks follow. The first is a real file, sent while refuseUploads is set. The
        // second is a content URI answered by NoDataProvider, which has no data column to read a
        // path from.
        File refused = File.createTempFile("pick", ".png");
        Files.write(refused.toPath(), new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(NoDataProvider.class, "youwei.test.nodata");
        backend.refuseUploads = true;
        for (Uri picked : new Uri[]{Uri.fromFile(refused), Uri.parse("content://youwei.test.nodata/1")}) {
            // Resetting on each pass means each pick must raise its own error toast; otherwise the
            // first toast would also satisfy the second wait.
            ShadowToast.reset();
            click(edit, R.id.iv_author_avatar);
            // Answers the picker intent the avatar tap started, as if the user had chosen this
            // URI.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
            // String.valueOf turns a missing toast into "null", so startsWith never sees null
            // while waiting.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("错误码"));
        }
        backend.refuseUploads = false;
        ((EditText) edit.findViewById(R.id.et_actor)).setText("丙");
        click(edit, R.id.tv_add);
        // Position 1 is 乙; renaming it keeps its actor id, which the message said later carries.
        editActor(edit, 1, "乙二");
        // An empty name deletes 丙. Two actors stay shown, yet the stored list keeps 丙 at index 2
        // with status 0 and an empty avatar, as the last asserts check.
        editActor(edit, 2, "");
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rv_actor)).getAdapter().getItemCount());
        pickActor(edit, 1);
        say(edit, "我是乙二");
        // save() taps next, checks that the info screen was launched and waits until the server
        // has both story and chapter.
        UserStory story = save(edit, uid);
        assertTrue(story.getActors(), story.getActors().contains("乙二"));
        // Actor 0 keeps the address of the first, accepted avatar upload; the two refused picks
        // did not replace it.
        assertArrayEquals(backend.object(avatar), fetch(StringUtil.jsonToArry(story.getActors(), Actor.class).get(0).getAvatar()));
        Actor second = StringUtil.jsonToArry(story.getActors(), Actor.class).get(1);
        // Chapter XML names each speaker by actor_id, so the message said under 乙二 must carry the
        // second actor's id.
        assertTrue(backend.chapterXml(story.getStoryId(), 1).contains("<actor_id>" + second.getActor_id() + "</actor_id>"));
        assertEquals(0, StringUtil.jsonToArry(story.getActors(), Actor.class).get(2).getStatus());
        assertEquals("", StringUtil.jsonToArry(story.getActors(), Actor.class).get(2).getAvatar());
    }

    /** W3: messages typed, an aside toggled on and off, a speaker changed, one deleted, two dragged. */
    @Test
    public void messagesAreTypedAsidedDeletedAndMoved() throws Exception {
        int uid = login("13800000002").getUid();
        StoryEditActivity edit = editor(null, null);
        addActor(edit, "甲", false);
        addActor(edit, "乙", true);
        pickActor(edit, 0);
        say(edit, "一");
        // tv_add_time toggles the focused row between a message and an aside, and sayAside then
        // types into that row's aside field.
        click(edit, R.id.tv_add_time);
        sayAside(edit, "夜深了");
        click(edit, R.id.tv_add_time);
        click(edit, R.id.tv_add_time);
        pickActor(edit, 1);
        say(edit, "二");
        say(edit, "三");
        RecyclerView rows = layout((RecyclerView) edit.findViewById(R.id.rv_content));
        // Rows are now 一, the aside 夜深了, 二 and 三, and each row exposes both a message field and an
        // aside field.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_time).requestFocus();
        tapRow(edit, 2); // from the aside to a line: the aside button turns that line
        layout(rows);
        click(edit, R.id.tv_add_time);
        // The aside button moved row 2's text into the aside, and the second press below turns it
        // back.
        assertEquals("二", ((MessageEditAdapter) rows.getAdapter()).getData().get(2).getAside());
        click(edit, R.id.tv_add_time);
        pickActor(edit, 1);
        tapRow(edit, 0);
        click(edit, R.id.tv_add_time); // an earlier line into an aside and back keeps its text
        click(edit, R.id.tv_add_time);
        // With row 0 focused, picking actor 1 makes 乙 speak 一, so 乙's id appears twice in the
        // saved XML, for 一 and 二.
        pickActor(edit, 1);
        tapRow(edit, 3);
        // Row 3 holds 三; deleting it leaves three messages.
        click(edit, R.id.tv_delete);
        tapRow(edit, 0);
        ((MessageEditAdapter) rows.getAdapter()).onItemMove(0, 1);
        assertEquals(1, ((MessageEditAdapter) rows.getAdapter()).getFocusePosition()); // focus follows the dragged row
        UserStory story = save(edit, uid);
        String xml = backend.chapterXml(story.getStoryId(), 1);
        assertTrue(xml, xml.indexOf("夜深了") < xml.indexOf("一") && xml.indexOf("一") < xml.indexOf("二") && !xml.contains("三"));
        // split gives one piece more than there are tags, hence the -1. The actor count below ends
        // its pattern with "<", so an id such as 1 cannot also match 12.
        assertEquals(3, xml.split("<message>").length - 1);
        Actor b = StringUtil.jsonToArry(story.getActors(), Actor.class).get(1);
        assertEquals(2, xml.split("<actor_id>" + b.getActor_id() + "<").length - 1);
    }

    /** W4: a background picked and uploaded is shown and sent with the chapter. */
    @Test
    public void chapterBackgroundIsUploadedShownAndSent() throws Exception {
        int uid = login("13800000001").getUid();
        StoryEditActivity edit = editor(null, null);
        say(edit, "有背景的一章");
        click(edit, R.id.tv_add_picture);
        // Background keys are dated like covers, and the editor's background view must have a
        // Fresco controller once the image is set.
        String key = upload(edit, R.id.tv_add_chapter_bg, "background/" + DateUtil.getDayDate() + "/", uid);
        assertNotNull(((SimpleDraweeView) edit.findViewById(R.id.chapter_background)).getController());
        UserStory story = save(edit, uid);
        // Reads the chapter back through the API rather than from the local row, so the address
        // must have been sent with the chapter.
        String bg = Api.getApiService().getStoryChapters(story.getStoryId(), uid).execute().body().getData().get(0).getBackground();
        assertArrayEquals(backend.object(key), fetch(bg));
    }

    /** W5: the story overview lists, adds, edits and deletes chapters, shares and deletes the story. */
    @Test
    public void storyOverviewManagesChaptersAndTheStory() throws Exception {
        int uid = login("13800000002").getUid();
        StoryEditActivity first = editor(null, null);
        say(first, "第一章开头");
        int id = save(first, uid).getStoryId();
        // Chapters start at adapter position 1; the row before them carries the story views such
        // as tv_add_chapter and story_name.
        StoryChapterEditActivity list = overview(uid, id, 1);
        layout((RecyclerView) list.findViewById(R.id.rv_story_chapters)).findViewById(R.id.tv_add_chapter).performClick();
        StoryEditActivity second = start(list, StoryEditActivity.class);
        say(second, "第二章开头");
        click(second, R.id.tv_next);
        // The new chapter is stored on the server as number 2.
        waitFor(() -> backend.chapterXml(id, 2) != null);

        list = overview(uid, id, 2);
        RecyclerView rows = layout((RecyclerView) list.findViewById(R.id.rv_story_chapters));
        // Position 1 is chapter 1, which must reopen with its earlier messages.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        StoryEditActivity again = start(list, StoryEditActivity.class);
        waitFor(() -> texts(again.findViewById(R.id.rv_content)).contains("第一章开头"));
        say(again, "补写一句");
        click(again, R.id.tv_next);
        waitFor(() -> backend.chapterXml(id, 1).contains("补写一句"));

        list = overview(uid, id, 2);
        // tv_move on position 2 deletes chapter 2 once the dialog is confirmed.
        layout((RecyclerView) list.findViewById(R.id.rv_story_chapters)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_move).performClick();
        dialogClick(R.id.tv_yes);
        waitFor(() -> backend.chapterXml(id, 2) == null);
        click(list, R.id.tv_data);
        dialogClick(R.id.tv_share_qq);
        // A share counts as successful when the app logs it under this tag; no platform screen is
        // involved.
        assertTrue(ShadowLog.getLogsForTag("000").stream().anyMatch(l -> l.msg.equals("分享成功---platformQQ")));
        click(list, R.id.tv_next);
        // tv_next opens a popup whose tv_comment item deletes the story once confirmed, and the
        // overview then finishes.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment).performClick();
        dialogClick(R.id.tv_yes);
        final StoryChapterEditActivity last = list;
        waitFor(last::isFinishing);
        // The chapters call for a deleted story answers status 404 in its body.
        assertEquals(404, Api.getApiService().getStoryChapters(id, uid).execute().body().getStatus());
    }

    /** W6: StoryInfoUpdateActivity changes cover, name, description and category, saves and publishes. */
    @Test
    public void storyInfoIsUpdatedAndPublished() throws Exception {
        int uid = login("13800000001").getUid();
        StoryEditActivity edit = editor(null, null);
        say(edit, "待完善的故事");
        int id = save(edit, uid).getStoryId();
        StoryChapterEditActivity list = overview(uid, id, 1);
        layout((RecyclerView) list.findViewById(R.id.rv_story_chapters)).findViewById(R.id.story_name).performClick();
        // Granting camera and storage here lets the camera entry later go ahead without a
        // permission request.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoryInfoUpdateActivity info = start(list, StoryInfoUpdateActivity.class);
        RecyclerView rv = info.findViewById(R.id.rv_content);
        // The list needs more than one row before the category holder at position 3 can exist
        // after layout.
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        layout(rv);
        ((EditText) rv.findViewById(R.id.story_name)).setText("新名字");
        ((EditText) rv.findViewById(R.id.story_description)).setText("新简介");
        rv.findViewById(R.id.story_cover).performClick();
        String cover = upload(info, R.id.tv_gallery, "cover/" + DateUtil.getDayDate() + "/", uid);
        // The category at position 3 has tag id 3, as the assert below checks.
        layout(rv).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_category).performClick();
        click(info, R.id.tv_next);
        waitFor(info::isFinishing);
        // A successful save finishes the screen with result code 100, and its result intent
        // reopens the screen below.
        assertEquals(100, shadowOf(info).getResultCode());
        Story saved = serverStory(uid, id);
        assertTrue(saved.getName().equals("新名字") && saved.getDescription().equals("新简介"));
        assertArrayEquals(backend.object(cover), fetch(saved.getCover()));
        assertEquals(3, saved.getTag().get(0).getTagId());

        // form_flag 1 and the returned intent reopen the screen for the story as saved.
        ActivityController<StoryInfoUpdateActivity> control = Robolectric.buildActivity(StoryInfoUpdateActivity.class, shadowOf(info).getResultIntent()
                .putExtra("form_flag", 1)).setup();
        waitFor(() -> ((RecyclerView) control.get().findViewById(R.id.rv_content)).getAdapter().getItemCount() > 1);
        layout((RecyclerView) control.get().findViewById(R.id.rv_content)).findViewById(R.id.story_cover).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is shown only after the looper idles, so tv_camera is looked up through the
        // window's decor view.
        control.get().getWindow().getDecorView().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(control.get()).getNextStartedActivityForResult().intent;
        // Takes the camera intent for its EXTRA_OUTPUT path, then drains the plain start queue so
        // that later peeks see only newer launches.
        shadowOf(control.get()).getNextStartedActivity();
        byte[] photo = "相机拍的照片".getBytes("UTF-8");
        // Writes the photo where the camera would have, so the recreated screen finds a file to
        // upload.
        Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
        StoryInfoUpdateActivity again = control.recreate().get(); // the camera outlived the screen
        // Delivers the camera result to the new instance with request code 2 and no data intent,
        // so the photo can only be found from state that outlived recreation.
        ReflectionHelpers.callInstanceMethod(again, "onActivityResult", ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        // The story is a private field, read by reflection; its cover must fetch the photo's
        // bytes.
        waitFor(() -> Arrays.equals(photo, fetch(((UserStory) ReflectionHelpers.getField(again, "story")).getCover())));
        click(again, R.id.tv_data);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(PublishedActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The server now lists the story with is_published 1.
        assertEquals(1, serverStory(uid, id).getIs_published());
    }

    /** W7: the published page shares to the five platforms and through the system chooser. */
    @Test
    public void publishedStoryIsShared() throws Exception {
        int uid = login("13800000001").getUid();
        StoryEditActivity edit = editor(null, null);
        say(edit, "分享用的故事");
        UserStory story = save(edit, uid);
        story.setName("分享故事");
        // A web address serves as the cover; the chooser check below relies on it being no local
        // stream.
        story.setCover(backend.url() + "/youwei-pic/cover/shared.jpg");
        StoryPublishActivity publish = Robolectric.buildActivity(StoryPublishActivity.class,
                new Intent(edit, StoryPublishActivity.class).putExtra("story", story)).setup().get();
        RecyclerView tags = publish.findViewById(R.id.rv_content);
        waitFor(() -> tags.getAdapter().getItemCount() > 0);
        layout(tags).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_category).performClick();
        click(publish, R.id.tv_next);
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        PublishedActivity done = start(publish, PublishedActivity.class);
        // Each platform is tapped once, and success is then looked up in the log by platform name.
        for (int id : new int[]{R.id.tv_share_qq, R.id.tv_share_qzone, R.id.tv_share_wx, R.id.tv_share_wx_moments, R.id.tv_share_sina}) {
            click(done, id);
        }
        for (String p : new String[]{"QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE", "SINA"}) {
            assertTrue(p, ShadowLog.getLogsForTag("000").stream().anyMatch(l -> l.msg.equals("分享成功---platform" + p)));
        }
        click(done, R.id.tv_share);
        // The system share starts a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(done).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享故事", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/plain", send.getType()); // a web cover is no stream a receiver can open
        // The shared text is the backend address followed by /share/ and the story id.
        assertEquals(backend.url() + "/share/" + story.getStoryId(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- helpers

    /** A picker's provider whose answer has no data column and no rows. */
    public static class NoDataProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * An empty cursor whose only column is the display name, so a caller asking for a file
         * path finds neither a column nor a row.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{"_display_name"}); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps a view of the activity (butterknife ignores a second tap until the looper runs). */
    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView().findViewById(id));
    }

    /**
     * Returns the user's first local story with a server id, or null; an id of 0 means the server
     * has not created it.
     */
    static UserStory synced(int uid) {
        for (UserStory s : DaoUtil.queryUserStories(uid)) if (s.getStoryId() != 0) return s;
        return null;
    }

    /**
     * Consumes the next started intent, so each launch can be followed only once, and fails when
     * nothing started or another activity was targeted.
     */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static RecyclerView layout(RecyclerView rv) {
        // Idling first applies adapter updates that were posted; the fixed 1080x4000 layout then
        // binds enough rows for findViewHolderForAdapterPosition.
        ShadowLooper.idleMainLooper();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The editor as the app starts it: no extras (new story), "story" (new chapter), or both. */
    static StoryEditActivity editor(UserStory story, UserChapter chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryEditActivity.class);
        if (story != null) intent.putExtra("story", story);
        if (chapter != null) intent.putExtra("chapter", chapter);
        return Robolectric.buildActivity(StoryEditActivity.class, intent).setup().get();
    }

    /** Saves a new story's first chapter and waits until story and chapter reached the server; returns the stored story. */
    static UserStory save(StoryEditActivity edit, int uid) throws Exception {
        click(edit, R.id.tv_next);
        assertEquals(StoryInfoEditActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        final UserStory[] saved = new UserStory[1];
        // Also waits until DaoUtil.queryUserChapter returns nothing for the user, so callers see
        // the local state after the save has finished.
        waitFor(() -> (saved[0] = synced(uid)) != null && backend.chapterXml(saved[0].getStoryId(), 1) != null
                && DaoUtil.queryUserChapter(uid).isEmpty());
        return saved[0];
    }

    /** The story as the server lists it for its author. */
    static Story serverStory(int uid, int id) throws Exception {
        // Asks for page 1 with up to 100 stories using the stored token, and returns the story
        // whose id matches, or null when it is not listed.
        for (Story s : Api.getApiService().getUserEditstory(uid, SettingManager.getInstance().getUserInfo().getToken(), 1, 100)
                .execute().body().getData().getStoryList()) {
            if (s.getStory_id() == id) return s;
        }
        return null;
    }

    /** StoryChapterEditActivity as ProfileFragment opens it for a server story, once its chapters are listed. */
    static StoryChapterEditActivity overview(int uid, int id, int chapters) throws Exception {
        // Converts the server story into the UserStory form that the overview takes as its extra.
        return overview(StringUtil.storyToUserStory(java.util.Collections.singletonList(serverStory(uid, id))).get(0), chapters);
    }

    static StoryChapterEditActivity overview(UserStory story, int chapters) throws Exception {
        StoryChapterEditActivity a = Robolectric.buildActivity(StoryChapterEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryChapterEditActivity.class).putExtra("story", story)).setup().get();
        // Waits for chapters + 1 rows, counting the story row that precedes the chapters.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_story_chapters)).getAdapter().getItemCount() == chapters + 1);
        return a;
    }

    static void dialogClick(int id) {
        // Idling before lets the dialog show, and idling after runs the work the click posted.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a shown actor, retypes its name (empty deletes it) and confirms. */
    static void editActor(StoryEditActivity a, int shown, String name) {
        // A long press opens the actor popup for that actor, so tv_add then confirms an edit
        // rather than adding a new actor.
        layout((RecyclerView) a.findViewById(R.id.rv_actor)).findViewHolderForAdapterPosition(shown).itemView.performLongClick();
        ((EditText) a.findViewById(R.id.et_actor)).setText(name);
        click(a, R.id.tv_add);
    }

    /** Taps a message row's text field. */
    static void tapRow(StoryEditActivity a, int row) {
        layout((RecyclerView) a.findViewById(R.id.rv_content)).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_message_text).requestFocus();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the focused row's aside field and presses Enter. */
    static void sayAside(StoryEditActivity a, String text) {
        RecyclerView rv = layout((RecyclerView) a.findViewById(R.id.rv_content));
        // The adapter's focused position picks the row, and the aside is typed into that row's
        // et_time field.
        int focused = ((MessageEditAdapter) rv.getAdapter()).getFocusePosition();
        EditText et = rv.findViewHolderForAdapterPosition(focused).itemView.findViewById(R.id.et_time);
        et.requestFocus();
        et.setText(text);
        // onEditorAction with DONE plays the Enter press; idling applies the editor's posted
        // updates before the next helper reads focus.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the actor popup, fills it and confirms. */
    static void addActor(StoryEditActivity a, String name, boolean right) {
        click(a, R.id.tv_add_actor);
        ((EditText) a.findViewById(R.id.et_actor)).setText(name);
        // The radio choice sets the side the actor's messages are shown on.
        click(a, right ? R.id.rb_right : R.id.rb_left);
        click(a, R.id.tv_add);
    }

    static void pickActor(StoryEditActivity a, int shown) {
        layout((RecyclerView) a.findViewById(R.id.rv_actor)).findViewHolderForAdapterPosition(shown).itemView.performClick();
    }

    /** Types into the focused (input) row and presses Enter. */
    static void say(StoryEditActivity a, String text) {
        RecyclerView rv = layout((RecyclerView) a.findViewById(R.id.rv_content));
        int focused = ((MessageEditAdapter) rv.getAdapter()).getFocusePosition();
        // The row to type into is whichever position the adapter reports as focused.
        EditText et = rv.findViewHolderForAdapterPosition(focused).itemView.findViewById(R.id.tv_message_text);
        et.requestFocus();
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    /** Picks an image (entry: the picker dialog's gallery item, or 0) and waits for its upload; returns its OSS path. */
    static String upload(Activity a, int entry, String folder, int uid) throws Exception {
        // The start time is the lower bound for the key, which is built from the upload time in
        // milliseconds.
        long from = System.currentTimeMillis();
        ShadowLooper.idleMainLooper();
        View item = a.getWindow().getDecorView().findViewById(entry);
        // A nonzero entry is clicked in the activity when found there, otherwise in the latest
        // dialog.
        if (entry != 0) (item != null ? item : ShadowDialog.getLatestDialog().findViewById(entry)).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Takes the picker intent, then drains the plain start queue so later
        // getNextStartedActivity and peek calls see only newer launches.
        shadowOf(a).getNextStartedActivity();
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The seed object supplies real image bytes for the picked file.
            out.write(backend.object("youwei-pic/cover/seed/1.png"));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        final String[] key = new String[1];
        waitFor(() -> {
            // Tries every millisecond from the start to now: a wait of 1500 ms means about 1500
            // candidate keys per check, stopping at the first one the backend holds.
            for (long t = from; t <= System.currentTimeMillis() && key[0] == null; t++) {
                if (backend.object(folder + uid + "_" + t + ".jpg") != null) key[0] = folder + uid + "_" + t + ".jpg";
            }
            return key[0] != null;
        });
        // A short pause and an idle let the callbacks posted after the upload run before the key
        // is returned.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return key[0];
    }
}
