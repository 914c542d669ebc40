// Stand-in for the Android support library's action bar, with the two calls the code makes; each
// hands on to the platform action bar.
package android.support.v7.app;

public class ActionBar
{
   private final android.app.ActionBar bar;

   ActionBar(android.app.ActionBar bar)
   {
      this.bar = bar;
   }

   public void setDisplayShowTitleEnabled(boolean showTitle)
   {
      bar.setDisplayShowTitleEnabled(showTitle);
   }

   public void show()
   {
      bar.show();
   }
}
