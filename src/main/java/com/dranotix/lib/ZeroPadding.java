/*
 * Pads a byte array with zeros up to a block multiple, and strips trailing zero bytes again.
 */
package com.dranotix.lib;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ZeroPadding {

    byte[] add(byte[] bytes, int blockSize) {
        byte[] paddedBytes;
        // Padding is always 1 to blockSize bytes. Length 5 with block 4 gets 3 bytes, giving 8,
        // and length 8 gets a full 4.
        int paddingLength = blockSize - bytes.length % blockSize;

        if (paddingLength > 0) {
            paddedBytes = new byte[bytes.length + paddingLength];
            Arrays.fill(paddedBytes, (byte) 0);
            System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
        } else {
            paddedBytes = bytes;
        }
        return paddedBytes;
    }

    byte[] remove(byte[] bytes, int blockSize) {
        byte[] unpaddedBytes;
        List<byte[]> list = Arrays.asList(bytes);
        Collections.reverse(list);

        // Count trailing zero bytes from the end
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[bytes.length - 1 - i] != 0) {
                unpaddedBytes = Arrays.copyOfRange(bytes, 0, bytes.length - i);

                return unpaddedBytes;
            }
        }

        return bytes;
    }
}
