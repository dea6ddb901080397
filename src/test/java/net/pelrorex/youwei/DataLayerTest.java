/*
 * Local storage tests that need no UI: DaoUtil queries over stories, chapters, read records,
 * keywords and taps; SettingManager's defaults and stored user; and two StringUtil conversions.
 * Each test inserts a few rows or values and then checks which rows a query returns, and in what
 * order.
 */
package net.pelrorex.youwei;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.TapsAdd;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.StringUtil;

import org.junit.Test;

public class DataLayerTest extends AppTest {

    /**
     * Only uid, story id, sync flag, status and modified time vary. The null local id is assigned
     * on insert, and the tests take insertUserStory's return value as that id.
     */
    private static UserStory story(int uid, int storyId, int isSync, int status, long modified) {
        return new UserStory(uid, storyId, null, "n", "", "", "", "", "0", 0, 0, isSync, status, 1, modified);
    }

    @Test
    public void unsyncedStoriesAreTheLiveLocalOnesNewestFirst() {
        // Of uid 7's four rows, rows 1 and 2 are unsynced with status 1. Row 3 is synced and row 4
        // has status 0, so the unsynced query returns 2. The list starts with the row modified at
        // 300, even though its server id is 5 rather than 0.
        DaoUtil.insertUserStory(story(7, 0, 0, 1, 100));
        long newest = DaoUtil.insertUserStory(story(7, 5, 0, 1, 300));
        DaoUtil.insertUserStory(story(7, 6, 1, 1, 400));
        DaoUtil.insertUserStory(story(7, 7, 0, 0, 500));
        DaoUtil.insertUserStory(story(8, 0, 0, 1, 600));
        List<UserStory> unsynced = DaoUtil.getUserUnSyncStory(7);
        assertEquals(2, unsynced.size());
        assertEquals(newest, (long) unsynced.get(0).getLocalstoryId());
        // Three of uid 7's four rows come back: the status 0 row is left out, and uid 8's row
        // belongs to another user.
        assertEquals(3, DaoUtil.queryUserStories(7).size());
        assertEquals(newest, (long) DaoUtil.getUserStoryInfo(7, newest).getLocalstoryId());
    }

    @Test
    public void aLocalStorysChaptersLoadWithoutTheDeletedOnes() {
        long sid = DaoUtil.insertUserStory(story(7, 0, 0, 1, 1));
        DaoUtil.insertUserChapter(new UserChapter(7, 0, sid, 0, null, 1, 0, "", 0, 1, 0, 1, 1));
        DaoUtil.insertUserChapter(new UserChapter(7, 0, sid, 0, null, 2, 0, "", 0, 1, 0, 1, 2));
        // This chapter differs from the other two only in its tenth argument, 0 instead of 1, and
        // it is the one the query leaves out.
        DaoUtil.insertUserChapter(new UserChapter(7, 0, sid, 0, null, 3, 0, "", 0, 0, 0, 1, 3));
        List<UserChapter> chapters = DaoUtil.getLocalStoryChapters(7, sid);
        assertEquals(2, chapters.size());
        // Of the two chapters kept, the one with num 2 comes first.
        assertEquals(2, chapters.get(0).getNum());
    }

    @Test
    public void readRecordsAndTheUnsyncedOnes() {
        StoryReadRecord a = new StoryReadRecord(null, 7, 1, "a", "", "", 1, "", "", 3, 9, 0, 0.5f, 1, 2, 3, 0, 1, 10, 1, 1);
        // b differs from a in story id and name, in its 19th argument (20 against 10) and in its
        // 20th argument (0 against 1).
        StoryReadRecord b = new StoryReadRecord(null, 7, 2, "b", "", "", 1, "", "", 3, 9, 0, 0.5f, 1, 2, 3, 0, 1, 20, 0, 1);
        DaoUtil.saveReadRecord(a);
        DaoUtil.saveReadRecord(b);
        // b comes first in the full list and is the only unsynced record.
        assertEquals(Arrays.asList(2, 1), storyIds(DaoUtil.getReadRecords(7)));
        assertEquals(Arrays.asList(2), storyIds(DaoUtil.getUnSyncReadRecords(7)));
        assertEquals("b", DaoUtil.getOneReadRecord(7, 2).getName());
        // Looking up a story with no record returns null rather than throwing.
        assertNull(DaoUtil.getOneReadRecord(7, 3));
    }

    private static List<Integer> storyIds(List<StoryReadRecord> records) {
        List<Integer> ids = new ArrayList<>();
        for (StoryReadRecord r : records) ids.add(r.getStoryId());
        return ids;
    }

    @Test
    public void keywordsNewestFirstAndDeletedAll() {
        DaoUtil.saveKeyword(new KeyWord(null, "猫", 1, 1, 1));
        DaoUtil.saveKeyword(new KeyWord(null, "狗", 2, 2, 1));
        // The keyword saved second, with the larger numeric fields, comes first. isHavekey reads
        // the same store, so deleting all turns it false.
        assertEquals("狗", DaoUtil.getKeywords().get(0).getContent());
        assertTrue(StringUtil.isHavekey("猫"));
        DaoUtil.deletAllKeyword();
        assertTrue(DaoUtil.getKeywords().isEmpty());
        assertFalse(StringUtil.isHavekey("猫"));
    }

    @Test
    public void tapsKeptPerUserAndStory() {
        DaoUtil.saveTaps(new TapsAdd(null, 7, 3, 5));
        TapsAdd taps = DaoUtil.getStoryTaps(7, 3);
        assertEquals(5, taps.getAddTaps());
        // Taps are looked up by user and story together, so the same story under another user
        // finds nothing.
        assertNull(DaoUtil.getStoryTaps(8, 3));
        DaoUtil.deleteTaps(taps);
        assertTrue(DaoUtil.getAllTapsAdd().isEmpty());
    }

    @Test
    public void storedUserAndTheDefaults() {
        SettingManager settings = SettingManager.getInstance();
        // With nothing stored, getUserInfo returns an object with uid 0 rather than null.
        assertEquals(0, settings.getUserInfo().getUid());
        // The default appointed time is 40 minutes in milliseconds: 40 × 60 × 1000 = 2,400,000.
        assertEquals(40 * 60 * 1000, settings.getAppointedTime());
        assertNull(settings.getOSSToken());
        UserInfo user = new UserInfo();
        user.setUid(12);
        user.setToken("t");
        settings.saveUserInfo(user);
        // Reading through getInstance again shows the saved user is kept by the manager, not just
        // held in the local variable.
        assertEquals("t", SettingManager.getInstance().getUserInfo().getToken());
        settings.deletUserInfo();
        assertEquals(0, settings.getUserInfo().getUid());
    }

    @Test
    public void serverChaptersBecomeSyncedUserChapters() {
        ChapterInfo info = new Gson().fromJson(
                "{chapter_id:44,number:2,create_time:'2017-03-04T10:00:00Z'}", ChapterInfo.class);
        List<UserChapter> chapters = StringUtil.chapterToUserChapter(9, Arrays.asList(info));
        assertEquals(44, chapters.get(0).getChapterId());
        assertEquals(9, chapters.get(0).getStoryId());
        // The ISO create_time string is converted into the stored value checked here.
        assertEquals(1488621600L, chapters.get(0).getCreateTime());
    }

    @Test
    public void md5KeepsItsLeadingZeros() {
        // The expected digest starts with a 0 hex digit. A conversion that dropped leading zeros
        // would return 31 characters and fail.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", StringUtil.getMD5("a"));
    }
}
