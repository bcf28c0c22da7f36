/*
 * Launches the app under Robolectric with native graphics, prints the activity and application
 * class names and every shown text, then draws the decor view into a bitmap and writes it as a
 * PNG. The screen is 360x640dp at xhdpi, which is twice mdpi, so the picture is 720x1280 pixels.
 */
package com.telvevel.maturedating.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galbeto.sdk.ui.activity.MainActivity;
import com.telvevel.maturedating.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The host's screen part of Start: launches the app, prints what the screen shows, writes a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void show() throws Exception {
        MainActivity activity = App.launch(null);
        View screen = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
        for (String text : App.texts(screen)) {
            System.out.println("  " + text);
        }
        // The bitmap has the decor view's size; drawing needs the native graphics mode set on the
        // class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path comes from the start.png property, by default target/start-screen.png. It is
        // made absolute so the printed path is complete, and missing parent folders are created.
        File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
