package com.parse;

/** Lets tests reach the SDK's package-private reset, so each test's Application sets Parse up anew. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        Parse.destroy();
    }
}
