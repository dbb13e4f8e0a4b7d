/*
 * Plays the configured live stream through one static MediaPlayer that the screen's button and the
 * notification receiver share. The first play creates the player and prepares it asynchronously.
 * The playing flag records what was asked and prepared records readiness, so a play or pause made
 * during preparation takes effect when onPrepared runs. Each play or pause also refreshes the
 * player notification through BackgroundPlayerView, and play starts StreamService.
 */
package com.draradex.draradex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

/**
 * The player screen. The player itself is static, so NotificationBroadcast drives the same stream
 * after this screen is gone.
 */
public class Streaming extends Activity {
    public static Button playButton;
    static MediaPlayer mediaPlayer;
    // What the user asked for; the player starts once prepared only while this holds
    static boolean playing;
    static boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming);
        playButton = findViewById(R.id.playButton);
        // The button follows the shared state, so a screen reopened while the stream plays shows
        // the pause icon.
        playButton.setBackgroundResource(playing ? R.drawable.pause_icon : R.drawable.play_icon);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle(Streaming.this);
            }
        });
    }

    static void toggle(Context context) {
        if (playing) {
            pause(context);
        } else {
            play(context);
        }
    }

    static void play(Context context) {
        // This is set first so that the prepared callback, which checks it, starts playback even
        // when preparation finishes later.
        playing = true;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    prepared = true;
                    if (playing) player.start();
                }
            });
            prepareStream(context);
        } else if (prepared) {
            mediaPlayer.start();
        }
        context.startService(new Intent(context, StreamService.class));
        BackgroundPlayerView.customBigNotification(context, false);
    }

    static void pause(Context context) {
        playing = false;
        // Before preparation there is nothing to pause, and clearing playing keeps onPrepared from
        // starting it.
        if (prepared) mediaPlayer.pause();
        BackgroundPlayerView.customBigNotification(context, true);
    }

    /** Drops what was buffered and joins the live stream again at its live edge. */
    static void reset(Context context) {
        if (mediaPlayer == null) {
            play(context);
            return;
        }
        playing = true;
        // reset returns the player to the idle state that setDataSource requires and drops the
        // buffered audio; once prepared again, it plays because playing is true.
        mediaPlayer.reset();
        prepareStream(context);
        BackgroundPlayerView.customBigNotification(context, false);
    }

    private static void prepareStream(Context context) {
        // This is cleared first so play and pause leave the player alone until onPrepared runs. If
        // the source cannot be set, it stays false and only a later reset prepares again.
        prepared = false;
        try {
            mediaPlayer.setDataSource(context.getString(R.string.stream_url));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("mbg", "stream unavailable", e);
        }
    }
}
