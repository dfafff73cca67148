// Stand-in for the support library's AppCompatActivity, which our registries do not serve:
// the framework's Activity holds every member the app calls.
package android.support.v7.app;

import android.app.Activity;

/**
 * Lacks the library's AppCompat theme requirement and support action bar.
 */
public class AppCompatActivity extends Activity {
}
