package app.track2;

import android.app.ProgressDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.DialogUtils;

/**
 * Base of the app's pages. A subclass inflates its layout in onCreateView and finds its views in
 * {@link #initViews(View)} or {@link #initView(View)}; a subclass that inflates nothing gets an empty
 * page on which {@link #initViews(View)} is called. The page answers requests as a
 * {@link ResultCallback} (messages are shown as a toast) and offers helpers to reach its host, find
 * views, open screens, show dialogs and progress, and run code on the main thread.
 */
public abstract class BaseFragment extends Fragment implements ResultCallback
{
    public AppCompatActivity hostActivity;
    public Context hostContext;
    public ProgressDialog progressDialog;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        hostContext = context;
        if (context instanceof AppCompatActivity)
        {
            hostActivity = (AppCompatActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View root = new FrameLayout(inflater.getContext());
        initViews(root);
        return root;
    }

    /** Finds the page's views in its root view. */
    public void initViews(View root)
    {
    }

    /** Finds the page's views in its root view (the other name subclasses use). */
    public void initView(View root)
    {
    }

    /** Other names pages give to the hook that finds their views (they call it themselves). */
    public void initListView(View view)
    {
    }

    public void bindViews(View view)
    {
    }

    public void setupListView(View view)
    {
    }

    public void initWebView(View view)
    {
    }

    /** Called with the page's root view once it is created (main-screen pages find their views here). */
    public void onViewCreated(View view)
    {
    }

    /** The activity that hosts this page (kept after detaching, for late answers). */
    public AppCompatActivity getHostActivity()
    {
        if (hostActivity == null && getActivity() instanceof AppCompatActivity)
        {
            hostActivity = (AppCompatActivity) getActivity();
        }
        return hostActivity;
    }

    /** The host screen (the context the fragment was attached to). */
    public Activity getHostContext()
    {
        if (hostContext == null)
        {
            hostContext = getContext();
        }
        return hostContext instanceof Activity ? (Activity) hostContext : getActivity();
    }

    /** A context that stays valid for late answers: the host's context. */
    public Context getSafeContext()
    {
        return getHostContext();
    }

    /** The host as the app's base screen. */
    public BaseActivity requireBaseActivity()
    {
        return (BaseActivity) requireActivity();
    }

    /** The host activity, to which the page reports (map callbacks, layout managers). */
    public AppCompatActivity getInternalListener()
    {
        return getHostActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id)
    {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id)
    {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public <T extends View> T findViewIn(View parent, int id)
    {
        return findView(parent, id);
    }

    public <T extends View> T findChildView(View parent, int id)
    {
        return findView(parent, id);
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

    /** Reloads what the page shows; pages that can reload override it. */
    public void refresh()
    {
    }

    /** Reloads the page's data; pages that can reload override it. */
    public void refreshData()
    {
    }

    /** Leaves the page: pops it when it is on the back stack, else closes the host. */
    public void navigateBack()
    {
        if (!isAdded())
        {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0)
        {
            fm.popBackStack();
        }
        else if (getActivity() != null)
        {
            getActivity().finish();
        }
    }

    public void openActivity(Class<?> cls)
    {
        openActivity(cls, null);
    }

    /** Opens the screen {@code cls} with the given extras. */
    public void openActivity(Class<?> cls, Bundle extras)
    {
        Context context = getHostActivity() != null ? getHostActivity() : getHostContext();
        if (context == null)
        {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }

    public void openActivityWithExtras(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }

    public void openPage(Class<?> cls)
    {
        openActivity(cls, null);
    }

    public void openPage(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }

    public void openPageWithArgs(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }

    public void openScreen(Class<?> cls)
    {
        openActivity(cls, null);
    }

    public void startActivity2(Class<?> cls)
    {
        openActivity(cls, null);
    }

    public void startTargetActivity(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }

    /** Runs {@code task} on the main thread (at once when already there). */
    public void runOnUiThread(Runnable task)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            task.run();
        }
        else
        {
            mainHandler.post(task);
        }
    }

    public void runOnUi(Runnable task)
    {
        runOnUiThread(task);
    }

    public void runMainThread(Runnable task)
    {
        runOnUiThread(task);
    }

    public void runOnMainThread(Runnable task)
    {
        runOnUiThread(task);
    }

    /** Posts {@code task} to the main thread. */
    public void postToMain(Runnable task)
    {
        mainHandler.post(task);
    }

    public void postToUi(Runnable task)
    {
        mainHandler.post(task);
    }

    /** A message dialog; a button is shown for each listener that is not null. */
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener ok,
                                DialogInterface.OnClickListener cancel)
    {
        Context context = getHostActivity();
        if (context == null || getHostActivity().isFinishing())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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

    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel)
    {
        showAlertDialog(title, message, ok, cancel);
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener ok,
                           DialogInterface.OnClickListener cancel)
    {
        showAlertDialog(title, message, ok, cancel);
    }

    public void showChoiceDialog(String title, String message, DialogInterface.OnClickListener ok,
                                 DialogInterface.OnClickListener cancel)
    {
        showAlertDialog(title, message, ok, cancel);
    }

    public void showProgress()
    {
        runOnUiThread(() -> {
            FragmentActivity activity = getHostActivity();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(true);
            }
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        });
    }

    public void hideProgress()
    {
        runOnUiThread(() -> {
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
        });
    }

    public void showLoading()
    {
        showProgress();
    }

    public void hideLoading()
    {
        hideProgress();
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
        Context context = getHostContext();
        if (msg != null && !msg.isEmpty() && context != null)
        {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            runOnUiThread(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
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
    public void onDestroyView()
    {
        hideProgress();
        super.onDestroyView();
    }
}
