/*
 * Keeps a single RadioButton checked across buttons nested at any depth of layouts, not only
 * direct children. Each child added gets its buttons' change listeners set; a user's check goes
 * through check(id), which sets every button and then tells the listener.
 */
package me.taldano.bmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 多行单选组：子布局（多行）中的 RadioButton 互斥选中
 */
public class MultiLineRadioGroup extends LinearLayout {

    public interface OnRouteCheckedListener {
        void onRouteChecked(MultiLineRadioGroup radioGroup, int id);
    }

    private OnRouteCheckedListener listener;
    /**
     * True while check sets the buttons, so the change events that this causes are ignored instead
     * of calling check again.
     */
    private boolean updating;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // bind walks the whole subtree the child holds at the moment it is added.
                bind(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void bind(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(this::onButtonChecked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    private void onButtonChecked(CompoundButton button, boolean checked) {
        // Unchecks are ignored; only the button that became checked decides the new id.
        if (updating || !checked) {
            return;
        }
        check(button.getId());
    }

    public void setOnCheckedChangeListener(OnRouteCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the button with this id and unchecks every other, then reports the id, even when it
     * was already checked; an id that matches no button leaves all unchecked.
     */
    public void check(int id) {
        updating = true;
        setChecked(this, id);
        updating = false;
        if (listener != null) {
            listener.onRouteChecked(this, id);
        }
    }

    /**
     * Recurses through nested groups and compares buttons by view id, so buttons need distinct
     * ids.
     */
    private static void setChecked(View view, int id) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(view.getId() == id);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), id);
            }
        }
    }
}
