/*
 * Maps Vocabulary entities to the twelve-column VOCABULARY SQLite table for greenDAO. Properties
 * gives each column an ordinal, a field name and a column name for query conditions, and
 * createTable and dropTable manage the schema. bindValues writes an entity into insert or update
 * statements by position, while the readEntity methods and readKey rebuild entities from cursor
 * rows. The column order must match across Properties, CREATE TABLE, the bind positions (ordinal
 * plus one) and the cursor offsets (ordinal plus offset). Primitive stars and favorite are always
 * written, and other fields are written only when non-null.
 */
package com.welvotor.dictionarylibrary.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VOCABULARY".
*/
public class VocabularyDao extends AbstractDao<Vocabulary, Long> {

    /**
     * greenDAO uses this table name to build its generated SQL.
     */
    public static final String TABLENAME = "VOCABULARY";

    /**
     * Properties of entity Vocabulary.<br/>
     * Can be used for query conditions and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as the cursor offset; the true flag marks
         * Id as the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property En_us_pron = new Property(2, String.class, "en_us_pron", false, "EN_US_PRON");
        public final static Property En_us_mp3 = new Property(3, String.class, "en_us_mp3", false, "EN_US_MP3");
        public final static Property En_uk_pron = new Property(4, String.class, "en_uk_pron", false, "EN_UK_PRON");
        public final static Property En_uk_mp3 = new Property(5, String.class, "en_uk_mp3", false, "EN_UK_MP3");
        public final static Property Mean = new Property(6, String.class, "mean", false, "MEAN");
        public final static Property Examples = new Property(7, String.class, "examples", false, "EXAMPLES");
        public final static Property Img = new Property(8, String.class, "img", false, "IMG");
        /**
         * Stars and Favorite are primitives, so their columns are NOT NULL and are bound on every
         * write.
         */
        public final static Property Stars = new Property(9, int.class, "stars", false, "STARS");
        public final static Property Note = new Property(10, String.class, "note", false, "NOTE");
        public final static Property Favorite = new Property(11, boolean.class, "favorite", false, "FAVORITE");
    }


    public VocabularyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true produces CREATE TABLE IF NOT EXISTS "VOCABULARY" (...), which can be
        // run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with no id bound gives
        // the row a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"VOCABULARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WORD\" TEXT," + // 1: word
                "\"EN_US_PRON\" TEXT," + // 2: en_us_pron
                "\"EN_US_MP3\" TEXT," + // 3: en_us_mp3
                "\"EN_UK_PRON\" TEXT," + // 4: en_uk_pron
                "\"EN_UK_MP3\" TEXT," + // 5: en_uk_mp3
                "\"MEAN\" TEXT," + // 6: mean
                "\"EXAMPLES\" TEXT," + // 7: examples
                "\"IMG\" TEXT," + // 8: img
                "\"STARS\" INTEGER NOT NULL ," + // 9: stars
                "\"NOTE\" TEXT," + // 10: note
                "\"FAVORITE\" INTEGER NOT NULL );"); // 11: favorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, true yields DROP TABLE IF EXISTS "VOCABULARY", which does not fail when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOCABULARY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vocabulary entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL rather than a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, one above the property ordinal: id (ordinal 0) binds
            // at 1 and favorite (ordinal 11) at 12.
            stmt.bindLong(1, id);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
 
        String en_us_pron = entity.getEnUsPron();
        if (en_us_pron != null) {
            stmt.bindString(3, en_us_pron);
        }
 
        String en_us_mp3 = entity.getEnUsMp3();
        if (en_us_mp3 != null) {
            stmt.bindString(4, en_us_mp3);
        }
 
        String en_uk_pron = entity.getEnUkPron();
        if (en_uk_pron != null) {
            stmt.bindString(5, en_uk_pron);
        }
 
        String en_uk_mp3 = entity.getEnUkMp3();
        if (en_uk_mp3 != null) {
            stmt.bindString(6, en_uk_mp3);
        }
 
        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(7, mean);
        }
 
        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(8, examples);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(9, img);
        }
        stmt.bindLong(10, entity.getStars());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
        // A boolean is stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(12, entity.getFavorite() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vocabulary entity) {
        // Same bindings through greenDAO's Database abstraction; keep it in step with the
        // SQLiteStatement version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
 
        String en_us_pron = entity.getEnUsPron();
        if (en_us_pron != null) {
            stmt.bindString(3, en_us_pron);
        }
 
        String en_us_mp3 = entity.getEnUsMp3();
        if (en_us_mp3 != null) {
            stmt.bindString(4, en_us_mp3);
        }
 
        String en_uk_pron = entity.getEnUkPron();
        if (en_uk_pron != null) {
            stmt.bindString(5, en_uk_pron);
        }
 
        String en_uk_mp3 = entity.getEnUkMp3();
        if (en_uk_mp3 != null) {
            stmt.bindString(6, en_uk_mp3);
        }
 
        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(7, mean);
        }
 
        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(8, examples);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(9, img);
        }
        stmt.bindLong(10, entity.getStars());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
        stmt.bindLong(12, entity.getFavorite() ? 1L: 0L);
    }

    @Override
    public Long getKey(Vocabulary entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Vocabulary entity) {
        // An entity counts as stored once it has an id; updateKeyAfterInsert sets it after insert.
        return entity.getId() != null;
    }

    @Override
    public Vocabulary readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so the row can start after other columns
        // in the cursor; nullable columns check isNull so a SQL NULL stays null instead of 0 or an
        // empty string.
        Vocabulary entity = new Vocabulary(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // word
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // en_us_pron
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // en_us_mp3
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // en_uk_pron
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // en_uk_mp3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mean
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // examples
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // img
            cursor.getInt(offset + 9), // stars
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // note
            cursor.getShort(offset + 11) != 0 // favorite
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Vocabulary entity, int offset) {
        // Refills an existing instance in place, with the same columns and offsets as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnUsPron(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnUsMp3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnUkPron(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnUkMp3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMean(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExamples(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStars(cursor.getInt(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFavorite(cursor.getShort(offset + 11) != 0);
     }
     
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the "_id" column is read to get the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected final Long updateKeyAfterInsert(Vocabulary entity, long rowId) {
        // Copies the rowid from the insert into the entity, so hasKey becomes true and later
        // updates target that same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update(), which the sync code in ListVocDicActivity calls for
        // words already stored.
        return true;
    }
}
