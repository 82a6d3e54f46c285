/*
 * Builds suggestion cursors for a SearchView by querying the content provider named in the
 * SearchableInfo. It then binds the first suggestion text column of each row into a one-line
 * dropdown item. The cursor adapter calls runQueryOnBackgroundThread for each filter request and
 * bindView for each visible row.
 */
package app.vocabulary;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

import java.util.WeakHashMap;

/**
 * The SearchView's suggestions: the words that the searchable's suggest provider returns for the
 * typed text (content://authority[/path]/search_suggest_query, the text as the selection's
 * argument, or as the last path segment when the searchable names no selection).
 */
public class SearchSuggestionAdapter extends ResourceCursorAdapter {

    private final SearchableInfo searchable;

    public SearchSuggestionAdapter(Context context, SearchView searchView, SearchableInfo searchable,
                                   WeakHashMap<String, Drawable.ConstantState> outsideDrawablesCache) {
        // The adapter starts with no cursor; each filter run supplies one.
        super(context, android.R.layout.simple_dropdown_item_1line, null, true);
        this.searchable = searchable;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // With no authority or no typed text there is nothing to query, and returning null leaves
        // the dropdown without rows.
        if (searchable == null || searchable.getSuggestAuthority() == null || constraint == null)
            return null;
        Uri.Builder uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(searchable.getSuggestAuthority());
        // The optional path is appended already encoded, before the fixed query segment.
        if (searchable.getSuggestPath() != null) uri.appendEncodedPath(searchable.getSuggestPath());
        uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] args = null;
        // Example for the typed text "run": with a selection, the URI ends in search_suggest_query
        // and "run" fills the selection's placeholder. Without a selection, the URI ends in
        // search_suggest_query/run.
        if (selection != null) args = new String[]{constraint.toString()};
        else uri.appendPath(constraint.toString());
        // The cursor returned here is handed to the adapter, which replaces and closes the
        // previous one.
        return mContext.getContentResolver().query(uri.build(), null, selection, args, null);
    }

    /**
     * The column is looked up by name, so the provider's cursor must include
     * SUGGEST_COLUMN_TEXT_1.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    }
}
