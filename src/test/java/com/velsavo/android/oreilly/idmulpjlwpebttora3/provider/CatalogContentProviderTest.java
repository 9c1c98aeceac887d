/*
 * Robolectric tests drive the catalog provider through the application's content resolver, mostly
 * via CatalogContentProviderUtilities. They cover creating, reading, editing and deleting entries,
 * and rejecting unknown or misused URIs. The entry and count helpers read state back after each
 * step, so each assertion sees the database exactly as the preceding calls left it.
 */
package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.Catalog.CatalogEntries;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The catalog provider, reached through the manifest by CatalogContentProviderUtilities.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	// Title, url and description of an entry as the utilities read them
	private List<String> entry(long id) {
		// A missing row is expected to read back as three nulls, which the check after the delete
		// relies on.
		return Arrays.asList(CatalogContentProviderUtilities.getCatalogEntryTitle(resolver, id),
				CatalogContentProviderUtilities.getCatalogEntryUrl(resolver, id),
				CatalogContentProviderUtilities.getCatalogEntryDescription(resolver, id));
	}

	private int count() {
		Cursor cursor = resolver.query(CatalogEntries.CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		// Closing here keeps repeated counts from leaving cursors open.
		cursor.close();
		return count;
	}

	@Test
	public void entries() {
		long feeds = ContentUris.parseId(CatalogContentProviderUtilities.createCatalogEntry(resolver, "Feeds", "http://example.org/opds", "Free books"));
		long shop = ContentUris.parseId(CatalogContentProviderUtilities.createCatalogEntry(resolver, "Shop", "http://example.com/", null));
		assertEquals(Arrays.asList("Feeds", "http://example.org/opds", "Free books"), entry(feeds));
		assertEquals(Arrays.asList("Shop", "http://example.com/", null), entry(shop));

		// A null url breaks the NOT NULL constraint, so the insert fails and the utilities are
		// expected to return null; the count therefore stays at 2.
		assertNull(CatalogContentProviderUtilities.createCatalogEntry(resolver, "None", null, "x"));
		assertEquals(2, count());

		CatalogContentProviderUtilities.editCatalogEntry(resolver, shop, "Store", "http://example.com/store", "Paid books");
		assertEquals(Arrays.asList("Store", "http://example.com/store", "Paid books"), entry(shop));
		// An empty title is expected to make this whole edit a no-op, url and description
		// included, and empty single-field edits are ignored too. The next assertion therefore
		// still sees the values from the previous edit.
		CatalogContentProviderUtilities.editCatalogEntry(resolver, shop, "", "http://example.net/", "x");
		CatalogContentProviderUtilities.editCatalogEntryTitle(resolver, shop, "");
		CatalogContentProviderUtilities.editCatalogEntryUrl(resolver, shop, "");
		assertEquals(Arrays.asList("Store", "http://example.com/store", "Paid books"), entry(shop));
		CatalogContentProviderUtilities.editCatalogEntryTitle(resolver, shop, "Bookshop");
		CatalogContentProviderUtilities.editCatalogEntryUrl(resolver, shop, "http://example.net/");
		CatalogContentProviderUtilities.editCatalogEntryDescription(resolver, shop, "New");
		assertEquals(Arrays.asList("Bookshop", "http://example.net/", "New"), entry(shop));
		// Editing shop must leave feeds untouched, which checks that the id selection narrows each
		// change to one row.
		assertEquals(Arrays.asList("Feeds", "http://example.org/opds", "Free books"), entry(feeds));

		CatalogContentProviderUtilities.deleteCatalogEntry(resolver, shop);
		assertEquals(Arrays.asList(null, null, null), entry(shop));
		assertEquals(1, count());
	}

	@Test
	public void errors() {
		assertEquals(CatalogEntries.CONTENT_TYPE, resolver.getType(CatalogEntries.CONTENT_URI));
		assertEquals(CatalogEntries.CONTENT_ITEM_TYPE, resolver.getType(ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, 1)));
		// "feeds" is not a registered path, so the matcher yields NO_MATCH and every operation
		// throws.
		Uri unknown = Uri.parse("content://" + Catalog.AUTHORITY + "/feeds");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		// Insert on an id URI is refused even though the id segment is numeric.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(ContentUris.withAppendedId(CatalogEntries.CONTENT_URI, 1), null));
	}
}
