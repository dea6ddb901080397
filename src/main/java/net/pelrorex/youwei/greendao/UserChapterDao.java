/*
 * Maps UserChapter objects to the user_chapter table for greenDAO. Unlike the other two tables,
 * the primary key is not the first column. local_chapter_id sits at ordinal 4, between chapter_id
 * and number, so bind position 5 and cursor offset plus 4 hold the key. Property ordinals,
 * createTable column order, bindValues positions (ordinal plus one) and readEntity offsets follow
 * the same 13-column order and must be edited together. Inserts receive their generated
 * local_chapter_id through updateKeyAfterInsert.
 */
package net.pelrorex.youwei.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.pelrorex.youwei.entity.UserChapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user_chapter".
*/
public class UserChapterDao extends AbstractDao<UserChapter, Long> {

    public static final String TABLENAME = "user_chapter";

    /**
     * Properties of entity UserChapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here are column positions in createTable and offsets in readEntity. uid,
         * storyId and chapterId are ints, while localStoryId is a long.
         */
        public final static Property Uid = new Property(0, int.class, "uid", false, "uid");
        public final static Property StoryId = new Property(1, int.class, "storyId", false, "story_id");
        public final static Property LocalStoryId = new Property(2, long.class, "localStoryId", false, "local_story_id");
        public final static Property ChapterId = new Property(3, int.class, "chapterId", false, "chapter_id");
        /**
         * The key property; its Long type lets it stay null until an insert assigns it.
         */
        public final static Property LocalChapterId = new Property(4, Long.class, "localChapterId", true, "local_chapter_id");
        /**
         * The fields num and isPublish map to the columns number and is_published, so raw SQL must
         * use the column names.
         */
        public final static Property Num = new Property(5, int.class, "num", false, "number");
        public final static Property MessageCount = new Property(6, int.class, "messageCount", false, "message_count");
        public final static Property Background = new Property(7, String.class, "background", false, "background");
        public final static Property IsPublish = new Property(8, int.class, "isPublish", false, "is_published");
        public final static Property Status = new Property(9, int.class, "status", false, "status");
        public final static Property IsSync = new Property(10, int.class, "isSync", false, "is_sync");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "create_time");
        public final static Property LastModifyTime = new Property(12, long.class, "lastModifyTime", false, "last_modify_time");
    }


    public UserChapterDao(DaoConfig config) {
        super(config);
    }
    
    public UserChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns 0 to 3 come before the AUTOINCREMENT key at column 4. Only local_chapter_id and
        // background may be NULL; every other column is NOT NULL and bound unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"user_chapter\" (" +
                "\"uid\" INTEGER NOT NULL ," + // 0: uid
                "\"story_id\" INTEGER NOT NULL ," + // 1: storyId
                "\"local_story_id\" INTEGER NOT NULL ," + // 2: localStoryId
                "\"chapter_id\" INTEGER NOT NULL ," + // 3: chapterId
                "\"local_chapter_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 4: localChapterId
                "\"number\" INTEGER NOT NULL ," + // 5: num
                "\"message_count\" INTEGER NOT NULL ," + // 6: messageCount
                "\"background\" TEXT," + // 7: background
                "\"is_published\" INTEGER NOT NULL ," + // 8: isPublish
                "\"status\" INTEGER NOT NULL ," + // 9: status
                "\"is_sync\" INTEGER NOT NULL ," + // 10: isSync
                "\"create_time\" INTEGER NOT NULL ," + // 11: createTime
                "\"last_modify_time\" INTEGER NOT NULL );"); // 12: lastModifyTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_chapter_uid ON user_chapter" +
                " (\"uid\" ASC);");
        // Like the uid index above, these indexes are not unique, so several rows may share a uid,
        // story_id, local_story_id or chapter_id.
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_chapter_story_id ON user_chapter" +
                " (\"story_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_chapter_local_story_id ON user_chapter" +
                " (\"local_story_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_chapter_chapter_id ON user_chapter" +
                " (\"chapter_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its four indexes in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_chapter\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserChapter entity) {
        // Clearing first makes a skipped null localChapterId or background bind as NULL, rather
        // than keeping values from a previous entity on a reused statement.
        stmt.clearBindings();
        // Positions are ordinal plus one: uid at ordinal 0 is position 1, and lastModifyTime at
        // ordinal 12 is position 13.
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getStoryId());
        stmt.bindLong(3, entity.getLocalStoryId());
        stmt.bindLong(4, entity.getChapterId());
 
        Long localChapterId = entity.getLocalChapterId();
        // With a null key, position 5 stays NULL and SQLite assigns the next local_chapter_id on
        // insert.
        if (localChapterId != null) {
            stmt.bindLong(5, localChapterId);
        }
        stmt.bindLong(6, entity.getNum());
        stmt.bindLong(7, entity.getMessageCount());
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(8, background);
        }
        stmt.bindLong(9, entity.getIsPublish());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getIsSync());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getLastModifyTime());
    }

    /**
     * Must stay identical to the DatabaseStatement overload above, since it writes the same
     * columns through a raw SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserChapter entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getStoryId());
        stmt.bindLong(3, entity.getLocalStoryId());
        stmt.bindLong(4, entity.getChapterId());
 
        Long localChapterId = entity.getLocalChapterId();
        if (localChapterId != null) {
            stmt.bindLong(5, localChapterId);
        }
        stmt.bindLong(6, entity.getNum());
        stmt.bindLong(7, entity.getMessageCount());
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(8, background);
        }
        stmt.bindLong(9, entity.getIsPublish());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getIsSync());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getLastModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset plus 4, not plus 0, because local_chapter_id is the fifth
        // column; with offset 0 that is cursor column 4.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public UserChapter readEntity(Cursor cursor, int offset) {
        // Reads 13 consecutive columns starting at offset. Only the key and background are
        // null-checked, matching the nullable columns in createTable.
        UserChapter entity = new UserChapter(
            cursor.getInt(offset + 0), // uid
            cursor.getInt(offset + 1), // storyId
            cursor.getLong(offset + 2), // localStoryId
            cursor.getInt(offset + 3), // chapterId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // localChapterId
            cursor.getInt(offset + 5), // num
            cursor.getInt(offset + 6), // messageCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // background
            cursor.getInt(offset + 8), // isPublish
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10), // isSync
            cursor.getLong(offset + 11), // createTime
            cursor.getLong(offset + 12) // lastModifyTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserChapter entity, int offset) {
        // Refreshes an existing entity with the same offsets as the constructor form, so both
        // readEntity methods must change together.
        entity.setUid(cursor.getInt(offset + 0));
        entity.setStoryId(cursor.getInt(offset + 1));
        entity.setLocalStoryId(cursor.getLong(offset + 2));
        entity.setChapterId(cursor.getInt(offset + 3));
        entity.setLocalChapterId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNum(cursor.getInt(offset + 5));
        entity.setMessageCount(cursor.getInt(offset + 6));
        entity.setBackground(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsPublish(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setIsSync(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setLastModifyTime(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserChapter entity, long rowId) {
        // Stores the generated row id as localChapterId, the field this DAO uses as the key.
        entity.setLocalChapterId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserChapter entity) {
        // Returns localChapterId, or null for a null entity.
        if(entity != null) {
            return entity.getLocalChapterId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserChapter entity) {
        // Requires a non-null entity; false means it has no localChapterId yet, so it has not been
        // inserted.
        return entity.getLocalChapterId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing UserChapter instances in place
        // through the three-argument readEntity.
        return true;
    }
    
}
