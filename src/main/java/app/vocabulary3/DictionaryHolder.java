package app.vocabulary3;

import android.content.Context;

public class DictionaryHolder {

    private x4.DaoSession dictionary;

    public DictionaryHolder(Context context) {
        // The database is opened once per holder; every session shares it.
        k6.a_2 database = new x4.DaoMaster.OpenHelper(context, "dic_vocabulary.sqlite").getDatabase();
        this.dictionary = new x4.DaoMaster(database).newSession();
    }

    public x4.DaoSession getDictionary() {
        return dictionary;
    }
}
