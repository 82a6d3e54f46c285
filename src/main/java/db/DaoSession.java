/*
 * Builds one session from the master's DAO configs. Each of the five configs is cloned and given
 * its own identity scope of the requested type, then passed to a new DAO. Each DAO is registered
 * under its entity class so generic session calls find it. Entities loaded through these DAOs are
 * cached in those scopes until clear empties them, and the getters hand out these DAOs, for
 * example to Category and Voc when they load their lists.
 */
package db;

import com.welvotor.english.vocabulary.bypicture.entities.SpeakingTestDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one session, with the entities it has loaded (identity scope).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vocDaoConfig;
    private final DaoConfig catDaoConfig;
    private final DaoConfig catVocDaoConfig;
    private final DaoConfig meanDaoConfig;
    private final DaoConfig speakingTestDaoConfig;

    private final ZalvaTecVocDao zalvaTecVocDao;
    private final ZalvaTecCatDao zalvaTecCatDao;
    private final ZalvaTecCatVocDao zalvaTecCatVocDao;
    private final ZalvaTecMeanDao meaningDao;
    private final SpeakingTestDao speakingTestDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope and leaves the master's shared config
        // alone; get returns null for a DAO class the master did not register, and the clone call
        // would then throw.
        vocDaoConfig = daoConfigMap.get(ZalvaTecVocDao.class).clone();
        vocDaoConfig.initIdentityScope(type);
        catDaoConfig = daoConfigMap.get(ZalvaTecCatDao.class).clone();
        catDaoConfig.initIdentityScope(type);
        catVocDaoConfig = daoConfigMap.get(ZalvaTecCatVocDao.class).clone();
        catVocDaoConfig.initIdentityScope(type);
        meanDaoConfig = daoConfigMap.get(ZalvaTecMeanDao.class).clone();
        meanDaoConfig.initIdentityScope(type);
        speakingTestDaoConfig = daoConfigMap.get(SpeakingTestDao.class).clone();
        speakingTestDaoConfig.initIdentityScope(type);

        // The DAOs are built after the scopes are set because each DAO takes its identity scope
        // from the config when it is constructed.
        zalvaTecVocDao = new ZalvaTecVocDao(vocDaoConfig, this);
        zalvaTecCatDao = new ZalvaTecCatDao(catDaoConfig, this);
        zalvaTecCatVocDao = new ZalvaTecCatVocDao(catVocDaoConfig, this);
        meaningDao = new ZalvaTecMeanDao(meanDaoConfig, this);
        speakingTestDao = new SpeakingTestDao(speakingTestDaoConfig, this);

        // Maps each entity class to its DAO, so a generic session insert, load or delete of, for
        // example, a Voc object reaches zalvaTecVocDao.
        registerDao(Voc.class, zalvaTecVocDao);
        registerDao(Category.class, zalvaTecCatDao);
        registerDao(CategoryVoc.class, zalvaTecCatVocDao);
        registerDao(Meaning.class, meaningDao);
        registerDao(SpeakingRecord.class, speakingTestDao);
    }

    /** Forgets the loaded entities: the next loads read the database. */
    public void clear() {
        // Objects already handed out keep their fields and any cached lists; only later loads go
        // back to the database.
        vocDaoConfig.clearIdentityScope();
        catDaoConfig.clearIdentityScope();
        catVocDaoConfig.clearIdentityScope();
        meanDaoConfig.clearIdentityScope();
        speakingTestDaoConfig.clearIdentityScope();
    }

    /**
     * Same effect as clear.
     */
    public void reset() {
        clear();
    }

    public ZalvaTecVocDao getZalvaTecVocDao() {
        return zalvaTecVocDao;
    }

    public ZalvaTecCatDao getZalvaTecCatDao() {
        return zalvaTecCatDao;
    }

    public ZalvaTecCatVocDao getZalvaTecCatVocDao() {
        return zalvaTecCatVocDao;
    }

    /**
     * Named for the Meaning entity but returns the ZalvaTecMeanDao built above.
     */
    public ZalvaTecMeanDao getMeaningDao() {
        return meaningDao;
    }

    public SpeakingTestDao getSpeakingTestDao() {
        return speakingTestDao;
    }
}
