/*
 * Probe view that, on its first draw, copies the hardware canvas's maximum bitmap width and height
 * into TextureLimits and then removes itself from its parent, so it measures only once.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View
{

   public MaxTextureSizeView(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      this.setWillNotDraw(false);
   }

   public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      this.setWillNotDraw(false);
   }

   @Override
   public void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
         if (canvas.isHardwareAccelerated())
         {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
         }
      }

      // Casts the parent to ViewGroup; once removed, the view takes no part in later frames.
      final ViewGroup parent = (ViewGroup) this.getParent();
      parent.removeView(this);

      this.setWillNotDraw(true);
   }
}
