// Stand-in for the ad network's banner view (the ad service is not rebuilt here): a solid shape
// with the word Ad, for the ad unit it is given.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView
{
   public BannerAdView(Context context, String adUnit)
   {
      super(context);
      setTag(adUnit);
      setText("Ad");
      setGravity(Gravity.CENTER);
      setTextColor(Color.WHITE);
      setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
      setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
   }
}
