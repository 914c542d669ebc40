/*
 * Base page activity that calls setContentLayout right after the framework's onCreate, so
 * subclasses build their views there; getActivityClasses is what ActivitySettings.find searches.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's pages: sets the page's layout as it is created.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentLayout();
   }

   public abstract String[] getActivityClasses();

   protected abstract boolean isFeatureEnabled();

   protected abstract void setContentLayout();
}
