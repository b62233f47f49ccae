/*
 * HMAC passes getMacName both to Mac.getInstance and to the key's SecretKeySpec.
 */
package com.dranotix.lib;

/**
 * The HMAC hash functions a one-time code can be made with, by their javax.crypto names.
 */
enum OTPAlgorithm {
    SHA1("HmacSHA1"),
    SHA256("HmacSHA256"),
    SHA512("HmacSHA512");

    private final String macName;

    OTPAlgorithm(String macName) {
        this.macName = macName;
    }

    String getMacName() {
        return macName;
    }
}
