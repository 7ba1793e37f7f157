// Plain stand-in for the ad service's AdRequest: only the emulator's test-device id is used.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";
}
