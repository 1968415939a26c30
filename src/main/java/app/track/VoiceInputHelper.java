/*
 * Runs one voice-input round with the iFlytek SDK. showVoiceDialog makes sure the speech utility
 * is set up, plays a short cue sound, then configures a recognizer dialog and shows it. Recognized
 * text goes to the caller's TextListener through onTextLoaded. A non-zero code from the dialog's
 * callback becomes an onMessage call through notifyResult. The initialized flag in IflytekSpeaker
 * decides whether setup runs again.
 */
package app.track;

import android.app.Activity;
import android.media.MediaPlayer;

import app.speech.IflytekSpeaker;

import app.dialog.VoiceRecognizerDialog;

import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

import app.navigation.TextListener;

import app.codec.StringDecoder;

public class VoiceInputHelper {
    // 初始化语音服务
    public static void startSpeechService() {
        SpeechUtility.createUtility(BMapApplication.getInstance(), StringDecoder.decode(""));
        // Set after setup, so showVoiceDialog skips setup on later calls.
        IflytekSpeaker.setInitialized(true);
    }

    // 通知结果
    public static void notifyResult(TextListener textListener, int code) {
        // Code 0 sends nothing; the listener may be null here.
        if (0 != code) {
            if (null != textListener) {
                textListener.onMessage(StringDecoder.decode(""));
            }
        }
    }

    // 显示语音对话框
    public static void showVoiceDialog(Activity activity, TextListener listener) {
        if (!IflytekSpeaker.isInitialized()) {
            // runOnUiThread runs at once when already on the UI thread and otherwise posts, so the
            // dialog may be built before setup has run.
            activity.runOnUiThread(VoiceInputHelper::startSpeechService);
        }

        // MediaPlayer.create returns null when the sound cannot be prepared, hence the check.
        MediaPlayer pass = MediaPlayer.create(activity, R.raw.cruiser_pass);
        if (null != pass) {
            pass.start();
        }

        VoiceRecognizerDialog dialog = new VoiceRecognizerDialog(activity, code -> notifyResult(listener, code));

        // 设置参数
        dialog.setRecognizerParam(StringDecoder.decode(""), StringDecoder.decode(""));
        dialog.setRecognizerParam(StringDecoder.decode(""), StringDecoder.decode(""));

        dialog.setDialogListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                if (null != recognizerResult) {
                    String text = recognizerResult.getResultString();
                    if (null != text && !text.isEmpty()) {
                        listener.onTextLoaded(recognizerResult.getResultString());
                    }
                }
                // Closes the dialog after every result callback, including one with no text.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(SpeechError e) {
                // An error only shows a toast; the dialog stays open and the listener is not
                // called.
                ToastUtils.show(e.getErrorDescription());
            }
        });

        dialog.show();
    }
}
