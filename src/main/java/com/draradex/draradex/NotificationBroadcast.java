/*
 * Routes each control broadcast to the shared player in Streaming, choosing the method by the
 * intent's "type" extra.
 */
package com.draradex.draradex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notifications' controls: "type" play, pause or reset from StreamService's actions,
 * and no type from player_layout's playController, which toggles.
 */
public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal is the receiver of equals, so a missing extra is null without throwing; like
        // any unknown type, it falls through to toggle.
        String type = intent.getStringExtra("type");
        if ("play".equals(type)) {
            Streaming.play(context);
        } else if ("pause".equals(type)) {
            Streaming.pause(context);
        } else if ("reset".equals(type)) {
            Streaming.reset(context);
        } else {
            Streaming.toggle(context);
        }
    }
}
