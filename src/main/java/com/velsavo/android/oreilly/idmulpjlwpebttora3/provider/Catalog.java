/*
 * Defines the catalog provider's contract: its authority, the catalogEntries table's URI and MIME
 * types, and its column names. CatalogContentProviderUtilities builds all its queries, inserts,
 * updates and deletes from these constants.
 */
package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Catalog {

	/* Authority */
	public static final String AUTHORITY = "com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.catalog";

	private Catalog() {
	}

	/**
	 * Both prefixes end in ".catalog", so these types never clash with the library provider's
	 * "vnd.velsavo" types.
	 */
	public static final String DIR_TYPE_PREFIX = "vnd.android.cursor.dir/vnd.velsavo.catalog";
	public static final String ITEM_TYPE_PREFIX = "vnd.android.cursor.item/vnd.velsavo.catalog";

	/**
	 * Catalog entries table contract
	 */
	public static final class CatalogEntries implements BaseColumns, CatalogEntriesColumns {
		
		private CatalogEntries() {
		}

		public static final String PATH = "catalogEntries";

		/**
		 * These are the values stored in the TYPE column; no other value has a constant here.
		 */
		public static final int TYPE_OPDS = 0;
		public static final int TYPE_HTML = 1;

		/**
		 * Null, so a query that passes it supplies no ordering of its own.
		 */
		public static final String DEFAULT_SORT_ORDER = null;

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + PATH);

		/**
		 * Resolves to "vnd.android.cursor.dir/vnd.velsavo.catalog.catalogEntries".
		 */
		public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "."
				+ PATH;

		/**
		 * Resolves to vnd.android.cursor.item/vnd.velsavo.catalog.catalogEntries, keeping PATH as
		 * it is rather than a singular name.
		 */
		public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + "."
				+ PATH;
	}

	/**
	 * Catalog Entry columns
	 */
	public static interface CatalogEntriesColumns {
		public static final String TITLE = "title";
		public static final String URL = "url";
		public static final String DESCRIPTION = "description";
		public static final String TYPE = "type";
	}
}
