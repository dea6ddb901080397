package net.pelrorex.youwei;

import static org.junit.Assert.*;

import android.app.Activity;

import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.view.AdvertActivity;
import net.pelrorex.youwei.view.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

    /** S1: the launcher leads to MainActivity, whose home page shows stories from the server. */
    @Test
    public void launcherOpensTheHomePageWithStories() throws Exception {
        final Activity main = Start.launch();
        assertTrue(main instanceof MainActivity);
        final MRecyclerView list = main.findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        assertTrue(texts(main.getWindow().getDecorView()).contains("星际快递员"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity()); // the finished launcher starts nothing more

        // A launcher paused and resumed, then left to run, opens the main screen once.
        ActivityController<AdvertActivity> launcher = Robolectric.buildActivity(AdvertActivity.class).setup().pause().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(Shadows.shadowOf(launcher.get()).getNextStartedActivity());
        assertNull(Shadows.shadowOf(launcher.get()).getNextStartedActivity());
        launcher.pause().stop().destroy();
    }
}
