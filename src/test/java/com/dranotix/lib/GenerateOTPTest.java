/*
 * Calls GenerateOTP.now three times with one secret and SHA-1, varying only the third argument,
 * and expects the six-digit codes known for counters 0, 1 and 9.
 */
package com.dranotix.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One-time codes, checked against the HOTP test values of RFC 4226 (appendix D).
 */
public class GenerateOTPTest {

    /**
     * Twenty ASCII digit bytes; every call in the class shares this one buffer.
     */
    private static final ByteBuffer SECRET = ByteBuffer.wrap("12345678901234567890".getBytes(StandardCharsets.US_ASCII));

    @Test
    public void hotpCodesMatchRfc4226() {
        assertEquals("755224", GenerateOTP.now(SECRET, OTPAlgorithm.SHA1, 0, 6, false));
        assertEquals("287082", GenerateOTP.now(SECRET, OTPAlgorithm.SHA1, 1, 6, false));
        assertEquals("520489", GenerateOTP.now(SECRET, OTPAlgorithm.SHA1, 9, 6, false));
    }
}
