// Stand-in for the Android support library: walks a view's nested scroll through the platform's
// ViewParent callbacks, never through the view's own nested-scroll methods.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper
{
   private final View view;
   private ViewParent parent;
   private boolean enabled;

   public NestedScrollingChildHelper(View view)
   {
      this.view = view;
   }

   /**
    * Unlike the library, this does not first stop a running nested scroll before changing the
    * flag.
    */
   public void setNestedScrollingEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   public boolean isNestedScrollingEnabled()
   {
      return enabled;
   }

   public boolean hasNestedScrollingParent()
   {
      return parent != null;
   }

   public boolean startNestedScroll(int axes)
   {
      if (parent != null)
         return true;
      if (enabled)
      {
         View child = view;
         for (ViewParent p = view.getParent(); p != null; p = p.getParent())
         {
            if (p.onStartNestedScroll(child, view, axes))
            {
               parent = p;
               p.onNestedScrollAccepted(child, view, axes);
               return true;
            }
            if (p instanceof View)
               child = (View) p;
         }
      }
      return false;
   }

   public void stopNestedScroll()
   {
      if (parent != null)
      {
         parent.onStopNestedScroll(view);
         parent = null;
      }
   }

   /**
    * Unlike the library, the parent is called even when dx and dy are both zero, and null arrays
    * throw.
    */
   public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
   {
      if (!enabled || parent == null)
         return false;
      int[] start = windowLocation();
      consumed[0] = 0;
      consumed[1] = 0;
      parent.onNestedPreScroll(view, dx, dy, consumed);
      movedSince(start, offsetInWindow);
      return consumed[0] != 0 || consumed[1] != 0;
   }

   public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
   {
      if (!enabled || parent == null)
         return false;
      int[] start = windowLocation();
      parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
      movedSince(start, offsetInWindow);
      // Returns true even when all four distances are zero, where the library skips the parent and
      // returns false.
      return true;
   }

   public boolean dispatchNestedPreFling(float velocityX, float velocityY)
   {
      return enabled && parent != null && parent.onNestedPreFling(view, velocityX, velocityY);
   }

   public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
   {
      return enabled && parent != null && parent.onNestedFling(view, velocityX, velocityY, consumed);
   }

   private int[] windowLocation()
   {
      int[] location = new int[2];
      view.getLocationInWindow(location);
      return location;
   }

   private void movedSince(int[] start, int[] offsetInWindow)
   {
      int[] now = windowLocation();
      offsetInWindow[0] = now[0] - start[0];
      offsetInWindow[1] = now[1] - start[1];
   }
}
