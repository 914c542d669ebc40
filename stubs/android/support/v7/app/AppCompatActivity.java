// Stand-in for the Android support library: an Activity whose support action bar is the window's
// platform action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity
{
   public ActionBar getSupportActionBar()
   {
      android.app.ActionBar bar = getActionBar();
      // A new wrapper on each call, where the library reuses one.
      return bar == null ? null : new ActionBar(bar);
   }
}
