/*
 * Wraps a native text-to-speech engine and a PCM player behind the SpeechController interface,
 * shared through a lazily created singleton. Setup is asynchronous: a GET request fetches a
 * resource path, and the engine is initialized with a JSON request built from it. The ready flag
 * records whether asset copying and engine initialization both succeeded. Until ready is true,
 * speak, speakWithParams and init each restart setup and pass a callback that repeats their work
 * once setup completes. Engine events and audio chunks flow into the player, and the player's end
 * event is forwarded to the registered SpeakCallback with code 0.
 */
package app.speech;

import android.content.Context;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.model.ParamItem;
import app.navigation.JsonCallback;
import app.codec.StringDecoder;
import app.sync.AppStorage;
import app.sync.SettingsStore;
import app.util.AppUtils;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音合成
 */
public class TtsSynthesizer implements SpeechController {

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    public static TtsSynthesizer instance;
    public PcmPlayer player;
    public SpeakCallback listener = null;
    public Context context;
    /**
     * False until a setup attempt both copies the assets and gets 0 from tts_initialize; destroy
     * clears it again.
     */
    public boolean ready;

    public TtsSynthesizer(Context context) {
        ready = false;
        this.context = context;
        // Forwards playback completion to whatever listener is set at that moment, so setListener
        // may be called after construction.
        player = new PcmPlayer(new PcmPlayer.PlaybackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onCompleted(0);
                }
            }
        });
        // Starts setup with no follow-up action; calls made before it finishes find ready false
        // and start their own setup.
        createSpeechSynthesizer(null);
    }

    public static TtsSynthesizer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsSynthesizer(context);
        }
        return instance;
    }

    /**
     * Returns an empty string if a put throws JSONException, and that empty string is then passed
     * to tts_initialize. Both paths and the device id from AppStorage are stored under fixed keys.
     */
    public static String buildRequestJson(String mode_path, String res_path) {
        String requestJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), res_path);
            jsonObject.put(StringDecoder.decode(""), AppStorage.getInstance().getDeviceId());
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), mode_path);
            requestJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJson;
    }

    private void createSpeechSynthesizer(InitCallback callback) {

        // Without a network the setup ends here and the callback never runs, so the pending speak
        // or init request is dropped.
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }

        OkGo.<ApiResponse<String>>get(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                        .tag(this)
                        .params(StringDecoder.decode(""), SettingsStore.getInstance().getLanguage())
                        .execute(new JsonCallback<ApiResponse<String>>() {
                            @Override
                            public void onSuccess(Response<ApiResponse<String>> response) {
                                // Only a body code of 1 counts as success; other codes and onError
                                // leave ready unchanged and skip the callback.
                                if (response != null && response.body() != null && 1 == response.body().getCode()) {
                                    // Falls back to the message field when data is null or empty.
                                    String res_path = !StringUtils.isNullOrEmpty(response.body().getData()) ? response.body().getData() : response.body().getMessage();
                                    boolean copied = CommonUtils.copyAssetsData(context);
                                    int ret = NativeNui.GetInstance().tts_initialize(new INativeTtsCallback() {
                                        @Override
                                        public void onTtsEventCallback(INativeTtsCallback.TtsEvent event, String task_id, int ret) {
                                            // An error is handled as a start followed by an end,
                                            // so the player is started and then marked as having
                                            // no more data.
                                            if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                                                player.play();
                                            } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                                                player.setDataEnd(true);
                                            } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                                                player.pause();
                                            } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                                                player.resume();
                                            } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                                                player.play();
                                                player.setDataEnd(true);
                                            }
                                        }

                                        @Override
                                        public void onTtsDataCallback(String info, int infoLen, byte[] data) {
                                            // Null or empty chunks are skipped; each remaining
                                            // chunk is written to the player in arrival order.
                                            if (data != null && data.length > 0) {
                                                player.write(data);
                                            }
                                        }

                                        @Override
                                        public void onTtsVolCallback(int i) {
                                        }
                                    }, buildRequestJson(CommonUtils.getModelPath(context), res_path), Constants.LogLevel.LOG_LEVEL_NONE, false);
                                    // The callback runs even when this is false, which is why
                                    // every after-init helper checks ready again before acting.
                                    ready = copied && ret == 0;
                                    if (callback != null) {
                                        callback.onReady();
                                    }
                                }
                            }

                            @Override
                            public void onError(Response<ApiResponse<String>> response) {
                                super.onError(response);
                                ToastUtils.show(StringDecoder.decode(""));
                            }
                        });
    }

    private void initAfterLoad() {
        if (ready) {
            init();
        }
    }

    /**
     * Applies the stored settings through init before speaking, so the text uses the parameters
     * from SettingsStore.
     */
    private void speakAfterInit(String content) {
        if (ready) {
            init();
            speak(content);
        }
    }

    /**
     * Skips init; speakWithParams sets its first parameter from param and two more fixed values
     * itself.
     */
    private void speakWithParamsAfterInit(ParamItem param, String content) {
        if (ready) {
            speakWithParams(param, content);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void speak(String content) {
        if (ready) {
            // When ready, null or empty text is ignored without any feedback.
            if (!StringUtils.isNullOrEmpty(content)) {
                NativeNui.GetInstance().startTts(StringDecoder.decode(""), "", content);
            }
        } else {
            // When not ready, setup is retried and this text is spoken only if the retry ends
            // ready.
            createSpeechSynthesizer(() -> speakAfterInit(content));
        }
    }

    @Override
    public void speakWithParams(ParamItem param, String content) {
        if (ready) {
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), param.getParameter());
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), StringDecoder.decode(""));
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), StringDecoder.decode(""));
            player.setVolume(SettingsStore.getInstance().getScreenMode());
            // Stops the current playback before the new request starts.
            player.stop();
            NativeNui.GetInstance().startTts(StringDecoder.decode(""), "", content);
        } else {
            createSpeechSynthesizer(() -> speakWithParamsAfterInit(param, content));
        }
    }

    @Override
    public void stopSpeak() {
        // Only the player is stopped; no cancelTts call is made here, unlike destroy.
        player.stop();
    }

    @Override
    public void destroy() {
        player.stop();
        player.release();
        NativeNui.GetInstance().cancelTts("");
        NativeNui.GetInstance().tts_release();
        // Clearing ready makes the next speak or init call run setup again.
        ready = false;
    }

    @Override
    public void reset() {
        // Builds a new player with the same completion forwarding, then reapplies settings through
        // init, which restarts setup if the engine is not ready.
        player = new PcmPlayer(new PcmPlayer.PlaybackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onCompleted(0);
                }
            }
        });
        init();
    }

    @Override
    public void init() {
        if (ready) {
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), SettingsStore.getInstance().getLanguage());
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), StringDecoder.decode(""));
            // Integer arithmetic: a brightness level of 75 gives 150 / 100 = 1, and any level
            // under 50 gives 0.
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), SettingsStore.getInstance().getBrightnessLevel() * 2 / 100 + "");
            // Centres alpha on 50: 60 gives 100, 50 gives 0 and 40 gives -100.
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), (SettingsStore.getInstance().getAlpha() - 50) * 10 + "");
            NativeNui.GetInstance().setparamTts(StringDecoder.decode(""), StringDecoder.decode(""));
            // Player volume comes from the screen mode setting, the same value that
            // speakWithParams uses.
            setVolume(SettingsStore.getInstance().getScreenMode());
        } else {
            // Setup is retried; initAfterLoad reapplies the parameters only if it ends ready.
            createSpeechSynthesizer(() -> initAfterLoad());
        }
    }

    @Override
    public void setListener(SpeakCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isPlaying() {
        // False when no player exists; otherwise the player's own state is returned.
        return player != null && player.isPlaying();
    }
}
