/*
 * Hosts the app's screens: one container swaps between the Schedule and Settings fragments as
 * their tab buttons are clicked, and the live button launches Streaming as its own activity. The
 * activity handles all three tab clicks itself and also serves as the fragments' interaction
 * listener. A static helper reports whether a network is connected.
 */
package com.draradex.draradex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.draradex.draradex.Schedule.Schedule;

/**
 * The launcher: a fragment container under three tabs. The schedule shows first, the program tab
 * shows Settings and the live tab opens the Streaming screen.
 */
public class MainActivity extends FragmentActivity implements Schedule.OnFragmentInteractionListener,
        Settings.OnFragmentInteractionListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.liveButton).setOnClickListener(this);
        findViewById(R.id.scheduleButton).setOnClickListener(this);
        findViewById(R.id.programButton).setOnClickListener(this);
        // A restored state already holds the fragment that the manager re-adds on recreation, so a
        // fresh Schedule is shown only on first launch; showing it again would replace the
        // restored one.
        if (savedInstanceState == null) {
            show(Schedule.newInstance(null, null, this));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.liveButton) {
            startActivity(new Intent(this, Streaming.class));
        } else if (id == R.id.scheduleButton) {
            show(Schedule.newInstance(null, null, this));
        } else if (id == R.id.programButton) {
            show(Settings.newInstance(null, null));
        }
    }

    /**
     * Each tab replaces whatever fragment is in the container instead of adding on top, so at most
     * one screen fragment is shown at a time. commit runs later on the main loop, which is why the
     * tests idle the looper before they look.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the method returns false then, as it also
        // does for a network that exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The fragments' interfaces require both callbacks, and they do nothing here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onFragmentInteractionString(String string) {
    }
}
