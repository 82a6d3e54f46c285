/*
 * Maps Category objects to rows of the 'categories' table for greenDAO. bindValues writes an
 * entity's eight fields into statement slots 1 to 8. readKey and the two readEntity methods read
 * the same fields back from cursor columns offset+0 to offset+7. updateKeyAfterInsert copies a new
 * row id into the entity. The two bindValues overloads hold the same logic, one for greenDAO's
 * DatabaseStatement and one for the platform SQLiteStatement. Entities are attached to the
 * db.DaoSession kept here.
 */
package com.welvotor.english.vocabulary.bypicture.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import db.Category;
import db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "categories".
*/
public class ZalvaTecCatDao extends AbstractDao<Category, Long> {

    /**
     * The table name that greenDAO builds its statements against.
     */
    public static final String TABLENAME = "categories";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's ordinal is its column position, used as slot ordinal+1 by bindValues and
         * as column offset+ordinal by readEntity. Only Id is the primary key, and its column name
         * stays lower-case 'id' while the others are upper case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(2, String.class, "img", false, "IMG");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Lft = new Property(4, int.class, "lft", false, "LFT");
        public final static Property Ordering = new Property(5, int.class, "ordering", false, "ORDERING");
        /**
         * Parent_id is a boxed Long, so a category can have a NULL parent column.
         */
        public final static Property Parent_id = new Property(6, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
    }

    /**
     * Kept so that attachEntity can hand the session to each Category it loads or inserts.
     */
    private DaoSession daoSession;

    public ZalvaTecCatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing first means any slot skipped for a null field is NULL, rather than still
        // holding the value of the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, which makes it NULL after the clear above.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(3, img);
        }
        // status, lft and ordering are primitive ints, so they are bound on every call with no
        // null check.
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getLft());
        stmt.bindLong(6, entity.getOrdering());
 
        Long parent_id = entity.getParentId();
        if (parent_id != null) {
            stmt.bindLong(7, parent_id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // Same slots and null rules as the DatabaseStatement overload above; the two must stay in
        // step when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(3, img);
        }
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getLft());
        stmt.bindLong(6, entity.getOrdering());
 
        Long parent_id = entity.getParentId();
        if (parent_id != null) {
            stmt.bindLong(7, parent_id);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
    }

    @Override
    protected final void attachEntity(Category entity) {
        super.attachEntity(entity);
        // After greenDAO's own bookkeeping, the entity receives the session that this DAO was
        // built with.
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // The arguments follow the property ordinals. A NULL id, text or parent column becomes
        // null, while a NULL status, lft or ordering column reads as 0 through getInt.
        Category entity = new Category(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // img
            cursor.getInt(offset + 3), // status
            cursor.getInt(offset + 4), // lft
            cursor.getInt(offset + 5), // ordering
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // parent_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills an existing entity in place, with the same column mapping as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setLft(cursor.getInt(offset + 4));
        entity.setOrdering(cursor.getInt(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Stores the database row id in the entity and returns it as the key. For example, an
        // insert that produced row 12 leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Category entity) {
        // Unlike getKey, this method expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing rows of this entity.
        return true;
    }
    
}
