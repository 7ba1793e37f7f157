package com.parse;

/** Lets tests reach the SDK's package-private reset, so each test's Application sets Parse up anew. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        // The command cache's shutdown needs the network listener that it registers only with
        // ACCESS_NETWORK_STATE granted, which Robolectric does not grant: drop it unshut.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
