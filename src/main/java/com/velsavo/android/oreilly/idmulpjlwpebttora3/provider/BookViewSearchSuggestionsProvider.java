/*
 * Serves the user's recent search queries as suggestions, using the platform base class configured
 * once at construction.
 */
package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.content.SearchRecentSuggestionsProvider;

public class BookViewSearchSuggestionsProvider  extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.BookViewSearchSuggestions";
    public final static int MODE = DATABASE_MODE_QUERIES;
    
    public BookViewSearchSuggestionsProvider() {
        // This must run in the constructor; any code saving queries for these suggestions must use
        // the same authority and mode.
        setupSuggestions(AUTHORITY, MODE);
    }

}
