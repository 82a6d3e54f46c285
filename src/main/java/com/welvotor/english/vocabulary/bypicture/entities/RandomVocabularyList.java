/*
 * Loads the status-1 vocabularies of one category in random order through the session's vocabulary
 * DAO. It keeps the first loaded list for later reads. The query is compiled once per instance and
 * reused with fresh parameters, and getVocabularies needs a session before it can load.
 */
package com.welvotor.english.vocabulary.bypicture.entities;

import db.CategoryVoc;
import db.DaoSession;
import db.Voc;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.greendao.DaoException;

public class RandomVocabularyList {

    private Query<Voc> query;
    private Long categoryId;
    DaoSession daoSession;
    private List<Voc> vocabularies;

    public RandomVocabularyList(DaoSession daoSession, Long categoryId) {
        this.daoSession = daoSession;
        this.categoryId = categoryId;
    }

    /** Loads the vocabularies with status 1 of a category in random order. */
    public List<Voc> loadRandomVocabularies(Long categoryId) {
        // The lock stops two threads from compiling the query at once, and the category id
        // captured here only matters for the first build.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<Voc> queryBuilder =
                        this.daoSession.getZalvaTecVocDao().queryBuilder()
                                .where(ZalvaTecVocDao.Properties.Status.eq(1));
                queryBuilder.join(CategoryVoc.class, ZalvaTecCatVocDao.Properties.Voc_id)
                        .where(ZalvaTecCatVocDao.Properties.Cat_id.eq(categoryId));
                queryBuilder.orderRaw("RANDOM()");
                query = queryBuilder.build();
            }
        }
        Query<Voc> query = this.query.forCurrentThread();
        // Both values are set again on every call, so a query compiled for one category returns
        // rows for the category passed now.
        query.setParameter(0, 1);
        query.setParameter(1, categoryId);
        return query.list();
    }

    /** Resolved on first access and cached afterwards. */
    public List<Voc> getVocabularies() {
        if (vocabularies == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, so two first calls may both query the database; only
            // the first list stored is kept and returned by both.
            List<Voc> vocabulariesNew = loadRandomVocabularies(this.categoryId);
            synchronized (this) {
                if(vocabularies == null) {
                    vocabularies = vocabulariesNew;
                }
            }
        }
        return vocabularies;
    }
}
