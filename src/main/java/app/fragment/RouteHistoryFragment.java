/*
 * Shows the route history that RouteHistoryDb.query(0, 20) returns in a ListView, with a header
 * row that holds a clear button, and hosts a QuickPoiFragment as a child. The list is reloaded
 * through loadHistory on resume, when the fragment is shown again, and after each clear, delete or
 * row tap, so the adapter reflects the database after every change. Tapping a row rebuilds start
 * and end MyPoiModel objects from the stored coordinates and hands them to the hosting
 * RouteActivity. initViews must run first, since loadHistory does nothing while rvHistory is null.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import app.navi.RouteActivity;

import app.adapter.RouteHistoryAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseFragment;

import app.literals.AppState;

import app.dao.RouteHistoryDb;

/**
 * 路线历史页
 *
 */
public class RouteHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RouteHistoryAdapter.HistoryListener, View.OnClickListener {

    public TextView tvHistory;
    public ListView rvHistory;
    public RouteHistoryAdapter adapter;
    public ImageView btnClear;

    public QuickPoiFragment quickPoiFragment;

    public static RouteHistoryFragment newInstance() {
        return new RouteHistoryFragment();
    }

    @Override
    public void initViews(View view) {
        tvHistory = findView(view, R.id.text_history);
        rvHistory = findView(view, R.id.list_history);

        // The header is added as not selectable, so the clear-button row is not treated as a
        // history item even though it takes list position 0.
        View headerView = getLayoutInflater().inflate(R.layout.view_header_history, null);
        rvHistory.addHeaderView(headerView, null, false);

        btnClear = findView(headerView, R.id.btn_clear_history);
        btnClear.setOnClickListener(this);

        rvHistory.setOnItemClickListener(this);

        // The child fragment is created before the guards below, so quickPoiFragment is never null
        // even when the transaction is skipped.
        quickPoiFragment = new QuickPoiFragment();

        // getChildFragmentManager throws when the fragment is not attached, so the child
        // transaction is skipped while the activity is finishing or the fragment is detached.
        if (getHostActivity().isFinishing()) {
            return;
        }

        if (!isAdded()){
            return;
        }

        // commitNow runs the replace synchronously, and the state-loss variant does not throw if
        // the host has already saved its state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.lay_quick_poi_content, quickPoiFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitNowAllowingStateLoss();
    }

    public void loadHistory() {
        if (rvHistory==null){
            return;
        }

        RouteHistoryDb routeHistoryDb = new RouteHistoryDb(getHostActivity());

        List<app.model.RouteHistoryModel> models = routeHistoryDb.query(0, 20);
        // An empty result, or one whose first entry is null, counts as no history: the adapter is
        // created with null data or cleared, and the clear button is hidden.
        if (models == null || models.isEmpty() || models.get(0) == null) {
            if (adapter == null) {
                adapter = new RouteHistoryAdapter(getHostActivity(), null);
                adapter.setOnRouteHistoryDeleteListener(RouteHistoryFragment.this);
                rvHistory.setAdapter(adapter);
            } else {
                adapter.setData(null, true);
                adapter.notifyDataSetChanged();
            }

            btnClear.setVisibility(View.GONE);

            return;
        }

        // The adapter is created once and reused afterwards; later loads swap its data and notify
        // the list.
        if (adapter == null) {
            adapter = new RouteHistoryAdapter(getHostActivity(), models);

            adapter.setOnRouteHistoryDeleteListener(RouteHistoryFragment.this);

            rvHistory.setAdapter(adapter);
        } else {
            adapter.setData(models, true);
            adapter.notifyDataSetChanged();
        }

        btnClear.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clear_history) {
            // Clearing the table and reloading sends loadHistory down the empty branch, which also
            // hides btnClear.
            new RouteHistoryDb(getHostActivity()).clear();

            loadHistory();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_history, container, false);
        // Views are wired here, in onCreateView, so they exist before onResume calls loadHistory.
        initViews(view);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Show and hide transactions do not trigger onResume, so the list is refreshed here when
        // the fragment becomes visible.
        if (!hidden) {
            loadHistory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header attached, ListView.getAdapter returns its header-aware wrapper, so
        // position (which counts the header) maps to the right history model.
        app.model.RouteHistoryModel model = (app.model.RouteHistoryModel) rvHistory.getAdapter().getItem(position);

        // Both endpoints are built with the current AppState map type and only a name and
        // coordinates.
        MyPoiModel startPoi = new MyPoiModel(AppState.getMapType());
        startPoi.setName(model.getStartName());
        startPoi.setLatitude(model.getStartLatitude());
        startPoi.setLongitude(model.getStartLongitude());

        MyPoiModel endPoi = new MyPoiModel(AppState.getMapType());
        endPoi.setName(model.getEndName());
        endPoi.setLatitude(model.getEndLatitude());
        endPoi.setLongitude(model.getEndLongitude());

        ((RouteActivity) getHostActivity()).setRoutePoints(startPoi, endPoi);

        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadHistory();
    }

    @Override
    public void onHistoryDelete(app.model.RouteHistoryModel history) {
        // Deletes by the row's id and then reloads, so the removed row disappears.
        new RouteHistoryDb(getHostActivity()).delete(history.getId());

        loadHistory();
    }
}
