package com.ralneno.secret.Utils.helpers;

public class UtilsString {

    /**
     * Null-safe: two nulls are equal, a null and a text are not.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
