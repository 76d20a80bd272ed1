/*
 * Runs a one-screen flashlight. One button switches the camera torch, plays a click sound and logs
 * the press, while a banner ad sized for the current orientation fills a container. The isFlashOn
 * flag is the shared state: button_flash_action flips it and restyles the button before calling
 * turnFlashlightOn or turnFlashlightOff, and onResume lights the torch again when the flag is
 * still set after a pause. On API 23 and later the torch goes through CameraManager on the first
 * camera id. Older releases open the legacy Camera, set torch flash mode and start the preview.
 * onPause turns the torch off, and onStop releases the legacy camera.
 */
package com.soldelia.superflashlight;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soldelia.superflashlight.utils.GoogleServices;

/**
 * Silences lint about the CameraManager calls, which the torch methods guard at runtime with an
 * SDK_INT check.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Legacy camera handle, used only below API 23. The torch methods open it lazily, and onStop
     * releases it and sets it to null so that the next use opens it again.
     */
    private Camera camera;
    private Parameters cam_parameters;
    /**
     * Holds the state the user asked for, not the hardware state. It survives onPause so that
     * onResume can restore the light, and it goes back to false only when the user switches off or
     * turning on fails.
     */
    private boolean isFlashOn = false;
    private Button button;
    /**
     * Application context set by initApp. The torch methods and the click sound read it, so
     * initApp must run before any of them.
     */
    private Context context;
    private PackageManager package_manager;
    private CameraManager camManager;
    private FirebaseAnalytics firebaseAnalytics;
    private LinearLayout layout_ads;

    /**
     * The banner now shown in layout_ads; each load_ad call replaces it.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this);

        layout_ads = findViewById(R.id.layout_ads);

        button = findViewById(R.id.buttonFlashlight);
        button.setOnClickListener(this);

        // Must come before the first click, which needs the context set here.
        initApp();

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/icomoon.ttf");
        button.setTypeface(typeFace);

        //Keep awaken
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getSupportActionBar returns null when the theme has no action bar; the catch lets that
        // case pass without error.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_launcher);
        } catch (NullPointerException e) {}

        load_ad();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }

        // Turns the light off but leaves isFlashOn set, so onResume can switch it back on.
        turnFlashlightOff();

        //Clear awaken flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Resume the ads
        if (adView != null) {
            adView.resume();
        }

        //Resume app
        if (context == null || camera == null || package_manager == null) {
            initApp();
        }

        // Restores a torch the user left on before the pause.
        if (isFlashOn) {
            turnFlashlightOn();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releasing lets other apps use the camera. Setting the field to null makes the torch
        // methods call Camera.open again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

        turnFlashlightOff();

        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonFlashlight) {
            // The sound starts in the task's onPreExecute on the UI thread before the hardware
            // toggle; the background step does nothing.
            new ClickSoundTask().execute();

            button_flash_action();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            load_ad(1);
        } else {
            load_ad(0);
        }
    }

    /**
     * Plays the button click. All of its work happens in onPreExecute, which runs on the thread
     * that calls execute.
     */
    private class ClickSoundTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            MediaPlayer click_sound = MediaPlayer.create(context, R.raw.sound);
            // A new MediaPlayer is created on every click, so each one is released when its sound
            // finishes.
            click_sound.setOnCompletionListener(MediaPlayer::release);
            click_sound.start();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private void initApp() {
        // get Context
        context = getApplicationContext();
        // get the package manager
        package_manager = context.getPackageManager();

        // Devices without a flash get a dialog, and its OK button finishes the activity.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            AlertDialog.Builder alertDialogBox = new AlertDialog.Builder(this);

            alertDialogBox.setTitle("Error");
            alertDialogBox.setMessage("This device has no camera!");
            alertDialogBox.setNeutralButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialogBox.show();
        }
    }

    private void turnFlashlightOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (camManager == null) {
                    camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                }

                if (camManager != null) {
                    // The first camera id is assumed to have the flash. An empty id list throws
                    // here and the catch below shows the torch as off.
                    String cameraId = camManager.getCameraIdList()[0];

                    camManager.setTorchMode(cameraId, true);
                }
            } else {
                if (camera == null) {
                    camera = Camera.open();
                }

                // Torch flash mode plus a running preview lights the LED on legacy devices.
                // Camera.open returns null when there is no back camera; that throws here and
                // lands in the catch.
                cam_parameters = camera.getParameters();
                cam_parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cam_parameters);
                camera.startPreview();
            }
        } catch (Exception ex) {
            // Any failure resets the flag and the grey off look, so the next press tries to turn
            // on again.
            isFlashOn = false;
            button.setTextColor(Color.parseColor("#919191")); // Grey
            button.setShadowLayer(4, 1, 1, Color.parseColor("#808080"));
        }
    }

    // turn off flashlight
    private void turnFlashlightOff() {
        // Works like turnFlashlightOn in reverse. Failures are swallowed, leaving isFlashOn and
        // the button as the caller set them.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (camManager == null) {
                    camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                }

                if (camManager != null) {
                    String cameraId = camManager.getCameraIdList()[0];

                    camManager.setTorchMode(cameraId, false);
                }
            } else {
                // After onStop has released the camera, turning off on a legacy device opens it
                // again just to set FLASH_MODE_OFF.
                if (camera == null) {
                    camera = Camera.open();
                }

                cam_parameters = camera.getParameters();
                cam_parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(cam_parameters);
                camera.stopPreview();
            }
        } catch (Exception ex) {
        }
    }

    public void button_flash_action()
    {
        // The order is fixed: the look and the flag change first, then the event is logged, then
        // the hardware call, which on a failed turn-on restores the off look.
        if (isFlashOn) {
            // Turn off the flash
            button.setTextColor(Color.parseColor("#919191")); // Grey
            button.setShadowLayer(4, 1, 1, Color.parseColor("#808080"));

            isFlashOn = false;
            add_tracking("Turn off");
            turnFlashlightOff();
        } else {
            // Turn on the flash
            button.setTextColor(Color.parseColor("#F1F1F1"));
            button.setShadowLayer(4, 1, 1, Color.parseColor("#FFFFFF"));

            isFlashOn = true;
            add_tracking("Turn on");
            turnFlashlightOn();
        }
    }

    public void add_tracking(String action)
    {
        // Logs "Action: Turn on" or "Action: Turn off" under "ui_action" with "button_press",
        // passing 0 and an empty string for the remaining arguments.
        GoogleServices.Companion.analyticsLogEvent(firebaseAnalytics, "Action: " + action, 0, "ui_action", "button_press", "" );
    }

    public void load_ad() {
        // ROTATION_0 and ROTATION_180 count as portrait, and any other rotation as landscape. For
        // example, a phone turned sideways to ROTATION_90 gets the small banner.
        int rotation = ((WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
            load_ad(0);
        }else{
            load_ad(1);
        }
    }

    /**
     * A value of 1 means landscape: a small banner in a container 150 pixels high. Any other value
     * gives a large banner 300 pixels high.
     */
    public void load_ad(int is_landscape) {
        int ads_size;

        if (is_landscape == 1) {
            adView = GoogleServices.Companion.getSmallBannerAd(getApplicationContext());
            ads_size = 150;
        } else {
            adView = GoogleServices.Companion.getLargeBannerAd(getApplicationContext());
            ads_size = 300;
        }


        // The old banner is destroyed before it is removed, so only one ad stays loaded. If the
        // factory returns null, the existing ad stays in place.
        if (adView != null) {
            if (layout_ads.getChildCount() > 0) {
                ((AdView) layout_ads.getChildAt(0)).destroy();
            }
            layout_ads.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ads_size, 1.0f
            );

            layout_ads.setLayoutParams(params);
            layout_ads.addView(adView);
        }
    }
}
