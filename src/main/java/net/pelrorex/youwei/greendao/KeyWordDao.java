/*
 * Maps the KeyWord entity to the key_word table. Properties lists the five columns with their
 * ordinals. createTable and dropTable manage the schema. The bindValues overloads write an entity
 * into statement parameters 1 to 5, and the readEntity methods read the same order back from a
 * cursor at a given offset. After an insert, the generated row id is written into the entity.
 */
package net.pelrorex.youwei.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.pelrorex.youwei.entity.KeyWord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "key_word".
*/
public class KeyWordDao extends AbstractDao<KeyWord, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "key_word";

    /**
     * Properties of entity KeyWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used in readEntity offsets. Id maps to the
         * "_id" column and is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "content");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "create_time");
        public final static Property LastModifyTime = new Property(3, long.class, "lastModifyTime", false, "last_modify_time");
        public final static Property Status = new Property(4, int.class, "status", false, "status");
    }


    public KeyWordDao(DaoConfig config) {
        super(config);
    }
    
    public KeyWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns an existing table into a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must stay in step with the Properties ordinals and with the bind
        // and read indexes below. Changing one without the others shifts every value.
        db.execSQL("CREATE TABLE " + constraint + "\"key_word\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"content\" TEXT," + // 1: content
                "\"create_time\" INTEGER NOT NULL ," + // 2: createTime
                "\"last_modify_time\" INTEGER NOT NULL ," + // 3: lastModifyTime
                "\"status\" INTEGER NOT NULL );"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"key_word\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyWord entity) {
        // Clearing first matters because the null fields below are skipped rather than bound.
        // Without it, a reused statement would keep the previous entity's id or content.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, which SQLite reads as NULL, so the AUTOINCREMENT
        // column assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // The primitive fields are always bound, which satisfies their NOT NULL columns; status
        // widens from int to long.
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getLastModifyTime());
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyWord entity) {
        // Same binding as the DatabaseStatement overload; both must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getLastModifyTime());
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset, giving null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public KeyWord readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, so with offset 3 the id comes from cursor column 3 and
        // status from column 7. This lets the entity's columns sit after other columns in a joined
        // row.
        KeyWord entity = new KeyWord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // createTime
            cursor.getLong(offset + 3), // lastModifyTime
            cursor.getInt(offset + 4) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, KeyWord entity, int offset) {
        // Refills an existing entity in place with the same column order; NULL id and content
        // become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setLastModifyTime(cursor.getLong(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(KeyWord entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(KeyWord entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(KeyWord entity) {
        // Dereferences entity directly, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table.
        return true;
    }
    
}
