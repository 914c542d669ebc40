/*
 * Robolectric tests of the Html60150 web page activity: which URL it loads, how it restores its
 * history, its refresh item and spinner, and where its WebViewClient sends tel, app, store,
 * download and ordinary links. Helpers drive the activity's WebView through its Robolectric
 * shadow. noApps and onlyABrowser change the shadow package manager so that startActivity fails or
 * resolves only to a browser, and StoreLinksTest reuses onlyABrowser. LinkHelper.store is static,
 * so tests that change it depend on the @After method to put Google Play back.
 */
package com.fenvirix.ShepherdsPierecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import adnetwork.BannerAdView;

@RunWith(RobolectricTestRunner.class)
public class Html60150Test
{
   /**
    * The bundled page that is expected when the intent names no page.
    */
   private static final String PAGE = "file:///android_asset/Html60150/index.html";
   private static final String RECIPE = "https://example.com/recipe";

   /**
    * Runs after every test, so a test that picked the Amazon store doesn't leak into the next one
    * in the same run.
    */
   @After
   public void publishToGooglePlay()
   {
      LinkHelper.store = LinkHelper.GOOGLE_PLAY;
   }

   private static Html60150 start(Intent intent)
   {
      // setup() runs create, start, post-create, resume and visible, so the options menu and the
      // WebView exist before the test uses them.
      return Robolectric.buildActivity(Html60150.class, intent).setup().get();
   }

   private static boolean open(Html60150 activity, String url)
   {
      WebViewClient client = shadowOf(activity.webView).getWebViewClient();
      // Calls the activity's client directly, as the WebView would for a navigation; true means
      // the activity took the URL itself.
      return client.shouldOverrideUrlLoading(activity.webView, url);
   }

   private static String loaded(Html60150 activity)
   {
      return shadowOf(activity.webView).getLastLoadedUrl();
   }

   private static Intent started(Html60150 activity)
   {
      // Each call removes the next queued started intent and returns it, or null when none is
      // left.
      return shadowOf(activity).getNextStartedActivity();
   }

   /** Pages that the WebView's engine has loaded, in order. */
   private static void visit(Html60150 activity, String... urls)
   {
      // Entries go into the shadow's history, which the shadow's canGoBack and getUrl read.
      for (String url : urls)
         shadowOf(activity.webView).pushEntryToHistory(url);
   }

   /** From here on startActivity fails, as on a phone with no app for the intent. */
   static void noApps()
   {
      // With checkActivities(true), the shadow application throws ActivityNotFoundException for
      // intents that no registered activity resolves.
      shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
   }

   /** From here on only a browser views links, and nothing else starts. */
   static void onlyABrowser(Context context)
   {
      noApps();
      // Registering this component with a VIEW filter for http and https means only web URLs
      // resolve to it.
      ComponentName browser = new ComponentName("org.example.browser", "Browser");
      PackageManager packageManager = context.getPackageManager();
      shadowOf(packageManager).addActivityIfNotPresent(browser);
      IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
      // startActivity adds CATEGORY_DEFAULT to implicit intents, so the filter must list it to
      // match.
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      filter.addDataScheme("http");
      filter.addDataScheme("https");
      shadowOf(packageManager).addIntentFilterForActivity(browser, filter);
   }

   @Test
   public void showsTheBundledPageOrTheOneTheExtraNames()
   {
      // With a null intent, the activity is expected to fall back to the bundled page.
      assertEquals(PAGE, loaded(start(null)));

      Intent intent = new Intent().putExtra("com.fenvirix.ShepherdsPierecipes.NAVIGATION_PAGE", "/x.html");
      assertEquals("file:///android_asset/Html60150/x.html", loaded(start(intent)));
   }

   @Test
   public void recreatedWithSavedStateRestoresTheHistory()
   {
      // Saves the first activity's state into a Bundle and builds a new activity from it; the new
      // WebView is expected to show RECIPE with PAGE behind it.
      ActivityController<Html60150> first = Robolectric.buildActivity(Html60150.class).setup();
      visit(first.get(), PAGE, RECIPE);
      Bundle state = new Bundle();
      first.saveInstanceState(state);

      Html60150 again = Robolectric.buildActivity(Html60150.class).setup(state).get();

      assertEquals(RECIPE, again.webView.getUrl());
      assertTrue(again.webView.canGoBack());
   }

   @Test
   public void refreshReloadsAndShowsTheSpinnerWhileAPageLoads()
   {
      Html60150 activity = start(null);
      MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
      WebViewClient client = shadowOf(activity.webView).getWebViewClient();

      // Calling the client's hooks directly acts as the engine's page events: the refresh item
      // should show a ProgressBar while the page loads and no action view after it finishes.
      client.onPageStarted(activity.webView, PAGE, null);
      assertTrue(refresh.getActionView() instanceof ProgressBar);
      client.onPageFinished(activity.webView, PAGE);
      assertNull(refresh.getActionView());

      // Selecting refresh is expected to be handled and to reload the WebView exactly once.
      assertTrue(activity.onOptionsItemSelected(refresh));
      assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
   }

   @Test
   public void telOpensTheDialerOrToastsWhenThereIsNone()
   {
      Html60150 activity = start(null);
      assertTrue(open(activity, "tel:123"));
      Intent dial = started(activity);
      assertEquals(Intent.ACTION_DIAL, dial.getAction());
      assertEquals("tel:123", dial.getDataString());

      // Once nothing resolves, tel: still counts as handled, and the user is shown
      // dialer_not_available in a toast.
      noApps();
      assertTrue(open(activity, "tel:123"));
      assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void appLinksGoToAnAppThatViewsThemElseLoadInTheWebView()
   {
      Html60150 activity = start(null);
      // Non-web schemes; each is expected to go out as an ACTION_VIEW intent that carries the same
      // URL as its data.
      String[] links = {"mailto:cook@example.com", "geo:51.5,-0.1", "market://details?id=x", "vnd.youtube:abc"};
      for (String link : links)
      {
         assertTrue(open(activity, link));
         Intent view = started(activity);
         assertEquals(Intent.ACTION_VIEW, view.getAction());
         assertEquals(link, view.getDataString());
      }

      // With no app to take them, the same links are still claimed but are loaded into the WebView
      // instead.
      noApps();
      for (String link : links)
      {
         assertTrue(open(activity, link));
         assertEquals(link, loaded(activity));
      }
   }

   @Test
   public void otherLinksLoadInTheWebViewAndAboutBlankReloadsTheLastOne()
   {
      Html60150 activity = start(null);
      assertTrue(open(activity, RECIPE));
      assertEquals(RECIPE, loaded(activity));
      assertNull(started(activity));

      // PAGE is loaded around the client, so about:blank is expected to reload RECIPE, the last
      // URL the client routed, rather than PAGE.
      activity.webView.loadUrl(PAGE);
      assertTrue(open(activity, "about:blank"));
      assertEquals(RECIPE, loaded(activity));
   }

   @Test
   public void googlePlayLinkOnAnAmazonBuildGoesToTheAmazonStore()
   {
      LinkHelper.store = LinkHelper.AMAZON;
      Html60150 activity = start(null);

      assertTrue(open(activity, "https://play.google.com/store/apps/details?id=com.example.pie"));

      assertEquals("amzn://apps/android?p=com.example.pie", started(activity).getDataString());
   }

   @Test
   public void downloadGoesToAnAppForItsTypeElseToTheBrowser()
   {
      Html60150 activity = start(null);
      String pdf = "https://example.com/pie.pdf";
      // Calls the download listener as the WebView would: URL, empty user agent and content
      // disposition, the PDF MIME type and a length of 10.
      shadowOf(activity.webView).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 10);
      Intent view = started(activity);
      assertEquals("application/pdf", view.getType());
      assertEquals(pdf, view.getDataString());

      // With only a browser installed, the typed intent finds no app, so the activity is expected
      // to retry with the bare URL and no type.
      onlyABrowser(activity);
      shadowOf(activity.webView).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 10);
      view = started(activity);
      assertNull(view.getType());
      assertEquals(pdf, view.getDataString());
   }

   @Test
   public void backStepsThroughTheHistoryThenLeaves()
   {
      Html60150 activity = start(null);
      visit(activity, PAGE, RECIPE);
      KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
      KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

      // Back is sent as a down followed by an up; the first press, with a page behind, is expected
      // to call goBack and keep the activity open.
      activity.dispatchKeyEvent(down);
      activity.dispatchKeyEvent(up);
      assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
      assertFalse(activity.isFinishing());

      // The goBack count stays at 1 while the activity finishes, which shows that the second
      // press, with no page behind, leaves the activity.
      activity.dispatchKeyEvent(down);
      activity.dispatchKeyEvent(up);
      assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
      assertTrue(activity.isFinishing());
   }

   /** Records each answer to a geolocation prompt. */
   private static final class Answers implements GeolocationPermissions.Callback
   {
      final List<String> given = new ArrayList<>();

      @Override
      public void invoke(String origin, boolean allow, boolean retain)
      {
         given.add(origin + " " + allow);
      }
   }

   @Test
   public void locationPromptsAreDeniedAndAParkedOneIsAnsweredOnce()
   {
      Html60150 activity = start(null);
      Answers answers = new Answers();
      // A page's location prompt is expected to be answered at once with a denial.
      shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", answers);
      assertEquals(List.of("https://example.com false"), answers.given);

      Answers parked = new Answers();
      // Sets a waiting prompt through reflection, as if the activity had asked for the location
      // permission; these strings must match the activity's private field names.
      ReflectionHelpers.setField(activity, "pendingGeoCallback", parked);
      ReflectionHelpers.setField(activity, "pendingGeoOrigin", "https://example.com");
      int[] granted = {PackageManager.PERMISSION_GRANTED};
      // Request code 1 with a granted result, delivered twice; the single recorded answer shows
      // that the waiting callback is answered once and then dropped.
      activity.onRequestPermissionsResult(1, new String[0], granted);
      activity.onRequestPermissionsResult(1, new String[0], granted);
      assertEquals(List.of("https://example.com true"), parked.given);
   }

   @Test
   public void databaseQuotaBecomesTwiceTheEstimate()
   {
      WebChromeClient chrome = shadowOf(start(null).webView).getWebChromeClient();
      long[] quota = new long[1];
      // Arguments are URL, database id, current quota 0, estimated size 5,000,000 and total quota
      // 0; the lambda records the new quota, which should be 10,000,000.
      chrome.onExceededDatabaseQuota(PAGE, "db", 0, 5_000_000, 0, newQuota -> quota[0] = newQuota);
      assertEquals(10_000_000, quota[0]);
   }

   @Test
   public void theAdLayoutHoldsTheBanner()
   {
      // The activity is expected to put a BannerAdView first in contentAdLayout.
      LinearLayout ads = start(null).findViewById(R.id.contentAdLayout);
      assertTrue(ads.getChildAt(0) instanceof BannerAdView);
   }

   @Test
   public void theFeatureIsOnForAListedPageAndTheIndexIsItsPlace()
   {
      Html60150 activity = start(null);
      assertTrue(activity.isFeatureEnabled());
      // An index of 0 means Html60150 is the first entry of its getActivityClasses list.
      assertEquals(0, activity.activityIndex);
      assertNotNull(ActivitySettings.find(activity));
      // A plain Activity is not an AndromoActivity, so find returns null.
      assertNull(ActivitySettings.find(Robolectric.buildActivity(Activity.class).get()));
   }
}
