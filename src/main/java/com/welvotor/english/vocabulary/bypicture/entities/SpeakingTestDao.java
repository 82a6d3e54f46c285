/*
 * Maps speaking test records to the SPEAKING_TEST table for greenDAO. createTable defines seven
 * columns, and the two bindValues methods write an entity into slots 1 to 7. The two readEntity
 * methods rebuild or refresh a record from a cursor at the matching offsets. On insert the
 * database assigns the id, which is copied back into the entity. findByVocabulary compiles one
 * query per DAO and gives each thread its own copy to fill with a vocabulary id.
 */
package com.welvotor.english.vocabulary.bypicture.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import db.DaoSession;
import db.SpeakingRecord;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SPEAKING_TEST".
*/
public class SpeakingTestDao extends AbstractDao<SpeakingRecord, Long> {

    /**
     * Must match the table name written literally in createTable.
     */
    public static final String TABLENAME = "SPEAKING_TEST";

    /**
     * Properties of entity SpeakingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column; ordinals 0 to 6 equal the
         * cursor offsets in readEntity and the bind slots minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vocabulary_id = new Property(1, Long.class, "vocabulary_id", false, "VOCABULARY_ID");
        public final static Property File_name = new Property(2, String.class, "file_name", false, "FILE_NAME");
        public final static Property Read = new Property(3, String.class, "read", false, "READ");
        public final static Property Stars = new Property(4, int.class, "stars", false, "STARS");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
        public final static Property Created = new Property(6, Date.class, "created", false, "CREATED");
    }

    /**
     * Built lazily under the DAO's lock by findByVocabulary and reused by every later call.
     */
    private Query<SpeakingRecord> vocabularyQuery;

    public SpeakingTestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "SPEAKING_TEST",
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPEAKING_TEST\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOCABULARY_ID\" INTEGER NOT NULL ," + // 1: vocabulary_id
                "\"FILE_NAME\" TEXT," + // 2: file_name
                "\"READ\" TEXT," + // 3: read
                "\"STARS\" INTEGER NOT NULL ," + // 4: stars
                "\"TEXT\" TEXT," + // 5: text
                "\"CREATED\" INTEGER);"); // 6: created
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpeakingRecord entity) {
        // SQLite treats unbound slots as NULL, so clearing first keeps a null field from
        // inheriting the previous entity's value when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, and SQLite then picks the row id for the INTEGER PRIMARY
        // KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Vocabulary id and stars are bound without null checks, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getVocabularyId());
 
        String file_name = entity.getFileName();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(4, read);
        }
        stmt.bindLong(5, entity.getStars());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
 
        Date created = entity.getCreated();
        if (created != null) {
            // Stored as epoch milliseconds and read back as a Date in readEntity.
            stmt.bindLong(7, created.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpeakingRecord entity) {
        // Must stay in the same slot order as the other bindValues.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVocabularyId());
 
        String file_name = entity.getFileName();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(4, read);
        }
        stmt.bindLong(5, entity.getStars());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
 
        Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(7, created.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's range; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpeakingRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so SQL NULL becomes Java null, while the NOT NULL
        // vocabulary_id and stars are read directly; a stored created value of 1000 becomes a Date
        // one second after the epoch.
        SpeakingRecord entity = new SpeakingRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // vocabulary_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // read
            cursor.getInt(offset + 4), // stars
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // created
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpeakingRecord entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and null
        // rules as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVocabularyId(cursor.getLong(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStars(cursor.getInt(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpeakingRecord entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey and hasKey report it
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpeakingRecord entity) {
        // A null entity yields a null key here, while hasKey below dereferences its argument and
        // so needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpeakingRecord entity) {
        return entity.getId() != null;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the speaking tests recorded for a vocabulary, newest first. */
    public List<SpeakingRecord> findByVocabulary(Long vocabulary_id) {
        // The where clause is built with a null placeholder that setParameter replaces on each
        // call. T is the main table's alias. CREATED holds epoch milliseconds, so DESC lists the
        // newest first and rows with NULL created come last.
        synchronized (this) {
            if (vocabularyQuery == null) {
                QueryBuilder<SpeakingRecord> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Vocabulary_id.eq(null));
                queryBuilder.orderRaw("T.'CREATED' DESC");
                vocabularyQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting the parameter does not disturb
        // the same query running on another thread.
        Query<SpeakingRecord> query = vocabularyQuery.forCurrentThread();
        query.setParameter(0, vocabulary_id);
        return query.list();
    }

}
