/*
 * Robolectric tests for the app's custom views: a view that records a hardware canvas's bitmap
 * limits into TextureLimits, a frame layout that paints strips over the system-window insets, and
 * a WebView that offers drags to a nested-scrolling parent. Helper canvases record what the views
 * draw, ScrollingParent records the nested-scroll calls it receives, and a WebView shadow records
 * the touch y that reaches the page itself.
 */
package com.fenvirix.ShepherdsPierecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest
{
   private final Context context = RuntimeEnvironment.getApplication();

   /** A GPU canvas with its bitmap limits. */
   private static final class HardwareCanvas extends Canvas
   {
      @Override
      public boolean isHardwareAccelerated()
      {
         return true;
      }

      @Override
      public int getMaximumBitmapWidth()
      {
         // Width and height are different values, so the test can tell which limit went into which
         // field.
         return 4096;
      }

      @Override
      public int getMaximumBitmapHeight()
      {
         return 2048;
      }
   }

   /** Notes each rectangle painted. */
   private static final class RecordingCanvas extends Canvas
   {
      final List<Rect> rects = new ArrayList<>();

      @Override
      public void drawRect(Rect rect, Paint paint)
      {
         // Stores a copy, so later changes to the passed Rect don't alter what was recorded.
         rects.add(new Rect(rect));
      }
   }

   /** Notes the y of each touch that reaches the WebView itself. */
   @Implements(WebView.class)
   public static class RecordingWebView extends ShadowWebView
   {
      /**
       * Static because Robolectric creates the shadow, so the test reaches the list through the
       * class and must clear it first.
       */
      static final List<Float> ys = new ArrayList<>();

      /**
       * Replaces WebView.onTouchEvent itself, so this sees only events that NestedScrollWebView
       * passes on to the platform handler, with any coordinate shift it applied; returning true
       * marks them consumed.
       */
      @Implementation(methodName = "onTouchEvent")
      protected boolean onWebViewTouchEvent(MotionEvent event)
      {
         ys.add(event.getY());
         return true;
      }
   }

   /**
    * A parent that takes vertical nested scrolls, consuming a set part of each pre-scroll by moving
    * the child up that much.
    */
   private static final class ScrollingParent extends FrameLayout
   {
      final List<String> calls = new ArrayList<>();
      /**
       * The number of pixels of each pre-scroll that the parent claims; it is written to
       * consumed[1] and applied by moving the child up by the same amount.
       */
      int consume;

      ScrollingParent(Context context)
      {
         super(context);
      }

      @Override
      public boolean onStartNestedScroll(View child, View target, int axes)
      {
         return true;
      }

      @Override
      public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
      {
         // Moving the target up changes where it sits on screen, so the WebView must shift the
         // coordinates of later touches by the total taken so far.
         consumed[1] = consume;
         target.offsetTopAndBottom(-consume);
         calls.add("pre " + dy);
      }

      @Override
      public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
      {
         calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
      }
   }

   @Test
   public void firstHardwareDrawRecordsTheTextureLimits()
   {
      MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, null);
      layout.draw(new HardwareCanvas());
      assertEquals(4096, TextureLimits.maxWidth);
      assertEquals(2048, TextureLimits.maxHeight);
      assertTrue(layout.willNotDraw());

      // Reset to 0 so the asserts below show that a software Canvas records nothing; the view is
      // also expected to detach itself from its parent after that draw.
      TextureLimits.maxWidth = 0;
      FrameLayout parent = new FrameLayout(context);
      MaxTextureSizeView view = new MaxTextureSizeView(context, null);
      parent.addView(view);
      view.draw(new Canvas());
      assertEquals(0, TextureLimits.maxWidth);
      assertNull(view.getParent());
   }

   @Test
   public void scrimPaintsTheFourInsetStripsAndConsumesTheInsets()
   {
      ScrimInsetsFrameLayout scrim = new ScrimInsetsFrameLayout(context,
            Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#80000000").build());
      // A 100 by 200 frame lets the strips be checked in exact pixels.
      scrim.layout(0, 0, 100, 200);
      // Insets are left 1, top 2, right 3 and bottom 4, and true means the scrim consumed them.
      assertTrue(scrim.fitSystemWindows(new Rect(1, 2, 3, 4)));

      RecordingCanvas canvas = new RecordingCanvas();
      scrim.draw(canvas);

      // Top strip spans 0 to 100 by 0 to 2, bottom strip 196 (200 minus 4) to 200, left strip 0 to
      // 1 and right strip 97 (100 minus 3) to 100; the side strips run between the top and bottom
      // strips, from 2 to 196.
      assertEquals(List.of(new Rect(0, 0, 100, 2), new Rect(0, 196, 100, 200), new Rect(0, 2, 1, 196), new Rect(97, 2, 100, 196)), canvas.rects);
   }

   /**
    * Scrolls the page to scrollY, sets how much the parent takes from each pre-scroll, then sends
    * a down at fromY and one move to toY, and returns the parent's calls; dy is fromY minus toY,
    * positive when the finger moves up.
    */
   private static List<String> drag(int scrollY, int consume, int fromY, int toY)
   {
      ScrollingParent parent = new ScrollingParent(RuntimeEnvironment.getApplication());
      NestedScrollWebView webView = new NestedScrollWebView(parent.getContext());
      parent.addView(webView);
      webView.scrollTo(0, scrollY);
      parent.consume = consume;
      long now = SystemClock.uptimeMillis();
      webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, fromY, 0));
      webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, toY, 0));
      return parent.calls;
   }

   @Test
   public void dragIsOfferedToTheParentFirstAndTheRemainderAfter()
   {
      // The finger moves up 20: the parent takes 12 in the pre-scroll, the WebView scrolls the
      // other 8, and nothing is left unconsumed.
      assertEquals(List.of("pre 20", "scroll 8 0"), drag(0, 12, 500, 480));
   }

   @Test
   public void dragClampedAtTheTopHandsTheParentConsumedAndUnconsumed()
   {
      // The finger moves down 8 from scrollY 5: the parent takes nothing and the page can scroll
      // back only 5, so 3 stay unconsumed.
      assertEquals(List.of("pre -8", "scroll -5 -3"), drag(5, 0, 500, 508));
   }

   @Test
   @Config(shadows = RecordingWebView.class)
   public void laterMovesReachThePageShiftedByAllTheParentsEarlierMoves()
   {
      ScrollingParent parent = new ScrollingParent(context);
      NestedScrollWebView webView = new NestedScrollWebView(context);
      parent.addView(webView);
      Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
      parent.consume = 12;
      // ys is static, so entries left by earlier tests are cleared first.
      RecordingWebView.ys.clear();
      long now = SystemClock.uptimeMillis();
      webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 500, 0));
      webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 480, 0));
      webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 470, 0));
      // The down reaches the page at 500; the first move is shifted by the parent's 12, giving 480
      // minus 12 = 468; the second is shifted by the 24 taken in total, giving 470 minus 24 = 446.
      assertEquals(List.of(500f, 468f, 446f), RecordingWebView.ys);
   }
}
