/*
 * Requests and abandons audio focus for the music stream and turns the system's focus change codes
 * into AudioFocusCallback calls. A gain becomes onFocusGained, a transient duckable loss becomes
 * onFocusLost(true), and a permanent or transient loss becomes onFocusLost(false).
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener
{
    AudioManager audioManager;
    AudioFocusCallback callback;
    
    public AudioFocusHelper(final Context context, final AudioFocusCallback callback) {
        super();
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }
    
    public final boolean abandonFocus() {
        // True only when the system answers with the granted code.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
    }
    
    /**
     * This helper registers itself as the listener, so abandonFocus on the same instance releases
     * exactly this request.
     */
    public final boolean requestFocus(final int durationHint) {
        // durationHint is passed to the system unchanged.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
    }
    
    /**
     * Any other code is ignored, and nothing is forwarded while callback is null.
     */
    public final void onAudioFocusChange(final int focusChange) {
        if (this.callback != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    this.callback.onFocusGained();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    this.callback.onFocusLost(true);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    this.callback.onFocusLost(false);
                    break;
                }
            }
        }
    }
}
