package app.track2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogUtils;

/**
 * Base of the app's two-level list adapters: holds the groups, the context and an inflater; the
 * group count and group items come from the list, subclasses give the children and bind the rows.
 */
public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter
{
    public Context context;
    public List<T> list;
    public LayoutInflater inflater;

    public BaseExpandableAdapter(Context context, List<T> list)
    {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext()
    {
        return context;
    }

    public LayoutInflater getInflater()
    {
        return inflater;
    }

    public List<T> getList()
    {
        return list;
    }

    public List<T> getData()
    {
        return list;
    }

    public List<T> getGroups()
    {
        return list;
    }

    /** Replaces the groups ({@code replace}) or adds them to the end, and shows the change. */
    public void setList(List<T> items, boolean replace)
    {
        if (replace || list == null)
        {
            list = items == null ? new ArrayList<>() : items;
        }
        else if (items != null)
        {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> items, boolean replace)
    {
        setList(items, replace);
    }

    public void updateData(List<T> items, boolean replace)
    {
        setList(items, replace);
    }

    @Override
    public int getGroupCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getGroup(int groupPosition)
    {
        return list == null || groupPosition < 0 || groupPosition >= list.size() ? null : list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public void openActivity(Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A message dialog; a button is shown for each listener that is not null. */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel)
    {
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
}
