// Stand-in for the Android support library's view helper, under the name the code calls.
package android.support.v4.view;

import android.view.View;

public class z
{
   /** Asks for a redraw on the next animation frame. */
   public static void c(View view)
   {
      view.postInvalidateOnAnimation();
   }
}
