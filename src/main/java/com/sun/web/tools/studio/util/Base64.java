package com.sun.web.tools.studio.util;

/**
 * Base64 encoding for the HTTP Basic authorization header.
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        // Standard alphabet, with padding and no line breaks: "ab" gives "YWI=".
        return java.util.Base64.getEncoder().encode(data);
    }
}
