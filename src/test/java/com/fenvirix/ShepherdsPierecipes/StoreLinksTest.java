/*
 * Checks where Market133764's intent sends the user for each LinkHelper.store value, with and
 * without a store app, and tests how Play sublinks map to Amazon paths. storePageOpened runs the
 * intent and reads the data of the next started activity, so each call uses up one queued intent.
 */
package com.fenvirix.ShepherdsPierecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest
{
   private final Application app = RuntimeEnvironment.getApplication();

   /**
    * store is static, so it is reset after every test.
    */
   @After
   public void publishToGooglePlay()
   {
      LinkHelper.store = LinkHelper.GOOGLE_PLAY;
   }

   private String storePageOpened()
   {
      new Market133764().runIntent(app);
      return shadowOf(app).getNextStartedActivity().getDataString();
   }

   @Test
   public void storePageOpensInTheBuildsStore()
   {
      assertEquals("market://details?id=com.fenvirix.ShepherdsPierecipes", storePageOpened());

      LinkHelper.store = LinkHelper.AMAZON;
      assertEquals("amzn://apps/android?p=com.fenvirix.ShepherdsPierecipes", storePageOpened());

      LinkHelper.store = LinkHelper.ALTERNATIVE;
      assertEquals("https://apps.example.com/details/com.fenvirix.ShepherdsPierecipes", storePageOpened());
   }

   @Test
   public void withoutAStoreAppTheWebPageOpens()
   {
      // With only a browser installed, the market: and amzn: addresses find no app, so the http
      // fallbacks open instead.
      Html60150Test.onlyABrowser(app);
      assertEquals("http://play.google.com/store/apps/details?id=com.fenvirix.ShepherdsPierecipes", storePageOpened());

      LinkHelper.store = LinkHelper.AMAZON;
      assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.fenvirix.ShepherdsPierecipes", storePageOpened());
   }

   @Test
   public void googlePlaySublinksMapToAmazonPaths()
   {
      assertEquals("android?p=com.example.pie", LinkHelper.toAmazonAppId("details?id=com.example.pie"));
      assertEquals("android?s=pie", LinkHelper.toAmazonAppId("search?q=pie"));
      // Sublinks other than details and search are not mapped.
      assertEquals("", LinkHelper.toAmazonAppId("developer?id=Example"));
   }
}
