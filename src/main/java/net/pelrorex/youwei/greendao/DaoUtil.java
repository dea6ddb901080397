/*
 * Static helpers that run inserts, updates, deletes and queries for stories, chapters, read
 * records, keywords and taps through the DAOs of the session returned by YouWei.getDaoSession().
 * Queries are built with greenDAO's query builder; several list queries keep only rows whose
 * Status is 1, the unsync queries keep rows whose IsSync is 0, and several sort by LastModifyTime,
 * newest first. Single-row lookups use unique(), which yields null when nothing matches and throws
 * when more than one row does.
 */
package net.pelrorex.youwei.greendao;

import android.util.Log;

import java.util.List;

import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.TapsAdd;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;

public class DaoUtil {
	/**
	 * insertOrReplace writes the row, replacing any row with the same key, and returns its row id.
	 */
	public static long insertUserStory(UserStory userStory){
    	return  YouWei.getDaoSession().getUserStoryDao().insertOrReplace(userStory);
    }
    
    public static List<UserStory> queryUserStories(int uid){
    	return YouWei.getDaoSession().getUserStoryDao().queryBuilder().where(UserStoryDao.Properties.Uid.eq(uid),
    			UserStoryDao.Properties.Status.eq(1)).orderDesc(UserStoryDao.Properties.LastModifyTime).list();
    }
    
    /**
     * Same filter as queryUserStories, plus IsSync 0.
     */
    public static List<UserStory> getUserUnSyncStory(int uid){
    	return YouWei.getDaoSession()
				.getUserStoryDao().queryBuilder()
				.where(UserStoryDao.Properties.Uid.eq(uid),UserStoryDao.Properties.Status.eq(1),UserStoryDao.Properties.IsSync.eq(0))
				.orderDesc(UserStoryDao.Properties.LastModifyTime).list();
    }
    
    /**
     * Filters on IsSync 0 without the Status filter and then takes the first row; when no row
     * matches, get(0) throws IndexOutOfBoundsException, so callers need at least one matching
     * story.
     */
    public static UserStory queryLastUserStory(int uid){
    	List<UserStory> userStories=YouWei.getDaoSession().getUserStoryDao().queryBuilder().where(UserStoryDao.Properties.Uid.eq(uid),
    			UserStoryDao.Properties.IsSync.eq(0)).orderDesc(UserStoryDao.Properties.LastModifyTime).list();
    	return userStories.get(0);
    }
    
    public static void updateUserStory(UserStory userStory){
    	YouWei.getDaoSession().getUserStoryDao().update(userStory);
    }
    
    /**
     * Matches on LocalstoryId, whereas getStoryInfo matches on StoryId.
     */
    public static UserStory getUserStoryInfo(int uid,long localStoryId){
    	return YouWei.getDaoSession().getUserStoryDao().queryBuilder().where(UserStoryDao.Properties.Uid.eq(uid),UserStoryDao.Properties.LocalstoryId.eq(localStoryId)).build().unique();
    }
    
    public static UserStory getStoryInfo(int uid,long storyId){
    	return YouWei.getDaoSession().getUserStoryDao().queryBuilder().where(UserStoryDao.Properties.Uid.eq(uid),UserStoryDao.Properties.StoryId.eq(storyId)).build().unique();
    }
    
    public static long insertUserChapter(UserChapter userChapter){
    	return YouWei.getDaoSession().getUserChapterDao().insertOrReplace(userChapter);
    }
    
    public static List<UserChapter> queryUserChapter(int uid){
    	return YouWei.getDaoSession().getUserChapterDao().
    			queryBuilder().where(UserChapterDao.Properties.Uid.eq(uid),UserChapterDao.Properties.IsSync.eq(0)).list();
    }
    
    /**
     * Like queryLastUserStory, this throws IndexOutOfBoundsException when the user has no chapter
     * with IsSync 0.
     */
    public static UserChapter queryLastChapter(int uid){
    	List<UserChapter> userChapters= YouWei.getDaoSession().getUserChapterDao().
    			queryBuilder().where(UserChapterDao.Properties.Uid.eq(uid),UserChapterDao.Properties.IsSync.eq(0)).orderDesc(UserChapterDao.Properties.LastModifyTime).list();
    	return userChapters.get(0);
    }
    
    public static void updateUserChapter(UserChapter chapter){
    	YouWei.getDaoSession().getUserChapterDao().update(chapter);
    }
    
    public static void deleteUserChapter(UserChapter chapter){
    	YouWei.getDaoSession().getUserChapterDao().delete(chapter);
    }
    
    /**
     * Removes chapters with IsSync 1 for every user at once, in the database only; entities
     * already cached in the session's identity scope stay there, so load calls may still return
     * them.
     */
    public static void deleteUserChapter(){
    	YouWei.getDaoSession().getUserChapterDao().queryBuilder()
		.where(UserChapterDao.Properties.IsSync.eq(1))
		.buildDelete().executeDeleteWithoutDetachingEntities();
    }
    /**
     * Returns the story's chapters, highest LocalChapterId first.
     */
    public static List<UserChapter> getLocalStoryChapters(int uid,long storyId){
    	// Matches LocalStoryId, so storyId must be the local id, and keeps only rows with Status
    	// 1.
    	return YouWei.getDaoSession()
    			.getUserChapterDao().queryBuilder().where(UserChapterDao.Properties.Uid.eq(uid),
    					UserChapterDao.Properties.LocalStoryId.eq(storyId),UserChapterDao.Properties.Status.eq(1)
    					).orderDesc(UserChapterDao.Properties.LocalChapterId).list();
    }
    
    public static UserChapter getChapterInfo(int uid,long storyId,long chapterId){
    	return YouWei.getDaoSession().getUserChapterDao().queryBuilder().where(UserChapterDao.Properties.Uid.eq(uid),
    			UserChapterDao.Properties.StoryId.eq(storyId),UserChapterDao.Properties.ChapterId.eq(chapterId)).build().unique();
    }
    
    //读取记录
    public static void saveReadRecord(StoryReadRecord recode){
    	Log.i("000", "存入");
    	// Replaces any record with the same key, so saving the same record twice leaves one row.
    	YouWei.getDaoSession().getStoryReadRecordDao().insertOrReplace(recode);
    }
    
    public static void updateRecord(List<StoryReadRecord> recodes){
    	// updateInTx writes the whole list in one transaction.
    	YouWei.getDaoSession().getStoryReadRecordDao().updateInTx(recodes);
    }
    
    public static void updateOneRecord(StoryReadRecord recode){
    	YouWei.getDaoSession().getStoryReadRecordDao().update(recode);
    }
    
    public static StoryReadRecord getOneReadRecord(int uid,int storyId){
    	// This first query only feeds the log; the returned value comes from the second, identical
    	// query below.
    	List<StoryReadRecord> records=YouWei.getDaoSession().getStoryReadRecordDao().queryBuilder().where(StoryReadRecordDao.Properties.Uid.eq(uid),StoryReadRecordDao.Properties.StoryId.eq(storyId)).build().list();
    	for (StoryReadRecord record : records) {
    		Log.i("000", "record__"+record.getStoryId()+"_"+record.getCreateTime());
		}
    	// unique() returns null for no match and throws if the user has two or more records for
    	// the story.
    	return YouWei.getDaoSession().getStoryReadRecordDao().queryBuilder().where(StoryReadRecordDao.Properties.Uid.eq(uid),StoryReadRecordDao.Properties.StoryId.eq(storyId)).build().unique();
    }
    
    public static List<StoryReadRecord> getUnSyncReadRecords(int uid){
    	// Unsync records are neither filtered on Status nor sorted.
    	return YouWei.getDaoSession().getStoryReadRecordDao().queryBuilder().where(StoryReadRecordDao.Properties.Uid.eq(uid),
    			StoryReadRecordDao.Properties.IsSync.eq(0)).build().list();
    }
    
    public static List<StoryReadRecord> getReadRecords(int uid){
    	return YouWei.getDaoSession().getStoryReadRecordDao().queryBuilder().where(StoryReadRecordDao.Properties.Uid.eq(uid),
    			StoryReadRecordDao.Properties.Status.eq(1)).orderDesc(StoryReadRecordDao.Properties.LastModifyTime).build().list();
    }
    //keyword
    public static void saveKeyword(KeyWord keyWord){
    	YouWei.getDaoSession().getKeyWordDao().insertOrReplace(keyWord);
    }
    
    public static void updateKeywowrd(KeyWord keyWord){
    	YouWei.getDaoSession().getKeyWordDao().update(keyWord);
    }
    
    public static List<KeyWord> getKeywords(){
    	// Keywords are not filtered by user; every row with Status 1 is returned, newest first.
    	return YouWei.getDaoSession().getKeyWordDao().queryBuilder().where(KeyWordDao.Properties.Status.eq(1)).orderDesc(KeyWordDao.Properties.LastModifyTime).build().list();
    }
    
    public static void deletOneKeyWord(KeyWord keyWord){
    	YouWei.getDaoSession().getKeyWordDao().delete(keyWord);
    }
    
    public static void deletAllKeyword(){
    	// Deletes every keyword row, whatever its Status.
    	YouWei.getDaoSession().getKeyWordDao().deleteAll();
    }
    
    public static void saveTaps(TapsAdd taps){
    	 YouWei.getDaoSession().getTapsAddDao().insertOrReplace(taps);
    }
    
    public static void updateTaps(TapsAdd taps){
    	YouWei.getDaoSession().getTapsAddDao().update(taps);
    }
    
    public static void deleteTaps(TapsAdd taps){
    	YouWei.getDaoSession().getTapsAddDao().delete(taps);
    }
    
    public static TapsAdd getStoryTaps(int uid,int storyId){
    	// unique() gives null when the user has no taps row for the story.
    	return YouWei.getDaoSession().getTapsAddDao().queryBuilder().where(TapsAddDao.Properties.Uid.eq(uid),TapsAddDao.Properties.StoryId.eq(storyId))
    			.build().unique();
    }
    
    public static List<TapsAdd> getAllTapsAdd(){
    	// loadAll returns the rows of every user, unfiltered and unsorted.
    	return YouWei.getDaoSession().getTapsAddDao().loadAll();
    }
}
