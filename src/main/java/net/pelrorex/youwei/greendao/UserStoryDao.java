/*
 * Maps UserStory objects to rows of the user_story SQLite table for greenDAO, which calls the bind
 * and read methods here when it inserts, loads and refreshes entities. Properties gives each field
 * an ordinal that is used three ways: as its column's place in createTable, as the bind index
 * minus one in bindValues, and as the cursor offset in readEntity. All of these must change
 * together. The local_story_id column is the key; it is null on a new entity, filled by SQLite on
 * insert, and copied back through updateKeyAfterInsert. A unique index allows only one row per
 * (uid, story_id) pair.
 */
package net.pelrorex.youwei.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.pelrorex.youwei.entity.UserStory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user_story".
*/
public class UserStoryDao extends AbstractDao<UserStory, Long> {

    /**
     * The SQL in createTable and dropTable writes the table name out literally instead of using
     * this constant, so renaming the table means changing both.
     */
    public static final String TABLENAME = "user_story";

    /**
     * Properties of entity UserStory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * LocalstoryId at ordinal 2 has the key flag set.
         */
        public final static Property Uid = new Property(0, int.class, "uid", false, "uid");
        public final static Property StoryId = new Property(1, int.class, "storyId", false, "story_id");
        /**
         * The key is a Long so that null can mark an entity that has not been inserted yet; see
         * hasKey and updateKeyAfterInsert.
         */
        public final static Property LocalstoryId = new Property(2, Long.class, "localstoryId", true, "local_story_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Cover = new Property(4, String.class, "cover", false, "cover");
        public final static Property Description = new Property(5, String.class, "description", false, "description");
        public final static Property Tag = new Property(6, String.class, "tag", false, "tag");
        /**
         * The field actors is stored in the column "actor", so raw SQL must use the column name,
         * not the field name.
         */
        public final static Property Actors = new Property(7, String.class, "actors", false, "actor");
        public final static Property Taps = new Property(8, String.class, "taps", false, "taps");
        public final static Property ChapterCount = new Property(9, int.class, "chapterCount", false, "chapter_count");
        public final static Property IsPublish = new Property(10, int.class, "isPublish", false, "is_published");
        public final static Property IsSync = new Property(11, int.class, "isSync", false, "is_sync");
        public final static Property Status = new Property(12, int.class, "status", false, "status");
        /**
         * create_time and last_modify_time are long and are read with getLong; the other numeric
         * fields are int and are read with getInt.
         */
        public final static Property CreateTime = new Property(13, long.class, "createTime", false, "create_time");
        public final static Property LastModifyTime = new Property(14, long.class, "lastModifyTime", false, "last_modify_time");
    }


    public UserStoryDao(DaoConfig config) {
        super(config);
    }
    
    public UserStoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the same "IF NOT EXISTS " prefix goes on the table and on all
        // three indexes, so running this against an existing schema does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because bindValues binds by
        // position. The NOT NULL columns match primitive fields, which the read methods fetch
        // without an isNull check. INTEGER PRIMARY KEY makes local_story_id an alias of SQLite's
        // rowid, and AUTOINCREMENT stops the ids of removed rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"user_story\" (" + //
                "\"uid\" INTEGER NOT NULL ," + // 0: uid
                "\"story_id\" INTEGER NOT NULL ," + // 1: storyId
                "\"local_story_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 2: localstoryId
                "\"name\" TEXT," + // 3: name
                "\"cover\" TEXT," + // 4: cover
                "\"description\" TEXT," + // 5: description
                "\"tag\" TEXT," + // 6: tag
                "\"actor\" TEXT," + // 7: actors
                "\"taps\" TEXT," + // 8: taps
                "\"chapter_count\" INTEGER NOT NULL ," + // 9: chapterCount
                "\"is_published\" INTEGER NOT NULL ," + // 10: isPublish
                "\"is_sync\" INTEGER NOT NULL ," + // 11: isSync
                "\"status\" INTEGER NOT NULL ," + // 12: status
                "\"create_time\" INTEGER NOT NULL ," + // 13: createTime
                "\"last_modify_time\" INTEGER NOT NULL );"); // 14: lastModifyTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_story_uid ON user_story" +
                " (\"uid\" ASC);");
        // This index covers lookups by story_id alone, since story_id is not the leading column of
        // the composite index below.
        db.execSQL("CREATE INDEX " + constraint + "IDX_user_story_story_id ON user_story" +
                " (\"story_id\" ASC);");
        // The index is unique over the pair: inserting a second row with, say, uid 7 and storyId
        // 42 fails with a constraint error while such a row exists, though either value may repeat
        // on its own.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_user_story_uid_story_id ON user_story" +
                " (\"uid\" ASC,\"story_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes with it, so this also removes the three indexes created
        // above.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_story\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserStory entity) {
        // greenDAO reuses compiled statements; without clearing, a field that is null now, and so
        // skipped below, would keep the value bound for the previous entity. Cleared slots bind as
        // NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getStoryId());
 
        // A null key leaves slot 3 as NULL, so SQLite picks the next local_story_id on insert.
        Long localstoryId = entity.getLocalstoryId();
        if (localstoryId != null) {
            stmt.bindLong(3, localstoryId);
        }
 
        // For nullable text, a null skips the bind so the column stores NULL, which readEntity
        // turns back into null.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
 
        String actors = entity.getActors();
        if (actors != null) {
            stmt.bindString(8, actors);
        }
 
        String taps = entity.getTaps();
        if (taps != null) {
            stmt.bindString(9, taps);
        }
        // The primitive fields are always bound, with the int values widened to long.
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getIsPublish());
        stmt.bindLong(12, entity.getIsSync());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getLastModifyTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserStory entity) {
        // This binds the same values as the DatabaseStatement overload, for the SQLiteStatement
        // path; the two overloads must stay identical.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getStoryId());
 
        Long localstoryId = entity.getLocalstoryId();
        if (localstoryId != null) {
            stmt.bindLong(3, localstoryId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
 
        String actors = entity.getActors();
        if (actors != null) {
            stmt.bindString(8, actors);
        }
 
        String taps = entity.getTaps();
        if (taps != null) {
            stmt.bindString(9, taps);
        }
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getIsPublish());
        stmt.bindLong(12, entity.getIsSync());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getLastModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 2, and offset lets the row's columns start partway into a wider
        // cursor.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public UserStory readEntity(Cursor cursor, int offset) {
        // The all-fields constructor's argument order must match the ordinals. Key and text
        // columns go through isNull so that NULL becomes null; int and long columns are read
        // directly.
        UserStory entity = new UserStory( //
            cursor.getInt(offset + 0), // uid
            cursor.getInt(offset + 1), // storyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // localstoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actors
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // taps
            cursor.getInt(offset + 9), // chapterCount
            cursor.getInt(offset + 10), // isPublish
            cursor.getInt(offset + 11), // isSync
            cursor.getInt(offset + 12), // status
            cursor.getLong(offset + 13), // createTime
            cursor.getLong(offset + 14) // lastModifyTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserStory entity, int offset) {
        // Overwrites every field of an existing instance in place, including the key; the column
        // offsets are the same as in the constructor variant above.
        entity.setUid(cursor.getInt(offset + 0));
        entity.setStoryId(cursor.getInt(offset + 1));
        entity.setLocalstoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActors(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTaps(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterCount(cursor.getInt(offset + 9));
        entity.setIsPublish(cursor.getInt(offset + 10));
        entity.setIsSync(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setCreateTime(cursor.getLong(offset + 13));
        entity.setLastModifyTime(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserStory entity, long rowId) {
        // Because local_story_id is INTEGER PRIMARY KEY, the rowid of the new row is its key
        // value; for example, an entity inserted as row 15 ends up with localstoryId 15.
        entity.setLocalstoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserStory entity) {
        // A null entity gives null instead of throwing.
        if(entity != null) {
            return entity.getLocalstoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserStory entity) {
        // Unlike getKey, this reads from entity directly, so entity must not be null; a null key
        // means the entity has not been inserted.
        return entity.getLocalstoryId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because UserStory has setters, which the in-place readEntity overload
        // needs.
        return true;
    }
    
}
