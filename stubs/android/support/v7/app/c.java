// Stand-in for the Android support library's alert dialog builder, under the names the code uses;
// it builds a platform AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c
{
   /** The dialog's parameters. */
   public static class Params
   {
      public final Context a;
      public CharSequence message;
      public CharSequence i;
      public DialogInterface.OnClickListener j;
      public CharSequence k;
      public DialogInterface.OnClickListener l;
      public DialogInterface.OnCancelListener p;

      Params(Context context)
      {
         a = context;
      }
   }

   /** The builder. */
   public static class a
   {
      public final Params a;

      public a(Context context)
      {
         a = new Params(context);
      }

      /** Sets the message. */
      public a b(CharSequence message)
      {
         a.message = message;
         return this;
      }

      /** Builds the dialog. */
      public AlertDialog a()
      {
         return new AlertDialog.Builder(a.a)
               .setMessage(a.message)
               .setPositiveButton(a.i, a.j)
               .setNegativeButton(a.k, a.l)
               .setOnCancelListener(a.p)
               .create();
      }
   }
}
