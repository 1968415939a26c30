/*
 * Shows a log file inside a WebView and offers actions on it. onCreateView inflates the layout and
 * runs initViews, which keeps the WebView in a field and wires up the mail text. onViewCreated
 * then calls loadLogFile, which reads a path and a debug flag from the fragment arguments, stores
 * the file in logFile and loads it. The menu handlers use that same logFile to upload or share it.
 * Missing arguments, an empty path or an absent file close the host activity.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.util.DialogUtils;
import app.util.StringUtils;
import app.util.AppLogger;

import app.codec.StringDecoder;

import java.io.File;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.SettingsStore;

public class LogDetailsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only by initViews, so it is null until the layout has been inflated successfully.
     */
    public WebView webView;

    /**
     * Null until loadLogFile finds a non-empty path argument; it is assigned before the existence
     * check, so the menu handlers recheck both null and exists() before using it.
     */
    public File logFile;

    @Override
    public void initViews(View view)
    {
        webView=findView(view, R.id.web_log);
        findView(view, R.id.text_mail).setOnClickListener(this);
        findView(view, R.id.text_mail).setOnLongClickListener(this);
        WebSettings ws = webView.getSettings();
        // These settings fit the page to the screen width and allow pinch zoom for reading long
        // lines.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(true);
    }

    public final void copyToClipboard(String text)
    {
        ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(StringDecoder.decode(""));
        clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), text));

        // Shows a confirmation made of a decoded prefix followed by the copied text.
        onMessage(StringDecoder.decode("")+text);
    }

    public final void loadLogFile(){
        if(getArguments()!=null) {

            // The path and the debug flag come from the arguments; a missing flag counts as false.
            String fileName = getArguments().getString(StringDecoder.decode(""));
            boolean isDebug = getArguments().getBoolean(StringDecoder.decode(""), false);

            if (!StringUtils.isNullOrEmpty(fileName)) {
                logFile = new File(fileName);
                if (logFile.exists()) {
                    getHostActivity().setTitle(logFile.getName());
                    // Caching is off so that reopening a log that has grown shows its current
                    // contents.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.loadUrl(StringDecoder.decode("")+ logFile.getPath());
                    // The debug dialog appears only when the file was found and loaded; its
                    // buttons map to enableDebug and disableDebug.
                    if (isDebug) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                        builder.setMessage(StringDecoder.decode(""));
                        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> enableDebug(dialog, which));
                        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> disableDebug(dialog, which));
                        DialogUtils.showDialogSafely(builder.create());
                    }
                } else {
                    getHostActivity().finish();
                }
            } else {
                getHostActivity().finish();
            }
        }else {
            getHostActivity().finish();
        }
    }

    /**
     * Positive button: stores 1 through saveFrame and ignores the dialog and button index.
     */
    public static void enableDebug(DialogInterface dialogInterface, int i){
        SettingsStore.getInstance().saveFrame(1);
    }

    /**
     * Negative button: stores -1 through the same setting.
     */
    public static void disableDebug(DialogInterface dialogInterface, int i){
        SettingsStore.getInstance().saveFrame(-1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.log_details, menu);

        // When isAutoUpdate reports true, the upload action (action_copy) is hidden.
        if(SettingsStore.getInstance().isAutoUpdate()){
            menu.findItem(R.id.action_copy).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This call makes onCreateOptionsMenu and onOptionsItemSelected run for this fragment.
        setHasOptionsMenu(true);
        try {
            View root = inflater.inflate(R.layout.fragment_log_details, container, false);
            initViews(root);
            return root;
        }catch (InflateException e){
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();
        // action_copy shows the loading state, then uploads the file through AppLogger and passes
        // this fragment along.
        if(R.id.action_copy==id) {
            if (logFile != null && logFile.exists()) {
                showLoading();
                AppLogger.uploadLogFile(logFile, this);
            } else {
                onMessage(StringDecoder.decode(""));
            }
        }else if(R.id.action_share == id){
            if (logFile != null && logFile.exists()) {
                Intent intent = new Intent(StringDecoder.decode(""));
                // From API 24 (N) a file URI cannot be handed to other apps, so a FileProvider
                // content URI with a read grant is used; older versions pass the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(
                            getHostActivity(), StringDecoder.decode(""), logFile);
                    intent.putExtra(StringDecoder.decode(""), apkUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else{
                    Uri uri = Uri.fromFile(logFile);
                    intent.putExtra(StringDecoder.decode(""), uri);
                }

                intent.setType(StringDecoder.decode(""));
                // setFlags replaces every flag set so far, including the read grant added above,
                // which is why the grant is added again on the next line.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
            } else {
                onMessage(StringDecoder.decode(""));
            }
        }
        // Both handled actions still fall through to the base class, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLogFile();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.text_mail){
            copyToClipboard(StringDecoder.decode(""));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled after it has run the tap action.
        onClick(v);
        return true;
    }
}
