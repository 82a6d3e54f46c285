/*
 * Opens a writable greenDAO SQLite database file named dic_vocabulary.sqlite and keeps one
 * DaoSession over it, which callers fetch through getDictionary.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;

import com.welvotor.dictionarylibrary.entities.DaoMaster;
import com.welvotor.dictionarylibrary.entities.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DictionaryHolder {

    private DaoSession dictionary;

    public DictionaryHolder(Context context) {
        // Opening happens in the constructor on the calling thread, and getDictionary then returns
        // this same session each time.
        Database database = new DaoMaster.OpenHelper(context, "dic_vocabulary.sqlite").getWritableDb();
        this.dictionary = new DaoMaster(database).newSession();
    }

    public DaoSession getDictionary() {
        return dictionary;
    }
}
