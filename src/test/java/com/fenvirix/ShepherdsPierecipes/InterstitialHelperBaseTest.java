/*
 * Tests InterstitialHelperBase through a subclass whose currentState returns a fixed ActionTiming
 * code and whose readiness checks all return one flag. flow calls show, onAdCompleted and
 * onAdDismissed in turn and records the run count after each, so "011" means the action ran at
 * completion. Static state on the base class and on AdManager is set before each check, because it
 * persists between tests.
 */
package com.fenvirix.ShepherdsPierecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
   /** An ad network's adapter with a fixed timing, counting the action's runs. */
   private static final class Interstitial extends InterstitialHelperBase
   {
      private final int timing;
      private final boolean ready;
      /**
       * Counts the runs of the action passed to show.
       */
      int runs;

      Interstitial(int timing, boolean ready)
      {
         this.timing = timing;
         this.ready = ready;
      }

      @Override
      protected boolean canShowAd(Activity activity)
      {
         return ready;
      }

      @Override
      protected int currentState()
      {
         // The base reads the timing from currentState, so returning the constructor's code fixes
         // when the action runs.
         return timing;
      }

      @Override
      protected boolean isLoaded()
      {
         return ready;
      }

      @Override
      protected boolean isReady()
      {
         return ready;
      }

      /** The runs after show, after completion and after dismissal. */
      String flow()
      {
         show(() -> ++runs);
         // Starting from an empty string makes + join text, so the counts read as "011" rather
         // than being summed.
         String counts = "" + runs;
         onAdCompleted();
         counts += runs;
         onAdDismissed();
         return counts + runs;
      }
   }

   @Test
   public void theActionRunsOnceAtTheChosenPoint()
   {
      assertEquals("111", new Interstitial(ActionTiming.BEFORE_SHOW, true).flow());
      assertEquals("111", new Interstitial(ActionTiming.AFTER_SHOW, true).flow());
      // With ON_COMPLETE the action does not run on show, runs once at completion, and dismissal
      // adds no second run.
      assertEquals("011", new Interstitial(ActionTiming.ON_COMPLETE, true).flow());
      assertEquals("001", new Interstitial(ActionTiming.ON_DISMISS, true).flow());

      Interstitial dismissedEarly = new Interstitial(ActionTiming.ON_DISMISS, true);
      dismissedEarly.show(() -> ++dismissedEarly.runs);
      // elapsedRealtime never returns -1, so a changed value proves that dismissal recorded the
      // time.
      AdManager.lastInterstitialDone = -1;
      dismissedEarly.onAdDismissed();
      assertEquals(1, dismissedEarly.runs);
      assertNotEquals(-1, AdManager.lastInterstitialDone);
   }

   @Test
   public void withNoAdReadyTheActionRunsAtOnce()
   {
      int[] timings = {ActionTiming.BEFORE_SHOW, ActionTiming.AFTER_SHOW, ActionTiming.ON_COMPLETE, ActionTiming.ON_DISMISS};
      for (int timing : timings)
      {
         AdManager.lastInterstitialDone = -1;
         // With ready false, every timing runs the action during show, the later callbacks add no
         // run, and the flow end is still recorded.
         assertEquals("111", new Interstitial(timing, false).flow());
         assertNotEquals(-1, AdManager.lastInterstitialDone);
      }
   }

   @Test
   public void aPausedBroadcastTakesTheItemOnlyWhilePaused()
   {
      // The broadcast carries the Paused state's name as its extra.
      Intent paused = new Intent("").putExtra("", PlaybackStatus.State.Paused.name());
      AudioItem before = new AudioItem();

      // While paused is false, the receiver is expected to leave pendingItem alone.
      InterstitialHelperBase.pendingItem = before;
      InterstitialHelperBase.paused = false;
      new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
      assertSame(before, InterstitialHelperBase.pendingItem);

      // Once paused is true, the Paused broadcast is expected to clear both paused and
      // pendingItem.
      InterstitialHelperBase.paused = true;
      new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
      assertFalse(InterstitialHelperBase.paused);
      assertNull(InterstitialHelperBase.pendingItem);
   }
}
