/*
 * Computes an HMAC tag over a message, using a key held as given and an OTPAlgorithm that names
 * the Mac.
 */
package com.dranotix.lib;

import java.io.InvalidObjectException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC of a message under a key, with the algorithm's hash function.
 */
final class HMAC {
    private final byte[] key;
    private final OTPAlgorithm algorithm;

    HMAC(byte[] key, OTPAlgorithm algorithm) {
        this.key = key;
        this.algorithm = algorithm;
    }

    byte[] authenticate(byte[] message) throws InvalidObjectException {
        try {
            // A new Mac is made per call, so one HMAC object keeps no state between messages.
            Mac mac = Mac.getInstance(algorithm.getMacName());
            mac.init(new SecretKeySpec(key, algorithm.getMacName()));
            return mac.doFinal(message);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // An unavailable algorithm or a rejected key surfaces as InvalidObjectException,
            // carrying only the cause's message.
            throw new InvalidObjectException("cannot authenticate: " + e.getMessage());
        }
    }
}
