/*
 * Maps CourseDetail entities to the SQLite table COURSE_DETAIL through greenDAO's AbstractDao,
 * keyed by the nullable Long _id. The Properties ordinals, the createTable columns, the bindValues
 * positions and the cursor offsets in both readEntity methods all follow one order from 0 to 19,
 * with bind positions one higher than ordinals. Changing a field therefore means changing all four
 * together. Writes go through bindValues and reads go through readKey and readEntity, and after an
 * insert updateKeyAfterInsert copies the new row id into the entity.
 */
package com.velrevex.tv.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrevex.tv.greendao.bean.CourseDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSE_DETAIL".
*/
public class CourseDetailDao extends AbstractDao<CourseDetail, Long> {

    /**
     * Same table name as the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "COURSE_DETAIL";

    /**
     * Properties of entity CourseDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; _id is the only primary key, and its column keeps the lowercase name _id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean type.
         */
        public final static Property IsSelected = new Property(2, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property Collection = new Property(3, int.class, "collection", false, "COLLECTION");
        public final static Property Praise = new Property(4, int.class, "praise", false, "PRAISE");
        public final static Property Size = new Property(5, int.class, "size", false, "SIZE");
        public final static Property Moth_price = new Property(6, double.class, "moth_price", false, "MOTH_PRICE");
        public final static Property Year_price = new Property(7, double.class, "year_price", false, "YEAR_PRICE");
        public final static Property Discount = new Property(8, double.class, "discount", false, "DISCOUNT");
        public final static Property Praise_count = new Property(9, int.class, "praise_count", false, "PRAISE_COUNT");
        public final static Property Collection_count = new Property(10, int.class, "collection_count", false, "COLLECTION_COUNT");
        public final static Property ModuleId = new Property(11, String.class, "moduleId", false, "MODULE_ID");
        public final static Property Is_pay = new Property(12, int.class, "is_pay", false, "IS_PAY");
        public final static Property Hits = new Property(13, int.class, "hits", false, "HITS");
        /**
         * The JSON id string is an ordinary nullable text column, not the key.
         */
        public final static Property Id = new Property(14, String.class, "id", false, "ID");
        public final static Property Name = new Property(15, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(16, String.class, "icon", false, "ICON");
        public final static Property Icon2 = new Property(17, String.class, "icon2", false, "ICON2");
        public final static Property Icon3 = new Property(18, String.class, "icon3", false, "ICON3");
        public final static Property CourseId = new Property(19, String.class, "courseId", false, "COURSE_ID");
    }


    /**
     * Both constructors pass straight through to AbstractDao; the second also hands over the
     * DaoSession.
     */
    public CourseDetailDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "COURSE_DETAIL",
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns because readEntity reads them without isNull
        // checks, while String fields and _id may hold NULL. Declaring _id as INTEGER PRIMARY KEY
        // makes it the SQLite rowid, so inserting with a null _id lets SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"CONTENT\" TEXT," + // 1: content
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 2: isSelected
                "\"COLLECTION\" INTEGER NOT NULL ," + // 3: collection
                "\"PRAISE\" INTEGER NOT NULL ," + // 4: praise
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"MOTH_PRICE\" REAL NOT NULL ," + // 6: moth_price
                "\"YEAR_PRICE\" REAL NOT NULL ," + // 7: year_price
                "\"DISCOUNT\" REAL NOT NULL ," + // 8: discount
                "\"PRAISE_COUNT\" INTEGER NOT NULL ," + // 9: praise_count
                "\"COLLECTION_COUNT\" INTEGER NOT NULL ," + // 10: collection_count
                "\"MODULE_ID\" TEXT," + // 11: moduleId
                "\"IS_PAY\" INTEGER NOT NULL ," + // 12: is_pay
                "\"HITS\" INTEGER NOT NULL ," + // 13: hits
                "\"ID\" TEXT," + // 14: id
                "\"NAME\" TEXT," + // 15: name
                "\"ICON\" TEXT," + // 16: icon
                "\"ICON2\" TEXT," + // 17: icon2
                "\"ICON3\" TEXT," + // 18: icon3
                "\"COURSE_ID\" TEXT);"); // 19: courseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseDetail entity) {
        // Bindings are cleared first because statements are reused. A null String or _id is simply
        // not bound, so it must read as NULL rather than the value left by the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id is not bound, so the insert receives NULL and SQLite picks the row id.
            stmt.bindLong(1, _id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Positions are ordinal plus one: isSelected, ordinal 2, binds at 3, with true as 1 and
        // false as 0.
        stmt.bindLong(3, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(4, entity.getCollection());
        stmt.bindLong(5, entity.getPraise());
        stmt.bindLong(6, entity.getSize());
        // Prices and discount go in as REAL through bindDouble; the other primitives go in through
        // bindLong.
        stmt.bindDouble(7, entity.getMoth_price());
        stmt.bindDouble(8, entity.getYear_price());
        stmt.bindDouble(9, entity.getDiscount());
        stmt.bindLong(10, entity.getPraise_count());
        stmt.bindLong(11, entity.getCollection_count());
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(12, moduleId);
        }
        stmt.bindLong(13, entity.getIs_pay());
        stmt.bindLong(14, entity.getHits());
 
        // id, name and the icon strings follow the same rule as content: each is bound only when
        // non-null and otherwise left NULL by the earlier clearBindings.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(15, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(16, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(17, icon);
        }
 
        String icon2 = entity.getIcon2();
        if (icon2 != null) {
            stmt.bindString(18, icon2);
        }
 
        String icon3 = entity.getIcon3();
        if (icon3 != null) {
            stmt.bindString(19, icon3);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            // courseId binds last, at position 20, matching the final column COURSE_ID with
            // ordinal 19.
            stmt.bindString(20, courseId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, but for a raw Android
     * SQLiteStatement; the two must stay identical or rows written through each path will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseDetail entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(4, entity.getCollection());
        stmt.bindLong(5, entity.getPraise());
        stmt.bindLong(6, entity.getSize());
        stmt.bindDouble(7, entity.getMoth_price());
        stmt.bindDouble(8, entity.getYear_price());
        stmt.bindDouble(9, entity.getDiscount());
        stmt.bindLong(10, entity.getPraise_count());
        stmt.bindLong(11, entity.getCollection_count());
 
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(12, moduleId);
        }
        stmt.bindLong(13, entity.getIs_pay());
        stmt.bindLong(14, entity.getHits());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(15, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(16, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(17, icon);
        }
 
        String icon2 = entity.getIcon2();
        if (icon2 != null) {
            stmt.bindString(18, icon2);
        }
 
        String icon3 = entity.getIcon3();
        if (icon3 != null) {
            stmt.bindString(19, icon3);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(20, courseId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0; with offset 5, it is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseDetail readEntity(Cursor cursor, int offset) {
        // Arguments follow the CourseDetail constructor order. Nullable columns are checked with
        // isNull, NOT NULL columns are read directly, and isSelected becomes true for any nonzero
        // value.
        CourseDetail entity = new CourseDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getShort(offset + 2) != 0, // isSelected
            cursor.getInt(offset + 3), // collection
            cursor.getInt(offset + 4), // praise
            cursor.getInt(offset + 5), // size
            cursor.getDouble(offset + 6), // moth_price
            cursor.getDouble(offset + 7), // year_price
            cursor.getDouble(offset + 8), // discount
            cursor.getInt(offset + 9), // praise_count
            cursor.getInt(offset + 10), // collection_count
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // moduleId
            cursor.getInt(offset + 12), // is_pay
            cursor.getInt(offset + 13), // hits
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // name
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // icon
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // icon2
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // icon3
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // courseId
        );
        // A new object is built on every call, so each cursor row yields a separate entity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseDetail entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor-based
        // readEntity, so both must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSelected(cursor.getShort(offset + 2) != 0);
        entity.setCollection(cursor.getInt(offset + 3));
        entity.setPraise(cursor.getInt(offset + 4));
        entity.setSize(cursor.getInt(offset + 5));
        entity.setMoth_price(cursor.getDouble(offset + 6));
        entity.setYear_price(cursor.getDouble(offset + 7));
        entity.setDiscount(cursor.getDouble(offset + 8));
        entity.setPraise_count(cursor.getInt(offset + 9));
        entity.setCollection_count(cursor.getInt(offset + 10));
        entity.setModuleId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_pay(cursor.getInt(offset + 12));
        entity.setHits(cursor.getInt(offset + 13));
        entity.setId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIcon(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIcon2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIcon3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCourseId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CourseDetail entity, long rowId) {
        // Writes the row id that SQLite assigned into the entity's _id and returns it as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseDetail entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CourseDetail entity) {
        // save() uses this to choose update over insert: a row exists once _id is set.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true, telling AbstractDao that stored entities of this type may be updated.
        return true;
    }
    
}
