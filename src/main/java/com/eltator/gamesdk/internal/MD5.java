/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex. Any exception, including from null
 * input, yields an empty string.
 */
package com.eltator.gamesdk.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    /** 32 位小写十六进制 MD5 */
    public static String getMD5String(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
