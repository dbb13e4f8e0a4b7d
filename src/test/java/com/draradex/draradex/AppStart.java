/*
 * Registers the stream with the shadow media player and builds MainActivity through its full
 * start-up. It lets the main looper run the pending fragment work, then walks the view tree to
 * print the visible texts and renders the window to a PNG. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.draradex.draradex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/**
 * The start, not a test: `mvn test -Dtest=AppStart` runs the app under Robolectric, its Android
 * host. It does the host's part (the audio device's media info for the stream), launches
 * MainActivity, prints the texts on the screen and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The shadow player must have media info for a data source before it will prepare it; here
        // the info is 600000 ms of duration with zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(RuntimeEnvironment.getApplication().getString(R.string.stream_url)),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The schedule fragment's commit is queued on the main looper, so the screen holds no
        // fragment until this runs.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size, so the image covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private void printTexts(View view) {
        // Buttons and edit fields are TextViews too, so their labels print. A hidden view, or one
        // under a hidden parent, is skipped because isShown also checks the ancestors.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so texts print in tree order rather than by
            // position on screen.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
