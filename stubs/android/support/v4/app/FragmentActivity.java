// Replacement for the support library: android.support.v4.app.FragmentActivity, here the platform Activity itself.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
