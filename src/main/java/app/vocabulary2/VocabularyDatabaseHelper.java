/*
 * Opens a database that ships prebuilt in the app's assets, using greenDAO's OpenHelper. The
 * constructor records the path and name in static fields, then checkAndCopyDatabase probes the
 * file. If the file cannot be opened, the helper creates it, closes it and overwrites it with the
 * asset copy; any failure there deletes the database and raises an Error. The SQLiteDatabase
 * onUpgrade overload passes schema upgrades on to the greenDAO one.
 */
package app.vocabulary2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.SpeakingTestDao;

import db.DaoMaster;

import org.greenrobot.greendao.database.Database;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VocabularyDatabaseHelper extends DaoMaster.OpenHelper {
	
	private Context context;
	/**
	 * Static, so each new helper overwrites the values that databaseExists and
	 * copyDatabaseFromAssets read.
	 */
	private static String databasePath;
	private static String databaseName;

	public VocabularyDatabaseHelper(Context context, String databaseName) {
		
		super(context, databaseName);
		
		this.context = context;
		this.databaseName = databaseName;
		databasePath = context.getDatabasePath(databaseName).getParent() + "/";
		
		try
		{				
				
			checkAndCopyDatabase();		
			
		}
		catch (Exception e)
		{			 
			// a missing or partial copy is not kept, so the next start copies again
			context.deleteDatabase(databaseName);
			throw new Error("Unable to create database");
		}
		
	}
	
    /**
     * Counts the database as present when the file opens read-only; its contents are not checked,
     * and the handle is closed at once.
     */
    private boolean databaseExists()
    {
        SQLiteDatabase checkDb = null;
 
        try{
            String path = databasePath + databaseName;
            checkDb = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY);
 
        } catch(SQLiteException e){
            e.printStackTrace();
        }
 
        if (checkDb != null){
            checkDb.close();
        }
        return checkDb != null;
    }
    
	@Override 
	public void onUpgrade(Database db, int oldVersion,
            int newVersion){
		
		
		// Versions 3, 4 and 5 create the speaking-test table (the true flag creates it only if
		// absent), then run on into the version-6 column additions; any other old version changes
		// nothing before the final log line.
		switch(oldVersion) {
		    case 5:
			case 3:
			case 4:
				SpeakingTestDao.createTable(db, true);
				Log.i("greenDAO_upgrade", "Create Speaking Test table old 5");
				// fall through: older schemas also need the ordering columns
			case 6:
				// add ordering property
				db.execSQL("ALTER TABLE " +"categories"+ " ADD COLUMN '" + ZalvaTecCatDao.Properties.Ordering.columnName + "' INTEGER;");
				db.execSQL("ALTER TABLE " +"vocabularies"+ " ADD COLUMN '" + ZalvaTecVocDao.Properties.Ordering.columnName + "' INTEGER;");

				Log.i("greenDAO_upgrade", "Add ordeing case 6");
		}

		 Log.i("greenDAO_upgrade", "Upgrading schema from version zalvatec" + oldVersion + " to " + newVersion + " by creating new tables");
		}
	
	/**
	 * Copies the asset that has the database's own name into the database file in 1 KB chunks,
	 * stopping when read reports no more bytes. I/O errors are rethrown unchecked so the
	 * constructor's handler can delete the file.
	 */
	public void copyDatabaseFromAssets() {
		InputStream mInput;
		int mLength;

	    byte[] mBuffer = new byte[1024];
	    mInput = null;
	    mLength = 0;
	    
		String dbOutFile = databasePath + databaseName;
		OutputStream mOutput = null;
		
		try {
			mInput = context.getAssets().open(databaseName);
		    
			mOutput = new FileOutputStream(dbOutFile);
	        while ((mLength = mInput.read(mBuffer))>0) {
	          mOutput.write(mBuffer, 0, mLength);
	          mOutput.flush();    
	        }

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				// Closes both streams even after a failure; an error while closing is only logged.
				if (mInput != null) mInput.close();
				if (mOutput != null) mOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    
	}
    
    public void checkAndCopyDatabase()
    {
        boolean dbExist = databaseExists();
 
        if (dbExist)
        {
            
        }else {
 
            // Opening for writing creates the database file and its directory, so FileOutputStream
            // has somewhere to write; closing releases the file before its bytes are overwritten.
            this.getWritableDatabase().close();
        	copyDatabaseFromAssets();
 
        }
 
    }
	@Override
	public void onUpgrade(
			SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.v("database_upgrade","Upgrade from: " + oldVersion + " to " +newVersion);
		 // Runs the schema steps above on the wrapped database.
		 onUpgrade(wrap(db), oldVersion, newVersion);
		    
	}
	    
		
}
