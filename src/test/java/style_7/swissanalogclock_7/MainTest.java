package style_7.swissanalogclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    // The start: the launcher's intent opens Main after ApplicationMy; its screen goes to a PNG.
    @Test
    public void launcherOpensMainWithTheClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationMy);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View clock = main.findViewById(R.id.clock);
        int[] at = new int[2];
        clock.getLocationInWindow(at);
        // the background colour in the corner, the white dial between hub and rim
        assertEquals(0xfff0f0f0, bitmap.getPixel(at[0] + 2, at[1] + clock.getHeight() - 2));
        int x = at[0] + clock.getWidth() / 2, y = at[1] + clock.getHeight() / 2 + clock.getWidth() / 4;
        assertEquals(0xffffffff, bitmap.getPixel(x + 3, y));
        assertTrue(main.findViewById(R.id.ok).isShown());
    }

}
