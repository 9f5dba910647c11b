package dz.oran.towbsolution.passwordsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as Android does, prints the screen that shows and writes a
 * screenshot of the window to target/screen.png. Run it with: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // Runs the tasks posted during start-up so the first fragment is in place before
        // CurrentFragment is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(MainActivity.CurrentFragment);
        View window = activity.getWindow().getDecorView();
        // The decor view has a size only after visible(). The NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument makes no difference here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
