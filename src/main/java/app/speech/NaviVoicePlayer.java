/*
 * Collects navigation prompt texts from several navigation SDK callbacks and speaks them in order
 * through one of several SpeechController engines, chosen by an integer type. Incoming texts go
 * through enqueueText, which appends them to pendingTexts and posts MSG_CHECK to a main-looper
 * handler. MSG_CHECK decides whether to post MSG_SPEAK, which removes the head of the queue and
 * hands it to the engine. The engine reports back through onCompleted; on success this posts
 * another MSG_CHECK, so the queue drains one utterance per completion. A missing network or an
 * engine error plays a bundled clip at most once per NETWORK_RETRY_MS, and repeated errors call
 * fallbackEngine.
 */
package app.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;
import com.baidu.mapapi.tts.WNTTSManager;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.hjq.toast.ToastUtils;

import app.literals.AppState;
import app.navi.MapSettingActivity;
import app.sync.SettingsStore;
import app.track.NotificationHelper;
import app.util.AppUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

import app.model.ParamItem;

import app.format.DistanceFormatter;

/**
 * 导航语音播报管理
 */
public class NaviVoicePlayer extends IBNTTSManager.IBNOuterTTSPlayerCallback implements AMapNaviListener, SpeakCallback, IBTTSPlayer, IWTTSPlayer, WNTTSManager.IWNOuterTTSPlayerCallback {
    // 消息类型常量
    public static final int MSG_SPEAK = 1;
    /**
     * Asks the handler to decide whether the engine is free enough to start the next queued text.
     */
    public static final int MSG_CHECK = 2;
    // 播报超时及错误提示间隔 (毫秒)
    public static final int NETWORK_RETRY_MS = 50000;
    /**
     * Lazily created by getInstance. destroy clears it so that the next getInstance builds a fresh
     * player.
     */
    public static NaviVoicePlayer instance;
    public SpeechController ttsEngine = null;
    /**
     * Texts waiting to be spoken, oldest first. enqueueText skips a text that is already queued.
     */
    public LinkedList<String> pendingTexts;
    /**
     * Values 1 to 5 select an engine in selectEngine. Any other value leaves ttsEngine null, and
     * then the handler and the speak methods do nothing.
     */
    public int engineType;
    public MediaPlayer errorPlayer;
    public SoundPool cuePool;
    /**
     * Together with errorCount, this throttles error clips. A clip plays only if the previous one
     * played more than NETWORK_RETRY_MS ago, and only those throttled errors are counted.
     */
    public long lastErrorTime;
    /**
     * Compared before it is incremented, so fallbackEngine runs on the fourth counted error: the
     * old values 0, 1 and 2 pass, and 3 triggers the fallback.
     */
    public long errorCount;
    /**
     * Time the last text was handed to the engine. MSG_CHECK uses it to stop engines that have
     * been playing for longer than NETWORK_RETRY_MS.
     */
    public long lastSpeakTime;
    public Context context;
    /**
     * The text most recently given to the engine. It is used by the prefix check before speaking
     * and by replayLastText.
     */
    public String lastText;
    /**
     * Copied from SettingsStore at init. When true, enqueueText drops any text that contains
     * either of two decoded substrings.
     */
    public boolean filterEnabled;
    public PlayTextListener playTextListener;


    /**
     * Keeps the application context, because the singleton outlives activities. The engine is only
     * selected here; initEngine must run to initialise it and register this object as its
     * callback.
     */
    public NaviVoicePlayer(Context context) {
        this.context = context.getApplicationContext();
        this.pendingTexts = new LinkedList<String>();
        this.lastSpeakTime = 0;
        this.lastErrorTime = 0;
        this.errorCount = 0;
        selectEngine(SettingsStore.getInstance().getMapLayer());
    }

    /**
     * Runs on the main looper, so queue removal and speaking happen one message at a time on the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEAK:
                    if (ttsEngine != null) {
                        if (pendingTexts.size() > 0) {
                            // While AppState is 3 and MapSettingActivity is on top, speaking is
                            // deferred. A MSG_CHECK is posted again after 2000 ms, repeating until
                            // the condition clears.
                            if ((AppState.getState() == 3) && (BMapApplication.getInstance().getTopActivity() instanceof MapSettingActivity)) {
                                TaskExecutor.getInstance().postDelayed(2000, () -> sendCheckMessage());
                            } else {
                                // Every engine type except 1 needs the network. Without it the
                                // text stays queued and only a toast is shown.
                                if (engineType != 1 && !AppUtils.isNetworkAvailable(context)) {
                                    //没网络
                                    ToastUtils.show(StringDecoder.decode(""));
                                    // Example: an error at t=0 plays the clip, an error at t=30 s
                                    // only shows the toast, and an error at t=60 s plays the clip
                                    // again because 0 < 60000 - 50000.
                                    if (lastErrorTime < (System.currentTimeMillis() - NETWORK_RETRY_MS)) {
                                        try {
                                            errorPlayer = MediaPlayer.create(context, R.raw.no_network_no_tts);
                                            errorPlayer.start();
                                        } catch (Throwable e) {
                                        }
                                        lastErrorTime = System.currentTimeMillis();
                                        if (errorCount++ > 2) {
                                            fallbackEngine();
                                        }
                                    }
                                    // Nothing is posted again here, so speaking resumes only on
                                    // the next enqueue, completion or check message.
                                    return;
                                }
                                // With the network available, the error throttle resets and the
                                // speaking timer starts.
                                lastErrorTime = 0;
                                errorCount = 0;
                                lastSpeakTime = System.currentTimeMillis();
                                //发起播报
                                String text = null;
                                try {
                                    if (!pendingTexts.isEmpty()) {
                                        text = pendingTexts.removeFirst();
                                    }
                                } catch (Throwable e) {
                                }
                                // Returns when the queue was empty or held an empty entry.
                                if (StringUtils.isNullOrEmpty(text)) return;
                                // Engine type 4 merges every remaining queued text into one
                                // utterance and empties the queue. Example: for [A, B, C], A is
                                // removed first and then B and C are appended, each followed by a
                                // decoded separator.
                                if (engineType == 4 && !pendingTexts.isEmpty()) {
                                    //多条数据 整合播报
                                    StringBuilder tmp = new StringBuilder();
                                    Iterator<String> iterator = pendingTexts.iterator();
                                    while (iterator.hasNext()) {
                                        tmp.append(iterator.next()).append(StringDecoder.decode(""));
                                        iterator.remove();
                                    }
                                    text += tmp.toString();
                                }
                                // When both the new text and lastText start with the same decoded
                                // prefix, the new text is not spoken. It has already been removed
                                // from the queue, so it is dropped, and a check is posted for the
                                // next one.
                                if (!StringUtils.isNullOrEmpty(text) && text.startsWith(StringDecoder.decode("")) && !StringUtils.isNullOrEmpty(lastText) && lastText.startsWith(StringDecoder.decode(""))) {
                                    sendCheckMessage();
                                    return;
                                }
                                lastText = text;
                                ttsEngine.speak(lastText);
                                // In split view the spoken text is also shown as a notification.
                                if (SettingsStore.getInstance().isSplitView()) showNotification(lastText);
                            }
                        }
                    }
                    break;
                case MSG_CHECK:
                    if (ttsEngine != null) {
                        // Engines 2, 4 and 5 are left alone while they play and less than
                        // NETWORK_RETRY_MS has passed since speaking began, because their
                        // completion posts the next check. Past that limit they are stopped.
                        // Example: speaking starts at t=0, a check at 10 s returns, and a check at
                        // 55 s stops playback and speaks the next text.
                        if (engineType == 2 || engineType == 4 || engineType == 5) {
                            if (ttsEngine.isPlaying() && System.currentTimeMillis() - lastSpeakTime <= NETWORK_RETRY_MS) {
                                return;
                            }
                            if (ttsEngine.isPlaying()) ttsEngine.stopSpeak();
                            handler.obtainMessage(MSG_SPEAK).sendToTarget();
                        } else {
                            // For other engine types the next text is requested without checking
                            // whether the engine is playing.
                            handler.obtainMessage(MSG_SPEAK).sendToTarget();
                        }
                    }
                    break;
            }
        }

        // Helper that the MSG_SPEAK branch uses to post a check without repeating the message
        // code.
        private void sendCheckMessage() {
            handler.obtainMessage(MSG_CHECK).sendToTarget();
        }
    };


    /**
     * Built on first use with the application instance as its context.
     */
    public static NaviVoicePlayer getInstance() {
        if (instance == null) {
            instance = new NaviVoicePlayer(BMapApplication.getInstance());
        }
        return instance;
    }

    /**
     * 获取最后一条文本消息
     *
     * @return String
     */
    public String peekLastText() {
        // Returns the newest queued text without removing it, or null when the queue is empty or
        // missing.
        String text = null;
        try {
            if (pendingTexts != null && !pendingTexts.isEmpty()) {
                text = pendingTexts.getLast();
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 初始化语音引擎
     */
    public void initEngine() {
        // The callback must be registered so that engine completions reach onCompleted and keep
        // the queue moving. lastSpeakTime is reset so that the MSG_CHECK timeout starts from
        // initialisation.
        if (ttsEngine != null) {
            ttsEngine.init();
            ttsEngine.setSpeakCallback(this);
        }
        filterEnabled = SettingsStore.getInstance().isSearchOn();
        lastSpeakTime = System.currentTimeMillis();
    }

    /**
     * Same as initEngine, but calls the engine's reinit.
     */
    public void reinitEngine() {
        if (ttsEngine != null) {
            ttsEngine.reinit();
            ttsEngine.setSpeakCallback(this);
        }
        filterEnabled = SettingsStore.getInstance().isSearchOn();
        lastSpeakTime = System.currentTimeMillis();
    }

    /**
     * False when no engine is selected.
     */
    public boolean isEngineReady() {
        return ttsEngine != null ? ttsEngine.isReady() : false;
    }

    public boolean isSpeaking() {
        return ttsEngine != null ? ttsEngine.isPlaying() : false;
    }

    /**
     * 播放资源音频
     *
     * @param rawId rawID
     */
    public void playRawSound(int rawId) {
        // MAX_STREAMS, STREAM_MUSIC, SRC_QUALITY
        if (cuePool != null) cuePool.release();
        // Any earlier pool is released first, so a new cue cuts off the previous one. Playback
        // starts in SoundLoader.onLoadComplete once the asynchronous load finishes.
        SoundPool soundPool = cuePool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        // 加载音频，返回音频ID
        SoundLoader speechLoader = new SoundLoader();
        soundPool.setOnLoadCompleteListener(speechLoader);
        // The loader stores the returned id, which its completion callback then plays.
        speechLoader.loadRaw(soundPool, rawId);
    }

    /**
     * 播放Assets音频
     *
     * @param assetFileName fileName
     */
    public void playAssetSound(String assetFileName) {
        // MAX_STREAMS, STREAM_MUSIC, SRC_QUALITY
        if (cuePool != null) cuePool.release();
        // Same pool handling as playRawSound, loading from assets instead.
        SoundPool soundPool = cuePool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        // 加载音频，返回音频ID
        SoundLoader speechLoader = new SoundLoader();
        soundPool.setOnLoadCompleteListener(speechLoader);
        speechLoader.loadAsset(soundPool, assetFileName);
    }

    /**
     * 直接转语音播报
     *
     * @param text 需要播报的文本
     */
    public void speakNavText(String text) {
        // TtsSynthesizer texts go through the queue. Other engines speak at once and bypass the
        // queue, with the same prefix rule as MSG_SPEAK, except that a skipped text only triggers
        // a check.
        if (ttsEngine != null && !StringUtils.isNullOrEmpty(text)) {
            if (ttsEngine instanceof TtsSynthesizer) {
                enqueueText(text);
            } else {
                lastSpeakTime = System.currentTimeMillis();
                if (!StringUtils.isNullOrEmpty(text) && text.startsWith(StringDecoder.decode("")) && !StringUtils.isNullOrEmpty(lastText) && lastText.startsWith(StringDecoder.decode(""))) {
                    handler.obtainMessage(MSG_CHECK).sendToTarget();
                    return;
                }
                lastText = text;
                ttsEngine.speak(text);
            }
        }
    }

    /**
     * 再次播放最后一条播报
     */
    public void replayLastText() {
        // Speaks lastText again without the prefix check. TtsSynthesizer still goes through the
        // queue, where an identical text already waiting is skipped.
        if (ttsEngine != null && !StringUtils.isNullOrEmpty(lastText)) {
            if (ttsEngine instanceof TtsSynthesizer) {
                enqueueText(lastText);
            } else {
                lastSpeakTime = System.currentTimeMillis();
                ttsEngine.speak(lastText);
            }
        }
    }

    public final void showNotification(String displayText) {
        // Empty text and one decoded value are not shown. Tapping the notification opens the class
        // of whichever activity is currently on top.
        if (!StringUtils.isNullOrEmpty(displayText) && !StringDecoder.decode("").equals(displayText)) {
            Intent intent = new Intent(context, BMapApplication.getInstance().getTopActivity().getClass());
            NotificationHelper.getInstance(context).showNotification(2000, StringDecoder.decode(""), displayText, StringDecoder.decode(""), StringDecoder.decode(""), null, intent, true);
        }
    }

    /**
     * 设置发音参数
     *
     * @param paramID
     */
    public void setSpeechParam(int paramID) {
        if (ttsEngine != null) {
            // Passes the parameter id to the current engine, if there is one.
            ttsEngine.setParam(paramID);
        }
    }

    /**
     * 获取当前引擎类型
     *
     * @return int
     */
    public int getEngineType() {
        return engineType;
    }

    /**
     * Only switches the engine reference. It does not initialise the engine or register the
     * callback, which initEngine does. The error counters reset so that a new engine starts with a
     * clean count.
     */
    public void selectEngine(int type) {
        this.engineType = type;
        if (type == 1) {
            ttsEngine = AudioPlayer.getInstance(context);
        } else if (type == 2) {
            ttsEngine = IflytekSpeaker.getInstance(context);
        } else if (type == 3) {
            ttsEngine = BaiduSpeaker.getInstance(context);
        } else if (type == 4) {
            ttsEngine = TtsSynthesizer.getInstance(context);
        } else if (type == 5) {
            ttsEngine = QCloudSpeaker.getInstance(context);
        } else {
            ttsEngine = null;
        }
        lastErrorTime = 0;
        errorCount = 0;
    }

    /**
     * 停止播放，并清空队列
     */
    public void stopAndClear() {
        // Stops only if the engine is playing; the queue is emptied in either case.
        if (ttsEngine != null && ttsEngine.isPlaying()) ttsEngine.stopSpeak();
        pendingTexts.clear();//清空待播队列
    }

    /**
     * 指定引擎播放文本
     *
     * @param engineType 发音引擎
     * @param param      语音参数
     */
    public void speakWithEngine(int engineType, ParamItem param) {
        // Speaks with the given engine without changing ttsEngine or engineType. It does set that
        // engine's callback to this object, so its completion also posts MSG_CHECK.
        SpeechController speechTool = null;
        if (engineType == 1) {
            speechTool = AudioPlayer.getInstance(context);
        } else if (engineType == 2) {
            speechTool = IflytekSpeaker.getInstance(context);
        } else if (engineType == 3) {
            speechTool = BaiduSpeaker.getInstance(context);
        } else if (engineType == 4) {
            speechTool = TtsSynthesizer.getInstance(context);
        } else if (engineType == 5) {
            speechTool = QCloudSpeaker.getInstance(context);
        }
        if (speechTool != null) {
            speechTool.setSpeakCallback(this);
            if (param != null && !StringUtils.isNullOrEmpty(param.getParameter())) {
                // The parity of the current millisecond picks one of two decoded format templates,
                // each filled with the parameter's name.
                int num = (int) (System.currentTimeMillis() % 2);
                String text = String.format(num == 1 ? StringDecoder.decode("") : StringDecoder.decode(""), param.getName());
                speechTool.speakWithParam(param, text);
            }
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public int playTTSText(String text, boolean preempt) {
        // The formatter's result replaces the text only when it is non-empty. The listener
        // receives the text even if enqueueText skips it.
        String replaceText = DistanceFormatter.formatText(text);
        if (!StringUtils.isNullOrEmpty(replaceText)) text = replaceText;
        enqueueText(text);
        if (playTextListener != null) playTextListener.onPlayText(text);
        return 0;
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Appends a decoded notice directly, which bypasses the duplicate check, the filter and
        // the key prefix in enqueueText.
        if (pendingTexts != null) pendingTexts.addLast(StringDecoder.decode(""));
        handler.obtainMessage(MSG_CHECK).sendToTarget();
    }

    @Override
    public int playTTSText(String s, int i, int i1) {
        // Same handling as the other playTTSText overloads.
        String replaceText = DistanceFormatter.formatText(s);
        if (!StringUtils.isNullOrEmpty(replaceText)) s = replaceText;
        enqueueText(s);
        if (playTextListener != null) playTextListener.onPlayText(s);
        return 0;
    }

    /**
     * 入队播放队列
     *
     * @param text text
     */
    public void enqueueText(String text) {
        // Null, empty and already-queued texts are ignored. With the filter on, texts containing
        // either decoded substring are also ignored. A non-empty key from settings is placed
        // before the text, joined by a decoded separator.
        if (pendingTexts != null && !StringUtils.isNullOrEmpty(text)&&!pendingTexts.contains(text)) {
            if (!filterEnabled || (!text.contains(StringDecoder.decode("")) && !text.contains(StringDecoder.decode("")))) {
                String lastKey = SettingsStore.getInstance().getLastKey();
                if (!StringUtils.isNullOrEmpty(lastKey)) {
                    pendingTexts.addLast(lastKey + StringDecoder.decode("") + text);
                } else {
                    pendingTexts.addLast(text);
                }
            }
        }
        // Posted even when nothing was added, so a pending queue gets another chance to drain.
        handler.obtainMessage(MSG_CHECK).sendToTarget();
    }

    @Override
    public int playTTSText(String s, int i, String s1) {
        // Same handling as the other playTTSText overloads.
        String replaceText = DistanceFormatter.formatText(s);
        if (!StringUtils.isNullOrEmpty(replaceText)) s = replaceText;
        enqueueText(s);
        if (playTextListener != null) playTextListener.onPlayText(s);
        return 0;
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int type) {
        // Engine types of zero or less mean speech is off, so cue sounds are skipped too.
        if (getInstance().getEngineType() <= 0) return;
        // Each supported ring type maps to one decoded asset file. Unknown types play nothing.
        if (type == 100) {
            playAssetSound(StringDecoder.decode(""));
        } else if (type == 1) {
            playAssetSound(StringDecoder.decode(""));
        } else if (type == 101) {
            playAssetSound(StringDecoder.decode(""));
        } else if (type == 102) {
            playAssetSound(StringDecoder.decode(""));
        } else if (type == 103) {
            playAssetSound(StringDecoder.decode(""));
        }
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        String replaceText = DistanceFormatter.formatText(text);
        if (!StringUtils.isNullOrEmpty(replaceText)) text = replaceText;
        // For type 5 texts, every engine except type 4 has current speech stopped and the queue
        // cleared, so this text plays next.
        if (type == 5 && this.engineType != 4) {
            stopAndClear();
        }
        enqueueText(text);
        if (playTextListener != null) playTextListener.onPlayText(text);
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void stopTTS() {
    }

    @Override
    public int getTTSState() {
        // Reports 2 while the engine is playing and 1 otherwise.
        return this.isSpeaking() ? 2 : 1;
    }

    @Override
    public void onCompleted(int errorCode) {
        //播报完成的回调，code是错误码
        if (errorCode == 0) {//成功播放
            // A successful completion posts the check that starts the next queued text.
            if (handler != null) handler.obtainMessage(MSG_CHECK).sendToTarget();
        } else {//播放失败
            ToastUtils.show(StringDecoder.decode(""));
            // Same throttle as the network check in MSG_SPEAK. The failed text is not queued
            // again.
            if (lastErrorTime < (System.currentTimeMillis() - NETWORK_RETRY_MS)) {
                try {
                    if (engineType == 3) {
                        // For engines 3, 2 and 4, the listed error codes select the no-network
                        // clip, and all other codes select the general error clip. Engine 5 and
                        // other types always use the general clip.
                        if (errorCode == -15 || errorCode == -6) {
                            errorPlayer = MediaPlayer.create(context, R.raw.no_network_no_tts);
                        } else {
                            errorPlayer = MediaPlayer.create(context, R.raw.error_tts);
                        }
                    } else if (engineType == 2) {
                        if (errorCode == 10114 || errorCode == 10120 || errorCode == 10145 || errorCode == 10146 || errorCode == 10205 || errorCode == 20002 || errorCode == 20003) {
                            errorPlayer = MediaPlayer.create(context, R.raw.no_network_no_tts);
                        } else {
                            errorPlayer = MediaPlayer.create(context, R.raw.error_tts);
                        }
                    } else if (engineType == 5) {
                        errorPlayer = MediaPlayer.create(context, R.raw.error_tts);
                    } else if (engineType == 4) {
                        if (errorCode == 144004 || errorCode == 140017) {
                            errorPlayer = MediaPlayer.create(context, R.raw.no_network_no_tts);
                        } else {
                            errorPlayer = MediaPlayer.create(context, R.raw.error_tts);
                        }
                    } else {
                        errorPlayer = MediaPlayer.create(context, R.raw.error_tts);
                    }
                    // MediaPlayer.create can return null, so start is called only on a created
                    // player.
                    if (errorPlayer != null) {
                        errorPlayer.start();
                    }
                } catch (Throwable e) {
                }
                lastErrorTime = System.currentTimeMillis();
                // On the fourth counted failure the player tries the fallback engine.
                if (errorCount++ > 2) {
                    //切换引擎
                    fallbackEngine();
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public long getLastSpeakTime() {
        return lastSpeakTime;
    }

    public String getLastText() {
        return lastText;
    }

    public SpeechController getTtsEngine() {
        return ttsEngine;
    }

    public LinkedList<String> getPendingTexts() {
        return pendingTexts;
    }

    public void setQueue(LinkedList<String> deque) {
        // Replaces the queue object used by every queue operation.
        this.pendingTexts = deque;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 出现错误时切换为默认引擎
     */
    public void fallbackEngine() {
        // The counters reset even when the setting below is off. In that case the current engine
        // stays selected and the error count starts again.
        errorCount = 0;
        lastErrorTime = 0;
        if (SettingsStore.getInstance().isClusterOn()) {
            clearQueue();
            selectEngine(1);
            initEngine();
            // After one second the fallback announcement is queued on the newly initialised type 1
            // engine.
            TaskExecutor.getInstance().postDelayed(1 * 1000, () -> resetSpeech());
        }
    }

    /**
     * 清空播放队列
     */
    public void clearQueue() {
        // A null queue is ignored.
        if (pendingTexts != null) pendingTexts.clear();
    }

    private void resetSpeech() {
        try {
            // Stops an error clip that is still playing, so it does not overlap the notice.
            if (errorPlayer != null && errorPlayer.isPlaying()) {
                errorPlayer.stop();
            }
        } catch (Throwable e) {
        }
        // Goes through enqueueText, so the filter and key prefix apply to this notice.
        enqueueText(StringDecoder.decode(""));
    }

    /**
     * 停止播报，并销毁引擎
     */
    public void destroy() {
        // Tears down the queue, engine and cue pool. Clearing instance makes getInstance build a
        // new player.
        pendingTexts.clear();
        if (ttsEngine != null) ttsEngine.destroy();
        if (cuePool != null) cuePool.release();
        instance = null;
    }

    /**
     * 再次播报
     */
    public void repeatLastText() {
        // Keeps only the newest queued text. Example: queue [A, B] with lastText X becomes [B],
        // and stays empty if B equals X.
        String lastText = peekLastText();
        clearQueue();
        if (!StringUtils.isNullOrEmpty(lastText) && !lastText.equals(this.lastText)) enqueueText(lastText);
    }

    public void setOnAddPlayTTSTextListener(PlayTextListener playTextListener) {
        this.playTextListener = playTextListener;
    }

    public void clearTextListener() {
        this.playTextListener = null;
    }

    /**
     * Receives each formatted text from the playTTSText overloads and onGetNavigationText(int,
     * String), including texts enqueueText then skips.
     */
    public interface PlayTextListener {
        public void onPlayText(String text);
    }

    /**
     * 音频加载
     */
    public class SoundLoader implements SoundPool.OnLoadCompleteListener {
        /**
         * Holds the sample id returned by load. It stays -1 when an asset fails to open.
         */
        public int streamID = -1;

        public void loadAsset(SoundPool pool, String assetFileName) {
            try {
                // When the asset cannot be opened, the error is printed and no load is started.
                streamID = pool.load(getContext().getAssets().openFd(assetFileName), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void loadRaw(SoundPool pool, int resId) {
            streamID = pool.load(getContext(), resId, 1);
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Plays the stored id at full volume on both channels, priority 1, with no loop and at
            // normal rate. The load status is not checked.
            soundPool.play(streamID, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
