/*
 * Runs a speech-recognition session that reports to a listener on the main thread. start() sets
 * the listening flag, posts onRecognitionStart, and schedules a fixed result string one second
 * later, which is delivered only if the flag is still set. stop() clears the flag and calls
 * onRecognitionEnd on the caller's thread, cancel() clears it silently, and either one suppresses
 * the delayed result. release() cancels and frees any AudioRecord held in the field.
 */
package com.norvatro.app.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 百度语音识别服务
 * 
 * 注意：当前为模拟模式，未接入百度语音SDK。
 */
public class BaiduSpeechRecognizer {
    private static final String TAG = "BaiduSpeechRecognizer";
    
    private Context context;
    private RecognitionListener listener;
    /**
     * Guards against a double start or a double stop; the delayed result task rereads it, so
     * clearing it within the one-second delay drops the result.
     */
    private boolean isListening = false;
    /**
     * Counts start() calls, so a delayed result left by an earlier session is dropped.
     */
    private int session = 0;
    /**
     * Bound to the main looper, so posted listener callbacks run on the UI thread whichever thread
     * calls start().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // 音频录制参数
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int bufferSize;
    private AudioRecord audioRecord;
    
    public interface RecognitionListener {
        void onRecognitionStart();
        void onRecognitionResult(String result);
        void onRecognitionError(String error);
        void onRecognitionEnd();
    }
    
    public BaiduSpeechRecognizer(Context context, RecognitionListener listener) {
        this.context = context;
        this.listener = listener;
        // Minimum buffer for 16 kHz mono 16-bit PCM; getMinBufferSize returns a negative error
        // code if the device rejects this combination.
        this.bufferSize = AudioRecord.getMinBufferSize(
            sampleRate, channelConfig, audioFormat);
    }
    
    /**
     * 初始化百度SDK（预留接口，当前为空实现）
     * @param apiKey 百度API Key
     * @param secretKey 百度Secret Key
     * @param appId 百度App ID
     */
    public void setApiKey(String apiKey, String secretKey, String appId) {
    }
    
    /**
     * 开始录音和识别
     */
    public void start() {
        if (isListening) {
            Log.w(TAG, "已经在监听中");
            return;
        }
        
        try {
            isListening = true;
            
            // 通知开始
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onRecognitionStart();
                }
            });
            
            // 模拟识别：1秒后返回提示文字
            final int current = ++session;
            mainHandler.postDelayed(() -> {
                if (listener != null && isListening && session == current) {
                    listener.onRecognitionResult("模拟模式：请配置百度语音SDK以启用真实语音识别");
                }
            }, 1000);
            
        } catch (Exception e) {
            Log.e(TAG, "启动语音识别失败", e);
            isListening = false;
            if (listener != null) {
                listener.onRecognitionError("启动失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 停止录音和识别
     */
    public void stop() {
        if (!isListening) {
            return;
        }
        
        try {
            // Cleared before notifying, so a listener that calls start() from onRecognitionEnd is
            // not rejected as already listening.
            isListening = false;
            
            // 通知结束
            if (listener != null) {
                listener.onRecognitionEnd();
            }
            
        } catch (Exception e) {
            Log.e(TAG, "停止语音识别失败", e);
        }
    }
    
    /**
     * 取消识别
     */
    public void cancel() {
        if (!isListening) {
            return;
        }
        
        // Unlike stop(), no onRecognitionEnd is sent; the effect is only to suppress a pending
        // delayed result.
        isListening = false;
    }
    
    /**
     * 释放资源
     */
    public void release() {
        try {
            cancel();
            
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            
            isListening = false;
            
        } catch (Exception e) {
            Log.e(TAG, "释放语音识别资源失败", e);
        }
    }
}
