package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus for the music stream and maps focus changes onto the callback.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener
{
    AudioManager audioManager;
    AudioFocusCallback callback;
    
    public AudioFocusHelper(final Context context, final AudioFocusCallback callback) {
        super();
        this.audioManager = (AudioManager)context.getSystemService("audio");
        this.callback = callback;
    }
    
    public final boolean abandonFocus() {
        // True only when the system answers with the granted code, 1.
        return 1 == this.audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)this);
    }
    
    public final boolean requestFocus(final int durationHint) {
        // Stream 3 is the music stream. durationHint is passed to the system unchanged.
        return 1 == this.audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)this, 3, durationHint);
    }
    
    public final void onAudioFocusChange(final int focusChange) {
        if (this.callback != null) {
            switch (focusChange) {
                case 1: {
                    this.callback.onFocusGained();
                    break;
                }
                // A transient loss that allows ducking reports true, and full or transient losses
                // report false. Other codes are ignored.
                case -3: {
                    this.callback.onFocusLost(true);
                    break;
                }
                case -1:
                case -2: {
                    this.callback.onFocusLost(false);
                    break;
                }
            }
        }
    }
}
