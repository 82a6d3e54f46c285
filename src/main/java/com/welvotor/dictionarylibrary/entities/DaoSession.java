/*
 * DaoMaster.newSession builds a session from the master's DAO config map. Each session clones the
 * VocabularyDao config and gives the clone an identity scope of the requested type, so cached
 * Vocabulary objects belong to this session alone.
 */
package com.welvotor.dictionarylibrary.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** The dictionary database's session: its DAO (one, for VOCABULARY) and their identity scopes. */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vocabularyDaoConfig;

    private final VocabularyDao vocabularyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config that other sessions of
        // the same master share.
        vocabularyDaoConfig = daoConfigMap.get(VocabularyDao.class).clone();
        vocabularyDaoConfig.initIdentityScope(type);

        vocabularyDao = new VocabularyDao(vocabularyDaoConfig, this);

        registerDao(Vocabulary.class, vocabularyDao);
    }

    public void clear() {
        // Empties the identity scope, so later loads build new Vocabulary objects from the rows
        // instead of returning cached ones.
        vocabularyDaoConfig.clearIdentityScope();
    }

    public VocabularyDao getVocabularyDao() {
        return vocabularyDao;
    }
}
