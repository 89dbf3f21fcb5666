// Stand-in for the support library's AppCompatActivity: a framework Activity that hands out the
// support FragmentManager, which stands on the framework's fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper is returned on every call, while the library returns the same manager each
        // time.
        return new FragmentManager(getFragmentManager());
    }
}
