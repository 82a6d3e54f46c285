/*
 * Persists Meaning entities in the "MEANING" table. createTable builds the table, so it must run
 * before any insert or query on a database that lacks it. bindValues writes the six fields into
 * statement positions 1 to 6, and the readEntity forms read them back from a cursor starting at an
 * offset. The same column order is kept in three places: the Properties ordinals, the CREATE TABLE
 * statement, and the bind and read indexes (bind index is ordinal plus 1). Lang and mean may be
 * null; the word id, status and sync columns are NOT NULL integers.
 */
package com.welvotor.english.vocabulary.bypicture.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import db.DaoSession;
import db.Meaning;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEANING", the words' meanings in the user's languages (created at start up, it is
 * not in the shipped database).
*/
public class ZalvaTecMeanDao extends AbstractDao<Meaning, Long> {

    public static final String TABLENAME = "MEANING";

    /**
     * Properties of entity Meaning.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Java property names differ from the SQL columns here: id is stored as "_id" and
         * wordId as "VOC_ID", so queries built from Properties use the column names on the right.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WordId = new Property(1, long.class, "wordId", false, "VOC_ID");
        public final static Property Lang = new Property(2, String.class, "lang", false, "LANG");
        public final static Property Mean = new Property(3, String.class, "mean", false, "MEAN");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Sync = new Property(5, int.class, "sync", false, "SYNC");
    }

    public ZalvaTecMeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MEANING", so
        // running it on every start leaves an existing table and its rows alone; with false it
        // fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEANING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOC_ID\" INTEGER NOT NULL ," + // 1: wordId
                "\"LANG\" TEXT," + // 2: lang
                "\"MEAN\" TEXT," + // 3: mean
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"SYNC\" INTEGER NOT NULL );"); // 5: sync
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Meaning entity) {
        // Clears the values left from the previous entity; a null id then stays unbound and is
        // stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVocId());
 
        // A null lang or mean is left unbound and so is stored as NULL, which these nullable TEXT
        // columns accept; status and sync are primitives and are always bound, matching their NOT
        // NULL columns.
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(3, lang);
        }
 
        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(4, mean);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getSync());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Meaning entity) {
        // Same mapping for the platform SQLiteStatement; keep it identical to the
        // DatabaseStatement version.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVocId());
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(3, lang);
        }
 
        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(4, mean);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getSync());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked because getLong on a NULL column returns 0, which would look like a
        // real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Meaning readEntity(Cursor cursor, int offset) {
        // Example with offset 0: column 0 gives the id, 1 the word id, 2 and 3 lang and mean (null
        // when the column is NULL), 4 the status and 5 the sync flag.
        Meaning entity = new Meaning(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // wordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lang
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mean
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5) // sync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Meaning entity, int offset) {
        // Refills an existing Meaning in place; setVocId receives the VOC_ID column, the same
        // field that the constructor's second argument sets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVocId(cursor.getLong(offset + 1));
        entity.setLang(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setSync(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Meaning entity, long rowId) {
        // Puts the SQLite row id into the entity after insert, so a later update or delete of this
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Meaning entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Meaning entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update() rewrite all six columns of an existing row.
        return true;
    }
    
}
