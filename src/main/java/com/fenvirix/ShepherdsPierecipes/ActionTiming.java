/*
 * Integer codes for the point in an interstitial flow at which its action runs.
 */
package com.fenvirix.ShepherdsPierecipes;

/**
 * When an interstitial's action runs.
 */
final class ActionTiming
{
   static final int BEFORE_SHOW = 0;
   static final int AFTER_SHOW = 1;
   static final int ON_COMPLETE = 2;
   static final int ON_DISMISS = 3;
}
