// Stand-in for the support library's FragmentActivity (served only as an AAR): Glide 3.7 names it in its overloads; the
// SDK's activities are plain framework activities.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
