/*
 * For every raw resource, reads the WAV header with Java Sound, turns frame count and frame rate
 * into milliseconds, and registers that length with ShadowMediaPlayer under the resource's
 * android.resource URI. Call it before building an activity that plays tracks.
 */
package com.torvevio.chylat_aaras_maa;

import android.content.Context;
import java.io.BufferedInputStream;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part that Robolectric lacks: each raw track's length, read from its WAV file,
 * is made known to MediaPlayer.
 */
public class Tracks {

    public static void register() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (java.lang.reflect.Field field : R.raw.class.getFields()) {
            int id = field.getInt(null);
            AudioInputStream in = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(context.getResources().openRawResource(id)));
            // Example: 88200 frames at 44100 frames per second give 2000 ms; the int cast drops
            // any fraction.
            int ms = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }
}
