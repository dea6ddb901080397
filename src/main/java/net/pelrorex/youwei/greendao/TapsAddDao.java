/*
 * Maps TapsAdd objects to the four-column taps_add table for greenDAO: an auto-increment id plus
 * uid, story_id and add_taps. A unique index allows only one row per user and story. Property
 * ordinals, createTable column order, bind positions (ordinal plus one) and readEntity cursor
 * offsets all follow the same order and must change together. Inserts pass the generated row id
 * back through updateKeyAfterInsert.
 */
package net.pelrorex.youwei.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.pelrorex.youwei.entity.TapsAdd;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "taps_add".
*/
public class TapsAddDao extends AbstractDao<TapsAdd, Long> {

    public static final String TABLENAME = "taps_add";

    /**
     * Properties of entity TapsAdd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are also the cursor offsets read in readEntity. Only Id is the primary
         * key, and only it is nullable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "uid");
        public final static Property StoryId = new Property(2, int.class, "storyId", false, "story_id");
        public final static Property AddTaps = new Property(3, int.class, "addTaps", false, "add_taps");
    }


    public TapsAddDao(DaoConfig config) {
        super(config);
    }
    
    public TapsAddDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ifNotExists prefix also goes on the unique index on (uid, story_id) created next, so
        // a repeat call on an existing schema does nothing. A second row for the same user and
        // story violates that index.
        db.execSQL("CREATE TABLE " + constraint + "\"taps_add\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"uid\" INTEGER NOT NULL ," + // 1: uid
                "\"story_id\" INTEGER NOT NULL ," + // 2: storyId
                "\"add_taps\" INTEGER NOT NULL );"); // 3: addTaps
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_taps_add_uid_story_id ON taps_add" +
                " (\"uid\" ASC,\"story_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"taps_add\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TapsAdd entity) {
        // Cleared so that a null id, skipped below, stays NULL and lets SQLite assign the key,
        // instead of reusing an id bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getStoryId());
        stmt.bindLong(4, entity.getAddTaps());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; positions 1 to 4 must stay
     * in step with it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TapsAdd entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getStoryId());
        stmt.bindLong(4, entity.getAddTaps());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TapsAdd readEntity(Cursor cursor, int offset) {
        TapsAdd entity = new TapsAdd(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getInt(offset + 2), // storyId
            cursor.getInt(offset + 3) // addTaps
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TapsAdd entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setStoryId(cursor.getInt(offset + 2));
        entity.setAddTaps(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TapsAdd entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity so later getKey and hasKey calls see it
        // as saved.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TapsAdd entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TapsAdd entity) {
        // Requires a non-null entity; false means the row has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
