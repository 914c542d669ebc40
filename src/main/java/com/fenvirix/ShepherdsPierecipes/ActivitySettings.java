/*
 * Finds where a page's activity stands in the list of class names that its AndromoActivity
 * reports, and wraps that index.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.app.Activity;

/**
 * The settings entry of a page listed in its activity classes.
 */
class ActivitySettings
{
   final int position;

   private ActivitySettings(int position)
   {
      this.position = position;
   }

   /**
    * Returns null for an activity that is no AndromoActivity or is not listed.
    */
   static ActivitySettings find(Activity activity)
   {
      if (activity instanceof AndromoActivity)
      {
         String[] classes = ((AndromoActivity) activity).getActivityClasses();
         String prefix = activity.getPackageName() + ".";
         for (int i = 0; i < classes.length; ++i)
         {
            // Compares full class names: for package p and the entry "Html60150" it matches
            // p.Html60150, and the first match wins, so a duplicated entry takes the lower index.
            if (activity.getClass().getName().equals(prefix + classes[i]))
               return new ActivitySettings(i);
         }
      }
      return null;
   }
}
