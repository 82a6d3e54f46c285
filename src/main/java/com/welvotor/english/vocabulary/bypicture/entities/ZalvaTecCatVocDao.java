/*
 * Maps CategoryVoc rows of the "voc_cat" link table to and from greenDAO statements and cursors.
 * bindValues writes the id, category id and vocabulary id into statement positions 1 to 3, and
 * both readEntity forms read the same three columns back from a cursor starting at an offset.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity. The column order in
 * Properties (0 id, 1 cat_id, 2 voc_id) must match both the bind positions, which are one higher,
 * and the cursor offsets.
 */
package com.welvotor.english.vocabulary.bypicture.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import db.CategoryVoc;
import db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "voc_cat", the links between categories and vocabularies.
*/
public class ZalvaTecCatVocDao extends AbstractDao<CategoryVoc, Long> {

    public static final String TABLENAME = "voc_cat";

    /**
     * Properties of entity CategoryVoc.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Cat_id = new Property(1, long.class, "cat_id", false, "CAT_ID");
        public final static Property Voc_id = new Property(2, long.class, "voc_id", false, "VOC_ID");
    }

    public ZalvaTecCatVocDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryVoc entity) {
        // The statement is reused from one entity to the next, so old values are cleared first; a
        // null id leaves position 1 unbound, which SQLite then treats as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCatId());
        stmt.bindLong(3, entity.getVocId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryVoc entity) {
        // Same mapping for the platform SQLiteStatement; the two bindValues versions must change
        // together or the two statement paths would store different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCatId());
        stmt.bindLong(3, entity.getVocId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first because getLong on a NULL column gives 0, and a key of 0 would look
        // like a real row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryVoc readEntity(Cursor cursor, int offset) {
        // The offset lets this read from a joined row: with offset 3 it takes id from column 3,
        // cat_id from 4 and voc_id from 5.
        CategoryVoc entity = new CategoryVoc(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cat_id
            cursor.getLong(offset + 2) // voc_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryVoc entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.getLong(offset + 1));
        entity.setVocId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CategoryVoc entity, long rowId) {
        // Stores the SQLite row id on the entity, so later updates and deletes of this object find
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CategoryVoc entity) {
        // A null entity gives a null key here, not an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CategoryVoc entity) {
        // Unlike getKey, a null entity throws NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on these entities, which rewrites all three columns from
        // bindValues.
        return true;
    }
    
}
