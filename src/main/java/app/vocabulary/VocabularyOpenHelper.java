package app.vocabulary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import db.DaoMaster;

public class VocabularyOpenHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private final Context context;
    private static String dbPath = "";

    public VocabularyOpenHelper(Context _context) {
        super(_context, "picdic", null,
                DaoMaster.SCHEMA_VERSION);
        dbPath = _context.getDatabasePath("picdic").getParent() + "/";

        this.context = _context;
    }


    /**
     * Determines whether the specified database exists in the 'databases'
     * folder.
     *
     * @return boolean Indicating whether the database file was found
     */
    private boolean databaseExists() {
        String file = dbPath + "picdic";
        File dbFile = new File(file);
        return dbFile.exists();
    }

    /**
     * Reads the database from the assets and copies it into the default
     * database location.
     *
     * @throws IOException If an I/O operation exception occurs creating or
     *                     copying the file
     */
    private void copyFromAssets() throws IOException {
        InputStream inputStream = context.getAssets().open(
                "picdic");
        String fileName = dbPath + "picdic";
        OutputStream outputStream = new FileOutputStream(fileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            try {
                database.execSQL("ALTER TABLE " + "\"vocabularies\""
                        + " ADD " + "'learn'" + " INTEGER;");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 3) {
            try {
                database.execSQL("ALTER TABLE " + "\"vocabularies\""
                        + " ADD " + "'sync'" + " INTEGER;");
                database.execSQL("ALTER TABLE " + "\"vocabularies\""
                        + " ADD " + "'numb_vote'" + " INTEGER;");
            } catch (Exception ignored) {

            }
        }
        if (oldVersion < 4) {
            try {
                database.execSQL("ALTER TABLE " + "\"vocabularies\""
                        + " ADD " + "'is_pro'" + " INTEGER;");
            } catch (Exception ignored) {

            }
        }


    }

    /**
     * Creates an empty database on the system and rewrites it with the
     * database shipped in the assets.
     *
     * @throws IOException If copying the database fails
     */
    public void prepareDatabase() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            this.getWritableDatabase().close();

            try {
                copyFromAssets();
            } catch (IOException e) {
                // a missing or partial copy is not kept, so the next start copies again
                context.deleteDatabase("picdic");
                throw e;
            }
        }
    }
}
