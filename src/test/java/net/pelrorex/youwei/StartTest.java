package net.pelrorex.youwei;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.view.AdvertActivity;
import net.pelrorex.youwei.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


public class StartTest extends AppTest {

    /** S1: the launcher leads to MainActivity, whose home page shows stories from the server. */
    @Test
    public void launcherOpensTheHomePageWithStories() throws Exception {
        Activity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(advert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(advert.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final MRecyclerView list = main.findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        assertTrue(texts(main.getWindow().getDecorView()).contains("星际快递员"));
    }
}
