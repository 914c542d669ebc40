/*
 * Playback states; a state's name travels as a broadcast extra.
 */
package com.fenvirix.ShepherdsPierecipes;

class PlaybackStatus
{
   enum State
   {
      Paused
   }
}
