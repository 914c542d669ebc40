// Stand-in for the Android support library's action bar, with the two calls the code makes under
// the names it uses; each hands on to the platform action bar.
package android.support.v7.app;

public class ActionBar
{
   private final android.app.ActionBar bar;

   ActionBar(android.app.ActionBar bar)
   {
      this.bar = bar;
   }

   /** Shows the title. */
   public void c()
   {
      bar.setDisplayShowTitleEnabled(true);
   }

   /** Shows the bar. */
   public void a()
   {
      bar.show();
   }
}
