/*
 * String helpers for regex-based trimming and MD5 hex digests. trim strips repeated matches of a
 * regex from the end and then from the start, by wrapping the regex in a repeated group anchored
 * at the end or start and passing that to replaceAll. md5Hashing digests the string's bytes in the
 * platform default charset and writes each byte as two lowercase hex digits.
 */
package jp.ralrerio.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    private StringUtil() {
        
    }
    
    public static String trim(String str) {
        // Matches one blank character at a time, including the full-width space, and the helpers
        // repeat the match.
        final String blankRegex = "[ 　\\t\\n\\r\\x00\\v]"; // 半角スペース、全角スペース、tab、改行などの空白文字
        return trim(str, blankRegex);
    }
    
    /**
     * removeRegex is wrapped in a group, so an alternation like a|b repeats as a whole; for
     * example, trim("--x--", "-") gives "--x" after the suffix pass and "x" after the prefix pass.
     */
    public static String trim(String str, String removeRegex) {
        return removePrefix(removeSuffix(str, removeRegex), removeRegex);
    }
    
    public static String removePrefix(String str, String removeRegex) {
        final String f = String.format("^(%s)*", removeRegex);
        return str.replaceAll(f, "");
    }
    
    public static String removeSuffix(String str, String removeRegex) {
        final String f = String.format("(%s)*$", removeRegex);
        return str.replaceAll(f, "");
    }
    
    private static MessageDigest getMD5Instance() {
        MessageDigest result = null;
        try {
            result = MessageDigest.getInstance("MD5");
        } catch(NoSuchAlgorithmException ne) {
            Log.stackTrace(ne);
        }
        return result;
    }
    
    public static String md5Hashing(String str) {
        final MessageDigest md = getMD5Instance();
        md.update(str.getBytes());
        final byte[] hash = md.digest();
        
        return toHexString(hash);
    }
    
    private static String toHexString(byte[] arr) {
        StringBuilder stringBuilder = new StringBuilder(arr.length * 2);
        for(final byte anArr : arr) {
            // Masking with 0xff maps a negative byte into 0-255, so -1 becomes ff rather than
            // ffffffff; values below 16 get a leading zero, so 10 is written 0a.
            String b = Integer.toHexString(anArr & 0xff);
            if(b.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(b);
        }
        return stringBuilder.toString();
    }
}
