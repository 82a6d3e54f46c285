package app.imageloader;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.LoadBitmapBase;
import com.koushikdutta.ion.bitmap.BitmapInfo;

import java.util.Hashtable;

/**
 * A bitmap load registered under its key: the last task made for a key is the one that delivers,
 * through Ion's bitmap cache and the callbacks waiting on that key.
 */
class BaseLoadTask extends LoadBitmapBase {
    static final Hashtable<String, BaseLoadTask> taskMap = new Hashtable<>();

    final Ion owner;
    final String key;
    final boolean allowGif;

    BaseLoadTask(Ion owner, String key, boolean put, boolean allowGif) {
        super(owner, key, put);
        this.owner = owner;
        this.key = key;
        this.allowGif = allowGif;
        taskMap.put(key, this);
    }

    void deliver(Exception e, BitmapInfo info) {
        taskMap.remove(key, this);
        report(e, info);
    }
}
