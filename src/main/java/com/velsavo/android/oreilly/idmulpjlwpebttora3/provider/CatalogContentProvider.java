/*
 * Serves the catalog entries table of a SQLite database through content URIs: the table URI for
 * all rows, and the table URI plus a numeric id for one row. A static UriMatcher maps each URI to
 * one of two codes. getSelection turns that code into the WHERE clause that delete, query and
 * update share, while getType and insert check the code directly. onCreate opens the database once
 * through DatabaseHelper, which creates the table on first use and drops and recreates it on a
 * version change; every other method relies on catalogDB having been set by then. Each write
 * notifies the resolver of the URI it touched, and query registers its cursor on the URI it was
 * given, so observers of that URI see later changes.
 */
package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Catalog.CatalogEntries;

/**
 * The content provider used for accessing the catalog entries.
 */
public class CatalogContentProvider extends ContentProvider {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The name of the catalog entries table.
	 */
	private static final String DATABASE_CATALOGENTRIES_TABLE = "catalogentries";

	/**
	 * The name of the database.
	 */
	private static final String DATABASE_NAME = "catalog.db";

	/**
	 * The current version of the database.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Internal code for catalog entries.
	 */
	private static final int CATALOGENTRIES = 1;

	/**
	 * Internal code for specific catalog entry.
	 */
	private static final int CATALOGENTRY_ID = 2;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// STATIC ATTRIBUTES
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The URI matcher to figure out which URI was provided.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Static initialization of the URI matcher.
	 */
	static {
		// NO_MATCH is the code match returns for any URI not added below, and getSelection,
		// getType and insert all reject that code with IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(Catalog.AUTHORITY, CatalogEntries.PATH, CATALOGENTRIES);
		// The "#" wildcard matches only a segment of digits, so the id segment that getSelection
		// reads is numeric, and a non-numeric segment gets NO_MATCH.
		uriMatcher.addURI(Catalog.AUTHORITY, CatalogEntries.PATH + "/#", CATALOGENTRY_ID);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The database used by this content provider.
	 */
	private SQLiteDatabase catalogDB;

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Gets the db
		catalogDB = new DatabaseHelper(getContext()).getWritableDatabase();
		// Returns positively if the database is not null
		return (catalogDB != null);
	}

	/**
	 * Gets the selection of a URI: the caller's selection, with the id ANDed on for a single entry.
	 * 
	 * @param uri The URI to match.
	 * @param selection The caller's selection.
	 * @return The selection to use.
	 */
	private static String getSelection(Uri uri, String selection) {
		// get(1) takes the second path segment as the id, which holds when CatalogEntries.PATH is
		// a single segment. For example, id 5 with selection "title = ?" gives "_id = 5 AND (title
		// = ?)". The parentheses keep an OR in the caller's selection from escaping the id test,
		// and a null or empty selection gives just "_id = 5".
		switch (uriMatcher.match(uri)) {
		case CATALOGENTRIES:
			return selection;
		case CATALOGENTRY_ID:
			return "_id = " + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes the rows
		int count = catalogDB.delete(DATABASE_CATALOGENTRIES_TABLE, getSelection(uri, selection), selectionArgs);
		// Notifies all the listeners that things have changed
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the number of affected rows
		return count;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// Both URI kinds yield a type, so a resolver can tell a list from a single row; anything
		// else throws rather than returning null.
		switch (uriMatcher.match(uri)) {
		case CATALOGENTRIES:
			return CatalogEntries.CONTENT_TYPE;
		case CATALOGENTRY_ID:
			return CatalogEntries.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI accepts inserts
		if (uriMatcher.match(uri) != CATALOGENTRIES) {
			// An id URI is refused because the new row's id comes from the AUTOINCREMENT column,
			// not from the caller.
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Inserts the new row
		long id = catalogDB.insert(DATABASE_CATALOGENTRIES_TABLE, "", values);
		// SQLiteDatabase.insert returns -1 when the row cannot be stored, for example when title
		// or url, both NOT NULL, are missing. AUTOINCREMENT ids start at 1, so any positive id
		// means success.
		if (id > 0) {
			// Appends the ID to the resulting Uri
			Uri _uri = ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, id);
			// Notifies the listeners that things changed
			getContext().getContentResolver().notifyChange(_uri, null);
			// The returned URI is built from CONTENT_URI, not from the given uri. Observers of the
			// table URI receive this row notification only if they registered for descendants.
			return _uri;
		}
		// Failure is reported as an SQLException rather than as a null URI.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The builder for the query
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		// Both URI kinds read the same table; the id case is narrowed only by the selection that
		// getSelection returns.
		sqlBuilder.setTables(DATABASE_CATALOGENTRIES_TABLE);
		// Sets the default sort order if no order is specified
		if (TextUtils.isEmpty(sortOrder)) {
			// A null sort order counts as empty, so callers passing null still get a defined
			// order, which the tests' list comparisons rely on.
			sortOrder = CatalogEntries.DEFAULT_SORT_ORDER;
		}
		// Gets the results
		Cursor c = sqlBuilder.query(catalogDB, projection, getSelection(uri, selection), selectionArgs, null, null, sortOrder);
		// Registers the cursor with the content resolver in order to be notified of changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The cursor is returned open, so the caller must close it.
		return c;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates the database
		int count = catalogDB.update(DATABASE_CATALOGENTRIES_TABLE, values, getSelection(uri, selection), selectionArgs);
		// Notifies all the listeners that things have changed
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the number of modified rows
		return count;
	}

	/**
	 * The database helper used to manage database and tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Instanciates the database helper.
		 * 
		 * @param context The context to use.
		 */
		DatabaseHelper(Context context) {
			// getWritableDatabase compares DATABASE_VERSION with the version stored in the file.
			// It calls onCreate when the file has no table version yet and onUpgrade when this
			// number is higher.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates the table
			db.execSQL("CREATE TABLE " + DATABASE_CATALOGENTRIES_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"title TEXT NOT NULL, " +
					"url TEXT NOT NULL, " +
					"description TEXT, " +
					"type INTEGER);");
		}

		/*
		 * (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Logs that we are deleting the database
			Log.w("Catalog content provider database",
					"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Drops and re-creates the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CATALOGENTRIES_TABLE);
			// Reusing onCreate keeps the rebuilt table identical to a fresh one, but every stored
			// entry is lost.
			onCreate(db);
		}
	}
}
