package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Catalog.CatalogEntries;
import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Catalog.CatalogEntriesColumns;

public class CatalogContentProviderUtilities {

	/**
	 * Prevent instantiation
	 */
	private CatalogContentProviderUtilities() {
	}

	/**
	 * Get the title of the catalog entry specified
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @return 
	 */
	public static String getCatalogEntryTitle(ContentResolver contentResolver,
			long catalogEntryId) {
		return getCatalogEntryStringColumn(contentResolver,
				catalogEntryId, CatalogEntriesColumns.TITLE);
	}

	/**
	 * Get the url of the catalog entry specified
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @return
	 */
	public static String getCatalogEntryUrl(ContentResolver contentResolver,
			long catalogEntryId) {
		return getCatalogEntryStringColumn(contentResolver,
				catalogEntryId, CatalogEntriesColumns.URL);
	}

	/**
	 * Get the desciption of the catalog entry specified
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @return 
	 */
	public static String getCatalogEntryDescription(
			ContentResolver contentResolver, long catalogEntryId) {
		return getCatalogEntryStringColumn(contentResolver,
				catalogEntryId, CatalogEntriesColumns.DESCRIPTION);
	}

	/**
	 * Get a string column value of the catalog entry specified
	 * 
	 * @param catalogEntryId
	 * @param columnName
	 * @return 
	 */
	private static String getCatalogEntryStringColumn(
			ContentResolver contentResolver, long catalogEntryId,
			String columnName) {
		String columnValue = null;

		// Only TITLE, URL and DESCRIPTION are read; a null or any other name returns null without
		// a query.
		if (columnName == null) {
			return null;
		}

		if (columnName.equals(CatalogEntriesColumns.TITLE)
				|| columnName.equals(CatalogEntriesColumns.URL)
				|| columnName.equals(CatalogEntriesColumns.DESCRIPTION)) {
			// Addresses a single row by id, e.g. id 7 gives CONTENT_URI + "/7"; a null projection
			// fetches all columns.
			Cursor cursor = contentResolver.query(ContentUris.withAppendedId(
					CatalogEntries.CONTENT_URI,
					catalogEntryId), null, null, null, null);
			// A null cursor or an empty one, as when no row has this id, leaves the result null.
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						columnValue = cursor.getString(cursor
								.getColumnIndex(columnName));
					}
				} finally {
					// Runs even if reading the value throws, so the cursor is always released.
					cursor.close();
					cursor = null;
				}
			}
		}

		return columnValue;
	}

	/**
	 * Create a catalog entry
	 * 
	 * @param title
	 * @param url
	 * @param description
	 * @return The uri of the catalog entry created
	 */
	public static Uri createCatalogEntry(ContentResolver contentResolver,
			String title, String url, String description) {
		Uri catalogEntryUri = null;
		// Title and url are required; if either is null nothing is inserted and null is returned.
		// Empty strings pass this check.
		if (title != null && url != null) {
			ContentValues values = new ContentValues();
			values.put(CatalogEntriesColumns.TITLE, title);
			values.put(CatalogEntriesColumns.URL, url);
			// A null description is left out of the insert rather than written.
			if (description != null) {
				values.put(CatalogEntriesColumns.DESCRIPTION, description);
			}
			catalogEntryUri = contentResolver
					.insert(CatalogEntries.CONTENT_URI, values);
		}
		return catalogEntryUri;
	}
	
	/**
	 * Delete a catalog entry
	 * @param contentResolver
	 * @param catalogEntryId
	 */
	public static void deleteCatalogEntry(ContentResolver contentResolver, long catalogEntryId) {
		contentResolver.delete(ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, catalogEntryId), null, null);
	}

	/**
	 * Edit a catalog entry
	 * 
	 * @param title
	 * @param url
	 * @param description
	 */
	public static void editCatalogEntry(ContentResolver contentResolver,
			long catalogEntryId, String title, String url, String description) {
		// Nothing is written if title or url is null or empty; the other fields are not updated
		// alone.
		if (title != null && title.length() > 0 && url != null
				&& url.length() > 0) {
			ContentValues values = new ContentValues();
			values.put(CatalogEntriesColumns.TITLE, title);
			values.put(CatalogEntriesColumns.URL, url);
			// A null description is left out of the values, so the stored description stays as it
			// was.
			if (description != null) {
				values.put(CatalogEntriesColumns.DESCRIPTION, description);
			}
			contentResolver.update(
					ContentUris
							.withAppendedId(CatalogEntries.CONTENT_URI, catalogEntryId),
					values, null, null);
		}
	}

	/**
	 * Edit the title of a catalog entry
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @param title
	 */
	public static void editCatalogEntryTitle(ContentResolver contentResolver,
			long catalogEntryId, String title) {
		// A null or empty title is ignored, keeping the existing value.
		if (title != null && title.length() != 0) {
			editCatalogEntryColumn(contentResolver, catalogEntryId, title,
					CatalogEntriesColumns.TITLE);
		}
	}

	/**
	 * Edit the url of a catalog entry
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @param url
	 */
	public static void editCatalogEntryUrl(ContentResolver contentResolver,
			long catalogEntryId, String url) {
		if (url != null && url.length() != 0) {
			editCatalogEntryColumn(contentResolver, catalogEntryId, url,
					CatalogEntriesColumns.URL);
		}
	}

	/**
	 * Edit the description of a catalog entry
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @param description
	 */
	public static void editCatalogEntryDescription(
			ContentResolver contentResolver, long catalogEntryId,
			String description) {
		// Unlike title and url, the value is not checked, so a null is put into the values and
		// written to the column.
		editCatalogEntryColumn(contentResolver, catalogEntryId, description,
				CatalogEntriesColumns.DESCRIPTION);
	}

	/**
	 * Edit a catalog entry column
	 * 
	 * @param contentResolver
	 * @param catalogEntryId
	 * @param columnValue
	 * @param columnName
	 */
	private static void editCatalogEntryColumn(
			ContentResolver contentResolver, long catalogEntryId,
			String columnValue, String columnName) {
		// Names other than these three columns are silently ignored. A null name throws here,
		// since it is not checked.
		if (columnName.equals(CatalogEntriesColumns.TITLE)
				|| columnName.equals(CatalogEntriesColumns.URL)
				|| columnName.equals(CatalogEntriesColumns.DESCRIPTION)) {
			ContentValues values = new ContentValues();
			values.put(columnName, columnValue);
			contentResolver.update(
					ContentUris
							.withAppendedId(CatalogEntries.CONTENT_URI, catalogEntryId),
					values, null, null);
		}
	}
}
