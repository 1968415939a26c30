/*
 * Shows a checklist of tool names and keeps the user's picks, at most three, in SettingsStore.
 * initViews builds the list from a string array plus decoded entries, marks names already saved as
 * selected and shows the saved list in the label; onItemChecked then updates selectedItems,
 * refreshes the label and saves the list on every call.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.WhateverAdapter;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.SettingsStore;

import app.model.ClassItem;

public class TagSelectFragment extends BaseFragment implements WhateverAdapter.OnWhateverSelectedListener {
    public TextView classLabel;
    public WhateverAdapter classAdapter;
    /**
     * Loaded from SettingsStore and may be null until the first check; names are kept in the order
     * they were picked.
     */
    public List<String> selectedItems;
    public RecyclerView classList;

    // 加载布局中的控件
    @Override
    public void initViews(View rootView) {
        classLabel = findView(rootView, R.id.text_class);
        classList = findView(rootView, R.id.recycler_class);
        classList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        classAdapter = new WhateverAdapter(getHostActivity());
        classAdapter.setOnWhateverSelectedListener(this);
        selectedItems = SettingsStore.getInstance().getStringList();

        List<ClassItem> selectList = new ArrayList<>(); // 工具列表

        String[] tips = getHostActivity().getResources().getStringArray(R.array.tips);

        List<String> tipList = new ArrayList<>(Arrays.asList(tips));

        // Decoded names are inserted at indexes 2 to 6 in turn, each shifting later entries down,
        // so the array needs at least two entries; then the first occurrence of one decoded name
        // is removed.
        tipList.add(2, StringDecoder.decode(""));
        tipList.add(3, StringDecoder.decode(""));
        tipList.add(4, StringDecoder.decode(""));
        tipList.add(5, StringDecoder.decode(""));
        tipList.add(6, StringDecoder.decode(""));
        tipList.remove(StringDecoder.decode(""));

        // tipList是要处理的列表，selectedItems是已选中的列表
        for (String className : tipList) {
            // className是要标记的项目

            ClassItem selectItem = new ClassItem();
            selectItem.setClassName(className);

            // Each name is compared with every saved name; a match marks it selected, and saved
            // names absent from the list are simply not shown.
            if ((selectedItems != null) && !selectedItems.isEmpty()) {
                // 已选中的项目标记为选中
                for (String selectItemClassName : selectedItems) {
                    if (className.equals(selectItemClassName)) {
                        selectItem.setSelected(true);
                        break;
                    }
                }
            }

            selectList.add(selectItem);
        }

        classAdapter.setNewInstance(selectList);
        classList.setAdapter(classAdapter);

        if (selectedItems != null) {
            // The label shows a decoded prefix plus the list's toString form, such as [a, b].
            classLabel.setText(StringDecoder.decode("") + selectedItems.toString());
        }
    }

    // 选中状态变化
    @Override
    public void onItemChecked(int position, ClassItem tagItem) {
        // Created lazily when nothing had been saved before.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        if (tagItem.isSelected()) {
            // A fourth pick is undone: the item is unchecked, its row refreshed and a message
            // shown, so with three saved the list stays at three; a name already present is not
            // added twice.
            if (selectedItems.size() < 3) {
                // 如果集合没有该项，才能添加
                if (selectedItems.indexOf(tagItem.getClassName()) < 0) {
                    selectedItems.add(tagItem.getClassName());
                }

            } else {
                tagItem.setSelected(false);
                classAdapter.notifyItemChanged(position);

                onMessage(StringDecoder.decode(""));
            }

        } else {
            // 如果集合里有该项，removeIndex >= 0
            if (selectedItems.indexOf(tagItem.getClassName()) >= 0) {
                // remove(Object) drops the first matching name.
                selectedItems.remove(tagItem.getClassName());
            }
        }
        classLabel.setText(StringDecoder.decode("") + selectedItems.toString());

        // Saved on every call, even when a pick was rejected and the list did not change.
        SettingsStore.getInstance().saveToolOrder(selectedItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // 加载布局
        View fragmentView = inflater.inflate(R.layout.fragment_setting_whatever, container, false);

        // 加载控件
        initViews(fragmentView);

        initData();

        return fragmentView;
    }

    public final void initData() {
    }
}
