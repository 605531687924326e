/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as lower-case hex, which is
 * always 32 characters long.
 */
package app.ads.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    /**
     * The MD5 of the string, as lower-case hex.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // "%02x" keeps each byte's leading zero and prints a negative byte unsigned, so -1
            // gives ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
