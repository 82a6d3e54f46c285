/*
 * Maps vocabulary entries to the "vocabularies" table for greenDAO. Its 22 columns share one order
 * across the Properties ordinals, the bind slots of both bindValues methods and the cursor offsets
 * of both readEntity methods. The is_pro flag is stored as 0 or 1 and the update date as epoch
 * milliseconds. Each attached entity receives the session given to the constructor. findByCategory
 * compiles one join query against the category link table on first use and reruns it with a new
 * category id per call. RandomVocabularyList uses these Properties to build its own
 * status-filtered variant.
 */
package com.welvotor.english.vocabulary.bypicture.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import db.CategoryVoc;
import db.DaoSession;
import db.Voc;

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
 * DAO for table "vocabularies".
*/
public class ZalvaTecVocDao extends AbstractDao<Voc, Long> {

    /**
     * Must match the table name written literally in createTable.
     */
    public static final String TABLENAME = "vocabularies";

    /**
     * Properties of entity Voc.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the bind index minus one and the
         * cursor offset used in readEntity; reordering a property breaks reads and writes together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property En_us = new Property(2, String.class, "en_us", false, "EN_US");
        public final static Property En_us_type = new Property(3, String.class, "en_us_type", false, "EN_US_TYPE");
        public final static Property En_us_pr = new Property(4, String.class, "en_us_pr", false, "EN_US_PR");
        public final static Property En_us_audio = new Property(5, String.class, "en_us_audio", false, "EN_US_AUDIO");
        public final static Property En_us_mean = new Property(6, String.class, "en_us_mean", false, "EN_US_MEAN");
        public final static Property En_us_ex = new Property(7, String.class, "en_us_ex", false, "EN_US_EX");
        public final static Property En_uk_pr = new Property(8, String.class, "en_uk_pr", false, "EN_UK_PR");
        public final static Property En_uk_audio = new Property(9, String.class, "en_uk_audio", false, "EN_UK_AUDIO");
        /**
         * RandomVocabularyList filters on this column with the value 1.
         */
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Like = new Property(11, int.class, "like", false, "LIKE");
        public final static Property Liked = new Property(12, int.class, "liked", false, "LIKED");
        public final static Property Learned = new Property(13, int.class, "learned", false, "LEARNED");
        public final static Property Reported = new Property(14, int.class, "reported", false, "REPORTED");
        public final static Property Sync = new Property(15, int.class, "sync", false, "SYNC");
        public final static Property Numb_vote = new Property(16, int.class, "numb_vote", false, "NUMB_VOTE");
        /**
         * Declared boolean in the entity but kept in an INTEGER column as 1 or 0.
         */
        public final static Property Is_pro = new Property(17, boolean.class, "is_pro", false, "IS_PRO");
        public final static Property Note = new Property(18, String.class, "note", false, "NOTE");
        public final static Property More_images = new Property(19, String.class, "more_images", false, "MORE_IMAGES");
        /**
         * Held as a Date in the entity and as epoch milliseconds in its INTEGER column.
         */
        public final static Property Updated = new Property(20, Date.class, "updated", false, "UPDATED");
        public final static Property Ordering = new Property(21, int.class, "ordering", false, "ORDERING");
    }

    /**
     * Kept so attachEntity can hand this session to each entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * One compiled category query per DAO instance, built under the DAO's lock on the first
     * findByCategory call.
     */
    private Query<Voc> categoryQuery;

    public ZalvaTecVocDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call on a database that already holds the table fails
        // in SQLite; with true, the added "IF NOT EXISTS " turns that call into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"vocabularies\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMAGE\" TEXT," + // 1: image
                "\"EN_US\" TEXT NOT NULL ," + // 2: en_us
                "\"EN_US_TYPE\" TEXT," + // 3: en_us_type
                "\"EN_US_PR\" TEXT," + // 4: en_us_pr
                "\"EN_US_AUDIO\" TEXT," + // 5: en_us_audio
                "\"EN_US_MEAN\" TEXT," + // 6: en_us_mean
                "\"EN_US_EX\" TEXT," + // 7: en_us_ex
                "\"EN_UK_PR\" TEXT," + // 8: en_uk_pr
                "\"EN_UK_AUDIO\" TEXT," + // 9: en_uk_audio
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"LIKE\" INTEGER NOT NULL ," + // 11: like
                "\"LIKED\" INTEGER NOT NULL ," + // 12: liked
                "\"LEARNED\" INTEGER NOT NULL ," + // 13: learned
                "\"REPORTED\" INTEGER NOT NULL ," + // 14: reported
                "\"SYNC\" INTEGER NOT NULL ," + // 15: sync
                "\"NUMB_VOTE\" INTEGER NOT NULL ," + // 16: numb_vote
                "\"IS_PRO\" INTEGER NOT NULL ," + // 17: is_pro
                "\"NOTE\" TEXT," + // 18: note
                "\"MORE_IMAGES\" TEXT," + // 19: more_images
                "\"UPDATED\" INTEGER," + // 20: updated
                "\"ORDERING\" INTEGER NOT NULL );"); // 21: ordering
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Voc entity) {
        // Clearing first makes every null field below reach SQLite as NULL instead of a value left
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
        // en_us is bound without a null check, matching its NOT NULL column, so the entity must
        // supply a value before it is saved.
        stmt.bindString(3, entity.getEnUs());
 
        String en_us_type = entity.getEnUsType();
        if (en_us_type != null) {
            stmt.bindString(4, en_us_type);
        }
 
        String en_us_pr = entity.getEnUsPr();
        if (en_us_pr != null) {
            stmt.bindString(5, en_us_pr);
        }
 
        String en_us_audio = entity.getEnUsAudio();
        if (en_us_audio != null) {
            stmt.bindString(6, en_us_audio);
        }
 
        String en_us_mean = entity.getEnUsMean();
        if (en_us_mean != null) {
            stmt.bindString(7, en_us_mean);
        }
 
        String en_us_ex = entity.getEnUsEx();
        if (en_us_ex != null) {
            stmt.bindString(8, en_us_ex);
        }
 
        String en_uk_pr = entity.getEnUkPr();
        if (en_uk_pr != null) {
            stmt.bindString(9, en_uk_pr);
        }
 
        String en_uk_audio = entity.getEnUkAudio();
        if (en_uk_audio != null) {
            stmt.bindString(10, en_uk_audio);
        }
        // Slots 11 to 17 hold NOT NULL integer columns and are always bound.
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getLike());
        stmt.bindLong(13, entity.getLiked());
        stmt.bindLong(14, entity.getLearned());
        stmt.bindLong(15, entity.getReported());
        stmt.bindLong(16, entity.getSync());
        stmt.bindLong(17, entity.getNumbVote());
        // True is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(18, entity.isPro() ? 1L: 0L);
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(19, note);
        }
 
        String more_images = entity.getMoreImages();
        if (more_images != null) {
            stmt.bindString(20, more_images);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            // A Date one second after the epoch is written as 1000.
            stmt.bindLong(21, updated.getTime());
        }
        // Ordering is always bound because its column is NOT NULL, and findByCategory sorts on it.
        stmt.bindLong(22, entity.getOrdering());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Voc entity) {
        // Same binding order and null handling as the other bindValues; the two methods must be kept in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
        stmt.bindString(3, entity.getEnUs());
 
        String en_us_type = entity.getEnUsType();
        if (en_us_type != null) {
            stmt.bindString(4, en_us_type);
        }
 
        String en_us_pr = entity.getEnUsPr();
        if (en_us_pr != null) {
            stmt.bindString(5, en_us_pr);
        }
 
        String en_us_audio = entity.getEnUsAudio();
        if (en_us_audio != null) {
            stmt.bindString(6, en_us_audio);
        }
 
        String en_us_mean = entity.getEnUsMean();
        if (en_us_mean != null) {
            stmt.bindString(7, en_us_mean);
        }
 
        String en_us_ex = entity.getEnUsEx();
        if (en_us_ex != null) {
            stmt.bindString(8, en_us_ex);
        }
 
        String en_uk_pr = entity.getEnUkPr();
        if (en_uk_pr != null) {
            stmt.bindString(9, en_uk_pr);
        }
 
        String en_uk_audio = entity.getEnUkAudio();
        if (en_uk_audio != null) {
            stmt.bindString(10, en_uk_audio);
        }
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getLike());
        stmt.bindLong(13, entity.getLiked());
        stmt.bindLong(14, entity.getLearned());
        stmt.bindLong(15, entity.getReported());
        stmt.bindLong(16, entity.getSync());
        stmt.bindLong(17, entity.getNumbVote());
        stmt.bindLong(18, entity.isPro() ? 1L: 0L);
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(19, note);
        }
 
        String more_images = entity.getMoreImages();
        if (more_images != null) {
            stmt.bindString(20, more_images);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(21, updated.getTime());
        }
        stmt.bindLong(22, entity.getOrdering());
    }

    @Override
    protected final void attachEntity(Voc entity) {
        // The base class registers the entity first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first column of the entity's range; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Voc readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 21 follow the Properties ordinals. Nullable text columns and the date go
        // through isNull, while en_us and the NOT NULL integer columns are read directly.
        Voc entity = new Voc(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.getString(offset + 2), // en_us
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // en_us_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // en_us_pr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // en_us_audio
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // en_us_mean
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // en_us_ex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // en_uk_pr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // en_uk_audio
            cursor.getInt(offset + 10), // status
            cursor.getInt(offset + 11), // like
            cursor.getInt(offset + 12), // liked
            cursor.getInt(offset + 13), // learned
            cursor.getInt(offset + 14), // reported
            cursor.getInt(offset + 15), // sync
            cursor.getInt(offset + 16), // numb_vote
            cursor.getShort(offset + 17) != 0, // is_pro
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // note
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // more_images
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // updated
            cursor.getInt(offset + 21) // ordering
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Voc entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets and null rules as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnUs(cursor.getString(offset + 2));
        entity.setEnUsType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnUsPr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnUsAudio(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnUsMean(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnUsEx(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEnUkPr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEnUkAudio(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setLike(cursor.getInt(offset + 11));
        entity.setLiked(cursor.getInt(offset + 12));
        entity.setLearned(cursor.getInt(offset + 13));
        entity.setReported(cursor.getInt(offset + 14));
        entity.setSync(cursor.getInt(offset + 15));
        entity.setNumbVote(cursor.getInt(offset + 16));
        entity.setPro(cursor.getShort(offset + 17) != 0);
        entity.setNote(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMoreImages(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUpdated(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setOrdering(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Voc entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getKey and hasKey see it
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Voc entity) {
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
    public boolean hasKey(Voc entity) {
        return entity.getId() != null;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the vocabularies linked to a category, highest ordering first. */
    public List<Voc> findByCategory(Long categoryId) {
        // The category id of the first call is only a build-time value; setParameter below
        // replaces it on every call.
        synchronized (this) {
            if (categoryQuery == null) {
                QueryBuilder<Voc> queryBuilder = queryBuilder();
                // The join matches this table's id against the link table's Voc_id, and the where
                // keeps link rows of one category. A vocabulary therefore appears once for each
                // matching link row.
                queryBuilder.join(CategoryVoc.class, ZalvaTecCatVocDao.Properties.Voc_id)
                        .where(ZalvaTecCatVocDao.Properties.Cat_id.eq(categoryId));
                // Highest ORDERING comes first; rows with equal ORDERING have no defined order
                // among themselves.
                queryBuilder.orderRaw("T.'ORDERING' DESC");
                categoryQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps parameters apart between threads. Index 0 is the only value
        // parameter, because the join's ON clause compares columns.
        Query<Voc> query = categoryQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

}
