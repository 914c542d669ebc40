/*
 * Static width and height limits, which stay zero until a draw records them.
 */
package com.fenvirix.ShepherdsPierecipes;

/**
 * The largest bitmap a hardware canvas accepted, as sampled on a first draw.
 */
final class TextureLimits
{
   static int maxWidth;
   static int maxHeight;
}
