/*
 * Maps StoryReadRecord objects to rows of the user_read_story_record SQLite table for greenDAO,
 * and a unique index allows only one row per user and story. Four places describe the same 21
 * columns in the same order: the Properties ordinals, the column order in createTable, the 1-based
 * bind positions in bindValues and the cursor offsets in readEntity. A column added or moved must
 * be changed in all four. Writes pass the entity through bindValues into a statement, and an
 * insert hands the new row id to updateKeyAfterInsert. Reads go from cursor through readEntity,
 * with readKey pulling only the id column.
 */
package net.pelrorex.youwei.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.pelrorex.youwei.entity.StoryReadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user_read_story_record".
*/
public class StoryReadRecordDao extends AbstractDao<StoryReadRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, because that SQL is built
     * from literals rather than from this constant.
     */
    public static final String TABLENAME = "user_read_story_record";

    /**
     * Properties of entity StoryReadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, entity field name, primary-key flag and
         * SQL column name. The ordinal equals the column's position in createTable and its cursor
         * offset in readEntity. Only Id is the primary key, and its Long type lets it be null
         * before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "uid");
        public final static Property StoryId = new Property(2, int.class, "storyId", false, "story_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property Cover = new Property(5, String.class, "cover", false, "cover");
        /**
         * Field and column names differ here and below: authorId lives in author_uid, readProgress
         * in user_read_progress and lastMessageNum in last_message_number. Raw SQL must use the
         * last argument, not the field name.
         */
        public final static Property AuthorId = new Property(6, int.class, "authorId", false, "author_uid");
        public final static Property AuthorName = new Property(7, String.class, "authorName", false, "author_name");
        public final static Property AuthorAvator = new Property(8, String.class, "authorAvator", false, "author_avatar");
        public final static Property ChapterCount = new Property(9, int.class, "chapterCount", false, "chapter_count");
        public final static Property MessageCount = new Property(10, int.class, "messageCount", false, "message_count");
        public final static Property Taps = new Property(11, int.class, "taps", false, "taps");
        /**
         * Stored in a REAL column, written with bindDouble and read back with getFloat, so the
         * float passes through a double on the way in.
         */
        public final static Property ReadProgress = new Property(12, float.class, "readProgress", false, "user_read_progress");
        public final static Property LastChapterId = new Property(13, int.class, "lastChapterId", false, "last_chapter_id");
        public final static Property LastMessageId = new Property(14, int.class, "lastMessageId", false, "last_message_id");
        public final static Property LastMessageNum = new Property(15, int.class, "lastMessageNum", false, "last_message_number");
        public final static Property StoryUpdateTime = new Property(16, long.class, "storyUpdateTime", false, "story_update_time");
        public final static Property CreateTime = new Property(17, long.class, "createTime", false, "create_time");
        public final static Property LastModifyTime = new Property(18, long.class, "lastModifyTime", false, "last_modify_time");
        public final static Property IsSync = new Property(19, int.class, "isSync", false, "is_sync");
        public final static Property Status = new Property(20, int.class, "status", false, "status");
    }


    /**
     * Constructor without a session; the second form also receives the DaoSession that owns this
     * DAO.
     */
    public StoryReadRecordDao(DaoConfig config) {
        super(config);
    }
    
    public StoryReadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This prefix goes on the table and on every index statement below, so a call with
        // ifNotExists true on an existing schema does nothing instead of failing at the first
        // CREATE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the positions used everywhere else: _id is column 0 and status
        // is column 20. Only the id and the five text columns may hold NULL. Every other column is
        // NOT NULL, matching the primitive int, long and float fields that bindValues always
        // binds.
        db.execSQL("CREATE TABLE " + constraint + "\"user_read_story_record\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"uid\" INTEGER NOT NULL ," + // 1: uid
                "\"story_id\" INTEGER NOT NULL ," + // 2: storyId
                "\"name\" TEXT," + // 3: name
                "\"description\" TEXT," + // 4: description
                "\"cover\" TEXT," + // 5: cover
                "\"author_uid\" INTEGER NOT NULL ," + // 6: authorId
                "\"author_name\" TEXT," + // 7: authorName
                "\"author_avatar\" TEXT," + // 8: authorAvator
                "\"chapter_count\" INTEGER NOT NULL ," + // 9: chapterCount
                "\"message_count\" INTEGER NOT NULL ," + // 10: messageCount
                "\"taps\" INTEGER NOT NULL ," + // 11: taps
                "\"user_read_progress\" REAL NOT NULL ," + // 12: readProgress
                "\"last_chapter_id\" INTEGER NOT NULL ," + // 13: lastChapterId
                "\"last_message_id\" INTEGER NOT NULL ," + // 14: lastMessageId
                "\"last_message_number\" INTEGER NOT NULL ," + // 15: lastMessageNum
                "\"story_update_time\" INTEGER NOT NULL ," + // 16: storyUpdateTime
                "\"create_time\" INTEGER NOT NULL ," + // 17: createTime
                "\"last_modify_time\" INTEGER NOT NULL ," + // 18: lastModifyTime
                "\"is_sync\" INTEGER NOT NULL ," + // 19: isSync
                "\"status\" INTEGER NOT NULL );"); // 20: status
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_read_story_record_uid ON user_read_story_record" +
                " (\"uid\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_read_story_record_story_id ON user_read_story_record" +
                " (\"story_id\" ASC);");
        // Because uid and story_id are unique together, inserting a second row for the same user
        // and story violates this index. The two single-column indexes above serve lookups by
        // either value alone.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_user_read_story_record_uid_story_id ON user_read_story_record" +
                " (\"uid\" ASC,\"story_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the three indexes together with the table, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_read_story_record\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's fields into a prepared statement at positions 1 to 21, one more than each
     * column's ordinal. For example, readProgress at ordinal 12 goes to position 13.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StoryReadRecord entity) {
        // Null id and null strings are skipped below, so clearing first is needed. It leaves their
        // parameters NULL instead of still holding a value bound for a previous entity on this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and is inserted as NULL, which the INTEGER PRIMARY KEY
        // AUTOINCREMENT column replaces with a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these columns are bound unconditionally, in
        // line with their NOT NULL constraints.
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getStoryId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        stmt.bindLong(7, entity.getAuthorId());
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(8, authorName);
        }
 
        String authorAvator = entity.getAuthorAvator();
        if (authorAvator != null) {
            stmt.bindString(9, authorAvator);
        }
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getMessageCount());
        stmt.bindLong(12, entity.getTaps());
        stmt.bindDouble(13, entity.getReadProgress());
        stmt.bindLong(14, entity.getLastChapterId());
        stmt.bindLong(15, entity.getLastMessageId());
        stmt.bindLong(16, entity.getLastMessageNum());
        stmt.bindLong(17, entity.getStoryUpdateTime());
        stmt.bindLong(18, entity.getCreateTime());
        stmt.bindLong(19, entity.getLastModifyTime());
        stmt.bindLong(20, entity.getIsSync());
        stmt.bindLong(21, entity.getStatus());
    }

    /**
     * Same bindings as the DatabaseStatement overload but for a raw Android SQLiteStatement. The
     * two bodies must stay identical, or rows written through one path will differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StoryReadRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getStoryId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(6, cover);
        }
        stmt.bindLong(7, entity.getAuthorId());
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(8, authorName);
        }
 
        String authorAvator = entity.getAuthorAvator();
        if (authorAvator != null) {
            stmt.bindString(9, authorAvator);
        }
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getMessageCount());
        stmt.bindLong(12, entity.getTaps());
        stmt.bindDouble(13, entity.getReadProgress());
        stmt.bindLong(14, entity.getLastChapterId());
        stmt.bindLong(15, entity.getLastMessageId());
        stmt.bindLong(16, entity.getLastMessageNum());
        stmt.bindLong(17, entity.getStoryUpdateTime());
        stmt.bindLong(18, entity.getCreateTime());
        stmt.bindLong(19, entity.getLastModifyTime());
        stmt.bindLong(20, entity.getIsSync());
        stmt.bindLong(21, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column. The offset is where this entity's columns start in the cursor,
        // 0 for a plain query on this table, so the key sits at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StoryReadRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 21 consecutive cursor columns starting at offset. With offset
        // 5, for instance, name is read from column 8 and status from column 25. Only the id and
        // string columns are null-checked, because the rest are NOT NULL in the schema.
        StoryReadRecord entity = new StoryReadRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getInt(offset + 2), // storyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
            cursor.getInt(offset + 6), // authorId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // authorName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // authorAvator
            cursor.getInt(offset + 9), // chapterCount
            cursor.getInt(offset + 10), // messageCount
            cursor.getInt(offset + 11), // taps
            cursor.getFloat(offset + 12), // readProgress
            cursor.getInt(offset + 13), // lastChapterId
            cursor.getInt(offset + 14), // lastMessageId
            cursor.getInt(offset + 15), // lastMessageNum
            cursor.getLong(offset + 16), // storyUpdateTime
            cursor.getLong(offset + 17), // createTime
            cursor.getLong(offset + 18), // lastModifyTime
            cursor.getInt(offset + 19), // isSync
            cursor.getInt(offset + 20) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StoryReadRecord entity, int offset) {
        // Overwrites every field of an existing entity from the cursor using the same offsets as
        // the constructor-based readEntity, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setStoryId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthorId(cursor.getInt(offset + 6));
        entity.setAuthorName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthorAvator(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterCount(cursor.getInt(offset + 9));
        entity.setMessageCount(cursor.getInt(offset + 10));
        entity.setTaps(cursor.getInt(offset + 11));
        entity.setReadProgress(cursor.getFloat(offset + 12));
        entity.setLastChapterId(cursor.getInt(offset + 13));
        entity.setLastMessageId(cursor.getInt(offset + 14));
        entity.setLastMessageNum(cursor.getInt(offset + 15));
        entity.setStoryUpdateTime(cursor.getLong(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
        entity.setLastModifyTime(cursor.getLong(offset + 18));
        entity.setIsSync(cursor.getInt(offset + 19));
        entity.setStatus(cursor.getInt(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StoryReadRecord entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey and hasKey treat it as
        // persisted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StoryReadRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(StoryReadRecord entity) {
        // Requires a non-null entity; returns false for one not yet inserted, whose id is still
        // null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update entities and refresh them in place through the
        // three-argument readEntity.
        return true;
    }
    
}
