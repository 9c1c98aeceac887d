/*
 * Robolectric tests exercise the library provider and the recent-search provider through the
 * application's content resolver. Small helpers insert books, named rows and book associations.
 * The column helper reads one column of every row a query returns and closes its cursor. The tests
 * check default and author ordering, id URIs, the relation URIs built by Library for labels,
 * collections and authors, search suggestion rows, saved recent queries, MIME types, and the
 * rejection of unknown URIs. Each test starts from an empty database, as the order and count
 * assertions assume.
 */
package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Library.Bookmarks;
import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Library.Books;
import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Library.CollectionAssociations;
import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Library.Collections;
import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Library.LabelAssociations;
import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Library.Labels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library and recent-search providers, reached through the manifest by the application's
 * content resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	// Inserts a book and returns its id
	private long book(String title, String author) {
		ContentValues values = new ContentValues();
		values.put(Books.TITLE, title);
		values.put(Books.AUTHOR, author);
		values.put(Books._DATA, "/sdcard/" + title + ".epub");
		return ContentUris.parseId(resolver.insert(Books.CONTENT_URI, values));
	}

	// Inserts a row with one named value and returns its id
	private long row(Uri uri, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return ContentUris.parseId(resolver.insert(uri, values));
	}

	// Inserts an association between a book and a label or collection
	private void associate(Uri uri, String column, long id, long bookId) {
		ContentValues values = new ContentValues();
		values.put(column, id);
		// LabelAssociations.BOOK_ID is used for collection associations too, so the test relies on
		// both association tables sharing that column name.
		values.put(LabelAssociations.BOOK_ID, bookId);
		resolver.insert(uri, values);
	}

	// Reads one column of every row the query returns
	private List<String> column(Uri uri, String column, String selection, String sortOrder, String... selectionArgs) {
		List<String> values = new ArrayList<String>();
		// With no trailing arguments, the varargs arrive as an empty array rather than null.
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs, sortOrder);
		while (cursor.moveToNext()) {
			// getColumnIndexOrThrow fails the test if the returned rows lack the requested column.
			values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
		}
		cursor.close();
		return values;
	}

	private List<String> titles(Uri uri) {
		return column(uri, Books.TITLE, null, null);
	}

	@Test
	public void books() {
		long anna = book("Anna Karenina", "Leo Tolstoy");
		long ulysses = book("Ulysses", "James Joyce");
		// Without a sort order the books are expected in title order. AUTHOR_SORT_ORDER reverses
		// them here because Ulysses' author sorts first.
		assertEquals(Arrays.asList("Anna Karenina", "Ulysses"), titles(Books.CONTENT_URI));
		assertEquals(Arrays.asList("Ulysses", "Anna Karenina"), column(Books.CONTENT_URI, Books.TITLE, null, Books.AUTHOR_SORT_ORDER));
		assertEquals(Arrays.asList("Leo Tolstoy"), column(ContentUris.withAppendedId(Books.CONTENT_URI, anna), Books.AUTHOR, null, null));

		ContentValues values = new ContentValues();
		values.put(Books.ISCURRENT, 1);
		// Marking ulysses current through its id URI lets the next update target it by
		// CURRENT_SELECTION instead of by id. A count of 1 shows that only that row matched.
		assertEquals(1, resolver.update(ContentUris.withAppendedId(Books.CONTENT_URI, ulysses), values, null, null));
		values.clear();
		values.put(Books.NOTE, "reading");
		assertEquals(1, resolver.update(Books.CONTENT_URI, values, Books.CURRENT_SELECTION, null));
		// The note is matched with a "?" placeholder filled from the trailing argument.
		assertEquals(Arrays.asList("Ulysses"), column(Books.CONTENT_URI, Books.TITLE, Books.NOTE + "=?", null, "reading"));

		assertEquals(1, resolver.delete(ContentUris.withAppendedId(Books.CONTENT_URI, anna), null, null));
		assertEquals(Arrays.asList("Ulysses"), titles(Books.CONTENT_URI));
	}

	@Test
	public void bookmarks() {
		long bookId = book("Ulysses", "James Joyce");
		long[] ids = new long[2];
		for (int i = 0; i < 2; i++) {
			ContentValues values = new ContentValues();
			values.put(Bookmarks.BOOK_ID, bookId);
			values.put(Bookmarks.SPINE_INDEX, i);
			values.put(Bookmarks.POSITION, 0.5f);
			values.put(Bookmarks.TITLE, "mark " + i);
			values.put(Bookmarks.CREATED_DATE, 100 + i);
			values.put(Bookmarks.MODIFIED_DATE, 100 + i);
			ids[i] = ContentUris.parseId(resolver.insert(Bookmarks.CONTENT_URI, values));
		}
		// The expected default order follows the modified date, newest first: mark 1 (101)
		// precedes mark 0 (100).
		assertEquals(Arrays.asList("mark 1", "mark 0"), column(Bookmarks.CONTENT_URI, Bookmarks.TITLE, null, null));

		ContentValues values = new ContentValues();
		values.put(Bookmarks.MODIFIED_DATE, 200);
		assertEquals(1, resolver.update(ContentUris.withAppendedId(Bookmarks.CONTENT_URI, ids[0]), values, null, null));
		// Raising mark 0 to 200 puts it first, which shows that the order uses the modified date
		// rather than the insertion order.
		assertEquals(Arrays.asList("mark 0", "mark 1"), column(Bookmarks.CONTENT_URI, Bookmarks.TITLE, null, null));

		assertEquals(1, resolver.delete(ContentUris.withAppendedId(Bookmarks.CONTENT_URI, ids[1]), null, null));
		// The book id is passed as a string argument for the "?" in the selection.
		assertEquals(Arrays.asList("mark 0"), column(Bookmarks.CONTENT_URI, Bookmarks.TITLE, Bookmarks.BOOK_ID + "=?", null, String.valueOf(bookId)));
	}

	// Books A and B carry "first", C nothing; "second" is on no book
	private void checkGroups(Uri groups, Uri associations, String groupColumn, LongFunction<Uri> booksWith,
			LongFunction<Uri> booksWithout, LongFunction<Uri> groupsOn, LongFunction<Uri> groupsNotOn) {
		long a = book("A", "x");
		long b = book("B", "x");
		book("C", "x");
		// Labels.NAME is also used for collections, so both group tables must share that column
		// name.
		long first = row(groups, Labels.NAME, "first");
		row(groups, Labels.NAME, "second");
		associate(associations, groupColumn, first, a);
		associate(associations, groupColumn, first, b);
		// The four relation URIs cover both directions and their complements: books with "first"
		// are A and B, and books without it are only C. Groups on A are only "first", and groups
		// not on A are only "second".
		assertEquals(Arrays.asList("A", "B"), titles(booksWith.apply(first)));
		assertEquals(Arrays.asList("C"), titles(booksWithout.apply(first)));
		assertEquals(Arrays.asList("first"), column(groupsOn.apply(a), Labels.NAME, null, null));
		assertEquals(Arrays.asList("second"), column(groupsNotOn.apply(a), Labels.NAME, null, null));
	}

	@Test
	public void labels() {
		// Labels and collections go through the same check, differing only in the tables, the
		// association column and the Library URI builders.
		checkGroups(Labels.CONTENT_URI, LabelAssociations.CONTENT_URI, LabelAssociations.LABEL_ID, Library::getUriBooksWithLabel,
				Library::getUriBooksWithoutLabel, Library::getUriLabelsOnBook, Library::getUriLabelsNotOnBook);
	}

	@Test
	public void collections() {
		checkGroups(Collections.CONTENT_URI, CollectionAssociations.CONTENT_URI, CollectionAssociations.COLLECTION_ID, Library::getUriBooksWithCollection,
				Library::getUriBooksWithoutCollection, Library::getUriCollectionsOnBook, Library::getUriCollectionsNotOnBook);
	}

	@Test
	public void authors() {
		// Author names containing double and single quotes check that the author URIs and their
		// selection keep the quotes intact and the query does not fail.
		book("A", "Dwayne \"The Rock\" Johnson");
		book("B", "Flann O'Brien");
		book("D", "Leo Tolstoy");
		assertEquals(Arrays.asList("D"), titles(Library.getUriBooksFromAuthor("Leo Tolstoy")));
		// The complement of an author holds every other book, in title order.
		assertEquals(Arrays.asList("A", "B"), titles(Library.getUriBooksNotFromAuthor("Leo Tolstoy")));
		assertEquals(Arrays.asList("B"), titles(Library.getUriBooksFromAuthor("Flann O'Brien")));
		assertEquals(Arrays.asList("A"), titles(Library.getUriBooksFromAuthor("Dwayne \"The Rock\" Johnson")));
		assertEquals(Arrays.asList("B", "D"), titles(Library.getUriBooksNotFromAuthor("Dwayne \"The Rock\" Johnson")));
	}

	@Test
	public void searchSuggestions() {
		long war = book("War and Peace", "Leo Tolstoy");
		book("Ulysses", "James Joyce");
		// SUGGEST_URI_PATH_QUERY is the path the search framework appends the typed text to.
		Uri search = Uri.parse("content://" + Library.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// A title fragment and a lower-case author fragment must each find the book, so the
		// suggestion search is expected to look at both title and author and to ignore case.
		for (String text : new String[] { "and pea", "tolst" }) {
			Cursor cursor = resolver.query(Uri.withAppendedPath(search, text), null, null, null, null);
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("War and Peace", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			assertEquals("Leo Tolstoy", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
			// SUGGEST_COLUMN_INTENT_DATA_ID carries the book id, which the search framework
			// appends to the intent data.
			assertEquals(war, cursor.getLong(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
			cursor.close();
		}
		// An empty query lists every book
		List<String> all = Arrays.asList("Ulysses", "War and Peace");
		assertEquals(all, column(search, SearchManager.SUGGEST_COLUMN_TEXT_1, null, null));
		// With or without a trailing slash, an empty query is expected to list every book in title
		// order.
		assertEquals(all, column(Uri.parse(search + "/"), SearchManager.SUGGEST_COLUMN_TEXT_1, null, null));
	}

	@Test
	public void recentSearches() throws InterruptedException {
		// The authority and mode are taken from BookViewSearchSuggestionsProvider itself, so the
		// writer and the provider agree on them.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(RuntimeEnvironment.getApplication(),
				BookViewSearchSuggestionsProvider.AUTHORITY, BookViewSearchSuggestionsProvider.MODE);
		suggestions.saveRecentQuery("tolstoy", null);
		suggestions.saveRecentQuery("joyce", null);
		Uri uri = Uri.parse("content://" + BookViewSearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// Queries are saved on a thread of their own
		List<String> saved = new ArrayList<String>();
		// saveRecentQuery returns before the rows are written, so the loop polls up to 100 times
		// at 50 ms, about 5 seconds, until both queries appear.
		for (int i = 0; i < 100 && saved.size() < 2; i++) {
			Thread.sleep(50);
			// As the search dialog asks: the typed text, here none, as the one argument
			saved = column(uri, SearchManager.SUGGEST_COLUMN_QUERY, null, null, "");
		}
		// Sorting removes any dependence on the order in which the provider returns recent
		// queries.
		java.util.Collections.sort(saved);
		assertEquals(Arrays.asList("joyce", "tolstoy"), saved);
	}

	@Test
	public void errors() {
		assertEquals(Books.CONTENT_TYPE, resolver.getType(Books.CONTENT_URI));
		assertEquals(Books.CONTENT_ITEM_TYPE, resolver.getType(ContentUris.withAppendedId(Books.CONTENT_URI, 1)));
		// A relation lists many rows
		assertEquals(Labels.CONTENT_TYPE, resolver.getType(Library.getUriLabelsOnBook(1)));
		assertEquals(Books.CONTENT_TYPE, resolver.getType(Library.getUriBooksWithLabel(1)));
		Uri unknown = Uri.parse("content://" + Library.AUTHORITY + "/shelves");
		ContentValues values = new ContentValues();
		values.put(Books.TITLE, "x");
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values));
		// Inserting on an id URI is refused, just like inserting on an unknown path.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(ContentUris.withAppendedId(Books.CONTENT_URI, 1), values));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
	}
}
