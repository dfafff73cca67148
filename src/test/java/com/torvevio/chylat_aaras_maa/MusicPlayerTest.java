/*
 * Drives the musicplayer screen through Robolectric: before each test track lengths are registered
 * and a fresh player is created, started and resumed. Tests act through views, list rows, menu
 * items and dialogs, then advance the main looper's clock so posted callbacks, refreshes and track
 * completions run. click, tapRow and choose idle at zero after acting, so work posted by the
 * action has run before the assertions.
 */
package com.torvevio.chylat_aaras_maa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.InterstitialAd;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    musicplayer player;

    @Before
    public void open() throws Exception {
        // Must come before buildActivity, so every raw track has a known length when the player
        // prepares it.
        Tracks.register();
        player = Robolectric.buildActivity(musicplayer.class).setup().get();
    }

    /**
     * Runs main-looper tasks due within ms and moves the clock that far; the shadow MediaPlayer's
     * position and completion follow this clock.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(player.getWindow().getDecorView(), id);
    }

    void click(int id) {
        player.findViewById(id).performClick();
        idle(0);
    }

    void tapRow(int position) {
        shadowOf((ListView) player.findViewById(R.id.list_view)).performItemClick(position);
        idle(0);
    }

    int image(int id) {
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void launcherOpensHomeWhoseButtonOpensThePlayer() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this checks which
        // activity the app starts with.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        home.findViewById(R.id.open_player).performClick();
        assertEquals(musicplayer.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsEveryTrackWithItsDuration() {
        ListView list = player.findViewById(R.id.list_view);
        String[] names = player.getResources().getStringArray(R.array.music_list);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.music_name));
            // Row i is track i + 1, expected to last i + 2 seconds: row 0 shows 0:02 and row 4
            // shows 0:06.
            assertEquals("0:0" + (i + 2), text(row, R.id.music_duration));
        }
    }

    @Test
    public void timeIsShownAsMinutesAndSeconds() {
        assertEquals("2:05", musicplayer.getTimeString(125000));
        // Minutes are not folded into hours: 3725000 ms is 62 minutes and 5 seconds.
        assertEquals("62:05", musicplayer.getTimeString(3725000));
    }

    @Test
    public void tappingARowPlaysThatTrack() {
        MediaPlayer before = player.mp;
        // Rows count from 0 and track ids from 1, so row 2 is track 3, lasting 4 seconds.
        tapRow(2);
        assertEquals(State.END, shadowOf(before).getState());
        assertEquals(3, player.music_id);
        assertTrue(player.mp.isPlaying());
        assertEquals("0:04", text(R.id.current_music_duration));
    }

    @Test
    public void playButtonStartsTrackOnePausesAndResumes() {
        click(R.id.play_btn);
        assertEquals(1, player.music_id);
        assertTrue(player.mp.isPlaying());
        assertEquals(R.drawable.pause, image(R.id.play_btn));
        idle(700);
        click(R.id.play_btn);
        int stoppedAt = player.mp.getCurrentPosition();
        // Position follows the looper clock, so 700 ms of playing leaves it at 700 or more.
        assertTrue(!player.mp.isPlaying() && stoppedAt >= 700);
        idle(1000);
        assertEquals(R.drawable.play, image(R.id.play_btn));
        click(R.id.play_btn);
        assertTrue(player.mp.isPlaying());
        assertEquals(stoppedAt, player.mp.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        // Previous from the opening state wraps to track 5, the last of five, and next from 5
        // wraps back to 1.
        click(R.id.previous_btn);
        assertEquals(5, player.music_id);
        assertEquals("0:06", text(R.id.current_music_duration));
        click(R.id.next_btn);
        assertEquals(1, player.music_id);
        click(R.id.previous_btn);
        assertEquals(5, player.music_id);
    }

    @Test
    public void atATracksEndTheNextOnePlays() {
        tapRow(0);
        // Track 1 lasts 2 s, so 2100 ms passes its end and its completion must move on to track 2.
        idle(2100);
        assertEquals(2, player.music_id);
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void replayLoopsTheTrackAndRandomPicksAnyTrack() {
        tapRow(0);
        click(R.id.replay_btn);
        // 4600 ms covers more than two plays of the 2 s track; without looping the id would have
        // moved on.
        idle(4600);
        assertEquals(1, player.music_id);
        assertTrue(player.mp.isPlaying());
        assertEquals(R.drawable.replay_active, image(R.id.replay_btn));
        assertEquals(R.drawable.playauto, image(R.id.random_btn));

        click(R.id.random_btn);
        idle(500);
        assertEquals(R.drawable.replay, image(R.id.replay_btn));
        assertEquals(R.drawable.playauto_active, image(R.id.random_btn));
        for (int i = 0; i < 10; i++) {
            // Each 6100 ms step outlasts the longest track, 6 s, so every step ends at least one
            // track and the random pick must stay within 1 to 5.
            idle(6100);
            assertTrue(player.mp.isPlaying());
            assertTrue(player.music_id >= 1 && player.music_id <= 5);
        }
        // Turning replay on again must switch random's icon back off.
        click(R.id.replay_btn);
        idle(500);
        assertEquals(R.drawable.playauto, image(R.id.random_btn));
    }

    @Test
    public void seekBarAndLabelsFollowPlaybackAndDraggingSeeks() {
        tapRow(4);
        idle(1500);
        SeekBar bar = player.findViewById(R.id.seekBar);
        assertEquals(6000, bar.getMax());
        assertEquals(player.mp.getCurrentPosition(), bar.getProgress(), 500);
        assertEquals("0:01", text(R.id.current_music_position));
        assertEquals("0:06", text(R.id.current_music_duration));
        // Calling the listener with fromUser true acts as a drag to 4000 ms; the label is read
        // after 500 ms of looper time.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 4000, true);
        idle(500);
        assertEquals("0:04", text(R.id.current_music_position));
    }

    @Test
    public void playersAreReleasedAndRefreshStopsWhenThePlayerCloses() {
        List<MediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer created in this test, including those made while building the
        // screen below.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
        ActivityController<musicplayer> screen = Robolectric.buildActivity(musicplayer.class).setup();
        player = screen.get();
        tapRow(1);
        for (MediaPlayer mp : made) {
            // Only the current player may still be started; each one replaced by the tap must
            // already be released.
            assertEquals(mp == player.mp ? State.STARTED : State.END, shadowOf(mp).getState());
        }
        screen.pause().stop().destroy();
        assertEquals(State.END, shadowOf(player.mp).getState());
        assertFalse(player.handler.hasCallbacks(player.runnable));
    }

    @Test
    public void backHomeOpensHomeAndAboutShowsCopyright() {
        click(R.id.back_home_btn);
        assertEquals(MainActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        shadowOf(player).clickMenuItem(R.id.about);
        assertEquals("copyright © 2018", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFifthTrackShowsAnInterstitialAndClosingItLoadsTheNext() throws Exception {
        // Closes the consent form shown at start by choosing personalized ads.
        choose(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 4; i++) {
            click(R.id.next_btn);
        }
        // Four next presses show no dialog beyond the consent form; the fifth shows the
        // interstitial.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(R.id.next_btn);
        assertEquals("Interstitial ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // interstitial is private, so it is read by reflection to compare the ad before and after
        // closing.
        Field field = musicplayer.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        Object shown = field.get(player);
        // Pressing Close dismisses the dialog and the stub reports onAdClosed, after which a new,
        // loaded ad must replace the shown one.
        choose(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(shown, field.get(player));
        assertTrue(((InterstitialAd) field.get(player)).isLoaded());
        assertEquals("Ad: personalized", text(R.id.adView));
    }

    @Test
    public void consentFormChoiceSetsTheBannerAndIsKept() {
        // The form opens on the first start, while no choice is stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ad: non-personalized", text(R.id.adView));

        player = Robolectric.buildActivity(musicplayer.class).setup().get();
        // Shown dialogs are counted over the whole test, so one means the second screen reused the
        // stored choice instead of opening the form again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Ad: non-personalized", text(R.id.adView));

        click(R.id.sittings_btn);
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ad: personalized", text(R.id.adView));
    }

    @Test
    public void settingsReopenTheFormOnlyInTheEea() {
        choose(AlertDialog.BUTTON_POSITIVE);
        // Moves the location outside the EEA, where both settings entries must only show a toast.
        ConsentInformation.getInstance(player).setRequestLocationInEeaOrUnknown(false);
        click(R.id.sittings_btn);
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
        shadowOf(player).clickMenuItem(R.id.settings);
        // Two toasts and still one dialog: neither the button nor the menu item reopened the form.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ConsentInformation.getInstance(player).setRequestLocationInEeaOrUnknown(true);
        click(R.id.sittings_btn);
        shadowOf(player).clickMenuItem(R.id.settings);
        // Back in the EEA, the button and the menu item each open the form, raising the count from
        // one to three.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
