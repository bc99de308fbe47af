/*
 * Plays one raw audio resource at a time as media speech. Each play releases any current player
 * and creates a new one on a freshly generated audio session, and that player's completion
 * listener releases it and clears the field.
 */
package liveness;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays the voice guides; player is null whenever nothing is playing.
 */
public final class SoundPlayer {
    public static final AudioAttributes AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build();

    public MediaPlayer player;

    /**
     * Stops what plays and starts the raw resource.
     */
    public void play(Context context, int rawId) {
        if (player != null)
            player.release();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // MediaPlayer.create returns null when the resource can't be prepared, which leaves the
        // field null.
        player = MediaPlayer.create(context, rawId, AUDIO_ATTRIBUTES, audioManager.generateAudioSessionId());
        if (player == null)
            return;
        player.setOnCompletionListener(finished -> {
            finished.release();
            // Clears the field only while it still refers to the player that just finished.
            if (player == finished)
                player = null;
        });
        player.start();
    }
}
