// Stand-in for com.iflytek.business.speech.RecognitionListener (iFlytek speech client): the
// recognition callbacks of SpeechServiceUtil. Only onRecordStart, onRecordEnd, onResult, onError
// and onEnd are called by this stand-in.
package com.iflytek.business.speech;

import android.content.Intent;
import android.os.RemoteException;

public interface RecognitionListener {
    void onInit() throws RemoteException;

    void onGrammarResult(int grammarId, String grammarName, int errorCode) throws RemoteException;

    void onRecordStart() throws RemoteException;

    void onSpeechStart() throws RemoteException;

    void onVolumeGet(int volume) throws RemoteException;

    void onSpeechEnd() throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onResult(RecognizerResult result) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onPartialResult(RecognizerResult result) throws RemoteException;

    void onEnd(Intent endIntent) throws RemoteException;

    abstract class Stub implements RecognitionListener {
    }
}
