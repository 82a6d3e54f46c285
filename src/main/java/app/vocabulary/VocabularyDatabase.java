/*
 * Wraps a SQLite vocabulary store with word rows in "vocabularies" and word-to-category links in
 * "voc_cat". open() prepares the database through the helper and builds the column map for search
 * suggestions, while openWritableDatabase() assigns db, which every query and update reads, so
 * both must run before lookups work. Most readers select the same thirteen columns in one fixed
 * order and turn each row into a VocabEntry through readVocabulary, which reads by position.
 * Several methods take a failed query to mean an optional column is missing, add it with ALTER
 * TABLE and sometimes run the query again.
 */
package app.vocabulary;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.model.VocabEntry;

public class VocabularyDatabase {
	private VocabularyOpenHelper dbHelper;
	/**
	 * Null until openWritableDatabase() runs; every query below goes through it.
	 */
	private SQLiteDatabase db;
	private HashMap<String, String> projectionMap;
	private String[] voteColumns = {"id", "is_voted", "vote"};
	private String[] summaryColumns = {"id", "title", "description", "type"};
	private boolean columnsAdded = false;
	
	
	/**
	 * Only creates the helper; no database is opened here.
	 */
	public VocabularyDatabase(Context context) {
		dbHelper = new VocabularyOpenHelper(context);

	}
	
	/**
	 * Any exception, including the one SQLite raises when the column already exists, is swallowed,
	 * so calling this repeatedly is harmless.
	 */
	public void addLikeColumn(){
		try{
			db.execSQL("ALTER TABLE \"vocabularies\" ADD 'like' INTEGER;");
		}catch(Exception e){};
	}
	
	public void addNoteColumn(){
		try{
			db.execSQL("ALTER TABLE \"vocabularies\" ADD 'note' TEXT;");
		}catch(Exception e){};
	}
	
    /**
     * Existing rows get 0, which the a.tested != 1 filter in getRandomVocabularies treats as not
     * yet tested.
     */
    public void addTestedColumn(){
		try{
			db.execSQL("ALTER TABLE \"vocabularies\" ADD 'tested' INTEGER DEFAULT 0;");
		}catch(Exception e){};
	}
	
	/**
	 * closes the database.
	 */
	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Returns this so the call can be chained; it does not assign db, so openWritableDatabase() is
	 * still needed.
	 */
	public VocabularyDatabase open() {
		try {
			dbHelper.prepareDatabase();
		} catch (IOException e) {
			Log.e("database", e.toString() + "  UnableToCreateDatabase");
			// An unchecked Error replaces the IOException, so callers cannot recover from a
			// database that cannot be prepared.
			throw new Error("UnableToCreateDatabase");
		}
		 // This map allows the translation of column names
        // during queries
        projectionMap = new HashMap<String, String>();
        // SQLiteQueryBuilder swaps each requested name for its expression, so asking for "_ID"
        // yields "id as _id" in the SQL.
        projectionMap.put("_ID", "id as _id");
        projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "en_us as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_ICON_1, " image as " + SearchManager.SUGGEST_COLUMN_ICON_1);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                "id as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        
        return this;
	}
	
	/**
	 * Values are read by column position, so each query passed in must select its columns in the
	 * same order as the shared SELECT list.
	 */
	public VocabEntry readVocabulary(Cursor cursor){
		VocabEntry vocabulary = new VocabEntry();
		vocabulary.setId(cursor.getLong(0));
		vocabulary.setWord(cursor.getString(1));
		vocabulary.setMeaning(cursor.getString(2));
		vocabulary.setAudio(cursor.getString(3));
		vocabulary.setTitle(cursor.getString(4));
		vocabulary.setImage(cursor.getString(5));
		vocabulary.setPronunciation(cursor.getString(6));
		vocabulary.setAudioUk(cursor.getString(7));
		// If any of these three reads throws, the rest of the block is skipped and the entry keeps
		// its defaults for them.
		try{
			vocabulary.setExample(cursor.getString(8));
			if(cursor.getInt(9) == 1)
				vocabulary.setSelected(true);
			else
				vocabulary.setSelected(false);
			vocabulary.setTag(cursor.getString(10));
		}catch(Exception e){};
		
		// Positions 11 and 12 are read outside the try, so a cursor with fewer columns makes this
		// method throw.
		vocabulary.setStatus(cursor.getInt(11));
        vocabulary.setLiked(cursor.getInt(12));
		return vocabulary;
	}
	
	/**
	 * Removes every category link of the given word in one statement; the word row itself stays.
	 */
	public void deleteCategoryLinks(int image_id){
		db.delete("voc_cat", "voc_id = " + image_id, null);
	}

    public ArrayList<VocabEntry> getLikedVocabularies(){
        ArrayList<VocabEntry> list = new ArrayList<VocabEntry>();

        Cursor cursor;
        try {
            // Liked words are those whose like column is 1, in id order.
            cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    "FROM vocabularies a WHERE a.like = 1 ORDER BY a.id", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VocabEntry vo = readVocabulary(cursor);
                list.add(vo);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            // A failure here is answered by adding the like and note columns, but the query is not
            // retried, so this call returns an empty list.
            addLikeColumn();
            addNoteColumn();
        }

        return list;
    }

    public ArrayList<VocabEntry> getRecentlyUpdated(){
        ArrayList<VocabEntry> list = new ArrayList<VocabEntry>();

        // For example, with 30 rows the cutoff is the 21st newest updated value, so about the 21
        // newest rows pass the >= filter below.
        String updated = getUpdatedCutoff();
        try {
            Cursor cursor;

             // Any failure is ignored and gives an empty or partial list.
             cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    "FROM vocabularies a WHERE a.updated >= ? " +
                    "ORDER BY a.updated DESC", new String[] {updated});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VocabEntry vo = readVocabulary(cursor);
                list.add(vo);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){

        }

        return list;
    }

	public ArrayList<VocabEntry> getVocabulariesByCategory(Long catId) {
		ArrayList<VocabEntry> list = new ArrayList<VocabEntry>();

        // Category ids 0 and -1 are virtual lists; a null catId throws NullPointerException when
        // unboxed for this comparison.
        if(catId == 0) return getLikedVocabularies();
        if(catId == -1) return getRecentlyUpdated();

		Cursor cursor;
		try {
			// Only active words (status = 1) are returned, in the category's ordering and then by
			// word id.
			cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    "FROM vocabularies a " +
					" INNER JOIN voc_cat b on a.id = b.voc_id WHERE b.cat_id = "+catId+" AND a.status = 1 ORDER BY a.ordering ASC, b.voc_id ASC", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				VocabEntry vo = readVocabulary(cursor);
				list.add(vo);
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception e){
            Log.v("query", "error: " + e.toString());
            // A failed query is taken to mean the "like" or "note" column does not exist yet. Both
            // columns are added, and then the query is run again, once for this DAO: a query that
            // still fails gives the empty list.
            if (columnsAdded) return list;
            columnsAdded = true;
            addLikeColumn();
            addNoteColumn();
			return getVocabulariesByCategory(catId);
		}

		return list;
	}
    public Cursor getCursorById(String id) {
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    "FROM vocabularies a  where a.id = ?", new String[] {id});
            // The cursor is returned open and positioned on its first row; the caller must close
            // it, and null means the query failed.
            cursor.moveToFirst();
            return cursor;
        } catch(Exception e){
            Log.v("query", e.toString());
        }
        return null;
    }
    public Cursor findByEnglish(String en_us) {
        Cursor cursor;
        try {
            // Matching is exact, and for plain = comparisons SQLite is case-sensitive.
            String query = "SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    "FROM vocabularies a" + "  where a.en_us = ?";
            cursor = db.rawQuery(query, new String[] {en_us});
            Log.v("query", query);
            cursor.moveToFirst();
            return cursor;
        } catch(Exception e){
            Log.v("query", e.toString());
        }
        return null;
    }
    public Cursor searchSuggestions(String[] name) {
        SQLiteQueryBuilder builder = null;
        // The initial values are not used by the first query, which passes name itself as its
        // arguments.
        String[] args = {name[0],""};
        String word = name[0];

        builder = new SQLiteQueryBuilder();
        builder.setProjectionMap(projectionMap);
        builder.setTables("vocabularies");
        // Query a: exact matches; name is bound as the arguments, so it should hold one element
        // for the one placeholder.
        String selection = "en_us = ? and status = 1 ";
        Cursor a = builder.query(db, new String[] { "_ID",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID},
                selection , name, null, null, "en_us asc ", "10");

        // Query b: words starting with the term, minus the exact match; for "cat" this finds
        // "catch" but not "cat".
        args[0] = word + "%";
        args[1] = word;
        builder = new SQLiteQueryBuilder();
        builder.setProjectionMap(projectionMap);
        builder.setTables("vocabularies");
        selection = "en_us like ? and en_us != ? and status = 1 ";
        Cursor b = builder.query(db, new String[] { "_ID",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID},
                selection , args, null, null, "en_us asc ", "10");
        // Query c: words containing the term but not starting with it; for "cat" this finds
        // "bobcat".
        args[0] = "%"+word+"%";
        args[1] = word + "%";
        builder = new SQLiteQueryBuilder();
        builder.setProjectionMap(projectionMap);
        builder.setTables("vocabularies");
        selection = "en_us like ? and en_us NOT LIKE ? and status = 1";
        Cursor c = builder.query(db, new String[] { "_ID",
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID},
                selection , args, null, null, "en_us asc ", "10");

        // Each query is capped at 10 rows; for example, 1 exact plus 6 prefix matches gives 7, so
        // the contains matches are appended.
        int count_a =a.getCount();
        int count_b =b.getCount();
        int total = count_a + count_b;
        a.moveToFirst();
        b.moveToFirst();
        c.moveToFirst();

        Cursor mergeCursor;

        // the "contains" matches are only appended when the exact and prefix matches leave room
        if(total < 10){
            Cursor[] cursors = new Cursor[] { a, b, c };
            mergeCursor = new MergeCursor(cursors);
        }else{
            c.close();
            Cursor[] cursors = new Cursor[] { a, b };
            mergeCursor = new MergeCursor(cursors);
        }
        return mergeCursor;
    }
	public int getCategoryFlag(int catId, int vId){


		Cursor cursor;
		int flag = 0;
		try {

			cursor = db.rawQuery("SELECT * FROM voc_cat WHERE cat_id = "+catId+" and voc_id = " +vId, null);
			cursor.moveToNext();
			// Reads the second column of the first matching link row; with no row the read throws
			// and the caught exception leaves flag at 0.
			flag = cursor.getInt(1);
			cursor.close();
		}catch (Exception e){

		}

		return flag;
	}
    public String getUpdatedCutoff(){
        // LIMIT 20, 1 skips the 20 newest rows and returns the 21st updated value.
        Cursor cursor = db.rawQuery("SELECT (a.updated) " +
                "FROM vocabularies a " +
                "ORDER BY a.updated DESC LIMIT 20, 1", null);
        // 20 entries or fewer: no 21st, so every entry is recent
        if (!cursor.moveToFirst()) return "0";
        String result = cursor.getString(0);
        // An empty or null value yields "", which getRecentlyUpdated binds as the cutoff.
        if(result == null || result.isEmpty())	return "";
        return result;

    }
    public ArrayList<VocabEntry> getRandomVocabularies(Integer catId) {
        String sub_query = "";

        // catId 0 drops the category filter, so words from all categories qualify; the inner join
        // still requires at least one link.
        if (catId != 0) {
            sub_query = " b.cat_id = " + catId + " AND ";
        }
        ArrayList<VocabEntry> list = new ArrayList<VocabEntry>();
        Cursor cursor;
        try {
            // Picks one random untested active word as the question.
            cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    " FROM vocabularies a " +
                    "  INNER JOIN voc_cat b on a.id = b.voc_id WHERE " + sub_query + " a.tested != 1 AND a.status = 1 ORDER BY RANDOM() Limit 1 offset 0 ", null);
            cursor.moveToFirst();
            // With no untested word the read throws, so control moves to the catch below rather
            // than returning here.
            list.add(readVocabulary(cursor));

            if(list.size() == 0){
                return list;
            }
        } catch(Exception e){
            Log.v("database error", "query: " + e.toString());
            // Any failure, including an empty result, adds the tested column and runs the query
            // once more; this time an empty result returns an empty list.
            addTestedColumn();
            cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    " FROM vocabularies a " +
                    "  INNER JOIN voc_cat b on a.id = b.voc_id WHERE " + sub_query + " a.tested != 1 AND a.status = 1 ORDER BY RANDOM() Limit 1 offset 0 ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VocabEntry vo = readVocabulary(cursor);
                list.add(vo);
                cursor.moveToNext();
            }
            if(list.size() == 0){
                return list;
            }
        }

        // Adds up to four other random active words, tested or not, after the picked one;
        // list.get(0) is always the question word.
        cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                " FROM vocabularies a " +
                "  INNER JOIN voc_cat b on a.id = b.voc_id WHERE " + sub_query + " a.tested >= 0 AND a.status = 1 AND a.id !=" + list.get(0).getId() + " ORDER BY RANDOM() Limit 4 offset 0 ", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            VocabEntry vo = readVocabulary(cursor);
            list.add(vo);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }
    public VocabEntry getVocabulary(int id) {
        VocabEntry vocabulary = new VocabEntry();
        // Id 0 marks a word that was not found or could not be read.
        vocabulary.setId(0);
        Cursor cursor;
        try{
            cursor = db.rawQuery("SELECT a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync " +
                    "FROM vocabularies a WHERE id = "+id, null);
            cursor.moveToNext();
            vocabulary = readVocabulary(cursor);
            cursor.close();
        }catch(Exception e){
        }

        return vocabulary;
    }
    public Cursor searchByPrefix(String[] name) {
        // The inner query ranks prefix matches (rank 1) before other contains matches (rank 2),
        // keeps the first 40, and the outer query re-sorts those by lowercase word.
        return db.rawQuery("SELECT * from (SELECT  a.id,a.en_us,a.en_us_mean,a.en_us_type,a.en_us_pr,a.en_us_audio,a.image, a.en_us_ex, a.updated, a.like,a.note,a.numb_vote,a.sync, lower(a.en_us) as b from vocabularies as a  where a.en_us like ? ORDER BY  CASE  WHEN a.en_us like ? THEN 1 WHEN a.en_us like ? THEN 2  END , LOWER(en_us), en_us asc  LIMIT 40) order by b asc", new String[] {"%"+name[0]+"%", name[0]+"%", "%"+name[0]+"%"});
    }
    public void openWritableDatabase(){
        // Must be called before any method that touches db.
        db = dbHelper.getWritableDatabase();
    }
    public void addToCategory(int category_id, int image_id) {
        ContentValues values = new ContentValues();
        values.put("cat_id", category_id);
        values.put("voc_id", image_id);
        // The link is inserted only when getCategoryFlag returns 0, which covers both a missing
        // link and an existing row whose second column is 0.
        int flag = getCategoryFlag(category_id,image_id);
        if(flag == 0)
            db.insert("voc_cat", null, values);
    }

    public boolean setLiked(Long id, boolean liked){
        ContentValues values = new ContentValues();
        int like = 0;
        if (liked) like = 1;

        values.put("like", like);
        // Returns the requested state, not whether a row was updated.
        db.update("vocabularies", values, "id="+id, null);
        return liked;
    }
	
	public void updateVote(long vocId, int vote, boolean sync){
		ContentValues values = new ContentValues();
		values.put("numb_vote", vote);
		values.put("sync", 0);
        // sync is always written, as 1 or 0.
        if (sync) values.put("sync", 1);

		db.update("vocabularies", values, "id="+vocId, null);
	}

	public void setTested(Long vocId, int tested){
		ContentValues values = new ContentValues();
		values.put("tested", tested);
		// A nonzero id updates that word; id 0 with tested 0 resets every row, and id 0 with any
		// other value changes nothing.
		if(vocId != 0) {
			db.update("vocabularies", values, "id=" + vocId, null);
		}else{
			if(tested == 0){
				db.update("vocabularies", values, null, null);
			}
		}
	}
    public void markLearned(Long vocId){
        ContentValues values = new ContentValues();
        // The row's id is written back unchanged along with learn = 1; id 0 writes nothing.
        values.put("id", vocId);
        values.put("learn", 1);

        if(vocId != 0)
            db.update("vocabularies", values, "id= ?", new String[] {Long.toString(vocId)});
    }
}
