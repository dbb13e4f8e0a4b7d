/*
 * Drives the player end to end under Robolectric. It covers the screen's button, the player
 * notification's content intent and its play controller, StreamService's foreground notification
 * with its three actions, and broadcasts sent straight to NotificationBroadcast. Each test opens
 * Streaming the way the live tab does, so the static button is set. After idling the main looper,
 * each test checks the shared player's state, the started service or activity, and the button's
 * icon.
 */
package com.draradex.draradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openPlayer() {
        // The player fields are static, so they are cleared to keep one test's player from
        // carrying into the next.
        Streaming.mediaPlayer = null;
        Streaming.playing = Streaming.prepared = false;
        // The audio device's part: the stream answers with 10 minutes of sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.stream_url)),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Streaming is built from the intent that the live tab started, so its onCreate assigns
        // the static playButton that the tests click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.liveButton).performClick();
        Robolectric.buildActivity(Streaming.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification playerNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the player notification by the id it is posted under.
        return shadowOf(manager).getNotification(1447);
    }

    private int buttonIcon() {
        // Resolves the resource that the button's background was created from, which tells the
        // play icon apart from the pause icon.
        return shadowOf(Streaming.playButton.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tapPlaysAndSecondTapPauses() {
        Streaming.playButton.performClick();
        // The shadow player prepares on the main looper; with zero delay, idling runs onPrepared,
        // which starts playback.
        idle();
        assertTrue(Streaming.mediaPlayer.isPlaying());
        assertEquals(StreamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.layout.player_layout, playerNotification().bigContentView.getLayoutId());
        assertEquals(R.drawable.pause_icon, buttonIcon());

        Streaming.playButton.performClick();
        idle();
        assertFalse(Streaming.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_icon, buttonIcon());
    }

    @Test
    public void notificationContentOpensStreamingAndPlayControllerReachesTheReceiver() throws Exception {
        Streaming.playButton.performClick();
        idle();
        Notification notification = playerNotification();
        // Sending the content intent and idling lets the started activity be recorded.
        notification.contentIntent.send();
        idle();
        assertEquals(Streaming.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Applying the big view's RemoteViews gives real views whose click fires the pending
        // broadcast. playController sends no type, so the receiver toggles the playing stream to
        // paused.
        View player = notification.bigContentView.apply(app, new FrameLayout(app));
        player.findViewById(R.id.playController).performClick();
        idle();
        assertFalse(Streaming.mediaPlayer.isPlaying());
    }

    @Test
    public void streamServiceRunsInTheForegroundWithThreeActions() {
        // startCommand(0, 1) passes no flags and start id 1, so onStartCommand runs as it would
        // for a started service.
        StreamService service = Robolectric.buildService(StreamService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("البث المباشر", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String[] titles = {"تشغيل", "إيقاف", "تقديم"};
        String[] types = {"play", "pause", "reset"};
        // The actions are expected in the order play, pause, reset, each a broadcast to
        // NotificationBroadcast carrying its type extra.
        for (int i = 0; i < 3; i++) {
            Intent action = shadowOf(notification.actions[i].actionIntent).getSavedIntent();
            assertEquals(titles[i], notification.actions[i].title.toString());
            assertEquals(NotificationBroadcast.class.getName(), action.getComponent().getClassName());
            assertEquals(types[i], action.getStringExtra("type"));
        }
        // Unlike the player notification, the service notification's content intent opens
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private void control(String type) {
        app.sendBroadcast(new Intent(app, NotificationBroadcast.class).putExtra("type", type));
        idle();
    }

    @Test
    public void receiverPlaysPausesResetsAndToggles() {
        control("play");
        assertTrue(Streaming.mediaPlayer.isPlaying());
        // Advancing the clock five seconds moves the shadow player's position with it, so the
        // position reaches at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Streaming.mediaPlayer.getCurrentPosition() >= 5000);

        control("reset");
        // After reset the stream is prepared again from the start, so playback runs again with the
        // position back under 5000 ms.
        assertTrue(Streaming.mediaPlayer.isPlaying());
        assertTrue(Streaming.mediaPlayer.getCurrentPosition() < 5000);

        control("pause");
        assertFalse(Streaming.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_icon, buttonIcon());

        // A broadcast with no type toggles, here from paused back to playing, and the icon
        // follows.
        control(null);
        assertTrue(Streaming.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_icon, buttonIcon());
    }
}
