// Stand-in for the Android support library's DialogFragment: the framework's android.app.DialogFragment.
package android.support.v4.app;

/**
 * Extends the framework DialogFragment, unlike the support library class.
 */
public class DialogFragment extends android.app.DialogFragment {
}
