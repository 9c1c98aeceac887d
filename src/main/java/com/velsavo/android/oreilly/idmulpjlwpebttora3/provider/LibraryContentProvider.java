package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.app.SearchManager;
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

import java.util.HashMap;

/**
 * The content provider used for accessing the library.
 * 
 * This content provider stores information about:
 * - books
 * - labels
 * - label associations
 * - collections
 * - collection associations
 * - bookmarks
 * 
 * It also supports search using the SearchManager.
 */
public class LibraryContentProvider extends ContentProvider {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The projection map for search results.
	 */
	private static final HashMap<String, String> SUGGESTION_PROJECTION_MAP;

	/**
	 * The name of the books table.
	 */
	private static final String DATABASE_BOOKS_TABLE = "books";

	/**
	 * The name of the bookmarks table.
	 */
	private static final String DATABASE_BOOKMARKS_TABLE = "bookmarks";

	/**
	 * The name of the label table.
	 */
	private static final String DATABASE_LABELS_TABLE = "labels";
	
	/**
	 * The name of the label associations table.
	 */
	private static final String DATABASE_LABELASSOCIATIONS_TABLE = "labelassociations";

	/**
	 * The name of the collection table.
	 */
	private static final String DATABASE_COLLECTIONS_TABLE = "collections";
	
	/**
	 * The name of the collection associations table.
	 */
	private static final String DATABASE_COLLECTIONASSOCIATIONS_TABLE = "collectionassociations";

	/**
	 * The name of the database.
	 */
	private static final String DATABASE_NAME = "library.db";

	/**
	 * The current version of the database.
	 */
	private static final int DATABASE_VERSION = 11;

	/**
	 * Internal code for search.
	 */
	private static final int SEARCH = 0;

	/**
	 * Internal code for books.
	 */
	private static final int BOOKS = 1;

	/**
	 * Internal code for specific book.
	 */
	private static final int BOOK_ID = 2;

	/**
	 * Internal code for bookmarks.
	 */
	private static final int BOOKMARKS = 3;

	/**
	 * Internal code for bookmark.
	 */
	private static final int BOOKMARK_ID = 4;

	/**
	 * Internal code for labels.
	 */
	private static final int LABELS = 5;

	/**
	 * Internal code for specific label id.
	 */
	private static final int LABEL_ID = 6;
	
	/**
	 * Internal code for book label associations.
	 */
	private static final int LABELASSOCIATIONS = 7;

	/**
	 * Internal code for specific label association id.
	 */
	private static final int LABELASSOCIATION_ID = 8;

	/**
	 * Internal code for label books.
	 */
	private static final int LABEL_BOOKS = 13;

	/**
	 * Internal code for label other books.
	 */
	private static final int LABEL_OTHERBOOKS = 14;

	/**
	 * Internal code for collections.
	 */
	private static final int COLLECTIONS = 9;

	/**
	 * Internal code for specific collection id.
	 */
	private static final int COLLECTION_ID = 10;
	
	/**
	 * Internal code for book collection associations.
	 */
	private static final int COLLECTIONASSOCIATIONS = 11;

	/**
	 * Internal code for specific collection association id.
	 */
	private static final int COLLECTIONASSOCIATION_ID = 12;

	/**
	 * Internal code for collection books.
	 */
	private static final int COLLECTION_BOOKS = 15;

	/**
	 * Internal code for collection other books.
	 */
	private static final int COLLECTION_OTHERBOOKS = 16;

	/**
	 * Internal code for books labels.
	 */
	private static final int BOOK_LABELS = 17;

	/**
	 * Internal code for books other labels.
	 */
	private static final int BOOK_OTHERLABELS = 18;

	/**
	 * Internal code for books collections.
	 */
	private static final int BOOK_COLLECTIONS = 19;

	/**
	 * Internal code for books other collections.
	 */
	private static final int BOOK_OTHERCOLLECTIONS = 20;

	/**
	 * Internal code for author books.
	 */
	private static final int AUTHOR_BOOKS = 21;

	/**
	 * Internal code for author other books.
	 */
	private static final int AUTHOR_OTHERBOOKS = 22;
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// STATIC ATTRIBUTES
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The URI matcher to figure out which URI was provided.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Static initialization of the projection map and the URI matcher.
	 */
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Search code
		uriMatcher.addURI(Library.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH);
		uriMatcher.addURI(Library.AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH);
		// Books codes
		uriMatcher.addURI(Library.AUTHORITY, "books", BOOKS);
		// "#" matches only a run of digits, so every *_ID case below can rely on path segment 1
		// being numeric. A URI like books/abc matches nothing and ends in the default case.
		uriMatcher.addURI(Library.AUTHORITY, "books/#", BOOK_ID);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/labels", BOOK_LABELS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/otherlabels", BOOK_OTHERLABELS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/collections", BOOK_COLLECTIONS);
		uriMatcher.addURI(Library.AUTHORITY, "books/#/othercollections", BOOK_OTHERCOLLECTIONS);
		
		// Bookmark codes
		uriMatcher.addURI(Library.AUTHORITY, "bookmarks", BOOKMARKS);
		uriMatcher.addURI(Library.AUTHORITY, "bookmarks/#", BOOKMARK_ID);
		// Label codes
		uriMatcher.addURI(Library.AUTHORITY, "labels", LABELS);
		uriMatcher.addURI(Library.AUTHORITY, "labels/#", LABEL_ID);
		// Label-books associations
		uriMatcher.addURI(Library.AUTHORITY, "labels/#/books", LABEL_BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "labels/#/otherbooks", LABEL_OTHERBOOKS);
		// Label association codes
		uriMatcher.addURI(Library.AUTHORITY, "labelassociations", LABELASSOCIATIONS);
		uriMatcher.addURI(Library.AUTHORITY, "labelassociations/#", LABELASSOCIATION_ID);
		// Collection codes
		uriMatcher.addURI(Library.AUTHORITY, "collections", COLLECTIONS);
		uriMatcher.addURI(Library.AUTHORITY, "collections/#", COLLECTION_ID);
		// Collection-books associations
		uriMatcher.addURI(Library.AUTHORITY, "collections/#/books", COLLECTION_BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "collections/#/otherbooks", COLLECTION_OTHERBOOKS);
		// Collection association codes
		uriMatcher.addURI(Library.AUTHORITY, "collectionassociations", COLLECTIONASSOCIATIONS);
		uriMatcher.addURI(Library.AUTHORITY, "collectionassociations/#", COLLECTIONASSOCIATION_ID);
		// Author books codes
		uriMatcher.addURI(Library.AUTHORITY, "authors/*/books", AUTHOR_BOOKS);
		uriMatcher.addURI(Library.AUTHORITY, "authors/*/otherbooks", AUTHOR_OTHERBOOKS);

		// Projection map used for search suggestions
		SUGGESTION_PROJECTION_MAP = new HashMap<String, String>();
		// Maps the column names the SearchManager asks for onto books columns through SQL aliases,
		// so a suggestion shows the title as its first line, the author as its second, and carries
		// the book _id as the intent data id.
		SUGGESTION_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "title AS " +
				SearchManager.SUGGEST_COLUMN_TEXT_1);
		SUGGESTION_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_2, "author AS " +
				SearchManager.SUGGEST_COLUMN_TEXT_2);
		SUGGESTION_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
				"_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		// _id maps to itself because suggestion cursors, like any cursor shown in a CursorAdapter,
		// need an _id column.
		SUGGESTION_PROJECTION_MAP.put("_id", "_id");
	}

	/**
	 * Gets the name of the database.
	 * 
	 * @return The name of the database.
	 */
	public static String getDatabaseName() {
		return DATABASE_NAME;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The database used by this content provider.
	 */
	private SQLiteDatabase libraryDB;

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Gets the context
		Context context = getContext();
		// Creates the helper
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		// Gets the db
		libraryDB = dbHelper.getWritableDatabase();
		// Returns positively if the database is not null
		return (libraryDB != null);
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The number of affected rows
		int count;
		// Switches on all possible URI
		switch (uriMatcher.match(uri)) {
		// For books
		case BOOKS:
			count = libraryDB.delete(DATABASE_BOOKS_TABLE, selection, selectionArgs);
			break;
		case BOOK_ID:
			String bookId = uri.getPathSegments().get(1);
			// The id from the URI is inlined into the WHERE clause and the caller's selection is
			// only ANDed on, so selectionArgs still line up with the ? placeholders of that
			// selection. For books/5 with selection "rating > ?" the clause is "_id = 5 AND
			// (rating > ?)".
			count = libraryDB.delete(
					DATABASE_BOOKS_TABLE,
					"_id = " + bookId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		// For bookmarks
		case BOOKMARKS:
			count = libraryDB.delete(DATABASE_BOOKMARKS_TABLE, selection, selectionArgs);
			break;
		case BOOKMARK_ID:
			String bookmarkId = uri.getPathSegments().get(1);
			count = libraryDB.delete(
					DATABASE_BOOKMARKS_TABLE,
					"_id = " + bookmarkId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		// For labels
		case LABELS:
			count = libraryDB.delete(DATABASE_LABELS_TABLE, selection, selectionArgs);
			break;
		case LABEL_ID:
			String labelId = uri.getPathSegments().get(1);
			count = libraryDB.delete(
					DATABASE_LABELS_TABLE,
					"_id = " + labelId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			// Only the labels row goes; its rows in labelassociations are kept unless they are
			// deleted through their own URI.
			break;
		// For label associations
		case LABELASSOCIATIONS:
			count = libraryDB.delete(DATABASE_LABELASSOCIATIONS_TABLE, selection, selectionArgs);
			break;
		case LABELASSOCIATION_ID:
			String labelAssociationId = uri.getPathSegments().get(1);
			count = libraryDB.delete(
					DATABASE_LABELASSOCIATIONS_TABLE,
					"_id = " + labelAssociationId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		// For collections
		case COLLECTIONS:
			count = libraryDB.delete(DATABASE_COLLECTIONS_TABLE, selection, selectionArgs);
			break;
		case COLLECTION_ID:
			String collectionId = uri.getPathSegments().get(1);
			count = libraryDB.delete(
					DATABASE_COLLECTIONS_TABLE,
					"_id = " + collectionId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		// For collection associations
		case COLLECTIONASSOCIATIONS:
			count = libraryDB.delete(DATABASE_COLLECTIONASSOCIATIONS_TABLE, selection, selectionArgs);
			break;
		case COLLECTIONASSOCIATION_ID:
			String collectionAssociationId = uri.getPathSegments().get(1);
			count = libraryDB.delete(
					DATABASE_COLLECTIONASSOCIATIONS_TABLE,
					"_id = " + collectionAssociationId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		default:
			// Any other URI scheme is not supported
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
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
		// Switches on all possible URI
		switch (uriMatcher.match(uri)) {
		// Book types
		case BOOKS:
			// "dir" types describe table and relation URIs that return many rows, and "item" types
			// describe URIs with a single id.
			return Library.Books.CONTENT_TYPE;
		case BOOK_ID:
			return Library.Books.CONTENT_ITEM_TYPE;
		case BOOK_LABELS:
			return Library.Labels.CONTENT_TYPE;
		case BOOK_OTHERLABELS:
			return Library.Labels.CONTENT_TYPE;
		case BOOK_COLLECTIONS:
			return Library.Collections.CONTENT_TYPE;
		case BOOK_OTHERCOLLECTIONS:
			return Library.Collections.CONTENT_TYPE;
		case AUTHOR_BOOKS:
			return Library.Books.CONTENT_TYPE;
		case AUTHOR_OTHERBOOKS:
			return Library.Books.CONTENT_TYPE;
		// Bookmark types
		case BOOKMARKS:
			return Library.Bookmarks.CONTENT_TYPE;
		case BOOKMARK_ID:
			return Library.Bookmarks.CONTENT_ITEM_TYPE;
		// Label types
		case LABELS:
			return Library.Labels.CONTENT_TYPE;
		case LABEL_ID:
			return Library.Labels.CONTENT_ITEM_TYPE;
		case LABEL_BOOKS:
			return Library.Books.CONTENT_TYPE;
		case LABEL_OTHERBOOKS:
			return Library.Books.CONTENT_TYPE;
		// Label association types
		case LABELASSOCIATIONS:
			return Library.LabelAssociations.CONTENT_TYPE;
		case LABELASSOCIATION_ID:
			return Library.LabelAssociations.CONTENT_ITEM_TYPE;
		// Collection types
		case COLLECTIONS:
			return Library.Collections.CONTENT_TYPE;
		case COLLECTION_ID:
			return Library.Collections.CONTENT_ITEM_TYPE;
		case COLLECTION_BOOKS:
			return Library.Books.CONTENT_TYPE;
		case COLLECTION_OTHERBOOKS:
			return Library.Books.CONTENT_TYPE;
		// Collection association types
		case COLLECTIONASSOCIATIONS:
			return Library.CollectionAssociations.CONTENT_TYPE;
		case COLLECTIONASSOCIATION_ID:
			return Library.CollectionAssociations.CONTENT_ITEM_TYPE;
		default:
			// Throws an exception
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The table name to be used
		String tableName;
		// The returned URI
		Uri resultUri;
		// Only the six table URIs map to a table here; the result URI for each is the matching
		// Library contract URI, to which the new id is appended.
		switch (uriMatcher.match(uri)) {
		// For books
		case BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			resultUri = Library.Books.CONTENT_URI;
			break;
		// For bookmarks
		case BOOKMARKS:
			tableName = DATABASE_BOOKMARKS_TABLE;
			resultUri = Library.Bookmarks.CONTENT_URI;
			break;
		// For labels
		case LABELS:
			tableName = DATABASE_LABELS_TABLE;
			resultUri = Library.Labels.CONTENT_URI;
			break;
		// For label associations
		case LABELASSOCIATIONS:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			resultUri = Library.LabelAssociations.CONTENT_URI;
			break;
		// For collections
		case COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			resultUri = Library.Collections.CONTENT_URI;
			break;
		// For collection associations
		case COLLECTIONASSOCIATIONS:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			resultUri = Library.CollectionAssociations.CONTENT_URI;
			break;
		// Only table URIs accept inserts; an id or a relation URI such as books/#/labels ends
		// here.
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Inserts the new row
		long id = libraryDB.insert(tableName, "", values);
		// SQLiteDatabase.insert returns -1 on failure. AUTOINCREMENT ids start at 1, so any
		// positive value is a real new row.
		if (id > 0) {
			// Appends the ID to the resulting Uri
			Uri _uri = ContentUris.withAppendedId(resultUri, id);
			// Notifies the listeners that things changed
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		// A failed insert is reported as an exception, never as a null URI, so callers do not need
		// to null-check the result.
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
        // The table name
        String tableName;
        // The default sortOrder
        String defaultSortOrder;
        // Switches on all possible URI schemes
        switch (uriMatcher.match(uri)) {
        // For search suggestions
        case SEARCH:
			tableName = DATABASE_BOOKS_TABLE;
			// Suggestions are ordered by title, like the plain books list.
			defaultSortOrder = "title ASC";
            // The typed text is the segment after search_suggest_query; without one the query is empty.
            String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
            if (!TextUtils.isEmpty(query)) {
                sqlBuilder.appendWhere("author LIKE ");
                // The typed text is wrapped in % on both sides, so "tol" becomes '%tol%' and
                // matches it anywhere in the author or title. The escaping only quotes the string;
                // a % or _ typed by the user still acts as a LIKE wildcard.
                sqlBuilder.appendWhereEscapeString('%' + query + '%');
                sqlBuilder.appendWhere(" OR ");
                sqlBuilder.appendWhere("title LIKE ");
                sqlBuilder.appendWhereEscapeString('%' + query + '%');
            }
            // Only the columns in the suggestion map can be asked for on a search URI; other URIs
            // use the books columns as they are.
            sqlBuilder.setProjectionMap(SUGGESTION_PROJECTION_MAP);
            break;
        // For books
        case BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			break;
        case BOOK_ID:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			// The single-book query still goes through the caller's projection and selection, so
			// it can return no row if the selection excludes that book.
			sqlBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
        // For book labels
        case BOOK_LABELS:
			tableName = DATABASE_LABELS_TABLE;
			defaultSortOrder = "name ASC";
			// The book id comes from the numeric path segment and is inlined into the subquery;
			// the caller's selection and selectionArgs are combined with this clause by the query
			// builder.
			sqlBuilder.appendWhere("_id IN (SELECT label_id FROM " + DATABASE_LABELASSOCIATIONS_TABLE + " WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
        // For book other labels
        case BOOK_OTHERLABELS:
			tableName = DATABASE_LABELS_TABLE;
			defaultSortOrder = "name ASC";
			// Lists labels not yet attached to the given book, for example to offer choices when
			// adding a label. books/#/labels is its complement, and together the two cover every
			// label.
			sqlBuilder.appendWhere("_id NOT IN (SELECT label_id FROM " + DATABASE_LABELASSOCIATIONS_TABLE + " WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
        // For book collections
        case BOOK_COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultSortOrder = "name ASC";
			sqlBuilder.appendWhere("_id IN (SELECT collection_id FROM " + DATABASE_COLLECTIONASSOCIATIONS_TABLE + " WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
        // For book other collections
        case BOOK_OTHERCOLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultSortOrder = "name ASC";
			sqlBuilder.appendWhere("_id NOT IN (SELECT collection_id FROM " + DATABASE_COLLECTIONASSOCIATIONS_TABLE + " WHERE book_id=" + uri.getPathSegments().get(1) + ")");
			break;
        // For author's books
        case AUTHOR_BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			sqlBuilder.appendWhere("author=");
			// The author name comes from a "*" segment and may hold any text, so it is added as a
			// quoted string and not inlined raw.
			sqlBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
        // For author's other books
        case AUTHOR_OTHERBOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			// Rows whose author is NULL are left out here as well as rows by this author, because
			// a comparison with NULL in SQL is never true.
			sqlBuilder.appendWhere("author<>");
			sqlBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		// For bookmarks
        case BOOKMARKS:
			tableName = DATABASE_BOOKMARKS_TABLE;
			// Bookmarks come back with the most recently changed first.
			defaultSortOrder = "modified_date DESC";
			break;
        case BOOKMARK_ID:
			tableName = DATABASE_BOOKMARKS_TABLE;
			defaultSortOrder = "modified_date DESC";
			sqlBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
		// For labels
		case LABELS:
			tableName = DATABASE_LABELS_TABLE;
			defaultSortOrder = "name ASC";
			break;
        case LABEL_ID:
			tableName = DATABASE_LABELS_TABLE;
			defaultSortOrder = "name ASC";
			sqlBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
        case LABEL_BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			sqlBuilder.appendWhere("_id IN (SELECT book_id FROM " + DATABASE_LABELASSOCIATIONS_TABLE + " WHERE label_id=" + uri.getPathSegments().get(1) + ")");
			break;
        case LABEL_OTHERBOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			sqlBuilder.appendWhere("_id NOT IN (SELECT book_id FROM " + DATABASE_LABELASSOCIATIONS_TABLE + " WHERE label_id=" + uri.getPathSegments().get(1) + ")");
			break;
		// For label-book associations
		case LABELASSOCIATIONS:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			// Association rows are grouped by book and, within a book, ordered by label id.
			defaultSortOrder = "book_id ASC, label_id ASC";
			break;
        case LABELASSOCIATION_ID:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			defaultSortOrder = "book_id ASC, label_id ASC";
			sqlBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
		// For collections
		case COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultSortOrder = "name ASC";
			break;
        case COLLECTION_ID:
			tableName = DATABASE_COLLECTIONS_TABLE;
			defaultSortOrder = "name ASC";
			sqlBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
        case COLLECTION_BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			// Lists the books placed in the given collection; collections/#/otherbooks below
			// returns every other book.
			sqlBuilder.appendWhere("_id IN (SELECT book_id FROM " + DATABASE_COLLECTIONASSOCIATIONS_TABLE + " WHERE collection_id=" + uri.getPathSegments().get(1) + ")");
			break;
        case COLLECTION_OTHERBOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			defaultSortOrder = "title ASC";
			sqlBuilder.appendWhere("_id NOT IN (SELECT book_id FROM " + DATABASE_COLLECTIONASSOCIATIONS_TABLE + " WHERE collection_id=" + uri.getPathSegments().get(1) + ")");
			break;
		// For collection-book associations
		case COLLECTIONASSOCIATIONS:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			defaultSortOrder = "book_id ASC, collection_id ASC";
			break;
        case COLLECTIONASSOCIATION_ID:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			defaultSortOrder = "book_id ASC, collection_id ASC";
			sqlBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
        default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Sets the default sort order if no order is specified
		if (TextUtils.isEmpty(sortOrder)) {
			// A caller's own sort order always wins; the per-URI default applies only when none,
			// or an empty one, is given.
			sortOrder = defaultSortOrder;
		}
        // Name that table
        sqlBuilder.setTables(tableName);
        // Gets the results
        Cursor c = sqlBuilder.query(
	        libraryDB,
	        projection,
	        selection,
	        selectionArgs,
	        null,
	        null,
	        sortOrder);
        // Registers the cursor with the content resolver in order to be notified of changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
        // Returns the cursor
        return c;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The table name to be used
		String tableName;
		// The number of modified rows
		int count;
		// Switches on all the possible URI formats
		switch (uriMatcher.match(uri)) {
		// For books
		case BOOKS:
			tableName = DATABASE_BOOKS_TABLE;
			break;
		case BOOK_ID:
			tableName = DATABASE_BOOKS_TABLE;
			String bookId = uri.getPathSegments().get(1);
			// The id is inlined and the caller's selection is ANDed on, so books/7 with selection
			// "rating = ?" updates only book 7, and only if its rating matches.
			selection = "_id = " + bookId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// For bookmarks
		case BOOKMARKS:
			tableName = DATABASE_BOOKMARKS_TABLE;
			break;
		case BOOKMARK_ID:
			tableName = DATABASE_BOOKMARKS_TABLE;
			String bookmarkId = uri.getPathSegments().get(1);
			selection = "_id = " + bookmarkId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// For labels
		case LABELS:
			tableName = DATABASE_LABELS_TABLE;
			break;
		case LABEL_ID:
			tableName = DATABASE_LABELS_TABLE;
			String labelId = uri.getPathSegments().get(1);
			selection = "_id = " + labelId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// For label associations
		case LABELASSOCIATIONS:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			break;
		case LABELASSOCIATION_ID:
			tableName = DATABASE_LABELASSOCIATIONS_TABLE;
			String labelAssociationId = uri.getPathSegments().get(1);
			selection = "_id = " + labelAssociationId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// For collections
		case COLLECTIONS:
			tableName = DATABASE_COLLECTIONS_TABLE;
			break;
		case COLLECTION_ID:
			tableName = DATABASE_COLLECTIONS_TABLE;
			String collectionId = uri.getPathSegments().get(1);
			selection = "_id = " + collectionId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// For collection associations
		case COLLECTIONASSOCIATIONS:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			break;
		case COLLECTIONASSOCIATION_ID:
			tableName = DATABASE_COLLECTIONASSOCIATIONS_TABLE;
			String collectionAssociationId = uri.getPathSegments().get(1);
			selection = "_id = " + collectionAssociationId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Updates the database
		count = libraryDB.update(tableName, values, selection, selectionArgs);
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
			// A null cursor factory makes queries return the default SQLite cursors.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Defines the request to create the table
	        String sqlRequest =
	        		"CREATE TABLE " + DATABASE_BOOKS_TABLE + " (" +
	        		"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"title TEXT NOT NULL, " +
					"author TEXT, " +
					"date TEXT, " +
					"publisher TEXT, " +
					"_data TEXT NOT NULL, " +
					"_cover TEXT, " +
					"_thumb_cover TEXT, " +
					"note TEXT, " +
					"rating INTEGER, " +
					"last_position INTEGER, " +
					"isstarted INTEGER NOT NULL DEFAULT 0, " +
					"isfinished INTEGER NOT NULL DEFAULT 0, " +
					"iscurrent INTEGER NOT NULL DEFAULT 0, " +
					"created_date INTEGER NOT NULL DEFAULT 0, " +
					"last_date INTEGER, " +
					"finished_date INTEGER, " +
					"source_id INTEGER);";
	        // Creates the table
	        db.execSQL(sqlRequest);
	        // Defines the request to create the table
	        sqlRequest =
	        		"CREATE TABLE " + DATABASE_BOOKMARKS_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"book_id INTEGER NOT NULL, " +
					"spine_index INTEGER NOT NULL, " +
					"position FLOAT NOT NULL, " +
					"title TEXT, " +
					"note TEXT, " +
					"chapter TEXT, " +
					"isbookmark INTEGER NOT NULL DEFAULT 0, " +
					"created_date INTEGER NOT NULL, " +
					"modified_date INTEGER NOT NULL DEFAULT 0);";
			// Creates the table
	        db.execSQL(sqlRequest);
	        // Defines the request to create the table
	        sqlRequest = 
	        		"CREATE TABLE " + DATABASE_LABELS_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"name TEXT NOT NULL);";
			// Creates the table
			db.execSQL(sqlRequest);
			// Defines the request to create the table
			sqlRequest = 
					"CREATE TABLE " + DATABASE_LABELASSOCIATIONS_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"label_id INTEGER NOT NULL, " +
					"book_id INTEGER NOT NULL);";
			// Creates the table
			db.execSQL(sqlRequest);			// Defines the request to create the table
	        // The association tables point at books, labels and collections by id only, with no
	        // foreign key or cascade. Deleting a book or label through this provider leaves its
	        // association and bookmark rows in place.
	        sqlRequest =
	        		"CREATE TABLE " + DATABASE_COLLECTIONS_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"name TEXT NOT NULL, " +
					"note TEXT);";
			// Creates the table
	        db.execSQL(sqlRequest);
	        // Defines the request to create the table
	        sqlRequest =
					"CREATE TABLE " + DATABASE_COLLECTIONASSOCIATIONS_TABLE + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"collection_id INTEGER NOT NULL, " +
					"book_id INTEGER NOT NULL);";
			// Creates the table
			db.execSQL(sqlRequest);			
		}

		/*
		 * (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Logs that we are deleting the database
			Log.w("Content provider database",
					"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Drops the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_BOOKS_TABLE);
			// Drops the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_BOOKMARKS_TABLE);
			// Drops the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LABELS_TABLE);
			// Drops the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LABELASSOCIATIONS_TABLE);
			// Drops the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_COLLECTIONS_TABLE);
			// Drops the table
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_COLLECTIONASSOCIATIONS_TABLE);
			// re-creates the table
			onCreate(db);
		}
	}

}
