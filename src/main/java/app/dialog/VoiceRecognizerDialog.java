/*
 * An AlertDialog that runs iFlytek speech dictation while it is on screen and shows its progress.
 * onCreate binds the views and calls initSdk. initSdk creates the SDK utility while
 * IflytekSpeaker's flag is unset, then schedules startRecognition after a delay. The dialog is its
 * own RecognizerListener. Volume and speech begin and end update the views, while results and
 * errors go to dialogListener. An error dismisses the dialog, and dismissing stops and cancels the
 * recognizer.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.speech.IflytekSpeaker;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import app.util.TaskExecutor;

import app.codec.StringDecoder;

import jaygoo.widget.wlv.WaveLineView;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

import app.literals.AppState;

/**
 * 语音识别弹窗
 */
public class VoiceRecognizerDialog extends AlertDialog implements RecognizerListener {
    public WaveLineView waveView;
    public TextView statusText, msgText;
    /**
     * Created lazily by startRecognition or setRecognizerParam and reused after that.
     */
    public SpeechRecognizer recognizer;
    public RecognizerDialogListener dialogListener;
    //初始化监听。
    public InitListener initListener;

    public VoiceRecognizerDialog(Context context, InitListener initListener) {
        super(context);
        this.initListener = initListener;
    }

    private void startRecognition() {
        // The delayed task does nothing if the dialog was dismissed before it ran.
        if (!isShowing()) return;
        //使用SpeechRecognizer对象，可根据回调消息自定义界面；
        if (recognizer == null)
            recognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);

        //设置听写参数
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        // These parameters are applied on every start, just before startListening.
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
        recognizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));

        //开始听写
        if (recognizer != null)
            recognizer.startListening(this);
    }

    public final void initSdk() {
        if (!IflytekSpeaker.isInitialized()) {
            SpeechUtility.createUtility(BMapApplication.getInstance(), StringDecoder.decode(""));
            IflytekSpeaker.setInitialized(true);
        }
        // startRecognition runs through TaskExecutor after a delay of 600, and only if the dialog
        // is still showing then.
        TaskExecutor.getInstance().postDelayed(600, this::startRecognition);
    }

    @Override
    public void dismiss() {
        // Needs onCreate to have run, because waveView is assigned there. It stops and then
        // cancels the recognizer so no more callbacks arrive after closing.
        super.dismiss();
        waveView.r();
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.cancel();
        }
    }

    /**
     * Creating the recognizer here lets callers set parameters before recognition starts.
     */
    public void setRecognizerParam(String key, String param) {
        if (recognizer == null)
            recognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);
        if (recognizer != null)
            recognizer.setParameter(key, param);
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        // Scales the reported volume by 100/30. For example, 15 becomes 50 and 30 becomes 100.
        waveView.setVolume((int) ((double) i / 30D * 100D));
    }

    @Override
    public void onBeginOfSpeech() {
        statusText.setText(StringDecoder.decode(""));
        waveView.t();
    }

    @Override
    public void onEndOfSpeech() {
        statusText.setText(StringDecoder.decode(""));
        waveView.v();
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Results, including the boolean flag, pass through unchanged; without a listener they are
        // dropped.
        if(dialogListener!=null)
            dialogListener.onResult(recognizerResult, b);
    }

    @Override
    public void onError(SpeechError speechError) {
        // Shows the error text, forwards the error, then dismisses, which also cancels the
        // recognizer.
        statusText.setText(speechError.getErrorDescription());
        if (dialogListener != null)
            dialogListener.onError(speechError);
        dismiss();
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void show() {
        // A touch outside closes the dialog through the overridden dismiss, so listening stops
        // too.
        setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recognizer);
        statusText = findViewById(R.id.text_status);
        msgText = findViewById(R.id.text_msg);
        waveView = findViewById(R.id.voice_wave);
        // The status text is hidden when AppState's mode is 3.
        if (AppState.getMode() == 3) {
            statusText.setVisibility(View.GONE);
        }
        // Called after the views are bound, so recognizer callbacks always find statusText and
        // waveView set.
        initSdk();
    }

    public void setDialogListener(RecognizerDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
