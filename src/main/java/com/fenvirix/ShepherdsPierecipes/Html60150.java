/*
 * Hosts one WebView screen. onCreate finds this class's position in the activity_000_classes
 * resource, sets up the view and loads an asset page named by an intent extra, the restored
 * history or a URL from a string resource. PageWebViewClient decides for each link whether
 * LinkHelper, another app chosen by scheme, or the view itself handles it. Its start and finish
 * callbacks drive a spinner on the refresh menu item through the shared pageLoading flag.
 * PageChromeClient holds geolocation prompts in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult settles request code 1.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html60150 extends AndromoActivity
{
   /**
    * Static, so every instance shares it: isFeatureEnabled computes its answer once per process
    * and reuses it.
    */
   static private CachedFlag state = new CachedFlag();

   /**
    * Position of this class in the activity_000_classes array; it stays -1 until onCreate finds a
    * match.
    */
   int activityIndex = -1;

   WebView webView;

   MenuItem refreshItem;

   private int lastIndex = -1;

   private boolean externalLinks = false;
   /**
    * True between onPageStarted and onPageFinished, so onCreateOptionsMenu can show the spinner
    * when the menu is built after loading has begun.
    */
   private boolean pageLoading = false;
   private boolean geolocationEnabled = false;
   /**
    * Compares two equal literals, so it is always true; it turns on built-in zoom, overview mode
    * and wide viewport in onCreate.
    */
   private boolean zoomEnabled = "true".equalsIgnoreCase("true");

   /**
    * Hold a geolocation prompt while the runtime permission request is pending;
    * onRequestPermissionsResult answers the callback and clears both fields.
    */
   private GeolocationPermissions.Callback pendingGeoCallback = null;
   private String pendingGeoOrigin = null;

   /**
    * Calls a public no-argument WebView method by name through reflection, so a missing method is
    * tolerated. Lookup and invocation errors are swallowed, and a null webView is skipped.
    */
   private void callWebViewMethod(String name)
   {
      if (webView != null)
      {
         try
         {
            WebView.class.getMethod(name).invoke(webView);
         } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
         }
      }
   }

   @SuppressLint("SetJavaScriptEnabled")
   @SuppressWarnings("deprecation")
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Finds this class in activity_000_classes by comparing against package prefix plus entry,
      // e.g. "com.fenvirix.ShepherdsPierecipes." + "Html60150". It stays -1 if no entry matches.
      if (activityIndex == -1)
      {
         final String[] activityClasses = getResources().getStringArray(R.array.activity_000_classes);
         String currentClassName = this.getClass().getName();
         String prefix = getPackageName() + ".";
         for (int i = 0, len = activityClasses.length; i < len; ++i)
         {
            if (currentClassName.equals(prefix + activityClasses[i]))
            {
               activityIndex = i;
               break;
            }
         }
      }

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null)
      {
          actionBar.setDisplayShowTitleEnabled(true);
          actionBar.show();
      }

      // The CookieSyncManager singleton must exist before onPause, onResume and onPageFinished
      // call getInstance on it.
      CookieSyncManager.createInstance(this);

      // The layout must supply webView1, because every later callback dereferences this field.
      webView = findViewById(R.id.webView1);
      webView.setWebChromeClient(new PageChromeClient());

      if (this.geolocationEnabled)
         webView.getSettings().setGeolocationEnabled(true);

      webView.setWebViewClient(new PageWebViewClient());
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      webView.getSettings().setLightTouchEnabled(true);

      webView.getSettings().setDatabaseEnabled(true);
      // Places WebSQL databases under the app's private databases directory.
      webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
      webView.getSettings().setDomStorageEnabled(true);
      // Plugin state is set only above API level 7 (ECLAIR_MR1).
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
         webView.getSettings().setPluginState(WebSettings.PluginState.ON);

      webView.getSettings().setBuiltInZoomControls(zoomEnabled);
      // Pinch zoom stays available while the on-screen zoom buttons stay hidden.
      webView.getSettings().setDisplayZoomControls(false);
      webView.getSettings().setSupportZoom(zoomEnabled);
      webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
      webView.getSettings().setUseWideViewPort(zoomEnabled);

      // A download is offered to any app that can view the URL with its MIME type; if no such app
      // exists, LinkHelper opens the URL instead.
      webView.setDownloadListener(new DownloadListener() {
         @Override
         public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
         {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);
            try {
               startActivity(intent);
            } catch (ActivityNotFoundException e) {
               LinkHelper.openUrl(webView.getContext(), url);
            }
         }
      });

      String page = "";

      Intent intent = getIntent();
      if (intent != null)
         page = intent.getStringExtra("com.fenvirix.ShepherdsPierecipes.NAVIGATION_PAGE");

      if (page != null && !page.equals(""))
      {
         String url = "file:///android_asset/Html60150" + page;
         webView.loadUrl(url);
      }
      else
      {
         // With no extra, a recreated activity restores the WebView history saved in
         // onSaveInstanceState instead of reloading the start URL.
         if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
         else
            webView.loadUrl(getString(R.string.Html60150_webview_content));
      }

      LinearLayout layout = findViewById(R.id.contentAdLayout);
      AdManager.setupBannerAd(this, layout, AdConfig.Placement.CONTENT);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
   }

   @Override
   protected void onPause()
   {
      super.onPause();

      // Pauses the WebView and then stops cookie sync while in the background; onResume restarts
      // both in the same order.
      callWebViewMethod("onPause");
      CookieSyncManager.getInstance().stopSync();
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      callWebViewMethod("onResume");
      CookieSyncManager.getInstance().startSync();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
   }

   @Override
   protected void onStop()
   {
      super.onStop();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.webview_options_menu, menu);

      // onPageStarted can fire before the menu exists, while refreshItem is still null, so a load
      // already under way gets its spinner here.
      refreshItem = menu.findItem(R.id.refresh);
      if (pageLoading)
         showLoadingIndicator();

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch(item.getItemId())
      {
      case R.id.refresh:
         if (webView != null)
            webView.reload();
         return true;

      default:
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // Back steps through the WebView history first; only when there is no history does the
      // activity handle the key and close as usual.
      if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
      {
         webView.goBack();
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onBackPressed()
   {
      super.onBackPressed();
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      // WebView history is written beside the view state; onCreate restores it when no page extra
      // is given.
      super.onSaveInstanceState(outState);
      webView.saveState(outState);
   }

   private final class PageWebViewClient extends WebViewClient
   {
      /**
       * Last URL this client loaded or handed off; an about:blank request reloads it.
       */
      String lastUrl = "";

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
      }

      @Override
      public void onPageStarted(WebView view, String pageUrl, Bitmap favicon)
      {
         pageLoading = true;
         showLoadingIndicator();
      }

      @Override
      public void onPageFinished(WebView view, String pageUrl)
      {
         pageLoading = false;
         // Removing the action view brings back the plain refresh icon that showLoadingIndicator
         // replaced; cookies are then flushed to storage.
         if (refreshItem != null)
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
         CookieSyncManager.getInstance().sync();
      }

      @Override
      public void onLoadResource(WebView view, String url)
      {
      }

      /**
       * Checks run in order: LinkHelper first, then the tel, mailto, geo, market and vnd.youtube
       * schemes, which are handed to other apps, then the in-place rules below. Returning true
       * stops the WebView from loading the URL itself. For example, tel:123 opens the dialer, and
       * if no dialer exists it only shows a toast.
       */
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
         if (url != null && !url.equals(""))
         {
            Uri uri = Uri.parse(url);
            String scheme = null;

            if (uri != null)
               scheme = uri.getScheme();

            if (LinkHelper.canHandle(url) && LinkHelper.handle(Html60150.this, url))
            {
                return true;
            }

            if (scheme != null)
            {
               if (scheme.equals("tel"))
               {
                  try
                  {
                     Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                     startActivity(dialIntent);
                     lastUrl = url;
                     return true;
                  }
                  catch (Exception ignored)
                  {
                     Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                     return true;
                  }
               }

               // If no app accepts the intent, these schemes fall back to loading in the WebView.
               if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market"))
               {
                  try
                  {
                     Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                     startActivity(viewIntent);
                     lastUrl = url;
                     return true;
                  }
                  catch (Exception ignored)
                  {
                     view.loadUrl(url);
                     lastUrl = url;
                     return true;
                  }
               }

               if (scheme.equals("vnd.youtube"))
               {
                  try
                  {
                     Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                     startActivity(viewIntent);
                     lastUrl = url;
                     return true;
                  }
                  catch (Exception ignored)
                  {
                     view.loadUrl(url);
                     lastUrl = url;
                     return true;
                  }
               }
            }
         }

         // With externalLinks false, every URL except the webkit asset directory loads in place
         // and true is returned, while about:blank reloads lastUrl instead. The webkit asset URL
         // reaches return false, so the WebView loads it itself.
         if (!externalLinks)
         {
            if (!url.equals("file:///android_asset/webkit/"))
            {
                if (!url.equals("about:blank"))
               {
                  view.loadUrl(url);
                  lastUrl = url;
               }
               else
               {
                  view.loadUrl(lastUrl);
               }
               return true;
            }
         }
         else
         {
            // With externalLinks set, non-asset URLs go to LinkHelper.openUrl. Asset URLs, and any
            // failure, load in the WebView.
            try
            {
               if (!URLUtil.isAssetUrl(url))
               {
                   try
                   {
                      LinkHelper.openUrl(view.getContext(), url);
                      lastUrl = url;
                      return true;
                   }
                   catch (ActivityNotFoundException e)
                   {
                      view.loadUrl(url);
                      lastUrl = url;
                      return true;
                   }
               }
               else
               {
                  view.loadUrl(url);
                  lastUrl = url;
                  return true;
               }

            }
            catch (Exception ignored)
            {
               view.loadUrl(url);
               lastUrl = url;
               return true;
            }
         }
         return false;
      }

      @SuppressLint("NewApi")
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url)
      {
         return super.shouldInterceptRequest(view, url);
      }
   }

   private final class PageChromeClient extends WebChromeClient
   {
      @Override
      public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
      {
         // Grants twice the estimated size, so a database estimated at 5 MB gets a 10 MB quota.
         quotaUpdater.updateQuota(estimatedSize * 2);
      }

      /**
       * Refuses the page outright when geolocationEnabled is false. Grants it without remembering
       * (third argument false) when ACCESS_FINE_LOCATION is already held. Otherwise the answer
       * waits for the user.
       */
      @Override
      public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
      {
         if (Html60150.this.geolocationEnabled)
         {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(Html60150.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
               pendingGeoCallback = callback;
               pendingGeoOrigin = origin;

               // When Android advises a rationale, a dialog explains the request first: OK
               // requests the permission, while Cancel or dismissing the dialog denies the page.
               if (ActivityCompat.shouldShowRequestPermissionRationale(Html60150.this, Manifest.permission.ACCESS_FINE_LOCATION))
               {
                  String message = getString(R.string.location_permission_request);

                  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                  {
                     @Override
                     public final void onClick(DialogInterface di, int which)
                     {
                        switch (which)
                        {
                           case DialogInterface.BUTTON_POSITIVE:
                              // Request code 1 routes the result to the matching case in
                              // onRequestPermissionsResult.
                              ActivityCompat.requestPermissions(Html60150.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                              break;

                           case DialogInterface.BUTTON_NEGATIVE:
                              pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                              break;
                        }
                     }
                  };

                  DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                  {
                     @Override
                     public final void onCancel(DialogInterface di)
                     {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                     }
                  };

                  android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html60150.this).setMessage(message);
                  builder.setPositiveButton(android.R.string.ok, listener);
                  builder.setNegativeButton(android.R.string.cancel, listener);
                  builder.setOnCancelListener(cancelListener);
                  builder.create().show();
               }
               else
               {
                  ActivityCompat.requestPermissions(Html60150.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
               }
            }
            else
            {
               callback.invoke(origin, true, false);
            }
         }
         else
         {
            callback.invoke(origin, false, false);
         }
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
   {
      switch (requestCode)
      {
         case 1:
         {
            if (pendingGeoCallback != null && pendingGeoOrigin != null)
            {
               // An empty grantResults array, as happens when the request is cancelled, counts as
               // denial.
               boolean allow = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
               pendingGeoCallback.invoke(pendingGeoOrigin, allow, false);
               // Clearing the pending pair means the page's callback is answered once.
               pendingGeoCallback = null;
               pendingGeoOrigin = null;
               break;
            }
            // no pending geolocation request: fall through to the default handling
         }

         default:
         {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
         }
      }
   }

   protected final void showLoadingIndicator()
   {
      if (refreshItem != null)
         android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
   }

   /**
    * Returns the same class list that onCreate searches to find activityIndex.
    */
   @Override
   public final String[] getActivityClasses()
   {
      return getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected final boolean isFeatureEnabled()
   {
      if (!state.computed)
      {
         // The first operand is always false, so the flag reduces to whether ActivitySettings.find
         // returns a non-null result for this activity.
         state.value = !"none".equals("none") || ActivitySettings.find(this) != null;
         state.computed = true;
      }
      return state.value;
   }

   @Override
   protected final void setContentLayout()
   {
      // The layout must contain webView1 and contentAdLayout, which onCreate looks up.
      setContentView(R.layout.webview_main);
   }
}
