package app.idiom.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.dictionary.WordDao;

/**
 * Provider for a dictionary which handles suggestion queries and definition
 * lookups
 */
public class IdiomSearchProvider extends ContentProvider {
    // 'authority' : fully qualified identifier for this provider
    public static String authority = "com.welvotor.englishidiom.IdiomSearchProvider";
    // 'uri' : N.B.: authority needs to be prefixed by the scheme
    // "content://" is the standard header for content-provider URIs
    public static Uri wordsUri =
            Uri.parse("content://" + authority + "/countries");
    /**
     * Assigned in onCreate; query relies on it being set.
     */
    WordDao dbHelper = null;
    /**
     * This initializer runs at construction, before onCreate, and depends only on the static
     * authority, which is already set.
     */
    UriMatcher uriMatcher = buildUriMatcher();

    private UriMatcher buildUriMatcher() {

        // Given the three URIs in our application,
        // building the uriMatcher is as follows:
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String countriesPath = "countries";
        String searchTerms = "search_suggest_query";
        // a term typed for search
        int find_terms = 1;
        // the query for the URI registered (fq identifier + relative path)
        // Uri: content://authority/search_suggest_query
        matcher.addURI(authority, searchTerms, find_terms);
        int search_words = 2;
        // a word query
        // Uri: content://authority/countries
        matcher.addURI(authority, countriesPath, search_words);
        int show_word = 3;
        // content://authority/countries/#
        // the countriesPath plus the identifier of that specific word
        // or as an URI-path: authority/countries/#
        matcher.addURI(authority, countriesPath + "/#", show_word);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new WordDao(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        // check which field the system is asking for
        Log.v("Uri", uri.toString());
        // The case values 1, 2 and 3 must stay equal to find_terms, search_words and show_word in
        // buildUriMatcher.
        switch (uriMatcher.match(uri)) {
            case 1:

                c = dbHelper.querySuggestions(selectionArgs);
                break;
            case 2:
            /*
             query the word data
             we directly passed in the arguments that the system sends us
             (search query and selected columns)
             */

                c = dbHelper.searchWords(selectionArgs);
                break;

            case 3:
                String lastSegment = uri.getLastPathSegment();
                /*
                 * Response for a particular selected word URIs:
                 * "content://authority/countries/2"
                 */
                c = dbHelper.queryWordById(lastSegment);

                break;
            case UriMatcher.NO_MATCH:
            default:
                // if nothing matches, the cursor stays null
                break;
        }

        return c;

    }

    /**
     * The provider is read-only: getType and every write method throw.
     */
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
