// Stand-in for the Android support library: hands on to MotionEvent.
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat
{
   public static int getActionMasked(MotionEvent event)
   {
      return event.getActionMasked();
   }
}
