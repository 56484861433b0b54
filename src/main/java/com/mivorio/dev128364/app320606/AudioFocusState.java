/*
 * Three focus states: no focus without ducking, no focus with ducking allowed, and focused.
 */
package com.mivorio.dev128364.app320606;

enum AudioFocusState
{
    NoFocusNoDuck, 
    NoFocusCanDuck, 
    Focused;
}
