// Stand-in for com.umeng.update.UmengUpdateListener (Umeng update SDK): the answer of an update
// check, on the main thread. Status: 0 a newer version exists, 1 none, 2 not on Wi-Fi (silent
// check only), 3 no answer from the server.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
