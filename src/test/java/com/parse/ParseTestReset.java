package com.parse;

/** Lets tests reach the SDK's package-private reset, so each test's Application sets Parse up anew. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        // Parse.destroy() without shutting the command cache down: its shutdown needs the network
        // listener that it registers only with ACCESS_NETWORK_STATE granted, which Robolectric
        // does not grant.
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
