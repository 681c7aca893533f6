/*
 * Reads an app signing certificate as a character string, either from an APK file or from the
 * installed copy of the running app. The APK path goes through reflective calls into the
 * framework's package parser, and the installed path through the package manager. Both return the
 * first signature only, or null when none can be read.
 */
package com.caltavan.nn.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

public class SignatureUtils {

    /**
     * Builds the parser with the path, parses the package with signature collection requested,
     * collects its certificates, then reads the package's mSignatures field. Any exception in this
     * reflective chain, including one from an empty signature array, is printed and yields null.
     */
    public static String readApkSignature(String filePath) {
        try {
            Class<?> forName = Class.forName("android.content.pm.PackageParser");
            Object packageParser = forName.getConstructor(String.class).newInstance(filePath);
            NiuLogger.debug(packageParser.toString());

            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            final File sourceFile = new File(filePath);
            final Object pkg = forName.getDeclaredMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class)
                    .invoke(packageParser, sourceFile, filePath, displayMetrics, PackageManager.GET_SIGNATURES);
            forName.getDeclaredMethod("collectCertificates", pkg.getClass(), int.class)
                    .invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);
            Signature[] signatures = (Signature[]) pkg.getClass().getDeclaredField("mSignatures").get(pkg);
            NiuLogger.debug("size:" + signatures.length);
            NiuLogger.debug(signatures[0].toCharsString());
            return signatures[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getInstalledSignature(Context context) {
        // Scans all installed packages for this app's own package name; if no entry matches, null
        // is returned.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo e : packages) {
            if (e.packageName.equals(context.getPackageName())) {
                return e.signatures[0].toCharsString();
            }
        }

        return null;
    }

}
