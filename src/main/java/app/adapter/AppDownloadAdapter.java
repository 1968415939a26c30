/*
 * Binds each AppItem row to an open or a download action, depending on whether the package is
 * installed on the device. convert looks up PackageInfo. When it is found, the row shows the
 * installed label and icon, and a summary built from a signature-hash comparison, and the button
 * launches the app. Otherwise the row shows the item's own name and a default icon, and the button
 * downloads. A download creates a new file in the app's external downloads directory and hands it
 * to DownloadTask with this adapter as FileListener. onFileSaved then dismisses the progress
 * indicator and starts installing the saved file.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.model.AppItem;
import app.navigation.FileListener;
import app.codec.StringDecoder;
import app.util.AppUtils;
import app.util.NavHelper;
import app.util.ThemeManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.interacter.DownloadTask;

public class AppDownloadAdapter extends BreezeRecyclerAdapter2<AppItem> implements FileListener {
    /**
     * Compared case-insensitively with the installed package's signature hash in convert; the
     * result picks which decoded mark goes into the summary.
     */
    public static final String appPackageName = StringDecoder.decode("tNUX9gXF/Y6ueGyJl5O3kXp1Tijm/9MuYz1xl0MQ2+Y=");

    public AppDownloadAdapter(Context context, List<AppItem> datas) {
        super(context, R.layout.item_app, datas);
    }

    @Override
    public void convert(BreezeViewHolder holder, AppItem appItem) {
        Button btnDownload = holder.getView(R.id.btn_download);
        String text = StringDecoder.decode("");
        // A null result means the package is not installed, which selects the download branch
        // below.
        PackageInfo packageInfo = AppUtils.getPackageInfo2(getContext(), appItem.getPackageName());
        if (null != packageInfo) {
            holder.setText(R.id.text_name, packageInfo.applicationInfo.loadLabel(getContext().getPackageManager()) + "");

            String signatureHash = AppUtils.getSignatureHash(getContext(), packageInfo.packageName);
            // Only an exact case-insensitive match picks the first string; any other hash,
            // including null, picks the second.
            String mark = StringDecoder.decode(appPackageName.equalsIgnoreCase(signatureHash) ? "MzKW6N37AYz0F397/WiIi14u5WSer1Jk@@dvGqM7/koxjtJtMBrY/LqoP4M4JxK9@@@fF69LK2RTdY=" : "C309kOAh6hCFyOijRFgGp4vqGrpMcrorxRln0T6ROhQ/E9AyyeuvtImCZ5/5rA2mLGlt");
            text = StringDecoder.decode("MLSPHvtcJWMtwOCRJ7bXp3KFW9Mg1V/hiXOsOMM3d/w=") + mark + StringDecoder.decode("bzBwbUpD6bWi7YclHG/nyVTDLlwGzuFHkzM/HypyEZ8=") + appItem.getPackageName();
            btnDownload.setText(StringDecoder.decode("lWO/u4lc58oaDFD/qtNiIg=="));
            btnDownload.setTextColor(ThemeManager.getAccentColor(getContext()));

            btnDownload.setBackgroundResource(R.drawable.shape_bg_btn_navi_2);
            // packageInfo is captured at bind time, so the click launches the package this row was
            // bound to.
            btnDownload.setOnClickListener(v -> openApp(packageInfo, v));

            // Icon loading failures are swallowed so they cannot break row binding; the ImageView
            // then keeps whatever image it already had.
            try {
                Glide.with(getContext()).load(packageInfo.applicationInfo.loadIcon(getContext().getPackageManager())).into((ImageView) holder.getView(R.id.image_icon));
            } catch (Throwable ignored) {
            }
        } else {
            holder.setText(R.id.text_name, appItem.getName());
            // Unlike the installed branch, the summary here only appends the package name to the
            // initial text.
            text += appItem.getPackageName();
            btnDownload.setText(StringDecoder.decode("FrsqoaUGLn0Jmu30JwbQZw=="));
            btnDownload.setTextColor(Color.WHITE);

            btnDownload.setBackgroundResource(R.drawable.shape_bg_btn_navi);
            btnDownload.setOnClickListener(v -> downloadApk(appItem, v));

            try {
                Glide.with(getContext()).load(R.mipmap.ic_launcher_1).into((ImageView) holder.getView(R.id.image_icon));
            } catch (Throwable ignored) {
            }
        }
        // Set after both branches so every rebind overwrites summary text left from a recycled
        // holder.
        holder.setText(R.id.text_summary, text);
    }

    /**
     * Progress updates are ignored; the UI reflects only the start of a download (showProgress)
     * and its completion (onFileSaved).
     */
    @Override
    public void onProgress(int pro) {

    }

    @Override
    public void onFileSaved(File file) {
        // Dismissed before the existence check, so the progress indicator closes even when the
        // file is null or missing.
        dismissProgress();
        if (null != file && file.exists()) {
            AppUtils.installApk(getContext(), file.getPath());
        }
    }

    private void openApp(PackageInfo packageInfo, View view) {
        NavHelper.launchApp(getContext(), packageInfo.packageName);
    }

    private void downloadApk(AppItem appItem, View view) {
        try {
            File dirs = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // The current time in milliseconds gives each download its own file name; the
            // delete-then-create below only matters when two downloads collide in the same
            // millisecond.
            File desFile = new File(dirs, StringDecoder.decode("rq3YrEmJoiQwbiWffsQuKQ==") + System.currentTimeMillis() + StringDecoder.decode("tyuwgz6UiKwRS/nTEbP3/w=="));
            if (desFile.exists()) desFile.delete();
            desFile.createNewFile();
            DownloadTask downloadTask = new DownloadTask();
            // The task reports back through onFileSaved on this adapter; the progress indicator is
            // shown only after the download has been started.
            downloadTask.downloadFile(appItem.getDownloadUrl(), desFile, this);
            showProgress();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
