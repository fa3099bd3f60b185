/*
 * Maps Course objects to rows of the COURSE table for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, updates, loads and keys entities. createTable declares the column order,
 * bindValues writes it with 1-based statement indexes, and readEntity reads it with 0-based cursor
 * offsets, so column n is bind index n+1 and cursor offset+n. The _id column is the SQLite row
 * key: it stays unbound when null so the database assigns one, and updateKeyAfterInsert copies
 * that value back to the entity.
 */
package com.velrevex.tv.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrevex.tv.greendao.bean.Course;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSE".
*/
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names. The first Property argument
     * is the column position: it must match createTable, the bind index minus 1 and readEntity.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only _id has it set.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Icon2 = new Property(4, String.class, "icon2", false, "ICON2");
        public final static Property Icon3 = new Property(5, String.class, "icon3", false, "ICON3");
        public final static Property BgUrl = new Property(6, String.class, "bgUrl", false, "BG_URL");
        /**
         * size is a primitive int, so its column is NOT NULL and is read back without a null
         * check.
         */
        public final static Property Size = new Property(7, int.class, "size", false, "SIZE");
        public final static Property CategoryId = new Property(8, String.class, "categoryId", false, "CATEGORY_ID");
    }


    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table keeps its old columns, so a changed column list
        // needs dropTable first.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"ICON\" TEXT," + // 3: icon
                "\"ICON2\" TEXT," + // 4: icon2
                "\"ICON3\" TEXT," + // 5: icon3
                "\"BG_URL\" TEXT," + // 6: bgUrl
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"CATEGORY_ID\" TEXT);"); // 8: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that was never created does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        // Statements are reused, so clearing first makes every skipped null bind NULL.
        stmt.clearBindings();
        // A null _id leaves parameter 1 NULL, so on insert SQLite picks a new row id for the
        // INTEGER PRIMARY KEY column.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        bindText(stmt, 2, entity.id);
        bindText(stmt, 3, entity.name);
        bindText(stmt, 4, entity.icon);
        bindText(stmt, 5, entity.icon2);
        bindText(stmt, 6, entity.icon3);
        bindText(stmt, 7, entity.bgUrl);
        // Always bound, matching its NOT NULL column; a Course built with the no-argument
        // constructor and never parsed stores 0.
        stmt.bindLong(8, entity.size);
        bindText(stmt, 9, entity.categoryId);
    }

    /** Same bindings as the DatabaseStatement variant for the platform SQLiteStatement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        bindText(stmt, 2, entity.id);
        bindText(stmt, 3, entity.name);
        bindText(stmt, 4, entity.icon);
        bindText(stmt, 5, entity.icon2);
        bindText(stmt, 6, entity.icon3);
        bindText(stmt, 7, entity.bgUrl);
        stmt.bindLong(8, entity.size);
        bindText(stmt, 9, entity.categoryId);
    }

    /** Binds a nullable text column; a null leaves the parameter NULL. */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * The same null rule for the platform statement type that the second bindValues uses.
     */
    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same reader works when
        // other columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order.
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bgUrl
            cursor.getInt(offset + 7), // size
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // categoryId
        );
        // The returned entity carries the row's _id, so hasKey is true for it and updates address
        // the same row.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor form; a
        // new column must be added to both.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.icon = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.icon2 = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.icon3 = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.bgUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        // No null check because SIZE is declared NOT NULL.
        entity.size = cursor.getInt(offset + 7);
        entity.categoryId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        // rowId is the value SQLite assigned or the _id that was bound, e.g. the first insert into
        // an empty table gives 1. The entity keeps it so later updates and deletes find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Course entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Course entity) {
        // A fresh Course from getListCourse has no _id, so this is false for it until it is
        // inserted.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements on Course rows.
        return true;
    }
    
}
