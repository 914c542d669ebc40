/*
 * Base for interstitial ad helpers that run a caller's action at a point chosen by the subclass's
 * currentState: before the ad, after it is shown, on completion or on dismissal. show stores the
 * action and returns whether an ad was ready. It runs the action at once for BEFORE_SHOW or
 * AFTER_SHOW, or when no ad is ready, and then notifies AdManager.onInterstitialDone. Subclasses
 * report later events through onAdCompleted and onAdDismissed, which always notify AdManager. A
 * nested receiver updates static playback fields shared by all helpers.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
   static AudioItem pendingItem;
   static boolean paused;
   static AudioServiceReceiver receiver;
   static Context appContext;
   private Runnable pendingAction;
   boolean enabled = true;

   /**
    * Runs the stored action and clears it, so each action passed to show runs at most once,
    * however many events arrive.
    */
   private void runPendingAction()
   {
      if (this.pendingAction != null)
      {
         this.pendingAction.run();
         this.pendingAction = null;
      }
   }

   protected abstract boolean canShowAd(Activity activity);

   protected abstract int currentState();

   protected abstract boolean isLoaded();

   protected abstract boolean isReady();

   public final boolean show(Runnable action)
   {
      this.pendingAction = action;

      if (currentState() == ActionTiming.BEFORE_SHOW)
      {
         runPendingAction();
         AdManager.onInterstitialDone();
      }

      boolean ready = isReady();
      // Under BEFORE_SHOW the action has already run, so this call finds it cleared and only
      // notifies AdManager.
      if (!ready || currentState() == ActionTiming.AFTER_SHOW)
      {
         runPendingAction();
         AdManager.onInterstitialDone();
      }

      return ready;
   }

   /**
    * Under ON_DISMISS, completion leaves the action for the later dismissal to run.
    */
   protected final void onAdCompleted()
   {
      if (currentState() == ActionTiming.ON_COMPLETE)
         runPendingAction();
      AdManager.onInterstitialDone();
   }

   protected final void onAdDismissed()
   {
      if (currentState() == ActionTiming.ON_DISMISS)
         runPendingAction();
      AdManager.onInterstitialDone();
   }

   protected void onAdShown(Activity activity) {
   }

   public static class AudioServiceReceiver extends BroadcastReceiver
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         if (intent != null)
         {
            String action = intent.getAction();

            if ("".equals(action))
            {
               String mediaPlayerState = intent.getStringExtra("");

               switch (PlaybackStatus.State.valueOf(mediaPlayerState))
               {
                  case Paused:
                     if (InterstitialHelperBase.paused)
                     {
                        InterstitialHelperBase.pendingItem = intent.getParcelableExtra("");
                        InterstitialHelperBase.paused = false;
                     }
                     break;
               }
            }
         }
      }
   }
}
