/*
 * Asks the system media scanner to index one file: scanFile only opens the connection,
 * onMediaScannerConnected then submits the path, and onScanCompleted logs the path and content URI
 * before disconnecting.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection msc;
    private File file;
    
    public MediaFileScanner( Context context, File file ) {
        this.file = file;
        msc = new MediaScannerConnection( context, this );
    }
    
    public void scanFile() {
    	msc.connect();
    }
    
    @Override
    public void onMediaScannerConnected() {
        // A null MIME type leaves the type to the scanner.
        msc.scanFile( file.getAbsolutePath(), null );
    }
    
    @Override
    public void onScanCompleted( String path, Uri uri) {
    	DLog.v("ExternalStorage Scanned " + path + ":");
    	DLog.v("ExternalStorage -> uri=" + uri);
    	msc.disconnect();
    }
}
