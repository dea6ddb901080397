package net.pelrorex.youwei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import net.pelrorex.youwei.view.AdvertActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): runs the app as a phone would, with Robolectric as its host,
 * against the backend replacement; saves the screen to target/screen.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    /** Launches the manifest's launcher activity and follows it into the screen it opens. */
    static Activity launch() throws Exception {
        ActivityController<AdvertActivity> launcher = Robolectric.buildActivity(AdvertActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
        if (!launcher.get().isFinishing()) throw new AssertionError("the launcher stays");
        launcher.pause().stop().destroy();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().visible().get();
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + main.getClass().getSimpleName() + " (target/screen.png)\n" + texts(root));
    }
}
