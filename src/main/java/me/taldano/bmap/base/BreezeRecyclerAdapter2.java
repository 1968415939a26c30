/*
 * Gives BaseQuickAdapter lists a base class that keeps a Context and adds helpers for starting
 * activities, showing alert dialogs and a progress dialog, and answering ResultCallback events.
 * Activity starts pass from startActivity2 to startActivityWithBundle to startActivityWithOptions,
 * and each step passes null for the argument it lacks. The progress dialog is a static field, so
 * every adapter instance shares one: showProgress replaces it and dismissProgress closes whichever
 * one is current. ResultCallback results become toasts through onMessage, while the data and close
 * events do nothing.
 */
package me.taldano.bmap.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.ToastUtils;

import app.track2.ResultCallback;
import app.util.DialogUtils;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.List;

public abstract class BreezeRecyclerAdapter2<T> extends BaseQuickAdapter<T, BreezeRecyclerAdapter2.BreezeViewHolder> implements ResultCallback {

    /**
     * Static, so every instance of every subclass shares it; it holds the dialog from the last
     * showProgress call, or null before the first call.
     */
    public static ProgressDialog progressDialog;
    /**
     * The constructors and setContext set this field, but the helper methods below call
     * getContext() rather than reading it.
     */
    public Context context;

    public BreezeRecyclerAdapter2(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    public BreezeRecyclerAdapter2(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void dismissProgress() {
        // Dismisses only a dialog that exists and is showing, and swallows any Throwable from
        // dismiss, so callers can call this at any time.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    public void startActivity2(Class<?> mClass) {
        startActivityWithBundle(mClass, null);
    }

    public void startActivityWithBundle(Class<?> mClass, Bundle bundle) {
        startActivityWithOptions(mClass, bundle, null);
    }

    /**
     * Builds an explicit Intent for mClass and adds the bundle's extras when a bundle is given.
     */
    public void startActivityWithOptions(Class<?> mClass, Bundle bundle, View view) {
        Intent intent = new Intent(getContext(), mClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A shared-element transition is used only when a view is passed, the device runs Lollipop
        // or later and the Context is an Activity, because makeSceneTransitionAnimation needs an
        // Activity; otherwise a plain startActivity is used.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getContext() instanceof Activity) {
            ActivityOptions compat = ActivityOptions.makeSceneTransitionAnimation(((Activity) getContext()), view, StringDecoder.decode(""));
            getContext().startActivity(intent, compat.toBundle());
        } else {
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onResult(int code, String msg) {
        // The result code is ignored; only the message reaches onMessage.
        onMessage(msg);
    }

    @Override
    public void onMessage(String msg) {
        // Null or empty messages are dropped, so no blank toast appears.
        if (!StringUtils.isNullOrEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onShowData(String json) {
    }

    @Override
    public void onNoData(String msg) {
    }

    @Override
    public void close() {
    }

    /**
     * A button is added only for a non-null listener, so passing null for cancel gives a dialog
     * with one button; the dialog is shown through DialogUtils.showDialogSafely.
     */
    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(msg);
        if (ok != null) {
            if (StringDecoder.decode("").equals(msg)) {
                dialog.setPositiveButton(StringDecoder.decode(""), ok);
            } else {
                dialog.setPositiveButton(StringDecoder.decode(""), ok);
            }
        }
        if (cancel != null) {
            dialog.setNegativeButton(StringDecoder.decode(""), cancel);
        }
        DialogUtils.showDialogSafely(dialog.create());
    }

    /**
     * Like showConfirmDialog, but a null or empty btnMain or btnSub falls back to a fixed decoded
     * label.
     */
    public void showTitledDialog(String title, String msg, String btnMain, DialogInterface.OnClickListener ok, String btnSub, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(msg);
        if (ok != null) {
            // When msg equals one particular decoded string, the positive button gets a fixed
            // label and btnMain is ignored.
            if (StringDecoder.decode("").equals(msg)) {
                dialog.setPositiveButton(StringDecoder.decode(""), ok);
            } else {
                dialog.setPositiveButton(StringUtils.isNullOrEmpty(btnMain) ? StringDecoder.decode("") : btnMain, ok);
            }
        }
        if (cancel != null) {
            dialog.setNegativeButton(StringUtils.isNullOrEmpty(btnSub) ? StringDecoder.decode("") : btnSub, cancel);
        }
        DialogUtils.showDialogSafely(dialog.create());
    }

    public void showProgress() {
        // Each call replaces the shared static dialog with a new one bound to getContext();
        // dismissProgress then acts on whichever dialog was stored last.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(StringDecoder.decode(""));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The holder type parameter of the adapter; it adds no state to BaseViewHolder.
     */
    public static class BreezeViewHolder extends BaseViewHolder {
        public BreezeViewHolder(View item) {
            super(item);
        }
    }
}
