package com.branoro.air.ui.zone.northamerica.menu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the host's Play services check as a phone answers it when the package is installed
 * (shadowOf(packageManager).installPackage). Robolectric's package manager can't carry Google's
 * signing certificate, which the library's own check compares, so this checks the package and its
 * version only.
 */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowPlayServicesCheck {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        try {
            PackageInfo gms = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return gms.versionCode >= GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                    ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
