// Stand-in for the Android support library's AppCompatActivity: a framework Activity with getSupportFragmentManager().
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Builds a new wrapper on every call; the support library returns one manager per
        // activity.
        return new FragmentManager(getFragmentManager());
    }
}
