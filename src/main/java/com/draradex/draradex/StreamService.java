/*
 * Runs as a started foreground service that keeps a live-broadcast notification up with play,
 * pause and a third action. Each onStartCommand rebuilds the notification channel and notification
 * and calls startForeground. The action buttons send broadcasts to NotificationBroadcast, tagged
 * by action and a "type" extra, rather than calling into this service. It returns START_STICKY so
 * the system may restart it, and it stops itself when the app's task is removed or
 * stopForegroundService is called; binding is not supported.
 */
package com.draradex.draradex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

public class StreamService extends Service implements MediaPlayer.OnPreparedListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prepareService();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent; prepareService ignores the intent, so
        // that case behaves the same.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        // Stops the service when the user removes the app's task from recents, which leads to
        // onDestroy.
        super.onTaskRemoved(rootIntent);
        //stop service
        this.stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    public void stopForegroundService(Context context) {
        Log.d("mbg", "Stop foreground service.");
//        Stop foreground service and remove the notification.
        stopForeground(true);
//        Stop the foreground service.
        stopSelf();
    }


    void prepareService() {
        // On Android 8 and later the channel must exist before startForeground posts the
        // notification, so it is created first on every start.
        createNotificationChannel(getApplicationContext(), "channelIdSalafm");

        int resId = getApplicationContext().getResources().getIdentifier("bloodsound", "raw", getApplicationContext().getPackageName());
        Uri sound = Uri.parse("android.resource://"
                + getApplicationContext().getPackageName() + "/" + resId);

        Intent appIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity as the root of a fresh task, clearing any
        // existing one.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent appPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(getApplicationContext(), NotificationBroadcast.class);
        playIntent.setAction("PLAY");
        playIntent.putExtra("type","play");
        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Play uses request code 0 and pause and reset both use 1. The PendingIntents still stay
        // separate because their actions differ, and FLAG_UPDATE_CURRENT refreshes the extras of
        // an existing match.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pauseIntent = new Intent(getApplicationContext(), NotificationBroadcast.class);
        pauseIntent.setAction("PAUSE");
        pauseIntent.putExtra("type","pause");
        pauseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resetIntent = new Intent(getApplicationContext(), NotificationBroadcast.class);
        resetIntent.setAction("RESET");
        resetIntent.putExtra("type","reset");
        resetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resetPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, resetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Must use the same channel id that createNotificationChannel registered above.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "channelIdSalafm")
                        .setSmallIcon(R.drawable.noti_icon)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentText("البث المباشر")
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(appPendingIntent)
                        .addAction(R.drawable.play_icon, "تشغيل", playPendingIntent)
                        .addAction(R.drawable.pause_icon, "إيقاف", pausePendingIntent)
                        .addAction(R.drawable.pause_icon, "تقديم", resetPendingIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Id 123 identifies this notification; stopForeground(true), called in onDestroy and in
        // stopForegroundService, removes it.
        startForeground(123, notificationBuilder.build());
    }

    /**
     * Does nothing before Android 8, where channels don't exist. Registering the same id again on
     * later starts keeps the existing channel's settings.
     */
    private void createNotificationChannel(Context context, String channelId) {
        CharSequence CHANNEL_NAME = "إذاعة طريق السلف";
        String CHANNEL_DESCRIPTION = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Created with high importance but lowered to default before registration, so the
            // channel is registered with default importance and with lights, badge, vibration and
            // sound all off.
            NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setImportance(NotificationManagerCompat.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            channel.setSound(null, null);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification when the service is destroyed, whichever path
        // stopped it.
        stopForeground(true);
    }
}
