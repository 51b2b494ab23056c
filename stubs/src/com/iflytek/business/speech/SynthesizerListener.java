// Stand-in for com.iflytek.business.speech.SynthesizerListener (iFlytek speech client): the
// speech output callbacks of SpeechServiceUtil. This stand-in calls onPlayBeginCallBack and
// onPlayCompletedCallBack.
package com.iflytek.business.speech;

import android.os.RemoteException;

public interface SynthesizerListener {
    void onInit() throws RemoteException;

    void onPlayBeginCallBack() throws RemoteException;

    void onProgressCallBack(int pos) throws RemoteException;

    void onInterruptedCallback() throws RemoteException;

    void onPlayCompletedCallBack(int error) throws RemoteException;

    abstract class Stub implements SynthesizerListener {
    }
}
