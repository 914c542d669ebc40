/*
 * Copies the largest bitmap width and height that a hardware-accelerated canvas accepts into
 * TextureLimits on its first draw. It then turns drawing off, so later frames skip onDraw while
 * the layout still lays out its children.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      // Drawing has to be switched on here; otherwise a layout skips onDraw and the limits would
      // never be read.
      this.setWillNotDraw(false);
   }

   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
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
         // A software canvas leaves TextureLimits unchanged, but the view is still removed below.
         if (canvas.isHardwareAccelerated())
         {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
         }
      }

      this.setWillNotDraw(true);
   }
}
