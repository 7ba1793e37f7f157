// Stand-in for android.support.v13.app.ActivityCompat of the support-v13 library, which no
// registry here serves. Its static requestPermissions and shouldShowRequestPermissionRationale
// are those of the served android.support.v4.app.ActivityCompat, inherited.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
