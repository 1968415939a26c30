/*
 * Holds a list adapter's items, context and inflater. setList replaces the held list or appends to
 * it, then notifies the list so its rows are redrawn. getCount and getItem read that same list and
 * treat a null list as empty.
 */
package app.track2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the items, the context and an inflater; subclasses bind
 * an item's row in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter
{
    public Context context;
    public List<T> list;
    public LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list)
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

    public void setList(List<T> list)
    {
        setList(list, true);
    }

    /** Replaces the items ({@code replace}) or adds them to the end, and shows the change. */
    public void setList(List<T> items, boolean replace)
    {
        if (replace || list == null)
        {
            // The given list object itself is kept. A null list held before also turns an append
            // into a replace: with the held list null, setList([a, b], false) keeps [a, b]. Null
            // items on replace give an empty list, so getCount returns 0.
            list = items == null ? new ArrayList<>() : items;
        }
        else if (items != null)
        {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> items)
    {
        setList(items, true);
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
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position)
    {
        // An out-of-range position returns null instead of throwing: with 3 items, position 3
        // gives null.
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so an item's id changes when items are inserted before it.
        return position;
    }
}
