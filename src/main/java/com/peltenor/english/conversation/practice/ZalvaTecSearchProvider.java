/*
 * Content provider that answers read-only vocabulary searches from VocabularyDatabase. A
 * UriMatcher routes suggestion, prefix and by-id URIs to database calls, and every write or type
 * request throws. onCreate also copies this provider's authority and URI into the inherited static
 * fields.
 */
package com.peltenor.english.conversation.practice;

import app.zalvatec.VocabSearchProvider;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.vocabulary.VocabularyDatabase;

public class ZalvaTecSearchProvider extends VocabSearchProvider {
	
	VocabularyDatabase database = null;
	UriMatcher uriMatcher = buildUriMatcher();
	
	static {
		AUTHORITY2 = "com.peltenor.english.conversation.practice.ZalvaTecSearchProvider";
		CONTENT_URI2 = Uri.parse("content://" + ZalvaTecSearchProvider.AUTHORITY2 + "/countries");
	}

	public static final String AUTHORITY2;

	public static final Uri CONTENT_URI2;

	/**
	 * Maps the search-suggestion path to 1, countries to 2, and countries followed by a numeric
	 * segment to 3; any other URI yields NO_MATCH.
	 */
	private UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY2, SearchManager.SUGGEST_URI_PATH_QUERY,
				1);
		matcher.addURI(AUTHORITY2, "countries", 2);
		matcher.addURI(AUTHORITY2, "countries/#", 3);
		return (matcher);
	}

	@Override
	public int delete(Uri uri, String whereCause, String[] whereArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		// Publishes this provider's authority and URI through the inherited static fields before
		// the database is opened.
		AUTHORITY = AUTHORITY2;
		CONTENT_URI = CONTENT_URI2;
		try {
			database = new VocabularyDatabase(getContext());
			database.open();
			database.openWritableDatabase();
			return (true);
		} catch (Error localError) {
			database = null;
			return (false);
		} catch (Exception localException) {
			database = null;
			return (false);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// With no database, every query returns null.
		if (database == null) {
			return (null);
		};
		Cursor result = null;
		// An unmatched URI skips every case and returns null. For countries/42, the id passed on
		// is the string 42.
		switch (uriMatcher.match(uri)) {
		case 1:
			result = database.searchSuggestions(selectionArgs);
			break;
		case 2:
			result = database.searchByPrefix(selectionArgs);
			break;
		case 3:
			String id = uri.getLastPathSegment();
			result = database.getCursorById(id);
			break;
		}
		return (result);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
