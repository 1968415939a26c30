/*
 * Lists the voices or speech engines for one speech setting, chosen by engineType.
 * loadInitialVoices picks a data file name and the stored current choice for that type, then runs
 * loadVoices on a TaskExecutor thread. loadVoices either polls the installed speech engines or
 * parses a JSON list from the file. postAdapterSetup then builds the adapter on the UI thread.
 * Picks are stored directly for types 1 and 2, while types 3 to 5 go to check classes that report
 * back through onVoiceStateChanged. onDestroyView re-initialises and stops the players.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SpeakPersonAdapter;
import app.model.ParamItem;
import app.speech.AudioPlayer;
import app.speech.NaviVoicePlayer;
import app.codec.StringDecoder;
import app.sync.PointAuthorizer;
import app.sync.RouteLimitCheckLoose;
import app.sync.RouteLimitCheckStrict;
import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

public class TtsVoiceFragment extends BaseFragment implements SpeakPersonAdapter.SpeakPersonListener {

    public RecyclerView ttsList;
    public SpeakPersonAdapter voiceAdapter;
    /**
     * Decides the data source, where a pick is stored and how the adapter renders rows.
     */
    public int engineType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is a RecyclerView created in code, with no layout file.
        ttsList = new RecyclerView(getHostActivity());
        initView(ttsList);
        loadInitialVoices();
        return ttsList;
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        ttsList.setLayoutManager(layoutManager);
    }

    public final void loadInitialVoices() {
        String token = null;
        String parameter = null;
        // The argument wins only when it is above 0. Otherwise the stored getMapLayer value is
        // used.
        if (getArguments() != null && getArguments().getInt(StringDecoder.decode(""), 0) > 0) {
            engineType = getArguments().getInt(StringDecoder.decode(""));
        } else {
            engineType = SettingsStore.getInstance().getMapLayer();
        }
        if (engineType == 2) {
            parameter = StringDecoder.decode("");
            token = SettingsStore.getInstance().getStringKey();
        } else if (engineType == 3) {
            parameter = StringDecoder.decode("");
            token = SettingsStore.getInstance().getLevelLabel();
        } else if (engineType == 4) {
            parameter = StringDecoder.decode("");
            token = SettingsStore.getInstance().getLanguage();
        } else if (engineType == 5) {
            parameter = StringDecoder.decode("");
            token = SettingsStore.getInstance().getSkinName();
        } else if (engineType == 1) {
            // Type 1 uses the stored engine package, falling back to AudioPlayer's default engine.
            // Type 1 and any type outside 2 to 5 keep a null parameter, so they take the engine
            // branch in loadVoices.
            token = SettingsStore.getInstance().getToken();
            if (StringUtils.isNullOrEmpty(token)) {
                token = AudioPlayer.getInstance(BMapApplication.getInstance()).getDefaultEngine();
            }
        }

        String finalParameter = parameter;
        String finalToken = token;
        // Runs off the UI thread, because loadVoices reads a file and may sleep for seconds.
        TaskExecutor.getInstance().execute(() -> loadVoices(finalParameter, finalToken));
    }

    private void loadVoices(String parameter, String token) {
        int selectedPosition = 0;
        String rawData = null;
        if (!StringUtils.isNullOrEmpty(parameter)) {
            rawData = FileUtils.readText(getHostActivity(), parameter);
        }

        if (StringUtils.isNullOrEmpty(parameter)) {
            List<ParamItem> listBean = new ArrayList<>();
            List<TextToSpeech.EngineInfo> engineInfos = null;
            // 获取可用的TTS引擎包名
            for (int i = 0; i < 10; i++) {
                if (engineInfos != null && !engineInfos.isEmpty()) {
                    break;
                }
                engineInfos = AudioPlayer.getInstance(BMapApplication.getInstance()).getEngines();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (engineInfos != null && !engineInfos.isEmpty()) {
                for (int i = 0; i < engineInfos.size(); i++) {
                    TextToSpeech.EngineInfo engineInfo = engineInfos.get(i);
                    if (engineInfo != null) {
                        ParamItem vBean = new ParamItem(engineInfo.label, engineInfo.name);
                        // Selects the engine whose package name equals the stored token. With no
                        // match the selection stays at 0.
                        if (!StringUtils.isNullOrEmpty(engineInfo.name) && engineInfo.name.equals(token)) {
                            selectedPosition = i;
                        }
                        listBean.add(vBean);
                    }
                }
            } else {
                // With no engines found, one placeholder row is shown instead.
                ParamItem vBean = new ParamItem();
                vBean.setName(StringDecoder.decode(""));
                listBean.add(vBean);
            }
            // One extra row is always appended after the engines in this branch.
            ParamItem vBean = new ParamItem();
            vBean.setName(StringDecoder.decode(""));
            listBean.add(vBean);
            final int finalSelectedPosition = selectedPosition;
            postAdapterSetup(listBean, finalSelectedPosition);
        } else {
            // Selects the first entry whose parameter equals the stored token. A null or empty
            // parse posts nothing, so the list stays blank.
            List<ParamItem> listBean = JsonUtils.fromJsonType(rawData, new TypeToken<List<ParamItem>>() {
            }.getType());
            if (listBean != null && !listBean.isEmpty()) {
                for (int i = 0; i < listBean.size(); i++) {
                    ParamItem vBean = listBean.get(i);
                    if (vBean.getParameter().equals(token)) {
                        selectedPosition = i;
                        break;
                    }
                }
                // Types 4 and 5 show no selection (-1) unless VIP is active. For example, type 5
                // without VIP and a match at 2 gives -1.
                final int finalSelectedPosition = AppUtils.isVipActive() || engineType < 4 ? selectedPosition : -1;
                postAdapterSetup(listBean, finalSelectedPosition);
            }
        }
    }

    // Builds the adapter on the UI thread
    public final void postAdapterSetup(List<ParamItem> listBean, int selectedPosition) {
        // loadVoices calls this from a background thread, and the adapter must be attached on the
        // UI thread.
        runOnUi(() -> setupAdapter(listBean, selectedPosition));
    }

    private void setupAdapter(List<ParamItem> listBean, int selectedPosition) {
        if (listBean == null) {
            return;
        }

        // Type 1 gets one more trailing row here. Its list therefore ends with two extra rows
        // after the engines.
        if (engineType == 1) {
            ParamItem vBean = new ParamItem();
            vBean.setName(StringDecoder.decode(""));
            listBean.add(vBean);
        }
        AppLogger.logError(StringDecoder.decode("") + engineType);
        voiceAdapter = new SpeakPersonAdapter(getHostActivity(), listBean, engineType);
        voiceAdapter.setSelectedPosition(selectedPosition);
        voiceAdapter.setOnSpeakPersonOnClickListener(this);
        ttsList.setAdapter(voiceAdapter);
    }

    @Override
    public void onPersonLimitReached(ParamItem voiceBean) {
        // Previews need the network, except for type 1. Rapid repeat taps are dropped before
        // speakWithEngine is called.
        if (!AppUtils.isNetworkAvailable(getHostActivity()) && engineType != 1) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        NaviVoicePlayer.getInstance().speakWithEngine(engineType, voiceBean);
    }

    @Override
    public void onPersonSelected(int oldPosition, ParamItem voiceBean, int newPosition) {
        if (voiceBean == null) {
            return;
        }
        // For type 1, two rows are matched by name. One opens the download link from resources,
        // and the other starts a system intent, retrying with a second action and a message if the
        // first throws.
        if (engineType == 1) {
            if (StringDecoder.decode("").equals(voiceBean.getName())) {
                NavHelper.openUrl(getHostActivity(), getHostActivity().getString(R.string.link_download_tts_google));
            } else if (StringDecoder.decode("").equals(voiceBean.getName())) {
                try {
                    Intent checkIntent = new Intent();
                    checkIntent.setAction(StringDecoder.decode(""));
                    checkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(checkIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent checkIntent = new Intent();
                    checkIntent.setAction(StringDecoder.decode(""));
                    checkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(checkIntent);
                    onMessage(StringDecoder.decode(""));
                }
            } else {
                // Any other type-1 row stores its engine package, but only when one is present.
                if (!StringUtils.isNullOrEmpty(voiceBean.getParameter())) {
                    SettingsStore.getInstance().setToken(voiceBean.getParameter());
                }
            }
        } else if (engineType == 2) {
            // Type 2 stores the parameter directly, with no check.
            SettingsStore.getInstance().setStringKey(voiceBean.getParameter());
        } else if (engineType == 3) {
            // Types 3 to 5 pass the old and new positions and this fragment to their check class.
            new RouteLimitCheckStrict().check(oldPosition, voiceBean.getParameter(), newPosition, this);
        } else if (engineType == 4) {
            new RouteLimitCheckLoose().check(oldPosition, voiceBean.getParameter(), newPosition, this);
        } else if (engineType == 5) {
            new PointAuthorizer().check(oldPosition, voiceBean.getParameter(), newPosition, this);
        }
    }

    /**
     * When the change is accepted, the highlight moves and both rows are redrawn. When it is
     * rejected, the voice engine is re-initialised and the adapter is left unchanged. voiceAdapter
     * is null until setupAdapter has run.
     */
    public void onVoiceStateChanged(int oldPosition, String parameter, int newPosition, boolean rejected) {
        if (!rejected) {
            if (voiceAdapter != null) {
                voiceAdapter.setSelectedPosition(newPosition);
                voiceAdapter.notifyItemChanged(newPosition);
                voiceAdapter.notifyItemChanged(oldPosition);
            }
        } else {
            NaviVoicePlayer.getInstance().initEngine();
        }
    }

    public void showInstallDialog() {
        // Confirm opens the main screen with a null type. Ignore does nothing.
        showConfirmDialog(null, StringDecoder.decode(""),
                (dialog, which) -> onInstallConfirm(dialog, which), (dialog, which) -> onInstallIgnore(dialog, which));
    }

    private void onInstallConfirm(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    public static void onInstallIgnore(DialogInterface dialog, int which) {
    }

    @Override
    public void onDestroyView() {
        // Any Throwable from the players is swallowed, so super.onDestroyView always runs.
        try {
            if (engineType == 1) {
                AudioPlayer.getInstance(BMapApplication.getInstance()).init();
            }
            NaviVoicePlayer.getInstance().stopAndClear();
        } catch (Throwable throwable) {
        }
        super.onDestroyView();
    }
}
