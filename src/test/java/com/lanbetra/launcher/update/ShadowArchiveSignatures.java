/*
 * Replaces PackageManager.getPackageArchiveInfo in tests so that it returns a PackageInfo holding
 * only the first certificate that signs the APK's AndroidManifest.xml entry. A missing file or
 * entry, an unsigned manifest or any other exception yields null, and the flags are not consulted.
 */
package com.lanbetra.launcher.update;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads an APK's v1 (JAR) signer the way the platform does for getPackageArchiveInfo with
 * GET_SIGNATURES; Robolectric's own parser gives null for every archive.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchiveSignatures extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        try (JarFile jar = new JarFile(path)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                // JarEntry.getCertificates stays null until the entry's stream has been read to
                // the end, so the manifest is read fully and the bytes are discarded.
                in.readAllBytes();
            }
            Certificate[] certs = manifest.getCertificates();
            if (certs == null) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            // Only the first signer becomes the package signature; later certificates are dropped.
            info.signatures = new Signature[] {new Signature(certs[0].getEncoded())};
            return info;
        } catch (Exception e) {
            // A missing archive, a missing manifest entry or an unreadable certificate all land
            // here.
            return null;
        }
    }
}
