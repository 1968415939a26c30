/*
 * Shows a vertical list of the type_stream_tts string array entries with the stored choice marked
 * as selected. onCreateView builds the RecyclerView in code, initViews gives it a layout manager,
 * and setupAdapter then attaches the adapter, so no layout is inflated.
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

import app.adapter.TtsTypeAdapter2;

import me.taldano.bmap.R;

import app.track2.BaseFragment;

import app.sync.SettingsStore;

public class TtsTypeFragment extends BaseFragment {

    public RecyclerView routeTypeList;
    public TtsTypeAdapter2 ttsTypeAdapter;

    public final void setupAdapter() {
        ttsTypeAdapter = new TtsTypeAdapter2(getHostActivity(), Arrays.asList(getHostActivity().getResources().getStringArray(R.array.type_stream_tts)));

        // The stored screen mode is used directly as a list position in the array's order.
        ttsTypeAdapter.setSelectedPosition(SettingsStore.getInstance().getScreenMode());

        routeTypeList.setAdapter(ttsTypeAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // routeTypeList must be assigned first, because both initViews and setupAdapter
        // dereference it.
        routeTypeList = new RecyclerView(getHostActivity());
        initViews(routeTypeList);
        setupAdapter();

        return routeTypeList;
    }

    @Override
    public void initViews(View v) {
        routeTypeList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    }
}
