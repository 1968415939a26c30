/*
 * Shows an about screen as a plain ListView of AboutItem rows and turns each tapped row position
 * into an action: a dialog, a link, an activity or page, a feedback email, a share sheet or an
 * update check. onCreateView builds the ListView, then onViewCreated sets it up, copies the
 * terrain setting into isPro and fills the list, so listView exists before any adapter is set. The
 * update check runs a background host-cache refresh and asks VersionApi for the latest version,
 * whose answer comes back through onRouteLoaded. The row order in populateList decides which
 * onItemClick branch each tap runs.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.adapter.AboutAdapter;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.AboutItem;
import app.navi.FragmentHostActivity;
import app.speech.AudioPlayer;
import app.track2.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NavHelper;
import app.util.TaskExecutor;

import com.baidu.mapapi.z_2;

import app.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.interacter.DownloadTask;
import me.taldano.bmap.ui.ContainerActivity;

import app.model.AppVersion;

import app.sync.ServerRepository;
import app.sync.SettingsStore;
import app.sync.VersionApi;

import app.navigation.RouteListener;
import app.navigation.FileListener;

/**
 * 关于界面
 *
 */
public class AboutFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RouteListener, FileListener {

    /**
     * Created in onCreateView and used by every method that sets an adapter, so it is null until
     * the view exists.
     */
    public ListView listView;
    /**
     * Set from SettingsStore.isTerrain in onViewCreated, cleared by reloadAsFree, and read by
     * reloadItems to decide whether to restart the main screen.
     */
    public boolean isPro = false;

    /**
     * Handles a choice from the R.array.way_feedback list: indices 0 to 2 open decoded URIs, 3
     * opens the feedback link resource, 4 opens ContainerActivity with an int extra of 20, and any
     * other index does nothing.
     */
    private void onFeedbackItemClick(DialogInterface dialog, int which) {
        if (which == 0) {
            NavHelper.openUri(getHostContext(), StringDecoder.decode(""));
        } else if (1 == which) {
            NavHelper.openUri(getHostContext(), StringDecoder.decode(""));
        } else if (2 == which) {
            NavHelper.openUri(getHostContext(), StringDecoder.decode(""));
        } else if (3 == which) {
            NavHelper.openUri(getHostContext(), getHostContext().getString(R.string.link_feedback));
        } else if (4 == which) {
            Bundle args = new Bundle();
            args.putInt(StringDecoder.decode(""), 20);
            openActivity(ContainerActivity.class, args);
        }
    }

    /**
     * Runs on a TaskExecutor worker, started from populateList; if any one of the five z_2 checks
     * returns false, one more row is appended.
     */
    private void addMapAuthItem(List messages) {
        if (!z_2.i(getHostContext())
                || !z_2.g(getHostContext())
                || !z_2.f(getHostContext())
                || !z_2.e(getHostContext())
                || !z_2.d(getHostContext())) {

            // The append and the adapter reset are sent to the main thread because list views must
            // be touched there; setting a new adapter over the same list makes the extra row show
            // up.
            runMainThread(() -> {
                messages.add(new AboutItem(
                        StringDecoder.decode(""),
                        String.format(StringDecoder.decode(""), getHostContext().getString(R.string.app_name))));
                setListAdapter(messages);
            });
        }
    }

    /**
     * Takes the dialog arguments only so it fits as the update dialog's positive button listener;
     * this fragment is the download listener, so DownloadTask progress and file callbacks reach
     * onProgress and onFileSaved.
     */
    private void downloadApk(AppVersion appVersion, DialogInterface dialog, int which) {
        long downloadId = new DownloadTask().download(appVersion, this);

        if (-1L == downloadId) {
            // 下载任务未创建时，用浏览器打开下载页
            NavHelper.openUrl(getHostContext(), getString(R.string.link_coolapk));
        }
    }

    /**
     * First callback of the privacy dialog: rebuilds the rows, then restarts the main screen with
     * a cleared back stack unless isPro is set.
     */
    private void reloadItems() {
        this.populateList();
        if (!this.isPro) {
            NavHelper.openMainAndClearStack(getHostContext(), null);
        }
    }

    /**
     * populateList reads isTerrain directly, not isPro, so clearing the flag after the rebuild
     * does not change the rows just built.
     */
    private void reloadAsFree() {
        this.populateList();
        this.isPro = false;
    }

    /**
     * which runs from 0 to 13, matching the fourteen items built in showSettingsDialog; each index
     * opens its own decoded URL, and any other index does nothing.
     */
    private void onHelpTopicClick(DialogInterface dialog, int which) {
        if (which == 0) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (1 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (2 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (3 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (4 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (5 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (6 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (7 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (8 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (9 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (10 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (11 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (12 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        } else if (13 == which) {
            NavHelper.openUrl(getHostContext(), StringDecoder.decode(""));
        }
    }

    /**
     * Builds the list in code instead of inflating a layout, so inflater and container go unused.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getHostContext());
        return listView;
    }

    /**
     * Works on the listView field and ignores the view argument; removing the divider and setting
     * its height to zero both hide row separators.
     */
    @Override
    public void initListView(View view) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }

    /**
     * Called with VersionApi's result; a version code of 184 shows the update dialog, while 183 or
     * lower only shows a message.
     */
    @Override
    public void onRouteLoaded(AppVersion appVersion) {
        // 与当前版本号比较
        if (appVersion.getVersionCode() > 183) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
            builder.setTitle(StringDecoder.decode(""));
            builder.setMessage(appVersion.getInfo());
            // Positive downloads the APK, negative closes the dialog with no action, neutral opens
            // the download page in a browser.
            builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> downloadApk(appVersion, dialog, which));
            builder.setNegativeButton(StringDecoder.decode(""), AboutFragment::noOpClick);
            builder.setNeutralButton(StringDecoder.decode(""), this::openDownloadLink);
            DialogUtils.showDialogSafely(builder.create());
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Item taps go to onFeedbackItemClick with the index in R.array.way_feedback.
     */
    public final void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(R.array.way_feedback, (dialog, which) -> onFeedbackItemClick(dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Builds a new list on every call, so repeated calls never stack rows: fifteen fixed rows at
     * positions 0 to 14, with the first row's text prefix picked by isTerrain.
     */
    public final void populateList() {
        List messages = new ArrayList();

        messages.add(new AboutItem(
                StringDecoder.decode(""),
                (SettingsStore.getInstance().isTerrain() ? StringDecoder.decode("") : StringDecoder.decode(""))
                        + getHostContext().getString(R.string.app_name)
                        + StringDecoder.decode("")));

        messages.add(new AboutItem(
                StringDecoder.decode(""),
                StringDecoder.decode("")));

        messages.add(new AboutItem(StringDecoder.decode(""), getHostContext().getString(R.string.app_developer)));

        messages.add(new AboutItem(StringDecoder.decode(""), getString(R.string.link_download)));

        messages.add(new AboutItem(StringDecoder.decode(""), null));
        messages.add(new AboutItem(StringDecoder.decode(""), null));
        messages.add(new AboutItem(StringDecoder.decode(""), null));
        messages.add(new AboutItem(StringDecoder.decode(""), null));
        messages.add(new AboutItem(StringDecoder.decode(""), null));
        messages.add(new AboutItem(StringDecoder.decode(""), null));

        messages.add(new AboutItem(StringDecoder.decode(""), getHostContext().getString(R.string.qq_qun)));
        messages.add(new AboutItem(StringDecoder.decode(""), null));
        messages.add(new AboutItem(StringDecoder.decode(""), null));

        messages.add(new AboutItem(StringDecoder.decode(""), StringDecoder.decode("")));
        messages.add(new AboutItem(StringDecoder.decode(""), null));

        // The check runs in the background while the adapter is set at once, so the possible row
        // at position 15 may appear later.
        TaskExecutor.getInstance().execute(() -> addMapAuthItem(messages));

        listView.setAdapter(new AboutAdapter(getHostContext(), messages));
    }

    /**
     * Tries the decoded market URI first; if that start fails, it tries the download link
     * resource, and if that fails too, it shows a message.
     */
    public final void openMarket() {
        try {
            Uri uri = Uri.parse(StringDecoder.decode(""));
            Intent intent = new Intent(StringDecoder.decode(""), uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.printError(e);
            // Built outside the inner try, so only setting the data and starting the activity are
            // guarded.
            Intent intent = new Intent(StringDecoder.decode(""));
            try {
                intent.setData(Uri.parse(getHostContext().getString(R.string.link_download)));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                onMessage(StringDecoder.decode(""));
            }
        }
    }

    /**
     * The url is appended to a decoded prefix, and the intent gets no action; if starting it
     * fails, the user gets a message and the title text is copied to the clipboard.
     */
    public final void openLinkOrCopy(String url, String title) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(StringDecoder.decode("") + url));
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));

            // 将信息复制到剪切板
            ClipboardManager cmb = (ClipboardManager) getHostContext()
                    .getSystemService(StringDecoder.decode(""));
            cmb.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), title));
        }
    }

    /**
     * position is the row index from populateList: 0 to 14 for the fixed rows and 15 for the row
     * addMapAuthItem may add.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            showAgreementDialog();
        } else if (1 == position) {
            Bundle args = new Bundle();
            args.putInt(StringDecoder.decode(""), 11);
            openActivity(ContainerActivity.class, args);
        } else if (2 == position) {
            // Both stay empty when the primary or secondary mode is outside 0 to 2; for example, a
            // primary mode of 3 leaves mapMode empty.
            String mapMode = "";
            String locMode = "";

            if (1 == AppState.getPrimaryMode()) {
                mapMode = StringDecoder.decode("");
            } else if (2 == AppState.getPrimaryMode()) {
                mapMode = StringDecoder.decode("");
            } else if (AppState.getPrimaryMode() == 0) {
                mapMode = StringDecoder.decode("");
            }

            if (2 == AppState.getSecondaryMode()) {
                locMode = StringDecoder.decode("");
            } else if (1 == AppState.getSecondaryMode()) {
                locMode = StringDecoder.decode("");
            } else if (AppState.getSecondaryMode() == 0) {
                locMode = StringDecoder.decode("");
            }

            // The value comes from a different source for each map layer (voice, language, level
            // label, skin name or string key); layer 0 sets only the label, and layers outside 0
            // to 5 leave both empty.
            String mapVersion = "";
            String label = "";

            if (1 == SettingsStore.getInstance().getMapLayer()) {
                label = StringDecoder.decode("");
                mapVersion = AudioPlayer.getInstance(getHostContext()).getVoice();
            } else if (SettingsStore.getInstance().getMapLayer() == 0) {
                label = StringDecoder.decode("");
            } else if (4 == SettingsStore.getInstance().getMapLayer()) {
                label = StringDecoder.decode("");
                mapVersion = SettingsStore.getInstance().getLanguage();
            } else if (3 == SettingsStore.getInstance().getMapLayer()) {
                label = StringDecoder.decode("");
                mapVersion = SettingsStore.getInstance().getLevelLabel();
            } else if (5 == SettingsStore.getInstance().getMapLayer()) {
                label = StringDecoder.decode("");
                mapVersion = SettingsStore.getInstance().getSkinName();
            } else if (2 == SettingsStore.getInstance().getMapLayer()) {
                label = StringDecoder.decode("");
                mapVersion = SettingsStore.getInstance().getStringKey();
            }

            // HarmonyOS devices report their own version; all others report the Android release.
            String osVersion = AppUtils.isHarmonyOs()
                    ? StringDecoder.decode("") + AppUtils.getHarmonyVersion()
                    : StringDecoder.decode("") + Build.VERSION.RELEASE;

            // The body joins brand, model, OS, app version name, both modes, the layer label and
            // its value, with decoded separators between them.
            sendFeedbackEmail(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + Build.BRAND
                            + StringDecoder.decode("") + Build.MODEL
                            + StringDecoder.decode("") + osVersion
                            + StringDecoder.decode("") + AppUtils.getVersionName(getHostContext())
                            + StringDecoder.decode("") + mapMode
                            + StringDecoder.decode("") + locMode
                            + StringDecoder.decode("") + label
                            + StringDecoder.decode("") + mapVersion
                            + StringDecoder.decode(""));
        } else if (3 == position) {
            NavHelper.openUrl(getHostContext(), getString(R.string.link_download));
        } else if (4 == position) {
            openMarket();
        } else if (5 == position) {
            // 检查新版本
            if (AppUtils.isNetworkAvailable(getHostContext())) {
                // The host-cache refresh runs on a worker, while the version request reports back
                // through onRouteLoaded; nothing here orders the two.
                TaskExecutor.getInstance().execute(AboutFragment::checkUpdate);
                new VersionApi().getLastVersion(this);
            } else {
                onMessage(StringDecoder.decode(""));
            }
        } else if (6 == position) {
            showFeedbackDialog();
        } else if (7 == position) {
            shareAppInfo(getHostContext().getString(R.string.app_name),
                    StringDecoder.decode("") + getHostContext().getString(R.string.app_name)
                            + StringDecoder.decode("") + getHostContext().getString(R.string.link_download));
        } else if (8 == position) {
            NavHelper.openUri(getHostContext(), getHostContext().getString(R.string.link_help));
        } else if (9 == position) {
            NavHelper.openMainWithType(getHostContext(), null);
        } else if (10 == position) {
            joinQqGroup();
        } else if (11 == position) {
            NavHelper.openUri(getHostContext(), ServerConfig.getBaseUrl() + StringDecoder.decode(""));
        } else if (12 == position) {
            NavHelper.openUrl(getHostContext(), getString(R.string.link_uri_md));
        } else if (13 == position) {
            showSettingsDialog();
        } else if (14 == position) {
            FragmentHostActivity.startPage(getHostContext(), 65);
        } else if (15 == position) {
            NavHelper.openUrl(getHostContext(), getString(R.string.link_download));
        }
    }

    /**
     * The order matters: the list is set up before rows are added, and isPro is read before
     * populateList.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListView(listView);

        this.isPro = SettingsStore.getInstance().isTerrain();
        populateList();
    }

    /**
     * The receiver is appended to a decoded URI prefix; on failure the message shown is the
     * receiver itself, and the error is logged.
     */
    public final void sendFeedbackEmail(String receiver, String topic, String content) {
        try {
            Uri uri = Uri.parse(StringDecoder.decode("") + receiver);

            Intent intent = new Intent(StringDecoder.decode(""), uri);
            intent.putExtra(StringDecoder.decode(""), topic);
            intent.putExtra(StringDecoder.decode(""), content);

            startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        } catch (Exception e) {
            onMessage(receiver);
            AppLogger.printError(e);
        }
    }

    /**
     * Sends title and content as extras through a chooser, started as a new task.
     */
    public final void shareAppInfo(String title, String content) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setType(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), title);
        intent.putExtra(StringDecoder.decode(""), content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
    }

    /**
     * Passes the group number resource as the title, so the fallback in openLinkOrCopy copies that
     * number.
     */
    public final void joinQqGroup() {
        openLinkOrCopy(StringDecoder.decode(""), getHostContext().getString(R.string.qq_qun));
    }

    /**
     * The fourteen items line up with indices 0 to 13 in onHelpTopicClick; the positive button has
     * no listener and only closes the dialog.
     */
    public final void showSettingsDialog() {
        CharSequence[] items = new CharSequence[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> onHelpTopicClick(dialog, which));
        builder.setPositiveButton(StringDecoder.decode(""), null);

        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Sets a new adapter over the given list; addMapAuthItem uses it to show the added row.
     */
    private void setListAdapter(List msgList) {
        listView.setAdapter(new AboutAdapter(getHostContext(), msgList));
    }

    /**
     * Static so it can be handed to TaskExecutor as a method reference; it passes true to
     * updateHostCache.
     */
    public static void checkUpdate() {
        new ServerRepository().updateHostCache(true);
    }

    /**
     * Neutral button of the update dialog; it ignores its arguments and opens the download link.
     */
    private void openDownloadLink(DialogInterface dialog, int which) {
        NavHelper.openUrl(getHostContext(), getHostContext().getString(R.string.link_download));
    }

    /**
     * Negative button of the update dialog, which closes the dialog and does nothing more.
     */
    public static void noOpClick(DialogInterface dialog, int which) {
        // There's no action here.
    }

    /**
     * DownloadTask progress updates are ignored.
     */
    @Override
    public void onProgress(int progress) {
        // There's no action here.
    }

    /**
     * The saved file is ignored here.
     */
    @Override
    public void onFileSaved(File file) {
        // There's no action here.
    }

    /**
     * Second of the three callbacks passed to the privacy dialog.
     */
    public static void noOpAction() {
        // There's no action here.
    }

    /**
     * The callbacks go in the order NavHelper.showPrivacyDialog expects: reloadItems, then
     * noOpAction, then reloadAsFree.
     */
    public final void showAgreementDialog() {
        NavHelper.showPrivacyDialog(getHostContext(),
                this::reloadItems,
                AboutFragment::noOpAction,
                this::reloadAsFree
        );
    }
}
