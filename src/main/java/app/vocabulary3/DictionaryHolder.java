package app.vocabulary3;

import android.content.Context;

public class DictionaryHolder {

    private x4.DaoSession dictionary;

    public DictionaryHolder(Context context) {
        // The database is opened once per holder; every session shares it.
        org.greenrobot.greendao.database.Database database = new x4.DaoMaster.OpenHelper(context, "dic_vocabulary.sqlite").getWritableDb();
        this.dictionary = new x4.DaoMaster(database).newSession();
    }

    public x4.DaoSession getDictionary() {
        return dictionary;
    }
}
