/*
 * Frame layout that paints a drawable over the system-window insets it receives. fitSystemWindows
 * stores a copy of the insets and turns drawing on only when the insetForeground drawable exists.
 * draw then paints four bands over the children. The drawable's callback is tied to window
 * attachment, so the drawable can invalidate this view only while the view is attached.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout
{
   private Drawable scrimDrawable;

   private Rect insets;

   private Rect scrimBounds = new Rect();

   private InsetsCallback insetsCallback;

   public ScrimInsetsFrameLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      initAttributes(context, attrs, 0);
   }

   public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      initAttributes(context, attrs, defStyle);
   }

   private void initAttributes(Context context, AttributeSet attrs, int defStyle)
   {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
      if (a != null)
      {
         scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
         a.recycle();

         // Drawing stays off until fitSystemWindows delivers insets.
         setWillNotDraw(true);
      }
   }

   @Override
   public void draw(Canvas canvas)
   {
      super.draw(canvas);

      int width = getWidth();
      int height = getHeight();

      if (insets != null && scrimDrawable != null)
      {
         int saveCount = canvas.save();
         // Translating by the scroll offset keeps the bands fixed on screen when the content
         // scrolls.
         canvas.translate(getScrollX(), getScrollY());

         // Top
         scrimBounds.set(0, 0, width, insets.top);
         scrimDrawable.setBounds(scrimBounds);
         scrimDrawable.draw(canvas);

         // Bottom
         scrimBounds.set(0, height - insets.bottom, width, height);
         scrimDrawable.setBounds(scrimBounds);
         scrimDrawable.draw(canvas);

         // Left
         scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
         // The side bands run only between the top and bottom bands, so the corners are not
         // painted twice. For a 1080x1920 view with insets top 63, bottom 126, left 0 and right 0,
         // the top band covers y 0 to 63, the bottom band y 1794 to 1920, and the side bands have
         // zero width.
         scrimDrawable.setBounds(scrimBounds);
         scrimDrawable.draw(canvas);

         // Right
         scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
         scrimDrawable.setBounds(scrimBounds);
         scrimDrawable.draw(canvas);

         canvas.restoreToCount(saveCount);
      }
   }

   @Override
   protected boolean fitSystemWindows(Rect insets)
   {
      // Copied, so later changes to the caller's Rect leave the stored insets unchanged.
      this.insets = new Rect(insets);

      setWillNotDraw(scrimDrawable == null);
      android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);

      // super is not called, so no padding is applied from the insets, and returning true marks
      // them consumed.
      return true;
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();

      // Registering the callback lets a changing drawable invalidate this view;
      // onDetachedFromWindow removes it again.
      if (scrimDrawable != null)
         scrimDrawable.setCallback(this);
   }

   @Override
   protected void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();

      if (scrimDrawable != null)
         scrimDrawable.setCallback(null);
   }

   public void setOnInsetsCallback(InsetsCallback callback)
   {
      insetsCallback = callback;
   }

   public interface InsetsCallback
   {
   }
}
