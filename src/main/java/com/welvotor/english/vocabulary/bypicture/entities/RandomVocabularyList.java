package com.welvotor.english.vocabulary.bypicture.entities;

import db.CategoryVoc;
import db.DaoSession;
import db.Voc;

import java.util.List;

import n6.g_2;
import n6.h_2;

import j6.d_2;

public class RandomVocabularyList {

    private g_2<Voc> query;
    private Long categoryId;
    DaoSession daoSession;
    private List<Voc> vocabularies;

    public RandomVocabularyList(DaoSession daoSession, Long categoryId) {
        this.daoSession = daoSession;
        this.categoryId = categoryId;
    }

    /** Loads the vocabularies with status 1 of a category in random order. */
    public List<Voc> loadRandomVocabularies(Long categoryId) {
        // Builds the query once; the category id given at build time is replaced by rebinding
        // below.
        synchronized (this) {
            if (query == null) {
                h_2<Voc> queryBuilder =
                        this.daoSession.getZalvaTecVocDao().G()
                                .x(ZalvaTecVocDao.Properties.Status.a(1));
                queryBuilder.o(CategoryVoc.class, ZalvaTecCatVocDao.Properties.Voc_id)
                        .a(ZalvaTecCatVocDao.Properties.Cat_id.a(categoryId));
                // Ordering by RANDOM() gives a different order on each run.
                queryBuilder.v("RANDOM()");
                query = queryBuilder.d();
            }
        }
        g_2<Voc> query = this.query.f();
        // Parameter 0 is the status filter added first, parameter 1 the category from the join;
        // swapping them mixes up the filters.
        query.h(0, 1);
        query.h(1, categoryId);
        return query.g();
    }

    /** Resolved on first access and cached afterwards. */
    public List<Voc> getVocabularies() {
        // Checked twice: the load runs outside the lock, and only the first result to arrive is
        // kept.
        if (vocabularies == null) {
            if (daoSession == null) {
                throw new d_2("Entity is detached from DAO context");
            }
            List<Voc> vocabulariesNew = loadRandomVocabularies(this.categoryId);
            synchronized (this) {
                // A concurrent caller may have stored its list meanwhile; that one wins, and this
                // result is dropped.
                if(vocabularies == null) {
                    vocabularies = vocabulariesNew;
                }
            }
        }
        return vocabularies;
    }
}
