package app.dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DictionaryDatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    public String databasePath;
    private Context context;

    public DictionaryDatabaseHelper(Context context) {
        // Version 1006 drives onUpgrade; raising it requires a matching upgrade step, or existing
        // installs skip the new schema.
        super(context, "idiom", null, 1006);
        // The folder SQLiteOpenHelper uses for "idiom", so the copy and the open target one file.
        this.databasePath = context.getDatabasePath("idiom").getParent() + "/";
        this.context = context;

    }

    /**
     * Check if the database already exists to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean databaseExists() {
        File dbFile = new File(databasePath + "idiom");
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder,
     * from where it can be accessed and handled. This is done by transferring byte stream.
     * */
    private void copyDatabaseFromAssets() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open("idiom");
        // Overwrites the whole file; any rows written on the device are lost if this runs after
        // first install.
        String outFileName = databasePath + "idiom";
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();


    }


    /**
     * CREATE_IF_NECESSARY makes an empty file when none exists, so a true result does not prove
     * the asset was copied.
     */
    public boolean openDatabase() {
        database = SQLiteDatabase.openDatabase(databasePath + "idiom", null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;

    }

    @Override
    public synchronized void close() {
        // Closes the directly opened handle as well as the helper's own, since they are separate
        // connections.
        SQLiteClosable closable = database;
        if(closable != null) closable.close();
        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is guarded by the old version, so a device several versions behind applies
        // every missing column in order.
        if (oldVersion < 1001) {
            try {
                // Failures are swallowed so a column that already exists, for example in a freshly
                // copied asset, does not abort the upgrade.
                db.execSQL("ALTER TABLE \"en_en\" ADD 'tested' INTEGER DEFAULT 0;");
            } catch (Exception e) {}
        }

        if (oldVersion < 1006) {
            try {
                db.execSQL("ALTER TABLE \"en_en\" ADD 'is_pro' INTEGER DEFAULT 0;");
            } catch (Exception e) {}
        }
    }

    public void createDatabaseIfNeeded() {
        boolean dbExist = databaseExists();

        if(!dbExist) {
            File file = new File(databasePath + "idiom");
            if(file.exists())file.delete();
            // Opening then closing creates the databases folder so the stream copy has a directory
            // to write into.
            this.getReadableDatabase();
            close();
            try {
                copyDatabaseFromAssets();
                Log.v("Database", "createDatabase database created");
            } catch (IOException e) {
                Log.e("error", "copy database error" + e.getMessage());
                throw new Error("ErrorCopyingDataBase");
            }
        }

    }

}
