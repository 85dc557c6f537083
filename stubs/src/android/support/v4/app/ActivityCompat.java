// Stands in for what the Jetifier does to arouter-api 1.5.2, which was built against the support
// library: its calls to android.support.v4.app.ActivityCompat (startActivity, startActivityForResult)
// land on AndroidX's ActivityCompat, whose static methods this class inherits.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
