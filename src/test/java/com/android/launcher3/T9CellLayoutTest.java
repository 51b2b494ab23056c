/*
 * Drives the launcher's T9 page under Robolectric. start() installs the host's apps and, if asked,
 * the speech engine's package, opens the launcher on workspace page 2 and pauses the
 * choreographer. Tests then press keypad keys by their tag and read the filtered GridView, the
 * input box, started intents, the statistics provider, notifications, dialogs and spoken text. The
 * voice tests either complete the text-to-speech init in start(true) or leave the engine absent,
 * so the voice key offers its download. pump() is the shared clock: each helper that acts ends
 * with it, so queued frames, handlers and background threads finish before the asserts.
 */
package com.android.launcher3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.update.DownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The T9 page: keypad search, launch and drag out, and the voice key with and without the engine. */
@RunWith(RobolectricTestRunner.class)
public class T9CellLayoutTest {
    /**
     * Download path of the engine under external storage. Tests build a File from it to check
     * where the download lands and what the install intent points to.
     */
    private static final String APK = "lanbetra/download/CvEtE1Pqx-uAYPLLAbZoAg68Ifs100.apk";

    /**
     * Both fields are set by start(), so every test calls start before any helper that reads them.
     */
    private Launcher launcher;
    private T9CellLayout t9;

    /** Starts the launcher on the host's apps (and the speech engine's package) at the T9 page. */
    private void start(boolean engine) throws Exception {
        // Apps go in before the launcher starts, so its first load sees them.
        Host.installApps();
        if (engine) {
            // Only a package record is installed. The tests that pass true rely on its presence
            // alone as an installed engine.
            PackageInfo pi = new PackageInfo();
            pi.packageName = "com.iflytek.speechcloud";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        }
        launcher = Host.startLauncher().get();
        // Child 2 of the workspace is cast to T9CellLayout. Page 2 is also the page snapped to
        // below, so the helpers act on the page being shown.
        t9 = (T9CellLayout) launcher.getWorkspace().getChildAt(2);
        // Frames run only as time passes: the voice key's waves repeat until they are cleared.
        ShadowChoreographer.setPaused(true);
        launcher.getWorkspace().snapToPage(2);
        pump();
        // Robolectric draws nothing; drawing would end the page's scroll.
        launcher.getWorkspace().computeScroll();
        // Drops intents started while the launcher came up, so started() in a test returns only
        // what the test itself caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (engine) {
            // Init is completed by hand with SUCCESS on the last created instance; spoken() reads
            // that same instance.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                    .onInit(TextToSpeech.SUCCESS);
        }
    }

    /** Lets time pass frame by frame while background threads finish. */
    private static void pump() throws InterruptedException {
        // 40 frames of 16 ms advance the main looper by 640 ms of fake time. The 5 ms real sleeps,
        // 200 ms in all, give worker threads wall time to post their results back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    private void type(String digits) throws InterruptedException {
        // Each key is found by a tag equal to its character, so '5' clicks the view tagged "5".
        // pump runs once after the whole string, not after each key.
        for (char c : digits.toCharArray()) {
            t9.findViewWithTag(String.valueOf(c)).performClick();
        }
        pump();
    }

    private List<String> grid() {
        GridView grid = t9.findViewById(R.id.gv_apps_filtered);
        List<String> titles = new ArrayList<>();
        // The null check turns a grid with no adapter yet into an empty list. Items are cast to
        // AppInfo and compared by title.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            titles.add(((AppInfo) grid.getAdapter().getItem(i)).title.toString());
        }
        return titles;
    }

    private String input() {
        return ((EditText) t9.findViewById(R.id.text_input)).getText().toString();
    }

    /** Holds the voice key and lets go. */
    private void holdVoiceKey() throws InterruptedException {
        View key = t9.findViewById(R.id.t9KeyVoice);
        // The long press and a separate ACTION_UP make the key see both the hold and its end.
        Host.longPress(key);
        Host.touch(key, MotionEvent.ACTION_UP);
        pump();
    }

    /** The shown dialog that offers the engine's download (the update check may show one too). */
    private static Dialog speechDialog() {
        // The shown list keeps dialogs that have since been dismissed, hence the isShowing check.
        // The wanted dialog is the one holding speech_service_des; null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.speech_service_des) != null) {
                return d;
            }
        }
        return null;
    }

    /** The platform recognizer hears the text. */
    private void hear(String text) throws InterruptedException {
        Bundle results = new Bundle();
        // The text goes in as a one-element list under RESULTS_RECOGNITION and is delivered to the
        // most recently created recognizer.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        pump();
    }

    private void say(String text) throws InterruptedException {
        // Order matters: the key is held first, so the latest recognizer is the one the page holds
        // when the results arrive.
        holdVoiceKey();
        hear(text);
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * Each call takes the next started activity off the application's queue, so a second call
     * returns the one after it, or null when none was started.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String packageOf(Intent intent) {
        return intent.getComponent().getPackageName();
    }

    @Test
    public void digitsFilterByNamePinyinAndTag() throws Exception {
        Host.installApp("com.example.greentea", "com.example.greentea.Main", "绿茶");
        Host.installApp("com.example.lucky", "com.example.lucky.Main", "Lucky");
        start(false);
        type("526"); // 浏览器 is liu-lan-qi: "lan"
        assertEquals(Arrays.asList("浏览器"), grid());
        // One delete takes off only the last digit, turning 526 into 52. A long press clears the
        // whole input, and an empty input leaves the grid empty.
        t9.findViewById(R.id.t9KeyDelete).performClick();
        pump();
        assertEquals("52", input());
        t9.findViewById(R.id.t9KeyDelete).performLongClick();
        pump();
        assertEquals("", input());
        assertEquals(Arrays.asList(), grid());
        type("2562"); // Clock
        assertEquals(Arrays.asList("Clock"), grid());
        // The input is cleared first, or 746 would be appended to 2562.
        t9.findViewById(R.id.t9KeyDelete).performLongClick();
        type("746"); // Camera's tag "photo"
        assertEquals(Arrays.asList("Camera"), grid());
        // Appending 0 makes 7460, which matches nothing.
        type("0");
        assertEquals(Arrays.asList(), grid());
        t9.findViewById(R.id.t9KeyDelete).performLongClick();
        type("582"); // 绿茶 is lv-cha: its first cells match, so it comes first
        assertEquals(Arrays.asList("绿茶", "Lucky"), grid());
    }

    @Test
    public void tapLaunchesAndRecords() throws Exception {
        start(false);
        type("934"); // 微信 is wei-xin
        GridView grid = t9.findViewById(R.id.gv_apps_filtered);
        // Clicks position 0 of the filtered grid, the single match for 934 checked below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pump();
        Intent launched = started();
        assertEquals("com.tencent.mm", packageOf(launched));
        // The launch is recorded in the statistics provider. The first row's appinfo column must
        // hold the launch intent in its toUri(0) form.
        try (Cursor c = launcher.getContentResolver().query(Uri.parse(
                "content://com.lanbetra.launcher.statistics.data/appstatistics"),
                new String[] {"appinfo"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(launched.toUri(0), c.getString(0));
        }
    }

    @Test
    public void voiceKeyWithoutEngineDownloadsAndInstallsIt() throws Exception {
        // The local server supplies the engine file the download fetches. Storage must read as
        // mounted before the download starts.
        Host.startServer();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(false);
        holdVoiceKey();
        speechDialog().findViewById(R.id.bt_ok).performClick();
        NotificationManager nm = (NotificationManager) launcher.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Polls with up to 50 pumps, 32 s of fake time, until a notification appears, since the
        // download runs on a background thread.
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            pump();
        }
        // Reads the notification posted with id 0; its title must be the download-completed
        // string.
        Notification done = shadowOf(nm).getNotification(0);
        assertEquals(launcher.getString(R.string.speech_download_conmpleted),
                done.extras.getString(Notification.EXTRA_TITLE));
        // The finished download starts an install: ACTION_VIEW with the package-archive type and
        // the APK's path as data.
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), APK);
        assertEquals(apk.getPath(), install.getData().getPath());
        // The saved file must equal, byte for byte, the file the local server serves from its data
        // folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/g1/M02/16/AB",
                apk.getName())), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aCutEngineDownloadLeavesNoFileAndTheVoiceKeyOffersItAgain() throws Exception {
        start(false);
        File apk = new File(Environment.getExternalStorageDirectory(), APK);
        // a server that sends part of the engine and closes the connection
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers, then
                    // answers.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Content-Length promises 100000 bytes, but only 20000 are written before the
                    // socket closes, so the body ends short.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n"
                            + "x".repeat(20000)).getBytes());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }).start();
            // load returns null for the cut download, and the partial file must be gone
            // afterwards.
            assertNull(DownloadUtil.load("http://localhost:" + server.getLocalPort() + "/"
                    + apk.getName(), null, false));
        }
        assertFalse(apk.exists());
        // With no engine and no file, holding the key shows the download dialog again; it is
        // clicked below.
        holdVoiceKey();
        // the engine's own download fails too (its folder is taken by a file): offered again
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is removed and a plain file of the same name takes its place, so a write into
        // that folder fails.
        apk.getParentFile().delete();
        assertTrue(apk.getParentFile().createNewFile());
        speechDialog().findViewById(R.id.bt_ok).performClick();
        // Waits until no thread's stack contains DownloadUtil.load, so the failed download has
        // ended before the key is held again.
        Host.settleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> Arrays.toString(t.getStackTrace()).contains("DownloadUtil.load")));
        pump();
        holdVoiceKey();
        assertTrue(speechDialog() != null);
    }

    @Test
    public void voiceKeyWithoutEngineOffline() throws Exception {
        start(false);
        // No network at all.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        // Without an engine or a network, holding the key shows only the no-network toast.
        holdVoiceKey();
        assertEquals(launcher.getString(R.string.speech_setup_no_net),
                ShadowToast.getTextOfLatestToast());
        // A package downloaded earlier is installed, network or not.
        File apk = new File(Environment.getExternalStorageDirectory(), APK);
        // An empty file is enough: only its path is compared with the data of the started intent.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        holdVoiceKey();
        assertEquals(apk.getPath(), started().getData().getPath());
    }

    @Test
    public void voiceOpensSearchesAndUninstalls() throws Exception {
        start(true);
        // Each say holds the key, then hears a command word followed by an app name. The checks
        // read the started intent or the input box after each one.
        say("open 微信");
        assertEquals("com.tencent.mm", packageOf(started()));
        say("search clock");
        // A search puts the spoken name into the input box, and the grid filters on it as it does
        // on typed digits.
        assertEquals("Clock", input());
        assertEquals(Arrays.asList("Clock"), grid());
        say("uninstall 浏览器");
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Uninstall is an ACTION_DELETE intent whose data is the named app's package: URI.
        assertEquals("package:com.android.browser", uninstall.getDataString());
    }

    @Test
    public void voiceAsksAgainOnSeveralMatchesAndSaysNoMatch() throws Exception {
        // Two more titles containing QQ make "open QQ" match more than one app.
        Host.installApp("com.tencent.qqmusic", "com.tencent.qqmusic.Main", "QQ音乐");
        Host.installApp("com.tencent.mtt", "com.tencent.mtt.Main", "QQ浏览器");
        start(true);
        say("open QQ");
        // The multi-match string is spoken with "QQ" formatted in; both matches fill the grid and
        // nothing starts yet.
        assertEquals(String.format(launcher.getString(
                R.string.speech_speak_multi_launch_uninstall), "QQ"), spoken());
        assertEquals(2, grid().size());
        assertNull(started());
        hear("QQ浏览器"); // the engine listens again by itself
        assertEquals("com.tencent.mtt", packageOf(started()));
        // A name that matches no installed app speaks the no-match string and starts nothing.
        say("open calculator");
        assertEquals(launcher.getString(R.string.speech_speak_no_match), spoken());
        assertNull(started());
    }

    @Test
    public void installingAndRemovingRefreshesSearchAndLexicon() throws Exception {
        start(true);
        // The package is added to the package manager and its PACKAGE_ADDED broadcast is sent by
        // hand. Search and voice are checked only after both.
        Host.installApp("com.tencent.qqmusic", "com.tencent.qqmusic.Main", "QQ音乐");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.tencent.qqmusic")));
        pump();
        // 77 is "qq" on the keypad, since 7 carries p, q, r and s.
        type("77");
        assertEquals(Arrays.asList("QQ音乐"), grid());
        say("open QQ音乐");
        assertEquals("com.tencent.qqmusic", packageOf(started()));
        Host.removeApp("com.tencent.qqmusic");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.tencent.qqmusic")));
        pump();
        // After the removal and its broadcast, the same digits match nothing and voice reports no
        // match.
        type("77");
        assertEquals(Arrays.asList(), grid());
        say("open QQ音乐");
        assertEquals(launcher.getString(R.string.speech_speak_no_match), spoken());
    }
}
