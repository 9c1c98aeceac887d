package com.velsavo.android.oreilly.idmulpjlwpebttora3.provider;

import android.net.Uri;

/**
 * Main authority class for the filesystem provider.
 * 
 * Contains: 
 * - the authority
 * - the root URI
 */
public class FileSystem {
	
    /**
     * The authority of the filesystem provider
     */
    public static final String AUTHORITY = "com.velsavo.android.oreilly.idmulpjlwpebttora3.provider.filesystem";

    /**
     * The content:// style URI for the root content
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);	
}
