/*
 * Player lifecycle states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev128364.app320606;

enum PlaybackState
{
    Stopped, 
    Preparing, 
    Playing, 
    Paused;
}
