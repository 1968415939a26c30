/*
 * BaseQuickAdapter of ClassItem checkboxes: each label is the class name and the checked state
 * mirrors item.isSelected(). A user toggle writes the new state back to the item before the
 * listener is told.
 */
package app.adapter;

import android.content.Context;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.model.ClassItem;

import me.taldano.bmap.R;

/**
 * 可勾选的分类列表：每行一个带分类名的勾选框，勾选变化时告诉监听者（位置和该项）。
 */
public class WhateverAdapter extends BaseQuickAdapter<ClassItem, BaseViewHolder> {

    public interface OnWhateverSelectedListener {
        void onItemChecked(int position, ClassItem item);
    }

    private OnWhateverSelectedListener listener;

    public WhateverAdapter(Context context) {
        super(R.layout.item_whatever);
    }

    public void setOnWhateverSelectedListener(OnWhateverSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ClassItem item) {
        CheckBox check = holder.getView(R.id.check_whatever);
        // The listener is cleared first, so setChecked on a recycled row does not fire the
        // previous item's listener and flip that item's selection.
        check.setOnCheckedChangeListener(null);
        check.setText(item.getClassName());
        check.setChecked(item.isSelected());
        check.setOnCheckedChangeListener((button, checked) -> {
            item.setSelected(checked);
            if (listener != null) {
                // The position is read at click time and can be -1 while the row is being removed.
                listener.onItemChecked(holder.getBindingAdapterPosition(), item);
            }
        });
    }
}
