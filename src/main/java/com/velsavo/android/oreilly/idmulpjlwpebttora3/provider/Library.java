/*
 * Defines the library provider's contract: one authority and, for books, labels, label links,
 * bookmarks, collections, collection links and authors, a path, a content URI and directory and
 * item MIME types. Every table but authors also gets a default sort order and a column interface,
 * merged with BaseColumns so _ID is available. Label and collection links are rows pairing a
 * book_id with a label_id or collection_id. The static helpers append an id or author name plus a
 * fixed segment to a table URI, so rows on one side of such a link can be addressed from the
 * other.
 */
package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Convenience definitions for the library provider
 */
public final class Library {

    public static final String AUTHORITY = "com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.library";
    
    /**
     * Each table appends "." plus a name to these prefixes, e.g. Labels gives
     * vnd.android.cursor.dir/vnd.velsavo.labels.
     */
    public static final String DIR_TYPE_PREFIX = "vnd.android.cursor.dir/vnd.velsavo";
    public static final String ITEM_TYPE_PREFIX = "vnd.android.cursor.item/vnd.velsavo";

    // Constructor
    private Library() {}


    /**
     * Books table contract
     */
    public static final class Books implements BaseColumns, BooksColumns {
        
        private Books() {}

        public static final String PATH = "books";
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        /**
         * The item type uses the singular name, not PATH:
         * "vnd.android.cursor.item/vnd.velsavo.book" against
         * "vnd.android.cursor.dir/vnd.velsavo.books".
         */
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".book";

        /**
         * Title and author sort ascending; rating and the date columns sort descending, so the
         * largest rating or date value comes first.
         */
        public static final String TITLE_SORT_ORDER = TITLE + " ASC";
        public static final String AUTHOR_SORT_ORDER = AUTHOR + " ASC";
        public static final String RATING_SORT_ORDER = RATING + " DESC";
        public static final String LAST_SORT_ORDER = LAST_DATE + " DESC";
        public static final String CREATED_DATE_SORT_ORDER = CREATED_DATE + " DESC";
        
        public static final String DEFAULT_SORT_ORDER = TITLE + " ASC";

        /**
         * A WHERE clause matching rows whose iscurrent value is 1; it has no placeholders, so it
         * is passed with null selection arguments.
         */
        public static final String CURRENT_SELECTION = ISCURRENT+"=1";
    }

    /**
     * These are the column names for books; Books adds _ID and _COUNT on top of them from
     * BaseColumns.
     */
    public interface BooksColumns {
        public static final String _DATA = "_data";
        public static final String _COVER = "_cover";
        public static final String _THUMB_COVER = "_thumb_cover";
        public static final String AUTHOR = "author";
        public static final String DATE = "date";
        public static final String ISFINISHED = "isfinished";
        public static final String ISSTARTED = "isstarted";
        public static final String ISCURRENT = "iscurrent";
        public static final String RATING = "rating";
        public static final String LAST_DATE = "last_date";
        public static final String TITLE = "title";
        public static final String SOURCE_ID = "source_id";
        public static final String NOTE = "note";
        public static final String FINISHED_DATE = "finished_date";
        public static final String PUBLISHER = "publisher";
        public static final String CREATED_DATE = "created_date";
        public static final String LAST_POSITION = "last_position";
        
        /**
         * Deprecated; the stored column name is "issoucefeedbooks", spelled exactly as here, so
         * refer to it only through this constant.
         */
        @Deprecated
        public static final String ISSOURCEFEEDBOOKS = "issoucefeedbooks";
    }

    /**
     * Labels table contract
     */
    public static final class Labels implements BaseColumns, LabelsColumns {
        
        private Labels() {}
 
        public static final String PATH = "labels";
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        /**
         * The item type uses the singular "label", while CONTENT_TYPE uses PATH.
         */
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".label";

        public static final String NAME_SORT_ORDER = NAME + " ASC";
        
        public static final String DEFAULT_SORT_ORDER = NAME + " ASC";
    }

    public interface LabelsColumns {
        public static final String NAME = "name";
    }
    
    /**
     * LabelAssociations table contract
     */
    public static final class LabelAssociations implements BaseColumns, LabelAssociationsColumns {
       
        private LabelAssociations() {}
 
        public static final String PATH = "labelassociations";
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".labelassociation";
        
        /**
         * Orders link rows by book, then by label within each book, so all links of one book come
         * together.
         */
        public static final String DEFAULT_SORT_ORDER = BOOK_ID + " ASC, "+ LABEL_ID + " ASC";
    }

    public interface LabelAssociationsColumns {
        public static final String BOOK_ID = "book_id";
        public static final String LABEL_ID = "label_id";
    }

    /**
     * Bookmarks table contract
     */
    public static final class Bookmarks implements BaseColumns, BookmarksColumns{

        private Bookmarks() {}

        public static final String PATH = "bookmarks";
        
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+PATH);
        
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".bookmark";
        
        public static final String MODIFIED_DATE_SORT_ORDER = MODIFIED_DATE + " DESC";
        /**
         * Orders by place in the book: spine_index first, then position within that spine item,
         * e.g. (2,10) before (2,40) before (3,0).
         */
        public static final String POSITION_SORT_ORDER = SPINE_INDEX + " ASC, " + POSITION + " ASC";
        
        /**
         * Unlike the other tables, this default puts the largest modified_date first rather than
         * sorting by name.
         */
        public static final String DEFAULT_SORT_ORDER = MODIFIED_DATE_SORT_ORDER;
    }

    /**
     * TITLE, NOTE and CREATED_DATE also appear in BooksColumns, and BOOK_ID in both association
     * interfaces, with the same text, so a join over these tables needs table-qualified names.
     */
    public interface BookmarksColumns{
        public static final String BOOK_ID = "book_id";
        public static final String SPINE_INDEX= "spine_index";
        public static final String POSITION= "position";
        public static final String CREATED_DATE = "created_date";
        public static final String MODIFIED_DATE = "modified_date";
        public static final String TITLE = "title";
        public static final String CHAPTER= "chapter";
        public static final String NOTE = "note";
        public static final String ISBOOKMARK = "isbookmark";
    }

    /**
     * Collections table contract
     */
    public static final class Collections implements BaseColumns, CollectionsColumns {

        private Collections() {}
        
        public static final String PATH = "collections";
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".collection";
        
        public static final String NAME_SORT_ORDER = NAME + " ASC";
        
        public static final String DEFAULT_SORT_ORDER = NAME + " ASC";
    }

    public interface CollectionsColumns {
        public static final String NAME = "name";
        public static final String NOTE = "note";
    }

    /**
     * CollectionAssociations table contract
     */
    public static final class CollectionAssociations implements BaseColumns, CollectionAssociationsColumns {
        
        private CollectionAssociations() {}
        
        public static final String PATH = "collectionassociations";
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
               
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".collectionassociation";
        
        /**
         * This is the same book-then-id ordering as LabelAssociations, with collection_id in place
         * of label_id.
         */
        public static final String DEFAULT_SORT_ORDER = BOOK_ID + " ASC, " + COLLECTION_ID + " ASC";
    }

    public interface CollectionAssociationsColumns {
        public static final String BOOK_ID = "book_id";
        public static final String COLLECTION_ID = "collection_id";
    }


    /**
     * Authors table contract
     */
    public static final class Authors {

        private Authors() {}

        /**
         * Authors implements neither BaseColumns nor a column interface, so it gives no _ID or
         * column names; the helpers address an author by name in the path, not by id.
         */
        public static final String PATH = "authors";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "." + PATH;
        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_PREFIX + ".author";

    }

    public static final Uri getUriLabelsOnBook(long bookId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Books.CONTENT_URI, bookId), "labels");
    }

    /**
     * Same base as getUriLabelsOnBook with the segment otherlabels, e.g. books/7/otherlabels.
     */
    public static final Uri getUriLabelsNotOnBook(long bookId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Books.CONTENT_URI, bookId), "otherlabels");
    }

    /**
     * For bookId 7 this yields books/7/collections under the authority.
     */
    public static final Uri getUriCollectionsOnBook(long bookId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Books.CONTENT_URI, bookId), "collections");
    }

    /**
     * Same base with the segment othercollections, e.g. books/7/othercollections.
     */
    public static final Uri getUriCollectionsNotOnBook(long bookId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Books.CONTENT_URI, bookId), "othercollections");
    }

    public static final Uri getUriBooksWithLabel(long labelId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Labels.CONTENT_URI, labelId), "books");
    }

    /**
     * Same base with the segment otherbooks, e.g. labels/3/otherbooks.
     */
    public static final Uri getUriBooksWithoutLabel(long labelId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Labels.CONTENT_URI, labelId), "otherbooks");
    }

    public static final Uri getUriBooksWithCollection(long collectionId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Collections.CONTENT_URI, collectionId), "books");
    }

    /**
     * Same base with the segment otherbooks, e.g. collections/4/otherbooks.
     */
    public static final Uri getUriBooksWithoutCollection(long collectionId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(Collections.CONTENT_URI, collectionId), "otherbooks");
    }

    /**
     * The name goes into the path as it is; the provider quotes it for SQL. The text is appended
     * as an already-encoded path, so "/books" becomes its own segment. A null author throws.
     */
    public static final Uri getUriBooksFromAuthor(String author) {
        return Uri.withAppendedPath(Authors.CONTENT_URI, author+"/books");
    }

    /**
     * Same path as above, ending in "otherbooks" instead of "books".
     */
    public static final Uri getUriBooksNotFromAuthor(String author) {
        // For author "Anon" this yields authors/Anon/otherbooks under the authority.
        return Uri.withAppendedPath(Authors.CONTENT_URI, author+"/otherbooks");
    }
}
