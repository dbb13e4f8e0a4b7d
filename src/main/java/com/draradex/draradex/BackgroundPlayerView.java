/*
 * Posts and refreshes a silent media-control notification whose custom expanded layout shows a
 * play or pause icon. customBigNotification first makes sure the notification channel exists, then
 * sets the same icon on the notification layout and on Streaming's static play button so both stay
 * in step. Tapping the notification body reopens Streaming, and tapping the layout's control sends
 * a broadcast to NotificationBroadcast. Each call reposts under the same notification id, so it
 * updates the existing notification in place.
 */
package com.draradex.draradex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

public class BackgroundPlayerView {
    private static final int NOTIFICATION_ID_OPEN_ACTIVITY = 9;
    private static final int NOTIFICATION_ID_CUSTOM_BIG = 9;

    /**
     * isPause true shows the play icon, offering to resume; false shows the pause icon.
     * Streaming.playButton must already be set when this runs.
     */
    public static void customBigNotification(Context context, boolean isPause) {

        // Must run before notify(), because Android O and later drops notifications whose channel
        // does not exist.
        createNotificationChannel(context,"channelIdDraraDex");
        RemoteViews contentViewBig = new RemoteViews(context.getPackageName(), R.layout.player_layout);
        if (isPause) {
            contentViewBig.setImageViewResource(R.id.playController, R.drawable.play_icon);
            Streaming.playButton.setBackgroundResource(R.drawable.play_icon);

        } else {
            contentViewBig.setImageViewResource(R.id.playController, R.drawable.pause_icon);
            Streaming.playButton.setBackgroundResource(R.drawable.pause_icon);
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, Streaming.class);
        // Clearing the task means a tap starts a fresh Streaming instance instead of stacking
        // another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(context,
                1446, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channelIdDraraDex")
                .setSmallIcon(R.drawable.bar_icon)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("channelIdDraraDex")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("إذاعة طريق السلف"))
                .setCustomBigContentView(contentViewBig)
                .setContentIntent(intent);

        // The click action is attached to the same RemoteViews object the builder holds, before
        // build(), so it is part of the posted layout.
        setListeners(contentViewBig, context);
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);


        // Reusing id 1447 replaces the earlier notification instead of adding a second one.
        notificationManager.notify(1447, mBuilder.build());



    }

    private static void setListeners(RemoteViews view, Context context) {
        Intent play = new Intent(context, NotificationBroadcast.class);
        Log.d("mbg","setListeners");
        // The request code matches the activity intent's, but broadcast and activity
        // PendingIntents are kept apart, so neither overwrites the other.
        PendingIntent pPlay = PendingIntent.getBroadcast(context, 1446, play, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.playController, pPlay);
    }

    public static final String NOTIFY_PLAY = "libyabloodbank.developer.com.dorouslibya.play";
    public static final String NOTIFY_PAUSE = "libyabloodbank.developer.com.dorouslibya.pause";

    static void createNotificationChannel(Context context, String id) {
        // Channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, "إذاعة طريق السلف", importance);
            // A null sound keeps each icon refresh silent.
            mChannel.setSound(null, null);

            mChannel.setDescription("");

            // Register the channel with the system
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
