/*
 * Holds one scene's settings in memory: the seven text fields stored by DBOpenHelper.save, a
 * location name with coordinates, a row id, and a list of Wi-Fi BSSID and SSID pairs. getSceneName
 * turns the fixed scene ids into their localized names.
 */
package com.lanbetra.launcher.auscene;

import android.content.Context;

import com.lanbetra.launcher.R;

import java.util.ArrayList;

public class Scene {
    private String scenetype;
    private String toggle;
    private String scenetoggle;
    private String pluscards;
    private String wifi;
    private String time;
    private String dayOfWeek;
    private double locationLat;
    private double locationLng;
    private String locationName;

    private ArrayList<WifiInfo> wifiList;

    private int _id;

    /**
     * wifiList is created here and in the other constructor so addWifi and getWifiList never meet
     * a null list.
     */
    public Scene() {
        wifiList = new ArrayList<>();
    }

    /**
     * Parameter order matches the seed rows in DBOpenHelper.onCreate; location fields keep 0.0 and
     * null and _id stays 0 until set_id.
     */
    public Scene(String scenetype, String toggle,String scenetoggle,  String pluscards, String wifi, String time, String dayOfWeek) {
        this.scenetype = scenetype;
        this.toggle = toggle;
        this.scenetoggle = scenetoggle;
        this.pluscards = pluscards;
        this.wifi = wifi;
        this.time = time;
        this.dayOfWeek = dayOfWeek;
        wifiList = new ArrayList<>();
    }

    /**
     * Returns "" for any id other than HOME, WORK or OUT, e.g. getSceneName(ctx, 4) gives "".
     */
    public static String getSceneName(Context context, int sceneID) {
        String sceneName = "";
        switch (sceneID) {
            case SceneConstants.HOME :
                sceneName = context.getResources().getString(R.string.scene_home);
                break;
            case SceneConstants.WORK :
                sceneName = context.getResources().getString(R.string.scene_work);
                break;
            case SceneConstants.OUT :
                sceneName = context.getResources().getString(R.string.scene_out);
                break;
        }
        return sceneName;
    }

    public String getDayOfWeek() { return dayOfWeek; }

    public void setDayOfWeek(String dayOfWeek) { this.dayOfWeek = dayOfWeek; }

    public int get_id() { return _id; }

    public void set_id(int _id) { this._id = _id; }

    public String getScenetype() { return scenetype; }

    public void setScenetype(String scenetype) { this.scenetype = scenetype; }

    public String getToggle() { return toggle; }

    public void setToggle(String toggle) { this.toggle = toggle; }

    public String getScenetoggle() { return scenetoggle; }

    public void setScenetoggle(String scenetoggle) { this.scenetoggle = scenetoggle; }

    public String getPluscards() { return pluscards; }

    public void setPluscards(String pluscards) { this.pluscards = pluscards; }

    public String getWifi() { return wifi; }

    public void setWifi(String wifi) { this.wifi = wifi; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public void clearWifiList() {
        wifiList.clear();
    }

    /**
     * Returns the live list, so a caller's changes alter this scene's entries.
     */
    public ArrayList<WifiInfo> getWifiList() {
        return wifiList;
    }

    public void addWifi(String bssid, String ssid) {
        wifiList.add(new WifiInfo(bssid, ssid));
    }

    /**
     * An inner class, so each WifiInfo needs an enclosing Scene; addWifi supplies it.
     */
    public class WifiInfo {
        public String bssid;
        public String ssid;

        public WifiInfo(String bssid, String ssid) {
            this.bssid = bssid;
            this.ssid = ssid;
        }
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String location) {
        this.locationName = location;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLng(double locationLng) {
        this.locationLng = locationLng;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public double getLocationLng() {
        return locationLng;
    }
}
