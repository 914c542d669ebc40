/*
 * A manual launch check rather than an assertion test. It builds the launcher intent for
 * Html60150, adds the page named by the page system property when that is set, and runs the
 * activity through setup. It then idles the main looper and prints the action-bar title, the
 * WebView's last loaded URL, the options-menu titles and what the ad layout holds.
 */
package com.fenvirix.ShepherdsPierecipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what the screen holds:
 * mvn -B test -Dtest=Launch [-Dpage=/index.html]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
   @Test
   public void start()
   {
      Intent intent = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), Html60150.class);
      String page = System.getProperty("page");
      if (page != null)
         intent.putExtra("com.fenvirix.ShepherdsPierecipes.NAVIGATION_PAGE", page);

      Html60150 activity = Robolectric.buildActivity(Html60150.class, intent).setup().get();
      // Idling runs work posted to the main thread, so the printed state includes anything the
      // activity posted during setup.
      shadowOf(Looper.getMainLooper()).idle();

      System.out.println("Action bar title: " + activity.getActionBar().getTitle());
      System.out.println("webView1 loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
      Menu menu = shadowOf(activity).getOptionsMenu();
      // The shadow gives no options menu when none was created, so the loop checks for null before
      // reading the size.
      for (int i = 0; menu != null && i < menu.size(); ++i)
         System.out.println("Menu item: " + menu.getItem(i).getTitle());
      LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
      for (int i = 0; i < ads.getChildCount(); ++i)
      {
         View view = ads.getChildAt(i);
         // TextView children, such as the banner, also print their text.
         System.out.println("Ad layout: " + view.getClass().getSimpleName()
               + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
      }
   }
}
