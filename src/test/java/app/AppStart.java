/*
 * Starts the stub backend, builds the launcher activity through Robolectric's full lifecycle, lays
 * out its window at a fixed 1080×1920 pixels, renders it into a bitmap saved as a PNG, and walks
 * the view tree to print every shown text. Native graphics mode is what makes draw() produce real
 * pixels instead of an empty bitmap.
 */
package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fennetra.screenshare.main.view.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: surefire's default names leave it out): the stub servers up,
 * the Application created, the launcher activity launched, its screen saved as a PNG and its text printed.
 * mvn -B -q test -Dtest=AppStart [-Dscreen=target/start-screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        stubs.StubServer.start();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            View root = c.get().getWindow().getDecorView();
            // The decor view is measured and laid out by hand at exactly 1080×1920, so the image
            // size does not depend on the emulated display.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The screen system property picks the output file; a missing parent folder makes
            // FileOutputStream throw and fails the run.
            File png = new File(System.getProperty("screen", "target/start-screen.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("Screen saved: " + png.getAbsolutePath() + "\nVisible text:\n" + text);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown() is false when the view or any ancestor is not VISIBLE, so a hidden subtree is
        // cut off here with all its text.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
