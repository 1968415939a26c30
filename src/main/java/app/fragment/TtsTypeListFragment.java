/*
 * Shows a selectable list of the entries in the type_tts string array, with one entry preselected.
 * The RecyclerView is built in code rather than inflated, so initViews gets that same view and
 * only sets its layout manager. setupAdapter then fills the list and marks the selection.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.adapter.TtsTypeAdapter;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.SettingsStore;

public class TtsTypeListFragment extends BaseFragment {

    public TtsTypeAdapter ttsAdapter;
    public RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        recyclerView = new RecyclerView(getHostActivity());

        initViews(recyclerView);
        setupAdapter();

        return recyclerView;
    }

    @Override
    public void initViews(View v) {
        // This uses the recyclerView field rather than the argument, so the field must be assigned
        // before the call, as onCreateView does.
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    }

    public final void setupAdapter() {
        // Arrays.asList wraps the resource array in a fixed-size list, so the adapter cannot add
        // or remove entries through it.
        List<String> ttsList = Arrays.asList(
                getHostActivity().getResources().getStringArray(R.array.type_tts)
        );

        ttsAdapter = new TtsTypeAdapter(getHostActivity(), ttsList);

        // The preselected position is the value SettingsStore.getMapLayer returns, and it is
        // applied to the adapter before the adapter is attached.
        int selectedIndex = SettingsStore.getInstance().getMapLayer();
        ttsAdapter.setSelectedIndex(selectedIndex);

        recyclerView.setAdapter(ttsAdapter);
    }

}
