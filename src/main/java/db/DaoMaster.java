package db;

import android.content.Context;

import com.welvotor.english.vocabulary.bypicture.entities.SpeakingTestDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9, the version of "picdic" that VocabularyOpenHelper opens too):
 * knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 9;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ZalvaTecVocDao.class);
        registerDaoClass(ZalvaTecCatDao.class);
        registerDaoClass(ZalvaTecCatVocDao.class);
        registerDaoClass(ZalvaTecMeanDao.class);
        registerDaoClass(SpeakingTestDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database at the schema version; its tables come from the prebuilt asset
     * (VocabularyDatabaseHelper copies it), so nothing is created here.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
    }
}
