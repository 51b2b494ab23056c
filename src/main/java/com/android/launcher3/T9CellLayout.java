/*
 * T9CellLayout is a launcher cell layout that drops its own children and inflates a T9 keypad, a
 * filtered app grid and a push-to-talk voice key. Digit keys append their tag to a non-editable
 * input field, and each text change refilters the grid through T9Adapter and updates the hint and
 * input background. Holding the voice key starts recognition through SpeechService, whose events
 * arrive on handlerSpeechCallback and move mSpeechState while replies are spoken and matched apps
 * are launched, uninstalled or searched for. An app-change broadcast rebuilds the recognizer's
 * keyword lexicon from mAllApps, and the grid's drags are handed to the workspace with this view
 * as DragSource.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetra.launcher.R;
import com.lanbetra.launcher.speech.ResultParser;
import com.lanbetra.launcher.speech.SpeechMessage;
import com.lanbetra.launcher.speech.SpeechService;
import com.lanbetra.launcher.speech.SpeechServiceManager;
import com.lanbetra.launcher.statistics.Constant;
import com.lanbetra.launcher.t9.AlphanumericUtils;
import com.lanbetra.launcher.t9.T9DragEvent;
import com.lanbetra.launcher.t9.T9FilterGrid;
import com.lanbetra.launcher.update.CustomDialog;
import com.lanbetra.launcher.update.DownloadUtil;
import com.lanbetra.library.view.McTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class T9CellLayout extends CellLayout implements T9DragEvent, DragSource {

    /**
     * Records where the voice dialogue stands; the handler and the voice-key long press read it to
     * pick hints and to decide whether recognition restarts after a spoken reply.
     */
    private enum SpeechState {
        INITIALIZING, // 初始化
        READY, // 初始化完成,已更新好应用关键字
        SINGLE_MATCH, // 根据用户语音获得单个匹配的应用关键字
        MULTI_MATCH, // 根据用户语音获得多个匹配的应用关键字
        ERROR; // 出现错误
    }

    private Context mContext;

    private SpeechServiceManager mSpeechServiceManager;

    /**
     * Refers to the list object held by the model's background all-apps list, assigned in the
     * constructor rather than copied, so filtering, keyword building and voice matching read the
     * model's own list.
     */
    private CopyOnWriteArrayList<AppInfo> mAllApps;

    /**
     * Created lazily on the first text change that finds apps, then reused for every later filter.
     */
    private T9Adapter mGridViewAdapter;

    private T9FilterGrid mAppGridView;
    private EditText mTextUserInput;
    private ImageView mVoiceHintBG;
    private ImageView mVoiceHint;
    private ImageView mTextHintBG;
    private TextView mTextHint;
    private Button mKeyVoice;
    private Button mKeyDelete;

    private ImageView mKeyVoiceWaveOne;
    private ImageView mKeyVoiceWaveTwo;
    private ImageView mKeyVoiceWaveThree;

    /**
     * Starts as null until an app-change broadcast or startRecognize assigns it, so until then
     * onTextChanged never shows the routine hint.
     */
    private SpeechState mSpeechState;
    /**
     * Becomes true only on an app-change broadcast seen while the speech service is installed;
     * from then on broadcasts reload the lexicon instead of creating the service.
     */
    private boolean mSpeechInitial = false; // 首次更新lexicon
    /**
     * True from a voice-key long press until the finger lifts, cancels or leaves the key; while
     * true, onTextChanged leaves the hint alone so clearing the input does not overwrite the
     * speech hint.
     */
    private boolean mKeyVoiceLongClick = false; // 是否长按言按钮
    private boolean mIsFirstUseVoice = true; // 是否第一次使用语音服务
    private int mTest = 0;
    private long mStartTime = 0;
    private long mEndTime = 0;
    private SpeechService mSpeechService;

    /**
     * Operation word of the last result parsed while READY; kept unchanged through MULTI_MATCH so
     * the follow-up answer is carried out with the first request's operation.
     */
    private String mOperation;
    private String mTextHintInstallService;
    private String mTextHintRoutine;
    private String mTextHintSpeechFirst;
    private String mTextHintSpeechNormal;
    private String mTextHintMultiMatch;
    private String mSpeechOperationSearch;
    private String mSpeechOperationLaunch;
    private String mSpeechOperationUninstall;
    private String mSpeechSpeakNoMatch;
    private String mSpeechSingleSearch;
    private String mSpeechSingleLaunch;
    private String mSpeechSingleUninstall;
    private String mSpeechSingleUninstallSystem;
    private String mSpeechMultiSearch;
    private String mSpeechMultiLaunchUninstall;

    private Vibrator mVibrator;

    /**
     * Index i belongs to digit i in both arrays; the keypad loops walk exactly ten entries, so
     * both arrays must keep ten.
     */
    private int[] T9KeyResID = {R.id.t9Key0, R.id.t9Key1, R.id.t9Key2, R.id.t9Key3, R.id.t9Key4,
            R.id.t9Key5, R.id.t9Key6, R.id.t9Key7, R.id.t9Key8, R.id.t9Key9};
    private int[] T9KeyStringID = {R.string.t9_key0, R.string.t9_key1, R.string.t9_key2,
            R.string.t9_key3, R.string.t9_key4, R.string.t9_key5, R.string.t9_key6, R.string.t9_key7,
            R.string.t9_key8, R.string.t9_key9};

    /**
     * A Handler built without a looper binds to the constructing thread's looper; it is passed to
     * SpeechService.getInstance, and every speech state change made here runs on that thread.
     */
    private Handler handlerSpeechCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SpeechMessage.SPEECH_INITED:// 语音服务初始化完成，可导入应用关键字
                    // SPEECH_INITED answers SpeechService.getInstance. The lexicon can only be
                    // loaded once the service reports it is ready.
                    mSpeechState = SpeechState.READY;
                    refreshApps();
                    break;
                // Once a reply finishes playing, a multi-match for launch or uninstall listens
                // again for the user's narrower answer; every other state returns to READY.
                case SpeechMessage.SYN_PLAY_COMPLETED:// 识别出错，多个匹配时重新识别
                    if (mSpeechState == SpeechState.MULTI_MATCH
                            && (mOperation.equals(mSpeechOperationLaunch) || mOperation
                                    .equals(mSpeechOperationUninstall))) {
                        startRecognize();
                    } else {
                        mSpeechState = SpeechState.READY;
                    }
                    break;
                case SpeechMessage.REC_RECORD_START:// 一句话录音开始
                    mStartTime = System.currentTimeMillis();
                    // Only a fresh request in READY shows the voice animation, and only the first
                    // recording in this view's life shows the first-use hint; a pending
                    // multi-match instead shows its hint with the hint background.
                    if (mSpeechState == SpeechState.READY) {
                        uiSetVoiceHintAnim(true);
                        if (mIsFirstUseVoice) {
                            mIsFirstUseVoice = false;
                            uiSetTextHint(mTextHintSpeechFirst, false);
                        } else {
                            uiSetTextHint(mTextHintSpeechNormal, false);
                        }
                    } else if (mSpeechState == SpeechState.MULTI_MATCH) {
                        uiSetTextHint(mTextHintMultiMatch, true);
                    }
                    // The key background switches to the recording drawable here and back in
                    // REC_RECORD_END, so it marks exactly the recording span.
                    mKeyVoice.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.t9_keyvoice_ic2));
                    uiSetKeyVoiceAnim(true);
                    mTest = 0;
                    break;
                case SpeechMessage.REC_RECORD_END:// 一句话录音结束
                    mEndTime = System.currentTimeMillis();
                    if (mSpeechState == SpeechState.READY) {
                        uiSetVoiceHintAnim(false);
                    }
                    mKeyVoice.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.t9_keyvoice_ic1));
                    break;
                // Example: a launch request whose keyword matches two apps sets MULTI_MATCH below;
                // after the reply plays, recognition restarts, and a narrower answer matching one
                // app still launches it because mOperation was not replaced outside READY.
                case SpeechMessage.REC_RESULT:// 获取结果成功
                    ResultParser result = new ResultParser((String) msg.obj);
                    if (mSpeechState == SpeechState.READY) {
                        mOperation = result.xmlOperation;
                    }
                    ArrayList<AppInfo> matchApps = getMatchApps(result.xmlAppKeyWordUserInput);
                    // With one match, an empty operation is handled as a launch; search only fills
                    // the input so the grid shows that app.
                    if (matchApps.size() == 1) {
                        mSpeechState = SpeechState.SINGLE_MATCH;
                        if (mOperation.equals(mSpeechOperationSearch)) {
                            mSpeechService.speak(
                                    String.format(mSpeechSingleSearch, matchApps.get(0).title),
                                    new Intent());
                            mTextUserInput.setText(matchApps.get(0).title);
                        } else if (mOperation.equals("") || mOperation.equals(mSpeechOperationLaunch)) {
                            mSpeechService.speak(
                                    String.format(mSpeechSingleLaunch, matchApps.get(0).title),
                                    new Intent());
                            launchApp(matchApps.get(0));
                            mTextUserInput.setText("");
                        } else if (mOperation.equals(mSpeechOperationUninstall)) {
                            if (matchApps.get(0).isUserApp) {
                                mSpeechService.speak(
                                        String.format(mSpeechSingleUninstall, matchApps.get(0).title),
                                        new Intent());
                                uninstallApp(matchApps.get(0));
                            } else {
                                mSpeechService.speak(mSpeechSingleUninstallSystem, new Intent());
                            }
                            mTextUserInput.setText("");
                        }
                    } else {
                        if (mOperation.equals("") || mOperation.equals(mSpeechOperationSearch)) {
                            mSpeechState = SpeechState.SINGLE_MATCH;
                            mSpeechService.speak(
                                    String.format(mSpeechMultiSearch, result.xmlAppKeyWordUserInput),
                                    new Intent());
                        } else if (mOperation.equals(mSpeechOperationLaunch)) {
                            // MULTI_MATCH makes the next REC_RECORD_START show the multi-match
                            // hint, and makes SYN_PLAY_COMPLETED restart recognition instead of
                            // returning to READY.
                            mSpeechState = SpeechState.MULTI_MATCH;
                            mSpeechService.speak(String.format(mSpeechMultiLaunchUninstall,
                                    result.xmlAppKeyWordUserInput), new Intent());
                        } else if (mOperation.equals(mSpeechOperationUninstall)) {
                            mSpeechState = SpeechState.MULTI_MATCH;
                            mSpeechService.speak(String.format(mSpeechMultiLaunchUninstall,
                                    result.xmlAppKeyWordUserInput), new Intent());
                        }
                        // Writing the keyword into the input fires onTextChanged, which filters
                        // the grid down to the candidate apps.
                        mTextUserInput.setText(result.xmlAppKeyWordUserInput);
                    }
                    break;
                // A failed recognition ends any pending multi-match, speaks the no-match reply and
                // clears the input.
                case SpeechMessage.REC_ERROR:// 获取结果失败
                    mSpeechState = SpeechState.READY;
                    mSpeechService.speak(mSpeechSpeakNoMatch, new Intent());
                    mTextUserInput.setText("");
                    break;
                // Stops the three key waves started at recording start.
                case SpeechMessage.REC_END:// 取消识别
                    uiSetKeyVoiceAnim(false);
                    break;
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Sets up none of the keypad, listeners or receiver; those are only built by the attribute-set
     * constructor used when inflating from a layout.
     */
    public T9CellLayout(Context context) {
        super(context);
    }

    public T9CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears any children added by the CellLayout constructor so the inflated keypad is the
        // only child.
        removeAllViews();
        mContext = context;
        // The context must be the Launcher activity, or this cast throws ClassCastException.
        mAllApps = ((Launcher) context).getModel().getBgAllAppsList().data;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mSpeechServiceManager = new SpeechServiceManager(mContext);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.t9_main, null);
        addView(view);

        // Must run after mContext is set and the layout is added, because it looks up the views
        // and strings that every listener below uses.
        uiInitResources();

        mAppGridView = (T9FilterGrid) findViewById(R.id.gv_apps_filtered);
        mAppGridView.setTextFilterEnabled(true);
        mAppGridView.setmT9DragEvent(this);

        mTextUserInput.setTypeface(McTextView.getSystemTypeFace());
        // TYPE_NULL keeps the soft keyboard away, so text only arrives from the keypad, the delete
        // key and speech results.
        mTextUserInput.setInputType(InputType.TYPE_NULL);
        mTextUserInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no apps loaded the text still changes but the grid is not filtered.
                if (mAllApps != null && mAllApps.size() > 0) {
                    if (mGridViewAdapter == null) {
                        mGridViewAdapter = new T9Adapter(mContext);
                        mAppGridView.setIT9Adapter(mGridViewAdapter);
                        mGridViewAdapter.assignment(mAllApps);
                        mAppGridView.setAdapter(mGridViewAdapter);
                    }
                    mGridViewAdapter.getFilter().filter(s);
                }
                // Example: deleting the last digit while READY or INITIALIZING shows the routine
                // hint; any non-empty text, or any other state, hides the hint.
                if (!mKeyVoiceLongClick) {
                    if (s.toString().isEmpty()
                            && (mSpeechState == SpeechState.READY || mSpeechState == SpeechState.INITIALIZING)) {
                        uiSetTextHint(mTextHintRoutine, false);
                    } else {
                        uiSetTextHint("", false);
                    }
                }
                // The input background appears only while there is text.
                if (s.toString().isEmpty()) {
                    uiSetTextUserInput(false);
                } else {
                    uiSetTextUserInput(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each label's first character is drawn at alpha 77 of 255, about 30 percent, and 0.8
        // times the size, while the whole label is bold.
        for (int i = 0; i < 10; i++) {
            Button v = (Button)findViewById(T9KeyResID[i]);
            v.setTypeface(McTextView.getSystemTypeFace());
            SpannableString keyLabel = new SpannableString(mContext.getString(T9KeyStringID[i]));
            keyLabel.setSpan(new ForegroundColorSpan(Color.argb(77, 255, 255, 255)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            keyLabel.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            keyLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, keyLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            v.setText(keyLabel);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String input = mTextUserInput.getText().toString();
                    // Appends the key's tag rather than its label, so every digit key needs a tag
                    // in the layout.
                    mTextUserInput.setText(input + v.getTag().toString());
                }
            });
        }
        mKeyDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String input = mTextUserInput.getText().toString();
                // Removes one character from the end; on empty input it does nothing.
                if (input.length() > 0) {
                    mTextUserInput.setText(input.substring(0, input.length() - 1));
                }
            }
        });
        mKeyDelete.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the click also fire on release, and on the now-empty input
                // it deletes nothing.
                mTextUserInput.setText("");
                return false;
            }
        });
        mKeyVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mKeyVoice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mKeyVoiceLongClick = true;
                mTextUserInput.setText(""); // 为防止误判
                // Tries in order: record if the service is installed, show the install hint while
                // downloading, install a downloaded package, warn when offline, or else offer the
                // download dialog.
                if (mSpeechServiceManager.isSpeechServiceExist()) {
                    // A press starts a new command, even while the reply to the last one is still
                    // spoken: it is heard with its own operation. A multi-match question stays
                    // open for the press that answers it.
                    if (mSpeechState == SpeechState.SINGLE_MATCH) {
                        mSpeechState = SpeechState.READY;
                    }
                    startRecognize();
                    // Dims the digit and delete key backgrounds to alpha 120 of 255 while
                    // listening; release restores 255.
                    uiSetKeysTransparency(120);
                    mVibrator.vibrate(100);
                } else if (mSpeechServiceManager.isDownloadingSpeechService()) {
                    uiSetTextHint(mTextHintInstallService, false);
                } else if (mSpeechServiceManager.isInstallPackageAvailable()) {
                    mSpeechServiceManager.setupSpeechService();
                } else if (!DownloadUtil.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.speech_setup_no_net),
                            Toast.LENGTH_SHORT).show();
                } else {
                    CustomDialog dialog = new CustomDialog(mContext,
                            R.layout.dialog_install_speech_service, R.style.Theme_dialog);
                    setDownloadDialogView(dialog);
                    dialog.show();
                }
                return false;
            }
        });
        // Only acts during a long press; it consumes the event that ends listening and clears
        // mKeyVoiceLongClick, so later moves and the release are ignored.
        mKeyVoice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] keyVoiceLocation = new int[2];
                mKeyVoice.getLocationOnScreen(keyVoiceLocation);
                if (mKeyVoiceLongClick) {
                    // Example: a key at screen x 100 and 80 px wide ends listening when the finger
                    // moves to raw x 185 or to x 95.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_MOVE) {
                        // 松手、取消或手指移出言按钮时结束识别
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL
                                || event.getRawX() < keyVoiceLocation[0]
                                || event.getRawX() > keyVoiceLocation[0] + mKeyVoice.getWidth()
                                || event.getRawY() < keyVoiceLocation[1]
                                || event.getRawY() > keyVoiceLocation[1] + mKeyVoice.getHeight()) {
                            mKeyVoiceLongClick = false;
                            // Recognition is only ended when the service is installed, matching
                            // the branch that started it.
                            if (mSpeechServiceManager.isSpeechServiceExist()) {
                                mSpeechService.endRecognize();
                            }
                            uiSetKeysTransparency(255);
                            uiSetTextHint(mTextHintRoutine, false);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Registered on mContext at the end of the constructor for the model's app-changed action
        // only.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(LauncherModel.ACTION_APP_CHANGED)) {
                    // The state drops to INITIALIZING even without an installed service, which
                    // brings the routine hint back.
                    mSpeechState = SpeechState.INITIALIZING;
                    uiSetTextHint(mTextHintRoutine, false);
                    if (mSpeechServiceManager.isSpeechServiceExist()) {
                        // The service instance is created on the first APP_CHANGED seen after it
                        // is installed, and its SPEECH_INITED reply then loads the lexicon. Later
                        // broadcasts reload the lexicon directly.
                        if (!mSpeechInitial) {
                            mSpeechInitial = true;
                            mSpeechState = SpeechState.INITIALIZING;
                            mSpeechService = SpeechService.getInstance(mContext,
                                    handlerSpeechCallback);
                        } else {
                            mSpeechState = SpeechState.READY;
                            refreshApps();
                        }
                    }
                    // Rebuilds the keyword cache from the current app list whether or not speech
                    // is available.
                    AlphanumericUtils.initCacheCells(mAllApps);
                }
            }
        };
        IntentFilter intentFilterAppChanged = new IntentFilter(LauncherModel.ACTION_APP_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilterAppChanged);
    }

    /**
     * Never intercepts, so touches reach the keypad, the input and the grid instead of CellLayout
     * handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Refuses every item, so nothing is placed in cells here.
     */
    @Override
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        return false;
    }

    /**
     * Reports no area by setting both coordinates to -1, whatever position or span is asked for.
     */
    @Override
    int[] findNearestArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
                          View ignoreView, boolean ignoreOccupied, int[] result, int[] resultSpan, boolean[][] occupied) {
        result[0] = -1;
        result[1] = -1;
        return result;
    }

    /**
     * Assigns the views and reads the dialogue strings once; later code compares against these
     * same string values.
     */
    private void uiInitResources() {
        mTextUserInput = (EditText) findViewById(R.id.text_input);
        mVoiceHintBG = (ImageView) findViewById(R.id.iv_voice_hint_bg);
        mVoiceHint = (ImageView) findViewById(R.id.iv_voice_hint);
        mTextHintBG = (ImageView) findViewById(R.id.iv_text_hint_bg);
        mTextHint = (TextView) findViewById(R.id.text_hint);
        mAppGridView = (T9FilterGrid) findViewById(R.id.gv_apps_filtered);
        mKeyDelete = (Button) findViewById(R.id.t9KeyDelete);
        mKeyVoice = (Button) findViewById(R.id.t9KeyVoice);
        mKeyVoiceWaveOne = (ImageView) findViewById(R.id.iv_keyvoice_wave1);
        mKeyVoiceWaveTwo = (ImageView) findViewById(R.id.iv_keyvoice_wave2);
        mKeyVoiceWaveThree = (ImageView) findViewById(R.id.iv_keyvoice_wave3);

        mTextHintInstallService = mContext.getString(R.string.text_hint_install_service);
        mTextHintRoutine = mContext.getString(R.string.text_hint_routine);
        mTextHintSpeechFirst = mContext.getString(R.string.text_hint_speech_first);
        mTextHintSpeechNormal = mContext.getString(R.string.text_hint_speech_normal);
        mTextHintMultiMatch = mContext.getString(R.string.text_hint_multi_match);
        mSpeechOperationSearch = mContext.getString(R.string.speech_operation_search);
        mSpeechOperationLaunch = mContext.getString(R.string.speech_operation_launch);
        mSpeechOperationUninstall = mContext.getString(R.string.speech_operation_uninstall);
        mSpeechSpeakNoMatch = mContext.getString(R.string.speech_speak_no_match);
        mSpeechSingleSearch = mContext.getString(R.string.speech_speak_single_search);
        mSpeechSingleLaunch = mContext.getString(R.string.speech_speak_single_launch);
        mSpeechSingleUninstall = mContext.getString(R.string.speech_speak_single_uninstall);
        mSpeechSingleUninstallSystem = mContext
                .getString(R.string.speech_speak_single_uninstall_system);
        mSpeechMultiSearch = mContext.getString(R.string.speech_speak_multi_search);
        mSpeechMultiLaunchUninstall = mContext
                .getString(R.string.speech_speak_multi_launch_uninstall);
    }

    private void uiSetTextUserInput(boolean isEnter) {
        if (isEnter) {
            mTextUserInput.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.t9_text_input_bg));
        } else {
            mTextUserInput.setBackgroundDrawable(null);
        }
    }

    /**
     * An empty text hides the hint view; the hint background is shown only when asked, which the
     * multi-match hint does.
     */
    private void uiSetTextHint(String text, boolean isShowBG) {
        if (text.isEmpty()) {
            mTextHint.setVisibility(View.GONE);
        } else {
            mTextHint.setVisibility(View.VISIBLE);
        }
        mTextHint.setText(text);
        if (isShowBG) {
            mTextHintBG.setVisibility(View.VISIBLE);
        } else {
            mTextHintBG.setVisibility(View.GONE);
        }
    }

    private void uiSetKeysEnable(boolean isEnable) {
        for (int i = 0; i < 10; i++) {
            View v = findViewById(T9KeyResID[i]);
            v.setEnabled(isEnable);
        }
        mKeyDelete.setEnabled(isEnable);
        mKeyVoice.setEnabled(isEnable);
    }

    /**
     * Only the digit and delete key backgrounds change; the voice key keeps its own look.
     */
    private void uiSetKeysTransparency(int alpha) {
        for (int i = 0; i < 10; i++) {
            View v = findViewById(T9KeyResID[i]);
            v.getBackground().setAlpha(alpha);
        }
        mKeyDelete.getBackground().setAlpha(alpha);
    }

    /**
     * The frame drawable is reattached on every call so a fresh AnimationDrawable is started or
     * stopped; hiding also removes it with resource 0.
     */
    private void uiSetVoiceHintAnim(boolean isShow) {
        mVoiceHint.setBackgroundResource(R.drawable.t9_voice_hint_frame);
        AnimationDrawable voiceHintAnim = (AnimationDrawable) mVoiceHint.getBackground();
        if (isShow) {
            mVoiceHintBG.setVisibility(View.VISIBLE);
            voiceHintAnim.start();
        } else {
            mVoiceHintBG.setVisibility(View.INVISIBLE);
            voiceHintAnim.stop();
            mVoiceHint.setBackgroundResource(0);
        }
    }

    /**
     * The three waves start 0, 500 and 1000 ms apart, and stopping clears them with the same
     * delays so they fade out in the order they appeared.
     */
    private void uiSetKeyVoiceAnim(boolean isShow) {
        if (isShow) {
            Animation animWaveShow = AnimationUtils.loadAnimation(mContext,
                    R.anim.t9_keyvoice_animation);
            mKeyVoiceWaveOne.startAnimation(animWaveShow);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Animation animWaveShowTwo = AnimationUtils.loadAnimation(mContext,
                            R.anim.t9_keyvoice_animation);
                    mKeyVoiceWaveTwo.startAnimation(animWaveShowTwo);
                }

            }, 500);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Animation animWaveShowThree = AnimationUtils.loadAnimation(mContext,
                            R.anim.t9_keyvoice_animation);
                    mKeyVoiceWaveThree.startAnimation(animWaveShowThree);
                }

            }, 1000);
        } else {
            mKeyVoiceWaveOne.clearAnimation();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mKeyVoiceWaveTwo.clearAnimation();
                }

            }, 500);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mKeyVoiceWaveThree.clearAnimation();
                }

            }, 1000);
        }
    }

    /**
     * The description depends on whether Wi-Fi is connected; OK closes the dialog and starts the
     * same setup used for an already downloaded package.
     */
    private void setDownloadDialogView(final CustomDialog dialog) {
        McTextView desText = (McTextView)dialog.findViewById(R.id.speech_service_des);
        Button cancelBt = (Button)dialog.findViewById(R.id.bt_cancel);
        Button okBt = (Button)dialog.findViewById(R.id.bt_ok);
        if (DownloadUtil.isWifiConnected(mContext)) {
            desText.setText(mContext.getResources().getString(R.string.speech_setup_des_wifi));
        } else {
            desText.setText(mContext.getResources().getString(R.string.speech_setup_des_mobile));
        }
        cancelBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mSpeechServiceManager.setupSpeechService();
            }
        });
    }

    // 收集全部应用名、其多于一个字的分词、相邻分词的组合以及应用标签，作为识别关键字
    private String[] getAppsKeyWordSlot() {
        // Example: cells "ab", "c", "de" give the singles "ab" and "de", the pairs "abc" and "cde"
        // and the triple "abcde"; the set drops repeats across apps.
        Set<String> keyWords = new HashSet<String>();
        for (AppInfo appInfo: mAllApps) {
            String fullName = AlphanumericUtils.cleanString(appInfo.appName);
            keyWords.add(fullName);
            ArrayList<String> cells = AlphanumericUtils.getCellsOfCleanedForm(fullName);
            for (int i = 0; i < cells.size(); i++) {
                String blurName = cells.get(i);
                if (blurName.length() > 1)
                    keyWords.add(blurName);
                for (int j = 2; i + j <= cells.size(); j++) {
                    blurName = "";
                    for(String item: cells.subList(i, i + j)) {
                        blurName += item;
                    }
                    keyWords.add(blurName);
                }
            }
            // apps_name and apps_tag are parallel arrays, so a cleaned name found at index k adds
            // the tag at index k.
            int tagIndex = Arrays.asList(
                    mContext.getResources().getStringArray(R.array.apps_name)).indexOf(fullName);
            if (tagIndex >= 0) {
                keyWords.add(mContext.getResources().getStringArray(R.array.apps_tag)[tagIndex]);
            }
        }
        return keyWords.toArray(new String[0]);
    }

    /**
     * Compares against raw appName, not the cleaned form used for keywords.
     */
    private ArrayList<AppInfo> getMatchApps(String filterStr) {
        ArrayList<AppInfo> matchApps = new ArrayList<AppInfo>();
        Iterator<AppInfo> iter = mAllApps.iterator();
        while (iter.hasNext()) {
            AppInfo appInfo = iter.next();
            String appName = appInfo.appName;
            // An exact name wins outright: earlier partial matches are cleared and the scan stops,
            // e.g. "Mail Pro" then "Mail" for "Mail" returns only "Mail".
            if (appName.equals(filterStr)) {
                matchApps.clear();
                matchApps.add(appInfo);
                break;
            }
            // A substring match is added without checking the tag; an empty filter matches every
            // app here.
            if (appName.contains(filterStr)) {
                matchApps.add(appInfo);
                continue;
            }
            int tagIndex = Arrays.asList(
                    mContext.getResources().getStringArray(R.array.apps_name)).indexOf(appName);
            // Apps not in apps_name can only match by name; listed apps also match when their tag
            // equals the filter exactly.
            if (tagIndex >= 0) {
                String tag = mContext.getResources().getStringArray(R.array.apps_tag)[tagIndex];
                if (tag.equals(filterStr)) {
                    matchApps.add(appInfo);
                }
            }
        }
        return matchApps;
    }

    private void launchApp(AppInfo appInfo) {
        Utilities.launchApp(appInfo, mContext);
        // Records an analytics event marking the launch as coming from speech.
        MobclickAgent.onEvent(mContext, Constant.OPEN_FROM_SPEECH);
    }

    private void uninstallApp(AppInfo appInfo) {
        // ACTION_DELETE with a package URI asks the system to uninstall that package.
        Uri packageURI = Uri.parse("package:" + appInfo.packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        try {
            mContext.startActivity(uninstallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshApps() {
        // Replaces the recognizer's "<appkeyword>" lexicon with the current keyword list. Called
        // on SPEECH_INITED and on APP_CHANGED once the service exists.
        Intent intentAppsFullName = new Intent();
        intentAppsFullName.putExtra("yudian_engine_type", 1);
        intentAppsFullName.putExtra("lexicon_flush", true); //清除原有词典，false为追加传入词典
        intentAppsFullName.putExtra("grammars_names", new String[] {"app"});
        intentAppsFullName.putExtra("local_lexicon_name", "<appkeyword>"); //词典的key
        // The keyword list is rebuilt from the current apps on every refresh.
        intentAppsFullName.putExtra("local_lexicon_item", getAppsKeyWordSlot()); //自定词典内容
        mSpeechService.updateLexicon(intentAppsFullName);
    }

    private void startRecognize() {
        Intent recognizeIntent = new Intent();
        recognizeIntent.putExtra("yudian_engine_type", 1);
        recognizeIntent.putExtra("vad_front_time", 10000);
        recognizeIntent.putExtra("vad_end_time", 700);
        // The scene name matches the grammar name that refreshApps loads with the lexicon.
        recognizeIntent.putExtra("local_scene", "app"); //场景参数
        recognizeIntent.putExtra("local_result_score", 50);
        // If the service has not been created yet, this call only starts initialization and does
        // not record. The SPEECH_INITED reply only reloads the lexicon, so the user has to press
        // again.
        if (mSpeechService == null) {
            mSpeechState = SpeechState.INITIALIZING;
            mSpeechService = SpeechService.getInstance(mContext, handlerSpeechCallback);
        } else {
            mSpeechService.startRecognize(recognizeIntent);
        }
    }

    private void beginDraggingApplication(View v) {
        // Notifies the workspace, moves it to page 1, then starts a shared drag with this layout
        // as source.
        mLauncher.getWorkspace().onDragStartedWithItem(v);
        mLauncher.getWorkspace().snapToPage(1);
        mLauncher.getWorkspace().beginDragShared(v, this);
    }
    /**
     * Grid drags and T9 drag events both take the same workspace path and report the drag as
     * started.
     */
    @Override
    public boolean beginDragging(View view) {
        beginDraggingApplication(view);
        return true;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (!success) {
            // A failed drop stops deferring the drag view cleanup, so it is not held for a
            // post-drop animation.
            d.deferDragViewCleanupPostAnimation = false;
        }
    }

    @Override
    public boolean onDrag(View view) {
        beginDraggingApplication(view);
        return true;
    }

    @Override
    public void onDropChild(View child) {
        // Makes the grid child visible again once its drop is handled.
        child.setVisibility(VISIBLE);
    }
}
