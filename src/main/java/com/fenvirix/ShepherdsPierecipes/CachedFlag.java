/*
 * Holds a boolean value and a marker saying whether it was worked out.
 */
package com.fenvirix.ShepherdsPierecipes;

/**
 * A flag worked out once, then read.
 */
class CachedFlag
{
   boolean computed;
   boolean value;
}
