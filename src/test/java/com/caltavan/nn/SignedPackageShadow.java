package com.caltavan.nn;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's installed packages, signed as on a device (Robolectric installs the app unsigned):
 * with GET_SIGNATURES each package gets a placeholder certificate. Declared in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageShadow extends ShadowApplicationPackageManager {

    @Override
    @Implementation
    public List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> packages = super.getInstalledPackages(flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0) {
            for (PackageInfo info : packages) {
                if (info.signatures == null) {
                    info.signatures = new Signature[] {new Signature(
                            String.format("%040x", new java.math.BigInteger(1, info.packageName.getBytes())))};
                }
            }
        }
        return packages;
    }
}
