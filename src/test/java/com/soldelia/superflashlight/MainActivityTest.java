/*
 * Runs MainActivity through Robolectric's lifecycle on the device Launch.device() prepares,
 * checking the button, torch, keep-screen-on flag, no-flash dialog, legacy Camera handling and ad
 * banner. Each test starts a fresh activity through start() and reads the torch from the shadow
 * camera "0" and analytics events from the log. Some tests change device features, SDK_INT,
 * qualifiers or GoogleServices' static instance to reach other branches.
 */
package com.soldelia.superflashlight;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.soldelia.superflashlight.utils.GoogleServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every activity sees a flash, camera "0", a known ANDROID_ID
        // and playable media; a test that needs a different device overrides one of these after
        // this call and before start().
        Launch.device();
    }

    private static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start and resume, so views are laid out and
        // the controller can go on to pause, stop or destroy.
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

    @Test
    public void tapsPlayClickSwapColoursLogAndToggleTorch() {
        List<Object> sounds = new ArrayList<>();
        // Replacing the provider records each data source a MediaPlayer is given, so the size of
        // sounds counts the click sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            sounds.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo();
        });
        Button button = start().get().findViewById(R.id.buttonFlashlight);

        button.performClick();
        assertTrue(Launch.torchOn());
        // Turning on switches the text to the light colour, and turning off switches it back to
        // the grey checked below.
        assertEquals(Color.parseColor("#F1F1F1"), button.getCurrentTextColor());

        button.performClick();
        assertFalse(Launch.torchOn());
        assertEquals(Color.parseColor("#919191"), button.getCurrentTextColor());

        assertEquals(2, sounds.size());
        // Neither event has item_id or content, so the activity passes no id of one or more and
        // empty strings for those fields.
        assertEquals(List.of("Action: Turn on {content_type=button_press, item_name=ui_action}",
                        "Action: Turn off {content_type=button_press, item_name=ui_action}"),
                GoogleServicesTest.logged("FirebaseAnalytics"));
    }

    @Test
    public void noFlashShowsErrorWhoseOkCloses() {
        // This overrides the flash that setUp added, and it must happen before start() because the
        // check runs while the activity launches.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        MainActivity activity = start().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        assertEquals("This device has no camera!", shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work queued on the main looper by the button click, so the activity can be
        // finishing by the time of the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseTurnsTorchOffResumeBringsItBackDestroyTurnsItOff() {
        ActivityController<MainActivity> controller = start();
        controller.get().findViewById(R.id.buttonFlashlight).performClick();

        // The torch was turned on by the click above; pause must turn it off and clear the
        // keep-screen-on flag.
        controller.pause();
        assertFalse(Launch.torchOn());
        assertFalse(keptAwake(controller.get()));

        controller.resume();
        // Resume restores the torch because it was on before the pause.
        assertTrue(Launch.torchOn());

        controller.destroy();
        assertFalse(Launch.torchOn());
    }

    @Test
    public void legacyCameraIsReleasedAtStopAndOpenedAgainOnResume() {
        ActivityController<MainActivity> controller = start();
        // SDK_INT is set after start(), so creation used the real level while the click and later
        // lifecycle steps see 22 and use the android.hardware.Camera kept in the "camera" field.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        controller.get().findViewById(R.id.buttonFlashlight).performClick();

        // The camera is read after pause, and the test checks only that stop releases that same
        // instance.
        Camera first = ReflectionHelpers.getField(controller.pause().get(), "camera");
        controller.stop();
        assertTrue(shadowOf(first).isReleased());

        // Coming back from stop must open a new camera that is previewing in torch mode, since the
        // torch was on.
        controller.restart().start().resume();
        Camera again = ReflectionHelpers.getField(controller.get(), "camera");
        assertFalse(shadowOf(again).isReleased());
        assertTrue(shadowOf(again).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, again.getParameters().getFlashMode());

        controller.pause().stop().destroy();
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "camera")).isReleased());
    }

    @Test
    public void bannerFollowsOrientationAndDevice() {
        // Clearing the static instance makes the next start build GoogleServices afresh and read
        // the ANDROID_ID set by device(), which selects the test ad unit.
        ReflectionHelpers.setStaticField(GoogleServices.class, "instance", null);
        ActivityController<MainActivity> controller = start();
        LinearLayout ads = controller.get().findViewById(R.id.layout_ads);
        AdView banner = (AdView) ads.getChildAt(0);

        assertSame(AdSize.LARGE_BANNER, banner.getAdSize());
        assertEquals(300, ads.getLayoutParams().height);
        assertEquals(controller.get().getString(R.string.admob_banner_test), banner.getAdUnitId());

        // The assertions below use the same ads view, so the banner must be replaced in that view
        // with exactly one child: FULL_BANNER with height 150 in landscape, against LARGE_BANNER
        // with height 300 in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(1, ads.getChildCount());
        assertSame(AdSize.FULL_BANNER, ((AdView) ads.getChildAt(0)).getAdSize());
        assertEquals(150, ads.getLayoutParams().height);

        ReflectionHelpers.setStaticField(GoogleServices.class, "instance", null);
        // After another reset, an ANDROID_ID that does not match the test device gives a second
        // activity the production ad unit; controller.get() is used here only to read strings.
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
        banner = (AdView) ((LinearLayout) start().get().findViewById(R.id.layout_ads)).getChildAt(0);
        assertEquals(controller.get().getString(R.string.admob_banner), banner.getAdUnitId());
    }
}
