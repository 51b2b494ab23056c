/*
 * Integer message codes that SpeechService puts in Message.what when it forwards speech callbacks
 * to the caller's Handler. The codes are grouped by range: 0x01 for service start-up, from 0x3E9
 * (1001) for synthesis and from 0x7D1 (2001) for recognition, each group numbered consecutively.
 */
package com.lanbetra.launcher.speech;

/**
 * 
 * 语音服务回调的消息定义
 */
public class SpeechMessage {
	public static final int SPEECH_INITED = 0x01;//语音服务初始化回调

	// 语音合成
	public static final int SYN_INITED = 0x3E9;//合成引擎初始化回调
	public static final int SYN_PLAY_BEGIN = 0x3EA;//TTSService开始播放回调
	public static final int SYN_PROGRESS = 0x3EB;//合成语音播放位置回调
	public static final int SYN_INTERRUPTED = 0x3EC;//合成被中断回调
	public static final int SYN_PLAY_COMPLETED = 0x3ED;//TTSService播放完成回调

	// 语音识别
	public static final int REC_INITED = 0x7D1;//识别引擎初始化回调
	public static final int REC_RECORD_START = 0x7D2;//开始录音回调
	public static final int REC_VOLUME_GET = 0x7D3;//录音音量更新回调
	public static final int REC_SPEECH_START = 0x7D4;//语音端点检测，有语音回调
	public static final int REC_SPEECH_END = 0x7D5;//语音端点检测，无语音回调
	public static final int REC_RECORD_END = 0x7D6;//完成录音回调
	public static final int REC_GRAMMAR_RESULT = 0x7D7;//构建语法完成回调
	public static final int REC_PARTIAL_RESULT = 0x7D8;//部分识别结果回调
	public static final int REC_RESULT = 0x7D9;//识别结果的回调
	public static final int REC_ERROR = 0x7DA;//识别返回错误回调
	public static final int REC_END = 0x7DB;//识别结束回调
}
