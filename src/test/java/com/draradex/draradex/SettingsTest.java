/*
 * Tests the Settings list reached through the program tab: its eleven rows with their labels,
 * icons and tints, and what tapping each row does. Rows 0 to 5 open links, row 6 handles the admin
 * login and logout, rows 7 to 9 mail, share and rate the app, and row 10 shows the version code. A
 * tap goes through the ListView's item click and returns the activity intent it started, if any.
 */
package com.draradex.draradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.programButton).performClick();
        idle();
        list = activity.findViewById(R.id.listview);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row and returns the activity it started, if any. */
    private Intent tap(int row) {
        // getNextStartedActivity consumes the intent it returns, so each tap sees only what it
        // started itself, or null when it started nothing.
        shadowOf(list).performItemClick(row);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private SharedPreferences userInfo() {
        // The login state lives in the "userInfo" preferences, which the tests both seed and read
        // directly.
        return activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Test
    public void elevenRowsWithLabelIconAndColour() {
        assertEquals(11, list.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row's label, icon and tint come from index i of Settings.items,
            // SettingsAdapter.images and SettingsAdapter.colors.
            assertEquals(Settings.items[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            ImageView icon = row.findViewById(R.id.settingsImage);
            // images holds drawable names, which getIdentifier resolves to ids for comparison with
            // the icon's source.
            assertEquals(activity.getResources().getIdentifier(SettingsAdapter.images[i], "drawable", activity.getPackageName()),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The tint is expected as a SRC_ATOP filter of the parsed color, and
            // PorterDuffColorFilter compares equal by color and mode.
            assertEquals(new PorterDuffColorFilter(Color.parseColor(SettingsAdapter.colors[i]), PorterDuff.Mode.SRC_ATOP),
                    icon.getColorFilter());
        }
    }

    @Test
    public void linkRowsOpenTheirAddresses() {
        String[] addresses = {"https://web.facebook.com/exampleradiofm",
                "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber",
                "https://twitter.com/exampleradiofm", "https://t.me/exampleradiofm",
                "https://soundcloud.com/exampleradiofm", "http://radio.example/"};
        // Rows 0 to 5 each start a view intent for their address, in list order.
        for (int i = 0; i < addresses.length; i++) {
            Intent intent = tap(i);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }

        // Once a package with this name is installed, row 0 wraps the same web address in that
        // app's own scheme instead.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://web.facebook.com/exampleradiofm", tap(0).getDataString());
    }

    @Test
    public void adminLoginNeedsNetworkChecksThePasswordAndLogsOut() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network, the login row only shows a toast and opens no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(6);
        assertEquals("تحتاج لاتصال انترنت لتسجيل الدخول", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());

        // The original network info is put back so the remaining taps reach the password dialog.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // commit writes the stored password synchronously, before the row is tapped.
        userInfo().edit().putString("password", "secret").commit();
        tap(6);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("wrong");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("خطأ في كلمة المرور", ShadowToast.getTextOfLatestToast());
        assertFalse(userInfo().getBoolean("logedIn", false));

        tap(6);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("secret");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("تم تسجيل الدخول", ShadowToast.getTextOfLatestToast());
        assertTrue(userInfo().getBoolean("logedIn", false));

        // Tapping the row while logged in asks whether to log out instead of prompting for a
        // password, and confirming clears logedIn.
        tap(6);
        assertEquals("هل تريد تسجيل الخروج؟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(userInfo().getBoolean("logedIn", false));
    }

    @Test
    public void contactShareRateAndVersionRows() {
        // Row 7 wraps a mailto intent in a chooser, and the address part carries a subject and the
        // device model.
        Intent chooser = tap(7);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        String address = mail.getData().getSchemeSpecificPart();
        assertTrue(address, address.startsWith("support@radio.example?subject=") && address.contains(Build.MODEL));

        // Row 8 shares plain text that ends in the store details id for this package, and row 9
        // opens the market URI for the same id.
        Intent share = tap(8);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.draradex.draradex"));

        assertEquals("market://details?id=com.draradex.draradex", tap(9).getDataString());

        // Row 10 starts nothing and shows the version code in a toast.
        tap(10);
        assertEquals("Version Code 8", ShadowToast.getTextOfLatestToast());
    }
}
