/*
 * Ad placements; AdManager hands a placement's name to the banner view.
 */
package com.fenvirix.ShepherdsPierecipes;

class AdConfig
{
   enum Placement
   {
      CONTENT
   }
}
