/*
 * Common base for the app's screens. onCreate adds each screen to ActivityCollector and onDestroy
 * removes it, so the collector follows the screens between those calls. It also holds toast, text
 * and navigation helpers. requestLocationPermissions asks for both location permissions under
 * request code 100, and onRequestPermissionsResult starts PonyLocation once that request is
 * granted.
 */
package com.oblavo.rookierobbing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.utils.ActivityCollector;
import com.oblavo.rookierobbing.widget.PonyLocation;

/**
 * Base of every app screen: it is kept in ActivityCollector while alive (so finishAll() closes the
 * whole app before the login screen opens), and holds the small helpers the screens share.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int LOCATION_REQUEST = 100;
    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    protected Activity mActivity;
    /** String extras of the intent that started this screen. */
    protected Extras mBundle = new Extras();

    /**
     * Inner class, so findString reads the intent of its own activity at the time of the call; a
     * missing key gives null.
     */
    public class Extras {
        public String findString(String key) {
            return getIntent().getStringExtra(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public void showTxt(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /** The field text without any space. */
    public String readTxt(EditText et) {
        // trim strips the ends, then only plain spaces inside are removed: " 138 0000 " becomes
        // "1380000", while tabs inside stay.
        return et.getText().toString().trim().replaceAll(" ", "");
    }

    public int versionCode() {
        // Needs PonyContext.create to have run, since context() is null before that.
        return PonyContext.context().versionCode();
    }

    public static void navigationToActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void navigationToWithFinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * True when locating is already allowed; otherwise asks for it and returns false, and locating
     * starts once the user allows it.
     */
    public boolean requestLocationPermissions() {
        for (String permission : LOCATION_PERMISSIONS) {
            // The first missing permission triggers one request for both together.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_REQUEST);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked, so coarse permission alone does not
        // start locating.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PonyLocation.create(this).start();
        }
    }
}
