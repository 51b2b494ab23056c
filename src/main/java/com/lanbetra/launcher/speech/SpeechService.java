/*
 * Wraps the speech library's SpeechServiceUtil in a single shared instance and turns its callbacks
 * into messages for the Handler given on first creation. Once the service reports it is ready, the
 * init listener sets up the recognition engine with a local grammar bundle and then the
 * synthesizer engine, and posts SPEECH_INITED. The recognition and synthesizer listener stubs
 * forward each callback through sendMessage as the matching SpeechMessage code, with any payload
 * in Message.obj. The public methods pass requests straight to SpeechServiceUtil and log instead
 * when it is null.
 */
package com.lanbetra.launcher.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.business.speech.RecognitionListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.business.speech.SynthesizerListener;

public class SpeechService {
	private static final String TAG = "LauncherSpeechService";
	/**
	 * 来源对象
	 */
	private Context mContext;
	private SpeechServiceUtil mSpeechServiceUtil;
	private Handler mSpeechHandler;

	/**
	 * Shared by all callers and created on the first getInstance call.
	 */
	private static SpeechService mInstance;

	private SpeechService(Context context, Handler speechHandler) {
		mContext = context;
		Intent mIntent = new Intent();
		mIntent.putExtra("service_log_enable", false);
		mSpeechServiceUtil = new SpeechServiceUtil(mContext,
				mSpeechInitListener, mIntent);
		mSpeechHandler = speechHandler;
	}

	/**
	 * Only the first call's context and handler are used; later calls return that instance and
	 * ignore their arguments.
	 */
	public static SpeechService getInstance(Context context, Handler speechHandler) {
		if (mInstance == null) {
			mInstance = new SpeechService(context, speechHandler);
		}
		return mInstance;
	}

	public void updateLexicon(Intent intent) {
		if (mSpeechServiceUtil != null) {
			mSpeechServiceUtil.updateLexicon(intent);
		} else {
			Log.e("fly test",
					"<SpeechService>--updateLexicon--SpeechServiceUtil is null or connect fails!");
		}
	}

	public void startRecognize(Intent intent) {
		if (mSpeechServiceUtil != null) {
			mSpeechServiceUtil.startRecognize(intent);
		} else {
			Log.e("fly test",
					"<SpeechService>--startRecognize--SpeechServiceUtil is null or connect fails!");
		}
	}

	public void stopRecognize() {
		if (mSpeechServiceUtil != null) {
			mSpeechServiceUtil.stopRecognize();
		} else {
			Log.e("fly test",
					"<SpeechService>--stopRecognize--SpeechServiceUtil is null!");
		}
	}

	public void endRecognize() {
		if (mSpeechServiceUtil != null) {
			mSpeechServiceUtil.endRecognize();
		} else {
			Log.e("fly test",
					"<SpeechService>--endRecognize--SpeechServiceUtil is null!");
		}
	}

	public void speak(String text, Intent intent) {
		if (mSpeechServiceUtil != null) {
			mSpeechServiceUtil.speak(text, intent);
		} else {
			Log.e("fly test",
					"<SpeechService>--speak--SpeechServiceUtil is null!");
		}
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener and the two
	 * engine listeners below already exist when the constructor hands this one to
	 * SpeechServiceUtil.
	 */
	SpeechServiceUtil.ISpeechInitListener mSpeechInitListener = new SpeechServiceUtil.ISpeechInitListener() {
		@Override
		public void onSpeechUninit() {
			Log.d("fly test", "onSpeechUninit");
		}

		@Override
		public void onSpeechInit() {
			Log.d("fly test", "onSpeechInit");
			Intent recogIntent;
			String grammars_local = "aitalk/grammar_app.mp3";
			Bundle bundle_rec = new Bundle();
			// 加载本地语记
			String[] grammars_files = new String[] { grammars_local };
			recogIntent = new Intent();
			// 本地引擎资源类型
			bundle_rec.putInt("engine_res_type", 259);
			// 表示加载本地语记
			bundle_rec.putStringArray("grammars_files",
					grammars_files);
			// 不重新构建本地语记
			bundle_rec.putBoolean("grammars_flush", false);
			recogIntent.putExtra("engine_local", bundle_rec);

			// Both engines are set up only here, after the service reports it is initialized.
			if (mSpeechServiceUtil != null) {
				mSpeechServiceUtil.initRecognitionEngine(mRecognizeListener,
						recogIntent);
				mSpeechServiceUtil.initSynthesizerEngine(mSynthesizerListener,
						new Intent());
			} else {
				Log.e("fly test", "SpeechServiceUtil is null in onSpeechInit");
			}
			// Posted whether or not the engines were initialized above.
			sendMessage(mSpeechHandler, SpeechMessage.SPEECH_INITED, null);
		}
	};

	private SynthesizerListener.Stub mSynthesizerListener = new SynthesizerListener.Stub() {

		@Override
		public void onInit() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.SYN_INITED, null);
		}

		@Override
		public void onPlayBeginCallBack() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.SYN_PLAY_BEGIN, null);
		}

		@Override
		public void onProgressCallBack(int pos) throws RemoteException {
			// The int payloads here and below are boxed into Message.obj as Integer.
			sendMessage(mSpeechHandler, SpeechMessage.SYN_PROGRESS, pos);
		}

		@Override
		public void onInterruptedCallback() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.SYN_INTERRUPTED, null);
		}

		@Override
		public void onPlayCompletedCallBack(int error) throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.SYN_PLAY_COMPLETED, error);
		}

	};

	private RecognitionListener.Stub mRecognizeListener = new RecognitionListener.Stub() {

		@Override
		public void onInit() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_INITED, null);
		}

		@Override
		public void onGrammarResult(int grammarid, String grammarname,
				int errorCode) throws RemoteException {
			// Only the grammar name is forwarded; the grammar id and the error code are dropped.
			sendMessage(mSpeechHandler, SpeechMessage.REC_GRAMMAR_RESULT,
					grammarname);
		}

		@Override
		public void onRecordStart() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_RECORD_START, null);
		}

		@Override
		public void onSpeechStart() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_SPEECH_START, null);
		}

		@Override
		public void onVolumeGet(int volume) throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_VOLUME_GET, volume);
		}

		@Override
		public void onSpeechEnd() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_SPEECH_END, null);
		}

		@Override
		public void onRecordEnd() throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_RECORD_END, null);
		}

		@Override
		public void onResult(RecognizerResult result) throws RemoteException {
			String strResult = result.mXmlDoc;
			// Null or empty XML is replaced by the placeholder, so receivers always get a
			// non-empty String. The placeholder is not XML, so ResultParser leaves every field
			// empty for it.
			if (TextUtils.isEmpty(strResult)) {
				strResult = "ASR";
			}
			sendMessage(mSpeechHandler, SpeechMessage.REC_RESULT, strResult);
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_ERROR, errorCode);
		}

		@Override
		public void onPartialResult(RecognizerResult result)
				throws RemoteException {
			// Unlike onResult, this passes the whole RecognizerResult object rather than its XML
			// string.
			sendMessage(mSpeechHandler, SpeechMessage.REC_PARTIAL_RESULT, result);
		}

		@Override
		public void onEnd(Intent endIntent) throws RemoteException {
			sendMessage(mSpeechHandler, SpeechMessage.REC_END, endIntent);
		}

	};

	/**
	 * 发送消息给调用者监听者
	 * 
	 * @param handler
	 *            处理对象
	 * @param what
	 *            消息对象
	 * @param obj
	 *            消息数据
	 */
	private void sendMessage(Handler handler, int what, Object obj) {
		// With no handler the message is dropped silently.
		if (handler != null) {
			// obtainMessage sets the handler as the target, so sendToTarget runs the message on
			// that handler's Looper thread instead of the thread that delivered the callback.
			Message msg = handler.obtainMessage(what, obj);
			msg.sendToTarget();
		}
	}
}
