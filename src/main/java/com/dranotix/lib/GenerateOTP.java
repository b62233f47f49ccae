/*
 * Computes a numeric one-time code from a secret key and a counter. The counter becomes 8
 * big-endian bytes, optionally zero-padded to the key length, and is passed to HMAC with the
 * chosen algorithm. The code then takes 4 bytes at an offset set by the hash's last byte, keeps 31
 * bits, reduces the value modulo 10^digits and left-pads it with zeros.
 */
package com.dranotix.lib;

import java.io.InvalidObjectException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class GenerateOTP {

    private GenerateOTP() {}

    static String now(ByteBuffer secret, OTPAlgorithm algorithm, long counter, int digits, boolean RFC4226) {
        // The secret must be backed by an accessible array, or ByteBuffer.array() throws.
        byte[] key = secret.array();
        byte[] counterArray = new byte[8];
        // Fills from the last byte backward, so counter 1 becomes 00 00 00 00 00 00 00 01.
        for (int i = 7; i >= 0; i--) {
            counterArray[i] = (byte)(counter & 0xff);
            counter = counter >> 8;
        }

        byte[] C;
        if (RFC4226) {
            // Counter is zero-padded to the key length
            C = new byte[key.length];
            Arrays.fill(C, (byte) 0);
            System.arraycopy(counterArray, 0, C, 0, 8);
        } else {
            C = Arrays.copyOf(counterArray, 8);
        }
        ByteBuffer buffer = ByteBuffer.wrap(C).order(ByteOrder.BIG_ENDIAN);

        byte[] hash = null;
        try {
            hash = new HMAC(key, algorithm).authenticate(buffer.array());
        } catch (InvalidObjectException e) {
            e.printStackTrace();
        }

        // A null hash means HMAC threw InvalidObjectException, so the caller receives null rather
        // than a code.
        if (hash == null) {
            return null;
        }

        int offset = 0;
        // The low nibble of the last hash byte picks the offset, from 0 to 15. For example, 0x5A
        // gives offset 10, which reads hash[10..13].
        if (hash[hash.length - 1] != 0) {
            offset = hash[hash.length - 1] & 0xf;
        }
        // For example, the bytes 50 EF 7F 19 give 0x50EF7F19 = 1357872921, and the mask clears the
        // sign bit.
        int binaryCode = (int) (Long.parseLong(bytesToHex(ByteBuffer.wrap(Arrays.copyOfRange(hash, offset, offset + 4)).array()), 16) & 0x7FFFFFFF);
        // With 6 digits, 1357872921 % 1000000 gives "872921".
        String code = String.valueOf(binaryCode % (int) Math.pow(10, digits));

        if (code.length() == digits) {
            return code;
        }

        // A shorter result is padded, so "4321" with 6 digits becomes "004321".
        char[] createdCode = new char[digits - code.length()];
        Arrays.fill(createdCode, '0');
        String reformedCode = String.copyValueOf(createdCode) + code;

        return reformedCode;
    }

    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
