/*
 * Routes Google Play links to the store this build targets. LinkHelper.store picks Google Play,
 * Amazon or an alternative store; canHandle says whether a URL needs rewriting, and handle maps
 * the link's sublink to that store's address and opens it. Opening goes through openWithFallback,
 * which tries the app address first and falls back to the web address when no activity takes the
 * first one.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens links, and sends Google Play links to the store this build is published to.
 */
final class LinkHelper
{
   /**
    * Values for store; canHandle treats every value other than AMAZON and ALTERNATIVE as a build
    * that needs no rewriting.
    */
   static final int GOOGLE_PLAY = 0;
   static final int AMAZON = 1;
   static final int ALTERNATIVE = 2;

   /**
    * The store this build is published to.
    */
   static int store = GOOGLE_PLAY;

   /**
    * A Google Play link; group 1 is its sublink, e.g. "details?id=PKG".
    */
   private static final Pattern PLAY_LINK = Pattern.compile("(?:market://|https?://play\\.google\\.com/store/(?:apps/)?)(.*)");

   private static final String DETAILS = "details?id=";
   private static final String SEARCH = "search?q=";

   static boolean isAmazonStore()
   {
      return store == AMAZON;
   }

   static boolean isAlternativeStore()
   {
      return store == ALTERNATIVE;
   }

   /**
    * Maps a Google Play sublink to the Amazon store's path, or "" when it can't be mapped.
    */
   static String toAmazonAppId(String subLink)
   {
      // For example, "details?id=com.example.pie" gives "android?p=com.example.pie" and
      // "search?q=pie" gives "android?s=pie"; sublinks such as developer?id= map to nothing.
      if (subLink.startsWith(DETAILS))
         return "android?p=" + subLink.substring(DETAILS.length());
      if (subLink.startsWith(SEARCH))
         return "android?s=" + subLink.substring(SEARCH.length());
      return "";
   }

   /**
    * The alternative store's address for the app the sublink names, or "" when it names none.
    */
   static String getAlternativeStoreUrl(Context context, String subLink)
   {
      if (!subLink.startsWith(DETAILS))
         return "";
      // Everything after "details?id=" fills the alternative_store_url format, so any query text
      // that follows the id stays part of it.
      return String.format(context.getString(R.string.alternative_store_url), subLink.substring(DETAILS.length()));
   }

   /**
    * Throws ActivityNotFoundException when nothing views the URL.
    */
   static void openUrl(Context context, String url)
   {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // A Context that is not an Activity has no task to start into, so Android needs
      // FLAG_ACTIVITY_NEW_TASK there; an Activity starts the viewer in its own task.
      if (!(context instanceof Activity))
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

   static void openWithFallback(Context context, String appUrl, String webUrl)
   {
      try
      {
         openUrl(context, appUrl);
      }
      catch (ActivityNotFoundException e)
      {
         // A second failure is not caught: when neither address resolves, the caller gets
         // ActivityNotFoundException.
         openUrl(context, webUrl);
      }
   }

   static boolean canHandle(String url)
   {
      // matches() needs the whole URL to fit the pattern, and on a Google Play build this is
      // always false, so the link opens as usual.
      return (isAmazonStore() || isAlternativeStore()) && PLAY_LINK.matcher(url).matches();
   }

   /**
    * Opens a Google Play link's page in this build's store; false when it names no page there.
    */
   static boolean handle(Activity activity, String url)
   {
      Matcher link = PLAY_LINK.matcher(url);
      if (!link.matches())
         return false;

      String subLink = link.group(1);
      // Any store but Amazon takes the alternative-store path below, GOOGLE_PLAY included; only
      // canHandle excludes Google Play builds.
      if (isAmazonStore())
      {
         String asin = toAmazonAppId(subLink);
         if (asin.length() == 0)
            return false;
         openWithFallback(activity, "amzn://apps/" + asin, "http://www.amazon.com/gp/mas/dl/" + asin);
         return true;
      }

      String storeUrl = getAlternativeStoreUrl(activity, subLink);
      if (storeUrl.length() == 0)
         return false;
      // Both tries use the same address, so when nothing views it the second openUrl throws
      // ActivityNotFoundException out of handle.
      openWithFallback(activity, storeUrl, storeUrl);
      return true;
   }
}
