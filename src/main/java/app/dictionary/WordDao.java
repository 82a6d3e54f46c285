/*
 * Reads and writes the bundled SQLite dictionary through DictionaryDatabaseHelper. The constructor
 * copies the asset database on first run, opens it and keeps a readable handle for later calls.
 * Words live in en_en, categories in cat, word-to-category links in cat_idiom and examples in
 * example; two mapping methods turn rows into WordItem and Category objects by fixed column
 * positions. Most lookups swallow errors and answer null, an empty list or zero instead. The save
 * methods check for an existing row by id before choosing insert or update, and saveWord also
 * links the word to its category.
 */
package app.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import model.WordItem;

public class WordDao {
    private DictionaryDatabaseHelper dbHelper;
    /**
     * Maps the column names querySuggestions asks for to SQL expressions over en_en, so id, word
     * and mean come back under the search-suggestion column names.
     */
    private HashMap<String,String> projectionMap;
    /**
     * Readable handle taken once in the constructor; getRandomWords and updateTested use it
     * directly, while the other methods ask the helper each time.
     */
    private SQLiteDatabase database;
    public WordDao(Context context) {
        this.dbHelper = new DictionaryDatabaseHelper(context);
        try {
            // The asset copy must come before openDatabase, which opens with CREATE_IF_NECESSARY
            // and would otherwise create an empty file at the same path.
            dbHelper.createDatabaseIfNeeded();
            dbHelper.openDatabase();
        } catch (Exception e) {
            // only IOException and SQLException are handled, anything else is passed on
            if (e instanceof IOException) {
                Log.v("error", "Create database error: " + e.getMessage());
            } else if (!(e instanceof SQLException)) {
                throw e;
            }
            e.printStackTrace();
        }
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_ID", "id as _id");
        projectionMap.put("suggest_text_1", "word as suggest_text_1");
        projectionMap.put("suggest_icon_1", "mean as suggest_icon_1");
        projectionMap.put("suggest_intent_data_id", "id as suggest_intent_data_id");

       database = this.dbHelper.getReadableDatabase();

    }

    /**
     * Stores likeValue in the like column of the word's row after looking the word up; a failed
     * update is only logged.
     */
    public void updateLike(String wordId, int likeValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("like", likeValue);

        // findWordById never returns null; with no matching row it hands back a blank WordItem.
        WordItem word = findWordById(wordId);

        if (word.getId() != "0") {
            try {
                db.update("en_en", values, "id = ?", new String[] {wordId});
                System.out.println("updated vote successfully with word id: " + wordId + word.getWord());
            } catch (Exception e) {
                Log.e("LessonDataSource", "updateStoryVote fail \n" + e.toString());
            }
        }
    }

    /**
     * Adds the updated column to en_en; any error, such as SQLite refusing a column that already
     * exists, is swallowed, so repeated calls change nothing.
     */
    public void addUpdatedColumn() {
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL("ALTER TABLE \"en_en\" ADD updated DATETIME;");
        } catch(Exception e) {

        }
    }

    /**
     * Closing the helper closes both the database from openDatabase and the one SQLiteOpenHelper
     * manages.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * The cursor must already sit on a row; column 0 becomes the id and column 1 the title.
     */
    public Category cursorToCategory(Cursor cursor) {
        Category cat = new Category();
        cat.setId(cursor.getString(0));
        cat.setTitle(cursor.getString(1));
        return cat;
    }

    /**
     * Maps the current row by fixed positions: 0 id, 1 word, 2 mean, 3 explain, 4 like, 5 example,
     * 7 note, 8 tested. Column 6 is not read, so the en_en column order must match these indexes.
     */
    public WordItem cursorToWord(Cursor cursor) {
        WordItem word = new WordItem();

        word.setId(cursor.getString((0)));
        word.setWord(cursor.getString((1)));
        word.setMean(cursor.getString((2)));
        word.setExplain(cursor.getString((3)));
        word.setLike(cursor.getInt(4));
        word.setExample(cursor.getString(5));
        word.setNote(cursor.getString(7));
        // An exception while reading column 8 is ignored, leaving tested unset.
        try {
            word.setTested(cursor.getInt(8));
        } catch (Exception e) {

        }


        return word;
    }

    /**
     * Categories come back ordered by title; if a read fails partway, the ones gathered so far are
     * returned.
     */
    public ArrayList<Category> getAllCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        String selectQuery;
        SQLiteDatabase db;
        Cursor cursor;

        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from cat as a order by a.title ASC";
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Category cat = cursorToCategory(cursor);
                cursor.moveToNext();
                categories.add(cat);
            }
        } catch (Exception e) {
        }




        return categories;
    }

    /**
     * Returns a cursor already moved onto the matching row. The row is mapped only to log its
     * word, so an empty result or a failed mapping makes the method return null.
     */
    public Cursor queryWordById(String wordId) {
        SQLiteDatabase db;
        Cursor cursor;
        String selectQuery;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from en_en as a  where a.id = ?";
            cursor = db.rawQuery(selectQuery, new String[] {wordId});
            cursor.moveToFirst();
            WordItem word = cursorToWord(cursor);
            Log.v("query", word.getWord());
        }  catch (Exception e) {
            Log.v("query", e.toString());
            return null;
        }

        return cursor;
    }

    /**
     * Works like queryWordById but matches the word text exactly; the query binds text as a
     * parameter, while the log line shows it inlined.
     */
    public Cursor queryWordByText(String text) {
        SQLiteDatabase db;
        Cursor cursor;
        String selectQuery;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from en_en as a  where a.word = ?";

            cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(text)});
            Log.v("query", "SELECT a.* from en_en as a  where a.word = '" + text + "'");
            cursor.moveToFirst();
            WordItem word = cursorToWord(cursor);
        }  catch (Exception e) {
            Log.v("query", e.toString());
            return null;
        }

        return cursor;
    }



    /**
     * Builds up to three suggestion lists for selectionArgs[0], each capped at 10 and sorted by
     * word: exact matches, then words starting with the key, then words containing it elsewhere.
     * The third list is added only when the first two hold fewer than 10 rows. For example, 1
     * exact and 4 prefix matches give found = 5, so up to 15 rows come back; 3 and 10 give 13, and
     * the third cursor is closed.
     */
    public Cursor querySuggestions(String[] selectionArgs) {
        String[] queryArgs = new String[]{selectionArgs[0], ""};
        String searchKey = selectionArgs[0];
        SQLiteDatabase db;
        Cursor c1;
        Cursor c2;
        Cursor c3;
        // SQL Query for "starts with" matches
        SQLiteQueryBuilder sWordsQB = new SQLiteQueryBuilder();
        sWordsQB.setProjectionMap(this.projectionMap);
        sWordsQB.setTables("en_en");

        // exact matches first
        c1 = sWordsQB.query(dbHelper.getReadableDatabase(), new String[]{"_ID", "suggest_text_1", "suggest_icon_1", "suggest_intent_data_id"}, "word = ? ", selectionArgs, null, null, "word asc ", "10");

        // words starting with the key
        queryArgs = new String[]{searchKey + "%", searchKey};
        // word != ? keeps the exact matches already in c1 out of this list.
        c2 = sWordsQB.query(dbHelper.getReadableDatabase(), new String[]{"_ID", "suggest_text_1", "suggest_icon_1", "suggest_intent_data_id"}, "word like ? and word != ?", queryArgs, null, null, "word asc ", "10");

        // words containing the key elsewhere
        queryArgs = new String[]{"%" + searchKey + "%", searchKey + "%"};
        // NOT LIKE key% drops the prefix matches covered by c2, leaving words where the key
        // appears after the first character.
        c3 = sWordsQB.query(dbHelper.getReadableDatabase(), new String[]{"_ID", "suggest_text_1", "suggest_icon_1", "suggest_intent_data_id"}, "word like ? and word NOT LIKE ?", queryArgs, null, null, "word asc ", "10");
        int found = c1.getCount() + c2.getCount();
        c1.moveToFirst();
        c2.moveToFirst();
        c3.moveToFirst();
        if (found < 10) {
            return new MergeCursor(new Cursor[] {c1, c2, c3});
        }
        c3.close();
        return new MergeCursor(new Cursor[] {c1, c2});
    }


    /**
     * Returns null when no row matches or the query fails; if several rows share the id, the last
     * one read wins.
     */
    public Category getCategoryById(int id) {
        SQLiteDatabase db;
        Cursor cursor;
        String selectQuery;
        Category cat = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from cat as a where a.id = " + id;
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cat = cursorToCategory(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }

        return cat;
    }

    /**
     * Returns column 0 of the first cat_idiom row for this pair. With no such row, reading the
     * empty cursor throws and the catch returns the initial 0, which saveCategoryWord reads as
     * "not linked".
     */
    public int getCategoryWordCount(int categoryId, int wordId) {
        int count = 0;
        SQLiteDatabase db;
        Cursor cursor;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM cat_idiom WHERE cat_id = " + categoryId + " and id_id = " + wordId, null);
            cursor.moveToFirst();

            count = cursor.getInt(0);
            cursor.close();

        } catch (Exception e) {
            return count;
        }
        return count;
    }

    /**
     * Returns column 0 of the cat row with this id, or 0 when there is no row or the query fails;
     * moveToNext from the start position lands on the first row.
     */
    public int getCategoryCount(int id) {
        SQLiteDatabase db;
        Cursor cursor;
        String selectQuery;
        int count = 0;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from cat as a where a.id = " + id;
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToNext();
            count = cursor.getInt(0);
        } catch (Exception e) {}
        return count;
    }

    /**
     * ids is appended straight after IN, so it must be a complete parenthesised list such as
     * (3,7,9); returns null if the query fails.
     */
    public Cursor queryExamples(String ids) {
        SQLiteDatabase db;
        String selectQuery;
        Cursor cursor = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from example as a  where a.id in " + ids;
            cursor = db.rawQuery(selectQuery, null);
        } catch (Exception e) {}
        return cursor;
    }

    /**
     * Returns null when no row matches or the query fails; saveWord uses that null to choose
     * between insert and update.
     */
    public WordItem getWordById(int id) {
        SQLiteDatabase db;
        Cursor cursor;
        String selectQuery;
        WordItem word = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from en_en as a where a.id = " + id;
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                word = cursorToWord(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {

        }

        return word;
    }


    /**
     * Returns the words linked to the category through cat_idiom, ordered by word id; on failure
     * it logs the error and returns the words read so far.
     */
    public ArrayList<WordItem> getWordsByCategory(Integer category_id) {
        ArrayList<WordItem> words = new ArrayList<WordItem>();
         String selectQuery;
         SQLiteDatabase db;
         Cursor cursor;
        try {
            selectQuery = "SELECT a.* FROM en_en a "+
                    " INNER JOIN cat_idiom b on a.id = b.id_id"+
                    " WHERE b.cat_id = " + category_id +
                    " ORDER BY b.id_id ";

            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            Log.v("query", selectQuery);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                WordItem word = cursorToWord(cursor);
                words.add(word);

                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("query", "error: " + e.toString());
        }
        Log.e("query", "error: " + words.size());
        return words;
    }

    /**
     * Returns the words whose like column equals 1; a failure returns what was read so far.
     */
    public ArrayList<WordItem> getLikedWords() {
        ArrayList<WordItem> likedWords = new ArrayList<WordItem>();
        String selectQuery;
        SQLiteDatabase db;
        Cursor cursor;

        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from en_en as a  where a.like = 1";
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                WordItem word = cursorToWord(cursor);
                cursor.moveToNext();
                likedWords.add(word);
            }
        } catch (Exception e) {
        }




        return likedWords;
    }


    /**
     * Returns the largest updated value, or "0" when no row has one. If the query fails, for
     * instance because the column is absent, the column is added and "0" is returned, so the next
     * call can read it.
     */
    public String getLastUpdated() {
        String selectQuery;
        SQLiteDatabase db;
        Cursor cursor;
        String lastCreatedAt = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT max(a.updated) FROM en_en a  WHERE  1";
            cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            lastCreatedAt = cursor.getString(0);
        } catch (Exception e) {
            addUpdatedColumn();

            Log.v("model", "add updated");

        }
        if(lastCreatedAt == null) {
            lastCreatedAt = "0";
        }
        return lastCreatedAt;
    }


    /**
     * Counts rows with a non-empty updated value, caps the count at 30 and reads the date at that
     * position in descending order. With 12 updated rows it returns the 12th newest date, and with
     * 45 rows the 30th newest. No updated rows gives null; any error gives an empty string.
     */
    public String getRecentUpdateDate() {
        String date = null;

        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            String count = "SELECT COUNT(a.updated) FROM en_en a where a.updated != ''";

            Cursor c = db.rawQuery(count, null);
            c.moveToFirst();

            int totalUpdated = c.getInt(0);

            if (totalUpdated > 30) {
                totalUpdated = 30;
            }
            Log.e("count_date", Integer.toString(totalUpdated));

            if (totalUpdated > 0) {
                // LIMIT offset, 1 counts from zero, hence the minus one.
                totalUpdated = totalUpdated - 1;
                String selectRecentUpdated = "SELECT (a.updated) FROM en_en a ORDER BY a.updated DESC LIMIT " + totalUpdated + ", 1";
                Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(selectRecentUpdated, null);
                cursor.moveToFirst();
                date = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("count_date", e.toString());
            return "";
        }

        return date;
    }

    /**
     * First picks one random word that has a meaning and tested not equal to 1, then up to five
     * more random words with a meaning, excluding that first one, so at most six come back. A
     * category_id of 0 means no category filter. If no untested word exists, the list stays empty
     * and the second query is skipped.
     */
    public ArrayList<WordItem> getRandomWords(Integer category_id) {
        ArrayList<WordItem> randomWords = new ArrayList<WordItem>();
        String selectQuery;
        String catQuery = "";
        Cursor cursor;
        Integer itemCount = 5;

        // The filter ends in AND so it fits between the mean condition and the next condition in
        // both queries.
        if (category_id != 0) {
            catQuery = " b.cat_id = " + category_id + " AND ";
        }

        selectQuery = "SELECT a.* FROM en_en a "+
                " INNER JOIN cat_idiom b on a.id = b.id_id"+
                " WHERE a.mean != '' and " + catQuery + " a.tested != 1 " +
                " ORDER BY RANDOM() Limit 1";

        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            WordItem word = cursorToWord(cursor);
            cursor.close();
            randomWords.add(word);
        }

        if (randomWords.size() == 0) {
            return randomWords;
        }

        // The tested condition is not repeated here, so these extra words may already be tested.
        selectQuery = "SELECT a.* FROM en_en a "+
                " INNER JOIN cat_idiom b on a.id = b.id_id"+
                " WHERE a.mean != '' and " + catQuery + " a.id != " + randomWords.get(0).getId() + " " +
                " ORDER BY RANDOM() Limit " + itemCount + " offset 0 ";

        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WordItem word = cursorToWord(cursor);
            randomWords.add(word);
            cursor.moveToNext();
        }
        cursor.close();


        return randomWords;
    }

    /**
     * Unlike getWordById, this returns an empty WordItem rather than null when no row matches,
     * since the exception from reading the empty cursor leaves the initial object in place.
     */
    public WordItem findWordById(String wordId) {
        SQLiteDatabase db;
        Cursor cursor;
        String selectQuery;
        WordItem word = new WordItem();
        try {
            db = this.dbHelper.getReadableDatabase();
            selectQuery = "SELECT a.* from en_en as a  where a.id = ?";
            cursor = db.rawQuery(selectQuery, new String[] {wordId});
            cursor.moveToFirst();
            word = cursorToWord(cursor);
        } catch (Exception e) {

        }

        return word;
    }

    /**
     * The inner query ranks words that start with the key ahead of other matches before applying
     * LIMIT 40, so prefix matches are the ones kept; the outer query then sorts that set by
     * lowercase word. With 100 words containing "go", those starting with "go" are chosen first,
     * yet the result appears in plain alphabetical order.
     */
    public Cursor searchWords(String[] selectionArgs) {
        String selectQuery;
        SQLiteDatabase db;

        Cursor cursor;

        selectQuery = "SELECT * from (" +
                "SELECT a.*, lower(a.word) as b from en_en as a  where a.word like ? " +
                "ORDER BY  CASE  WHEN a.word like ? THEN 1 " +
                "WHEN a.word like ? THEN 2  END " +
                " , LOWER(word), word asc  LIMIT 40) order by b asc";

        db = this.dbHelper.getReadableDatabase();
        cursor = db.rawQuery(selectQuery, new String[] {
                "%" + selectionArgs[0] + "%", selectionArgs[0] + "%", "%" + selectionArgs[0] + "%"});
        return cursor;

    }

    /**
     * Inserts when getCategoryById finds nothing, otherwise overwrites the title of the row with
     * this id.
     */
    public void saveCategory(int id, String title) {
        SQLiteDatabase db;

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        Category cat = this.getCategoryById(id);

        if (cat == null || cat.getId() == null) {
            db = this.dbHelper.getReadableDatabase();
            db.insert("cat", null, values);

        } else {
            db = this.dbHelper.getReadableDatabase();
            db.update("cat", values, "id= ?", new String[] {Integer.toString(id)});
        }
    }

    /**
     * Adds the link only when getCategoryWordCount reports 0, so saving the same pair twice leaves
     * one row.
     */
    public void saveCategoryWord(int categoryId, int wordId) {
        SQLiteDatabase db;

        ContentValues values = new ContentValues();
        values.put("cat_id", categoryId);
        values.put("id_id", wordId);

        if (this.getCategoryWordCount(categoryId, wordId) == 0) {
                db = this.dbHelper.getReadableDatabase();
                db.insert("cat_idiom", null, values);
        }
    }


    /**
     * An existing example row with this id is left unchanged, not updated.
     */
    public void saveExample(int id, String example) {
        SQLiteDatabase db;

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("example", example);

        // Inserts only when the example table has no row with this id.
        if (DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "example", "id = ?", new String[] {Integer.toString(id)}) == 0) {
            db = this.dbHelper.getReadableDatabase();
            db.insert("example", null, values);
        }
    }

    /**
     * Inserts or updates a word and links it to its category.
     */
    public void saveWord(int id, String word, String mean, String example, String updated, int categoryId, int isPro) {
        SQLiteDatabase db;

        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("word", word);
        values.put("mean", mean);
        values.put("example", example);
        values.put("updated", updated);

        values.put("is_pro", isPro);

        // A null result means the id is new and selects the insert branch; otherwise the row's
        // columns are overwritten.
        WordItem wordItem = this.getWordById(id);


        if (wordItem == null || wordItem.getId() == null) {
            db = this.dbHelper.getReadableDatabase();
            db.insert("en_en", null, values);
        } else {
            db = this.dbHelper.getReadableDatabase();
            db.update("en_en", values, "id= ?", new String[] {Integer.toString(id)});
        }

        // Runs after both branches, so new and existing words alike are linked to categoryId.
        this.saveCategoryWord(categoryId, id);
    }




    /**
     * Updates the note on a found word; otherwise it inserts a row holding only id and note.
     */
    public void saveNote(String wordId, String noteValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", wordId);
        values.put("note", noteValue);

        WordItem word = findWordById(wordId);

        if (word.getId() != null && word.getId() != "0") {
            db.update("en_en", values, "id = ?", new String[] {wordId});
        } else {
            db.insert("en_en", null, values);
        }
    }

    /**
     * A non-zero wordId sets tested on that row only. wordId 0 with testedValue 0 clears tested on
     * every row, which refills the pool getRandomWords draws from. wordId 0 with any other value
     * changes nothing.
     */
    public void updateTested(Long wordId, int testedValue) {
        ContentValues values = new ContentValues();
        values.put("tested", testedValue);
        SQLiteDatabase db = database;

        if (wordId != 0) {
            db.update("en_en", values, "id=" + wordId, null);
        } else if (testedValue == 0) {
            db.update("en_en", values, null, null);
        }
    }

}
