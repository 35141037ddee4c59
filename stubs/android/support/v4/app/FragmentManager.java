// Stand-in for the Android support library's FragmentManager: a thin wrapper over android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        // Returns the framework transaction; the support library returns its own
        // FragmentTransaction type.
        return manager.beginTransaction();
    }
}
