/*
 * Reads an input stream until it ends into a byte array, copying through a 4096-byte buffer; the
 * stream is left open.
 */
package com.dranotix.servos.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// (IO) Utility functions
public class StreamUtils {

    private static final int BUFFER_SIZE = 4096;

    private StreamUtils() {}

    public static byte[] streamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // A null stream yields an empty array rather than an exception.
        if (inputStream != null) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
        }
        return byteArrayOutputStream.toByteArray();
    }
}
