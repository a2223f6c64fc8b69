package app.audio.compat;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.media.AudioFocusRequestCompat;

/**
 * A Helper class that can use one code path to access newer Audio Manager APIs on API 26 or higher,
 * an internal implementation will alternatively use the deprecated APIs for platforms prior to
 * that to request and abandon audio focus.
 *
 * <pre>{@code
 * AudioFocusHelper.requestFocus(audioManager, audioFocusRequestCompat);
 * ...
 * AudioFocusHelper.abandonFocus(audioManager, audioFocusRequestCompat);
 * }</pre>
 */
public final class AudioFocusHelper {

    /**
     * Request audio focus.
     *
     * @param audioManager     The AudioManager
     * @param audioFocusRequestCompat The focus request structure with all the information
     * @return {@link AudioManager#AUDIOFOCUS_REQUEST_FAILED} or
     *     {@link AudioManager#AUDIOFOCUS_REQUEST_GRANTED}
     */
    public static int requestFocus(AudioManager audioManager, AudioFocusRequestCompat audioFocusRequestCompat) {
        // Null arguments fail with IllegalArgumentException before any platform call, on every API
        // level.
        if (audioManager == null) {
            throw new IllegalArgumentException("AudioManager must not be null");
        }

        if (audioFocusRequestCompat == null) {
            throw new IllegalArgumentException("AudioFocusRequestCompat must not be null");
        }

        // From API 26 the framework tracks focus by the AudioFocusRequest object, so abandonFocus
        // should get the same compat request whose wrapped request was used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AudioManagerApi26.requestFocusRequest(audioManager,
                    audioFocusRequestCompat.getAudioFocusRequest());
        } else {
            // Before API 26 only the listener, the legacy stream type and the focus gain are
            // passed on; other settings in the compat request are not used on this path.
            return audioManager.requestAudioFocus(
                    audioFocusRequestCompat.getOnAudioFocusChangeListener(),
                    audioFocusRequestCompat.getAudioAttributesCompat().getLegacyStreamType(),
                    audioFocusRequestCompat.getFocusGain());
        }

    }

    /**
     * Abandon audio focus.
     *
     * @param audioManager     The AudioManager.
     * @param audioFocusRequestCompat The request to abandon with.
     * @return whether audio focus was able to be successfully abandoned.
     */
    public static int abandonFocus(AudioManager audioManager, AudioFocusRequestCompat audioFocusRequestCompat) {
        if (audioManager == null) {
            throw new IllegalArgumentException("AudioManager must not be null");
        }

        if (audioFocusRequestCompat == null) {
            throw new IllegalArgumentException("AudioFocusRequestCompat must not be null");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AudioManagerApi26.abandonFocusRequest(audioManager,
                    audioFocusRequestCompat.getAudioFocusRequest());
        } else {
            // The legacy call identifies the request by its listener alone, so this must be the
            // listener that was given to requestFocus.
            return audioManager.abandonAudioFocus(audioFocusRequestCompat.getOnAudioFocusChangeListener());
        }
    }



    /**
     * Keeps the AudioFocusRequest overloads in their own class, which is reached only when SDK_INT
     * is at least O.
     */
    public static class AudioManagerApi26 {

        public static int requestFocusRequest(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
            return audioManager.requestAudioFocus(audioFocusRequest);
        }

        public static int abandonFocusRequest(AudioManager audioManager,
                                       AudioFocusRequest audioFocusRequest) {
            return audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }
}
