/*
 * Drives the app-wide AudioPlayer against Robolectric's MediaPlayer shadow, which is given a
 * registered source. A receiver notes every player broadcast and a proxy notes every listener
 * callback, both into one Calls list, so each assertion compares one ordered string. Listener
 * calls are noted at once, but broadcasts only arrive when the looper idles; that is why each
 * group of callbacks comes before its broadcasts. Because the player is a singleton, tearDown
 * releases it between tests.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;

import com.jallavel.dolphin.ui.view.audio.AudioPlayer;
import com.jallavel.dolphin.ui.view.audio.BasePlayReceiver;
import com.jallavel.dolphin.ui.view.audio.ManagedMediaPlayer.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private static final String URL = "http://media.example/lesson.mp3";
    /**
     * getInstance hands out the same player to every test, so state from one test carries into the
     * next unless tearDown releases it.
     */
    private final AudioPlayer player = AudioPlayer.getInstance();
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        // The shadow's MediaInfo gives the source a 60000 ms duration and a 100 ms preparation
        // delay, which explains the "onPrepared 60000" entries and the idle(100) calls after each
        // play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(60000, 100));
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{BasePlayReceiver.ACTION_INIT_SOURCE, BasePlayReceiver.ACTION_PREPARED,
                BasePlayReceiver.ACTION_PLAY_STATUS, BasePlayReceiver.ACTION_COMPLETION, BasePlayReceiver.ACTION_ERROR}) {
            filter.addAction(action);
        }
        AppHost.app().registerReceiver(new BasePlayReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is noted with its status extra and, when present, its int extra.
                // An absent extra is passed as null, which Calls leaves out of the entry.
                calls.add(intent.getAction().substring(27), intent.getStringExtra(EXTRA_STATUS),
                        intent.hasExtra(EXTRA_EXTRA) ? intent.getIntExtra(EXTRA_EXTRA, 0) : null);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // This proxy notes every AudioPlayListener callback made on the main looper, using the
        // same list as the receiver.
        player.setPlayListener(calls.listener(AudioPlayer.AudioPlayListener.class));
    }

    /** The player outlives the test's application. */
    @After
    public void tearDown() {
        player.release();
    }

    /**
     * Idles the looper first so that queued broadcasts are delivered and noted before the list is
     * read and cleared.
     */
    private String take() {
        AppHost.idle(0);
        return calls.take();
    }

    @Test
    public void playsASourceWithFocusBroadcastsAndCallbacks() throws Exception {
        player.setPlaySource(URL);
        player.play();
        // Preparation runs asynchronously, so right after play the player is still INITIALIZED.
        // After the 100 ms delay it has been prepared and started.
        assertEquals(Status.INITIALIZED, player.getStatus());
        AppHost.idle(100);
        assertEquals(Status.STARTED, player.getStatus());
        assertEquals("INIT_SOURCE, onStart, onPrepared 60000, PLAY_STATUS STARTED, PREPARED", take());
        WifiManager.WifiLock wifi = wifiLock();
        assertTrue(wifi.isHeld());
        ShadowAudioManager audio = shadowOf((AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE));
        // Keeps the listener from the player's own focus request so the test can compare it with
        // the listener that is abandoned and can send it focus changes.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;

        player.pause();
        assertEquals(Status.PAUSED, player.getStatus());
        // Pausing gives up audio focus with the same listener that requested it.
        assertEquals(focus, audio.getLastAbandonedAudioFocusListener());
        player.resume();
        assertEquals(Status.STARTED, player.getStatus());
        assertEquals("onPause, onStart, PLAY_STATUS PAUSED, PLAY_STATUS STARTED", take());

        // A transient focus loss pauses playback just as pause() does.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(Status.PAUSED, player.getStatus());
        player.resume();
        // Seeking to 59000 ms leaves 1000 ms of the 60000 ms source, so idling 1000 ms reaches the
        // end and completion.
        player.seekTo(59000);
        AppHost.idle(1000);
        assertEquals(Status.COMPLETED, player.getStatus());
        assertEquals("onPause, onStart, PLAY_STATUS PAUSED, PLAY_STATUS STARTED, onPlayCompletion, COMPLETION", take());
        // Completion lets the Wi-Fi lock go.
        assertFalse(wifi.isHeld());

        player.stop();
        assertEquals(Status.STOPPED, player.getStatus());
        assertEquals("onStop, PLAY_STATUS STOPPED", take());

        // played twice over, one release still lets the wifi go
        player.play();
        AppHost.idle(100);
        player.play();
        AppHost.idle(100);
        assertTrue(wifi.isHeld());
        player.release();
        assertFalse(wifi.isHeld());
    }

    /**
     * The lock is read from AudioPlayer's private wifiLock field, because no getter for it is used
     * here.
     */
    private WifiManager.WifiLock wifiLock() throws Exception {
        Field field = AudioPlayer.class.getDeclaredField("wifiLock");
        field.setAccessible(true);
        return (WifiManager.WifiLock) field.get(player);
    }

    private void pauseResumeStopSeek() {
        player.pause();
        player.resume();
        player.stop();
        player.seekTo(1000);
    }

    @Test
    public void callsOutsideTheirStatesAndEmptySourcesAreIgnored() {
        // With an empty source, play creates no MediaPlayer, and the calls that follow find
        // nothing to act on.
        player.setPlaySource("");
        player.play();
        pauseResumeStopSeek();
        assertNull(player.getMediaPlayer());

        player.setPlaySource(URL);
        player.play();
        MediaPlayer mediaPlayer = player.getMediaPlayer();
        // from here a call the MediaPlayer's state does not allow throws
        shadowOf(mediaPlayer).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
        player.play();
        pauseResumeStopSeek();
        // While the source is preparing, the second play and the pause, resume, stop and seek
        // calls add nothing, and none of them throws under ASSERT.
        assertEquals("INIT_SOURCE", take());
        AppHost.idle(100);
        // The player is already STARTED, so this resume adds no callback.
        player.resume();
        assertEquals("onStart, onPrepared 60000, PLAY_STATUS STARTED, PREPARED", take());

        player.stop();
        pauseResumeStopSeek();
        // After stop, the calls that follow leave the MediaPlayer STOPPED and note nothing beyond
        // onStop.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());
        assertEquals("onStop, PLAY_STATUS STOPPED", take());
    }

    @Test
    public void pausesAndResumesLeaveOneThreadReportingProgress() throws Exception {
        AtomicInteger reports = new AtomicInteger();
        // Unlike Calls, this proxy counts progress reports from any thread, so the counter is
        // atomic.
        player.setPlayListener((AudioPlayer.AudioPlayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AudioPlayer.AudioPlayListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onProgressChange")) {
                        reports.incrementAndGet();
                    }
                    return null;
                }));
        player.setPlaySource(URL);
        player.play();
        AppHost.idle(100);
        for (int i = 0; i < 3; i++) {
            player.pause();
            player.resume();
        }
        // Counting starts only once the toggles are done. If each pause and resume left a
        // reporting thread of its own, four threads would give around twelve reports in 1200 ms
        // and break the bound.
        reports.set(0);
        Thread.sleep(1200);
        // one thread, every 500 ms: three reports, a fourth at most from one that was mid-report
        assertTrue(reports + " reports", reports.get() <= 4);
    }

    @Test
    public void anErrorReleasesThePlayerAndTheNextPlayStartsAfresh() {
        player.setPlaySource(URL);
        player.play();
        AppHost.idle(100);
        take();

        // The extra passed to the error listener reappears in the ERROR broadcast that the
        // assertion below looks for.
        shadowOf(player.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertEquals(Status.STOPPED, player.getStatus());
        // Robolectric's player then reports completion too, which a released MediaPlayer does not
        String reported = take();
        // Only the prefix and the ERROR entry are checked, because the shadow appends completion
        // entries after them.
        assertTrue(reported, reported.startsWith("onError, ") && reported.contains("ERROR -1004"));

        // Playing again builds the player up from scratch and gives the same sequence as the first
        // play.
        player.play();
        AppHost.idle(100);
        assertEquals("INIT_SOURCE, onStart, onPrepared 60000, PLAY_STATUS STARTED, PREPARED", take());
    }
}
