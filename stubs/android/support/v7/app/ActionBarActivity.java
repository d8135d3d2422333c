/* Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity (appcompat is not served here):
 * a support-v4 FragmentActivity, nothing more. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
