/*
 * Resolves storage locations: a path under the shared public Pictures directory, optionally
 * wrapped as a FileProvider content Uri, and a private per-app directory. It also reads a whole
 * file into a byte array. getOutputMediaFileUri relies on getOutputMediaFile to create the album
 * folder before the Uri is built.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FileSystemUtils {

    public static Uri getOutputMediaFileUri(Context c, String albumName, String fileName) {
        // The authority must match the FileProvider declared for this package with the
        // ".fileprovider" suffix. Returns null when getOutputMediaFile returns null.
        File file = getOutputMediaFile(c, albumName, fileName);
        if (file == null)
            return null;
        return FileProvider.getUriForFile(c, c.getApplicationContext().getPackageName() + ".fileprovider", file);

    }

    /**
     * Only the album folder is created; the returned File names a path that may not exist yet, and
     * null means mkdirs failed.
     */
    public static File getOutputMediaFile(Context c, String albumName, String fileName) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File mkdir = new File(folder, albumName);
        File file = new File(mkdir, fileName);

        if (!mkdir.exists()) {
            if (!mkdir.mkdirs())
                return null;
        }

        return file;
    }
	
	public static Uri getApplicationFileDirectoryUri(Context c, String configurationPublicId){
		return Uri.fromFile(getApplicationFileDirectory(c, configurationPublicId));
	}
	
	/**
	 * Context.getDir creates the private directory if it is absent, so both this method and the
	 * Uri variant above hand back a folder path the app owns.
	 */
	public static File getApplicationFileDirectory(Context c, String configurationPublicId){
		return c.getDir(configurationPublicId, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns null when the file cannot be opened. A read IOException is logged, the stream is
	 * closed and null is returned.
	 */
	public static byte [] bytesFromFile(String fileName)
	{
		File extFile = new File(fileName);
		FileInputStream fitr = null;
		try {
			fitr = new FileInputStream(extFile);
		} catch (FileNotFoundException e1) {
			return null;
		}
    	
    	// Chunks and their read counts are kept in parallel lists because a read may fill only
    	// part of its 2048-byte buffer. A 5000-byte file might yield counts 2048, 2048 and 904
    	// before read returns -1 and ends the loop.
    	ArrayList data = new ArrayList();
    	ArrayList count = new ArrayList();
    	int sz = 0;
    	int totalBytes = 0;
    	
    	do
    	{
	    	try {
	    		byte [] buffer = new byte[2048];
				sz = fitr.read(buffer);
				if (sz >= 0)
				{
					count.add(Integer.valueOf(sz));
					totalBytes += sz;
					data.add(buffer);
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fitr.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				return null;
			}
    	}
    	while (sz >= 0);

    	try {
    		fitr.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	byte [] rval = new byte[totalBytes];
    	int byteCount = 0;
    	
    	for (int i=0; i < data.size(); i++)
    	{
    		int c = ((Integer) count.get(i)).intValue();
    		byte [] b = (byte []) data.get(i);
    		
    		// Copies only the first count bytes of each chunk, concatenating them in read order
    		// into an array sized to the total.
    		for (int j=0; byteCount < totalBytes && j < c; j++, byteCount++)
        	{
    			rval[byteCount] = b[j];
        	}    		
    	}
		
		return rval;	
	}
}
