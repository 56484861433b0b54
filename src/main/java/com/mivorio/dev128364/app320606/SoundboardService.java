package com.mivorio.dev128364.app320606;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Audio playback service for a soundboard: it maps its own PLAY, PAUSE, SKIP, STOP, REWIND and URL
 * intent actions onto AudioService operations and turns the notification and lock-screen hooks
 * into no-ops. When a sound is prepared it sets the Playing state and status text and then starts
 * playback. A play request while already playing restarts the current sound from the beginning.
 * Audio focus is requested as a transient gain that allows ducking.
 */
public class SoundboardService extends AudioService {
    @Override
    public IBinder onBind(Intent intent) {
        // Hands clients a binder that wraps this service instance.
        return new ServiceBinder<SoundboardService>(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(PlaybackState.Playing);
        // The status text is the title followed by the localized playing label in parentheses, in
        // the form "<title> (<label>)".
        String text = getSoundTitle() + " (" + getString(R.string.audio_notification_playing) + ")";
        setStatusText(text);

        startPlaying();
    }

    @Override
    protected final void onPlaybackStarted() {

    }

    @Override
    protected final void onPlaybackPaused() {

    }

    @Override
    public final String getPlayAction() {
        return "com.mivorio.dev128364.app320606.soundboard.action.PLAY";
    }

    @Override
    public final String getPauseAction() {
        return "com.mivorio.dev128364.app320606.soundboard.action.PAUSE";
    }

    @Override
    public final String getStopAction() {
        return "com.mivorio.dev128364.app320606.soundboard.action.STOP";
    }

    @Override
    public final String getSkipAction() {
        return "com.mivorio.dev128364.app320606.soundboard.action.SKIP";
    }

    @Override
    public final String getRewindAction() {
        return "com.mivorio.dev128364.app320606.soundboard.action.REWIND";
    }

    @Override
    protected final void updateNotification(String notificationText) {
        // The song doesn't show in the notification bar, or in the lockscreen
    }

    @Override
    protected final void updateNowPlaying(String currentTrackName, long currentArtIndex) {
        // The song doesn't show in the notification bar, or in the lockscreen
    }

    @Override
    protected final void clearNotification() {
        // The song doesn't disappear from the notification bar
    }

    @Override
    final void processPlayRequest(Intent intent) {
        // Restart a sound that is already playing from the beginning
        if (state == PlaybackState.Playing && player != null) {
            if (player.isAllowed(PlayerCommand.SEEK_TO))
                player.seekTo(0);
        }

        super.processPlayRequest(intent);
    }

    @Override
    final int getChoiceMode() {
        return 1;
    }

    @Override
    final int getMultipleChoiceMode() {
        return 2;
    }

    @Override
    protected final void onPlaybackStopped() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an action not listed here does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev128364.app320606.soundboard.action.PLAY".equals(action)) {
                processPlayRequest(intent);
            } else if ("com.mivorio.dev128364.app320606.soundboard.action.PAUSE".equals(action)) {
                pause(true);
            } else if ("com.mivorio.dev128364.app320606.soundboard.action.SKIP".equals(action)) {
                skip();
            } else if ("com.mivorio.dev128364.app320606.soundboard.action.STOP".equals(action)) {
                stopPlayback();
            } else if ("com.mivorio.dev128364.app320606.soundboard.action.REWIND".equals(action)) {
                rewind();
            } else if ("com.mivorio.dev128364.app320606.soundboard.action.URL".equals(action)) {
                playUrl(intent);
            }
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until a
        // new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    final void requestAudioFocus() {
        // Focus is requested only when it is not already held and a helper exists; audioFocus
        // changes only if the request is granted.
        if (audioFocus != AudioFocusState.Focused && audioFocusHelper != null) {
            // A transient gain with ducking lets other apps keep playing at a lower volume while a
            // sound plays.
            if (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK))
                audioFocus = AudioFocusState.Focused;
        }
    }

}
