package com.fenvirix.ShepherdsPierecipes;

import android.content.Context;
import android.widget.Toast;

public class Market133764
{
   /**
    * Opens the store page named by the Market133764_sublink resource, in the Amazon store, an
    * alternative store, or Google Play.
    */
   public void runIntent(Context context)
   {
      String subLink = context.getApplicationContext().getResources().getString(R.string.Market133764_sublink);
      if (LinkHelper.isAmazonStore())
      {
         String asin = LinkHelper.toAmazonAppId(subLink);

         // An empty ASIN means the sublink could not be mapped; show a toast instead.
         if (asin.length() > 0)
         {
            String appAmazonUrl = "amzn://apps/" + asin;
            String webAmazonUrl = "http://www.amazon.com/gp/mas/dl/" + asin;

            LinkHelper.openWithFallback(context, appAmazonUrl, webAmazonUrl);
         }
         else
         {
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
         }

         return;
      }

      if (LinkHelper.isAlternativeStore())
      {
         String storeUrl = LinkHelper.getAlternativeStoreUrl(context, subLink);

         if (storeUrl != null && !storeUrl.equals(""))
            LinkHelper.openWithFallback(context, storeUrl, storeUrl);

         return;
      }

      LinkHelper.openWithFallback(context, "market://" + subLink, !subLink.startsWith("details?") && !subLink.startsWith("developer?") ? "http://play.google.com/store/" + subLink : "http://play.google.com/store/apps/" + subLink);
   }
}
