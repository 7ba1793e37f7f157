// Stand-in for the desugar runtime's ThrowableExtension (a build tool's helper, not served):
// printStackTrace hands on to the throwable's own.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
