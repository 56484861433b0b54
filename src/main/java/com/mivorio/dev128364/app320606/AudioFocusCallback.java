/*
 * Receives audio focus changes; canDuck says whether playback may continue at lower volume.
 */
package com.mivorio.dev128364.app320606;

public interface AudioFocusCallback
{
    void onFocusGained();
    
    void onFocusLost(boolean canDuck);
}
