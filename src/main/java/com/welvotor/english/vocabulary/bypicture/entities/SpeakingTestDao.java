package com.welvotor.english.vocabulary.bypicture.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import db.DaoSession;
import db.SpeakingRecord;

import java.util.Date;
import java.util.List;

import k6.c_2;

import n6.g_2;
import n6.h_2;

/**
 * DAO for table "SPEAKING_TEST".
*/
public class SpeakingTestDao extends j6.a_2<SpeakingRecord, Long> {

    public static final String TABLENAME = "SPEAKING_TEST";

    /**
     * Properties of entity SpeakingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static j6.g_2 Id = new j6.g_2(0, Long.class, "id", true, "_id");
        public final static j6.g_2 Vocabulary_id = new j6.g_2(1, Long.class, "vocabulary_id", false, "VOCABULARY_ID");
        public final static j6.g_2 File_name = new j6.g_2(2, String.class, "file_name", false, "FILE_NAME");
        public final static j6.g_2 Read = new j6.g_2(3, String.class, "read", false, "READ");
        public final static j6.g_2 Stars = new j6.g_2(4, int.class, "stars", false, "STARS");
        public final static j6.g_2 Text = new j6.g_2(5, String.class, "text", false, "TEXT");
        public final static j6.g_2 Created = new j6.g_2(6, Date.class, "created", false, "CREATED");
    }

    /**
     * Cached after the first findByVocabulary call and reused with a new parameter each time.
     */
    private g_2<SpeakingRecord> vocabularyQuery;

    public SpeakingTestDao(m6.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(k6.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is named _id here, unlike the vocabularies table.
        db.c("CREATE TABLE " + constraint + "\"SPEAKING_TEST\" (" +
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
    protected final void e(c_2 stmt, SpeakingRecord entity) {
        // Null fields are left unbound, so the old bindings must be cleared first.
        stmt.n();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.h(1, id);
        }
        // Always bound; VOCABULARY_ID is NOT NULL, so a null getter result cannot be stored.
        stmt.h(2, entity.getVocabularyId());
 
        String file_name = entity.getFileName();
        if (file_name != null) {
            stmt.d(3, file_name);
        }
 
        String read = entity.getRead();
        if (read != null) {
            stmt.d(4, read);
        }
        stmt.h(5, entity.getStars());
 
        String text = entity.getText();
        if (text != null) {
            stmt.d(6, text);
        }
 
        Date created = entity.getCreated();
        if (created != null) {
            // Stored as epoch milliseconds and read back as a Date in H.
            stmt.h(7, created.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void d(SQLiteStatement stmt, SpeakingRecord entity) {
        // Must stay in the same slot order as e.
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
    public Long I(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpeakingRecord H(Cursor cursor, int offset) {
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
    protected final Long N(SpeakingRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long m(SpeakingRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean s(SpeakingRecord entity) {
        return entity.getId() != null;
    }
    
    /** Loads the speaking tests recorded for a vocabulary, newest first. */
    public List<SpeakingRecord> findByVocabulary(Long vocabulary_id) {
        // Prevents two threads from each building and storing the query.
        synchronized (this) {
            if (vocabularyQuery == null) {
                h_2<SpeakingRecord> queryBuilder = G();
                // The null is only a placeholder; the real id is bound as parameter 0 on each
                // call.
                queryBuilder.x(Properties.Vocabulary_id.a(null));
                queryBuilder.v("T.'CREATED' DESC");
                vocabularyQuery = queryBuilder.d();
            }
        }
        // Per-call copy so parameters set here do not leak into other callers.
        g_2<SpeakingRecord> query = vocabularyQuery.f();
        query.h(0, vocabulary_id);
        return query.g();
    }

}
