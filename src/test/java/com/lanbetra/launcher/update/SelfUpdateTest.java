/*
 * Drives the launcher's self-update against the local stub server: the upgrade check, the download
 * of launcher-1.1.apk into DownloadUtil's directory, the signature comparison, and the hand-off to
 * the installer as an ACTION_VIEW intent. Each test sets the network type before starting the
 * launcher, since on Wi-Fi the update downloads silently before the dialog while on mobile the
 * dialog asks first. setUp gives the installed package the key that signed the server's APK, read
 * through ShadowArchiveSignatures, and one test swaps it for another key to see the download
 * rejected. Forced updates are fed straight into onSuccess with no network, so only the given
 * result drives the dialog.
 */
package com.lanbetra.launcher.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Host;
import com.android.launcher3.Launcher;
import com.lanbetra.launcher.R;
import com.lanbetra.library.upgrade.UpgradeInfo;
import com.lanbetra.library.upgrade.UpgradeResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The launcher's self-update against the replacement server's upgrade check and APK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArchiveSignatures.class)
public class SelfUpdateTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Where a finished download is expected to appear, and the file the installer intent must
     * point at.
     */
    private final File apk = new File(DownloadUtil.getDirPath(), "launcher-1.1.apk");
    private Launcher launcher;
    /**
     * The first ACTION_VIEW intent the launcher started; once set it is kept, and installed()
     * stops reading started activities.
     */
    private Intent install;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // Mounted external storage gives the download a place to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The installed launcher carries the key that signed the server's update.
        ownSignature(app.getPackageManager().getPackageArchiveInfo(
                "stubs/server/data/files/appcenter/launcher-1.1.apk",
                PackageManager.GET_SIGNATURES).signatures[0]);
    }

    /**
     * Replaces the signature list in the package info that the shadow package manager holds for
     * this app, which is what the update check compares the download against.
     */
    private void ownSignature(Signature signature) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {signature};
    }

    /** A connected network of the type, or none for -1. */
    private void network(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Clearing first keeps a network set by an earlier call from lingering; for -1 the active
        // network is set to null, meaning no connection.
        shadowOf(cm).clearAllNetworks();
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        if (info != null) {
            shadowOf(cm).setNetworkInfo(type, info);
        }
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private Dialog start(int network) throws Exception {
        network(network);
        launcher = Host.startLauncher().get();
        // Waits until some dialog is showing, because the check and any silent download run after
        // the launcher starts.
        Host.settleUntil(() -> dialog() != null);
        return dialog();
    }

    /**
     * Only the latest dialog counts, and only while showing, so a dismissed dialog reads as none.
     */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Whether the launcher has handed an APK to the installer (kept in install). */
    private boolean installed() {
        // Drains the launcher's started activities, discarding any that are not ACTION_VIEW, until
        // a view intent is found or none are left.
        for (Intent i; install == null && (i = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        }
        return install != null;
    }

    private void assertInstalls() throws InterruptedException {
        Host.settleUntil(this::installed);
        // The installer must get a file URI for the expected APK together with the APK MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void onWifiTheUpdateDownloadsSilentlyThenTheDialogOffersTheInstall() throws Exception {
        Dialog dialog = start(ConnectivityManager.TYPE_WIFI);
        assertTrue(apk.exists());
        assertTrue(((TextView) dialog.findViewById(R.id.update_msg)).getText().toString()
                .startsWith("1.1: faster T9 search"));
        click(dialog, R.id.update_now_btn);
        assertInstalls();
    }

    @Test
    public void offWifiTheDialogAsksFirstThenNowDownloadsAndInstalls() throws Exception {
        // On mobile, update now does not download at once; it brings up a second dialog carrying
        // the network_tip message.
        click(start(ConnectivityManager.TYPE_MOBILE), R.id.update_now_btn);
        assertFalse(apk.exists());
        Dialog tip = dialog();
        assertEquals(app.getString(R.string.network_tip),
                ((TextView) tip.findViewById(R.id.update_msg)).getText().toString());
        click(tip, R.id.update_now_btn);
        assertInstalls();
    }

    @Test
    public void laterClosesAndWithoutNetworkNothingHappens() throws Exception {
        click(start(ConnectivityManager.TYPE_MOBILE), R.id.update_later_btn);
        assertNull(dialog());

        network(-1);
        // With no network, this check for version 1.0 must neither show a dialog nor download
        // anything.
        new UpdateManager(launcher).checkUpgrade(launcher,
                new UpgradeInfo(app.getPackageName(), "1.0", "1"));
        Host.settle();
        Host.settle();
        assertNull(dialog());
        assertFalse(apk.exists());
    }

    private Dialog forcedUpdate(String file) throws Exception {
        network(-1);
        launcher = Host.startLauncher().get();
        UpgradeResultInfo info = new UpgradeResultInfo();
        info.setUpgrade(true);
        info.setForceUpgrade(true);
        // The file name picks what the download fetches: missing.apk makes it fail,
        // launcher-1.1.apk fetches the real update.
        info.setDownload_url("http://cloud.example/appcenter/" + file);
        info.setMessage("1.1");
        // Calls the success callback directly, so no server check is involved.
        new UpdateManager(launcher).onSuccess(0, info);
        Host.settle();
        return dialog();
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndIsOfferedAgainWhenItsDownloadFails()
            throws Exception {
        Dialog dialog = forcedUpdate("missing.apk");
        // In forced mode the normal button row is hidden, and back does not dismiss the dialog;
        // the test instead expects the process to be killed.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_button_rl).getVisibility());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        click(dialog, R.id.force_update_btn);
        // After the failed download a new dialog instance must appear, which is why it is compared
        // against the first one.
        Host.settleUntil(() -> dialog() != null && dialog() != dialog);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.force_update_rl).getVisibility());
    }

    @Test
    public void aDownloadSignedByAnotherKeyIsDeletedAndNotInstalled() throws Exception {
        // A key other than the download's signer, so the comparison fails.
        ownSignature(new Signature("0102"));
        Dialog dialog = forcedUpdate("launcher-1.1.apk");
        click(dialog, R.id.force_update_btn);
        // The dialog closes, the downloaded file is gone and no installer intent was started.
        Host.settleUntil(() -> !dialog.isShowing());
        assertNull(dialog());
        assertFalse(apk.exists());
        assertFalse(installed());
    }
}
