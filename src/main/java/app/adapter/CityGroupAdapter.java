/*
 * Feeds a two-level list where each CityItem from the base adapter's list is a group row and its
 * getChildren() entries are its child rows, both shown by name in the platform's stock one-line
 * layouts. getChild and getChildrenCount check that the list and the group's children exist and
 * return null or 0 when they do not.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.model.CityItem;
import app.track2.BaseExpandableAdapter;

/**
 * 適配器: 城市群
 */
public class CityGroupAdapter extends BaseExpandableAdapter<CityItem> {

    public CityGroupAdapter(Context context, List<CityItem> values) {
        super(context, values);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getList() != null &&
                getList().get(groupPosition).getChildren() != null) {
            return getList().get(groupPosition).getChildren().get(childPosition);
        }

        return null;
    }

    /**
     * Child ids are the child's index inside its group, so child 0 of every group shares id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        // A recycled row is reused as is and only a fresh one is inflated; text1 is then
        // overwritten with the current child's name, so no stale text survives.
        if (v == null) {
            v = getInflater()
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView textView = (TextView) ViewFinder.find(v, android.R.id.text1);
        textView.setText(getList().get(groupPosition).getChildren().get(childPosition).getName());

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null reports 0, so it expands to no child rows.
        if (getList() != null &&
                getList().get(groupPosition).getChildren() != null) {
            return getList().get(groupPosition).getChildren().size();
        }
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        if (v == null) {
            v = getInflater()
                    .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }

        TextView textView = (TextView) ViewFinder.find(v, android.R.id.text1);
        textView.setText(getList().get(groupPosition).getName());

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
