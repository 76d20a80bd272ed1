package com.soldelia.superflashlight;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Launch.device();
    }

    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static boolean keptAwake(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void startShowsButtonInIconFontBannerAndIcon() {
        MainActivity activity = start().get();
        Button button = activity.findViewById(R.id.buttonFlashlight);
        LinearLayout ads = activity.findViewById(R.id.layout_ads);

        assertTrue(button.isShown());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/icomoon.ttf"), button.getTypeface());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(keptAwake(activity));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
    }
}
