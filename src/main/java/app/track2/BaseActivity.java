package app.track2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogUtils;

/**
 * Base of the app's screens: the layout is set by {@link #initView(int)}, which subclasses extend to
 * find their views ({@link #getView(int)}); it answers requests as a {@link ResultCallback} (messages
 * are shown as a toast) and offers screen opening, dialog and progress helpers.
 */
public abstract class BaseActivity extends AppCompatActivity implements ResultCallback
{
    public ProgressDialog progressDialog;

    /**
     * Sets the layout (0: the subclass sets its content itself); subclasses find their views after
     * calling this.
     */
    public void initView(int layoutResId)
    {
        if (layoutResId != 0)
        {
            setContentView(layoutResId);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id)
    {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View parent, int id)
    {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /** The extras this screen was started with, or null. */
    public Bundle getExtras()
    {
        Intent intent = getIntent();
        return intent == null ? null : intent.getExtras();
    }

    public int getScreenWidth()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public void openActivity(Class<?> cls)
    {
        openActivity(cls, null, false);
    }

    public void openActivity(Class<?> cls, boolean finishSelf)
    {
        openActivity(cls, null, finishSelf);
    }

    public void openActivity(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras, false);
    }

    /** Opens the screen {@code cls} with the given extras; closes this one when {@code finishSelf}. */
    public void openActivity(Class<?> cls, Bundle extras, boolean finishSelf)
    {
        Intent intent = new Intent(this, cls);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf)
        {
            finish();
        }
    }

    /** A message dialog; a button is shown for each listener that is not null. */
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener ok,
                                DialogInterface.OnClickListener cancel)
    {
        if (isFinishing())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null && !title.isEmpty())
        {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (ok != null)
        {
            builder.setPositiveButton(android.R.string.ok, ok);
        }
        if (cancel != null)
        {
            builder.setNegativeButton(android.R.string.cancel, cancel);
        }
        DialogUtils.showDialogSafely(builder.create());
    }

    public void showProgress()
    {
        if (isFinishing())
        {
            return;
        }
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    public void hideProgress()
    {
        try
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (RuntimeException ignored)
        {
        }
    }

    @Override
    public void onResult(int code, String msg)
    {
        onMessage(msg);
    }

    /** Shows a (non-empty) message as a toast. */
    @Override
    public void onMessage(String msg)
    {
        if (msg != null && !msg.isEmpty() && !isFinishing())
        {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onNoData(String msg)
    {
    }

    @Override
    public void onShowData(String msg)
    {
    }

    @Override
    public void close()
    {
        hideProgress();
    }

    @Override
    protected void onDestroy()
    {
        hideProgress();
        super.onDestroy();
    }
}
