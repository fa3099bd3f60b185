/*
 * Maps Video objects to rows of the VIDEO table for greenDAO's AbstractDao. Three column lists
 * must agree: createTable declares columns 0 to 14, bindValues writes column n at statement index
 * n+1 through Video's getters, and both readEntity methods read cursor offset+n. The constructor
 * form builds a Video from the first thirteen columns and then assigns id and name directly, while
 * the refill form uses a setter for every column except those two. The int and boolean fields live
 * in NOT NULL columns, and isSelected is stored as 1 or 0.
 */
package com.velrevex.tv.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrevex.tv.greendao.bean.Video;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO". Columns 0 to 12 follow Video's constructor; id and name (from BaseModel)
 * are columns 13 and 14 and are set on the entity after construction.
*/
public class VideoDao extends AbstractDao<Video, Long> {

    public static final String TABLENAME = "VIDEO";

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names. The first Property argument
     * is the column position: it must match createTable, the bind index minus 1 and readEntity.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Fileurl = new Property(1, String.class, "fileurl", false, "FILEURL");
        /**
         * is_free and is_pay are primitive ints, so their columns are NOT NULL and are read back
         * without a null check.
         */
        public final static Property Is_free = new Property(2, int.class, "is_free", false, "IS_FREE");
        public final static Property Is_pay = new Property(3, int.class, "is_pay", false, "IS_PAY");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Fileurl500 = new Property(5, String.class, "fileurl500", false, "FILEURL500");
        public final static Property Fileurl1000 = new Property(6, String.class, "fileurl1000", false, "FILEURL1000");
        public final static Property Fileurl2000 = new Property(7, String.class, "fileurl2000", false, "FILEURL2000");
        /**
         * page and lists are also primitive ints and follow the same NOT NULL rule.
         */
        public final static Property Page = new Property(8, int.class, "page", false, "PAGE");
        public final static Property Lists = new Property(9, int.class, "lists", false, "LISTS");
        public final static Property Week = new Property(10, String.class, "week", false, "WEEK");
        public final static Property Time = new Property(11, String.class, "time", false, "TIME");
        /**
         * SQLite has no boolean type, so this property lives in an INTEGER column as 1 or 0.
         */
        public final static Property IsSelected = new Property(12, boolean.class, "isSelected", false, "IS_SELECTED");
        /**
         * Id and Name come last, at 13 and 14; inserting a column before them shifts these
         * positions, bind indexes 14 and 15, and the cursor offsets, all together.
         */
        public final static Property Id = new Property(13, String.class, "id", false, "ID");
        public final static Property Name = new Property(14, String.class, "name", false, "NAME");
    }


    public VideoDao(DaoConfig config) {
        super(config);
    }
    
    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an older VIDEO table keeps its old columns, so a changed layout
        // needs dropTable first.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"FILEURL\" TEXT," + // 1: fileurl
                "\"IS_FREE\" INTEGER NOT NULL ," + // 2: is_free
                "\"IS_PAY\" INTEGER NOT NULL ," + // 3: is_pay
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"FILEURL500\" TEXT," + // 5: fileurl500
                "\"FILEURL1000\" TEXT," + // 6: fileurl1000
                "\"FILEURL2000\" TEXT," + // 7: fileurl2000
                "\"PAGE\" INTEGER NOT NULL ," + // 8: page
                "\"LISTS\" INTEGER NOT NULL ," + // 9: lists
                "\"WEEK\" TEXT," + // 10: week
                "\"TIME\" TEXT," + // 11: time
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 12: isSelected
                "\"ID\" TEXT," + // 13: id
                "\"NAME\" TEXT);"); // 14: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO\"";
        // Runs the statement built above; the table name is quoted the same way as in createTable.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Video entity) {
        // Statements are reused, so clearing first makes every skipped null bind NULL.
        stmt.clearBindings();
        // A null _id stays unbound, so SQLite assigns the row id on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        bindText(stmt, 2, entity.getFileurl());
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getIs_free());
        stmt.bindLong(4, entity.getIs_pay());
        bindText(stmt, 5, entity.getImageUrl());
        bindText(stmt, 6, entity.getFileurl500());
        bindText(stmt, 7, entity.getFileurl1000());
        bindText(stmt, 8, entity.getFileurl2000());
        stmt.bindLong(9, entity.getPage());
        stmt.bindLong(10, entity.getLists());
        bindText(stmt, 11, entity.getWeek());
        bindText(stmt, 12, entity.getTime());
        // true binds 1L and false binds 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getIsSelected() ? 1L: 0L);
        // id and name are read as fields, the same way both readEntity methods write them.
        bindText(stmt, 14, entity.id);
        bindText(stmt, 15, entity.name);
    }

    /** Same bindings as the DatabaseStatement variant for the platform SQLiteStatement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Video entity) {
        // Must match the DatabaseStatement variant index for index; a column change has to be made
        // in both.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        bindText(stmt, 2, entity.getFileurl());
        stmt.bindLong(3, entity.getIs_free());
        stmt.bindLong(4, entity.getIs_pay());
        bindText(stmt, 5, entity.getImageUrl());
        bindText(stmt, 6, entity.getFileurl500());
        bindText(stmt, 7, entity.getFileurl1000());
        bindText(stmt, 8, entity.getFileurl2000());
        stmt.bindLong(9, entity.getPage());
        stmt.bindLong(10, entity.getLists());
        bindText(stmt, 11, entity.getWeek());
        bindText(stmt, 12, entity.getTime());
        stmt.bindLong(13, entity.getIsSelected() ? 1L: 0L);
        bindText(stmt, 14, entity.id);
        bindText(stmt, 15, entity.name);
    }

    /** Binds a nullable text column; a null leaves the parameter NULL. */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        // Without clearBindings in the caller, a skipped null here would keep the previous
        // entity's text.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Video readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order.
        Video entity = new Video( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileurl
            cursor.getInt(offset + 2), // is_free
            cursor.getInt(offset + 3), // is_pay
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileurl500
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileurl1000
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileurl2000
            cursor.getInt(offset + 8), // page
            cursor.getInt(offset + 9), // lists
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // week
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // time
            cursor.getShort(offset + 12) != 0 // isSelected
        );
        // id and name are not constructor parameters, so they are set from the last two columns
        // after construction.
        entity.id = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.name = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        // Refill form: the order must match the constructor form, with id and name again last.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileurl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_free(cursor.getInt(offset + 2));
        entity.setIs_pay(cursor.getInt(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileurl500(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileurl1000(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileurl2000(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPage(cursor.getInt(offset + 8));
        entity.setLists(cursor.getInt(offset + 9));
        entity.setWeek(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // getShort reads the stored 1 or 0; any nonzero value counts as selected.
        entity.setIsSelected(cursor.getShort(offset + 12) != 0);
        entity.id = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.name = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Video entity, long rowId) {
        // Copies the new SQLite row id into the entity so later updates and deletes address this
        // row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Video entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Video entity) {
        // False while get_id() is null; updateKeyAfterInsert sets it after an insert.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for Video rows.
        return true;
    }
    
}
