/*
 * Serves read-only queries over the vocabulary database for search suggestions, prefix search and
 * lookup by id. The constructor builds a URI matcher on the authority captured at class load;
 * onCreate opens the database, and query maps the matched code to one database call. Insert,
 * update, delete and getType throw UnsupportedOperationException.
 */
package app.zalvatec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.vocabulary.VocabularyDatabase;

public class VocabSearchProvider extends ContentProvider {
    public static String AUTHORITY = "com.welvotor.myapplication.ZalvaTecSearchProvider";
    /**
     * Public and non-final, so other code can reassign both fields at runtime.
     */
    public static Uri CONTENT_URI = Uri.parse( "content://" + AUTHORITY + "/countries" ) ;
    // ZalvaTecSearchProvider points AUTHORITY at its own authority when it is created; the matcher
    // keeps the one that this provider is declared under, whatever the creation order
    private static final String OWN_AUTHORITY = AUTHORITY;
    VocabularyDatabase database = null;
    UriMatcher uriMatcher;

    public VocabSearchProvider(){
        uriMatcher = buildUriMatcher();
    }

    /**
     * Code 1 is the search suggestion path, 2 the bare "countries" path, and 3 "countries"
     * followed by one numeric segment, since "#" matches digits only.
     */
    private UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get search suggestions
        matcher.addURI(OWN_AUTHORITY, "search_suggest_query", 1);
        matcher.addURI(OWN_AUTHORITY, "countries", 2);
        matcher.addURI(OWN_AUTHORITY, "countries/#", 3);
        return matcher;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException();
    }

    /**
     * Any Error or Exception while opening leaves database null and returns false, and query then
     * returns null for every URI.
     */
    @Override
    public boolean onCreate() {
        try{
            database = new VocabularyDatabase(getContext());
            database.open();
            database.openWritableDatabase();
            return true;
        }catch (Error e){
            database = null;
        }catch (Exception e){
            database = null;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (database == null) return null;
        Cursor res = null;
        // A URI that matches no pattern gives NO_MATCH (-1), falls through the switch and returns
        // null.
        int matchCode = uriMatcher.match(uri);
        switch (matchCode){
            case 1: // search suggestion
                res = database.searchSuggestions(selectionArgs);
                break;
            case 2: // search by prefix
                res = database.searchByPrefix(selectionArgs);
                break;
            case 3: // search generic
                String id = uri.getLastPathSegment();
                res = database.getCursorById(id);
                break;
        }
        return res;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
