/*
 * Shows the app list fetched from the server in a vertical RecyclerView with pull-to-refresh.
 * onCreateView inflates the layout, then onViewCreated binds the views and starts the first load.
 * The first load and each swipe refresh both call ServerRepository.getAppList with this fragment
 * as listener. onDataLoaded creates the adapter on the first result, replaces its data on later
 * ones, and then stops the spinner.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.adapter.AppListAdapter;
import app.model.AppInfo;
import app.navigation.DataListener;
import app.sync.ServerRepository;
import app.track2.BaseFragment;
import app.util.ThemeManager;

import me.taldano.bmap.R;

public class AppListFragment extends BaseFragment implements DataListener<List<AppInfo>> {
    public RecyclerView appRecycler;
    public AppListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void initView(View view) {
        refreshLayout = findView(view, R.id.lay_refresh);
        appRecycler = findView(view, R.id.rv_app);

        refreshLayout.setColorSchemeColors(ThemeManager.getAccentColor(getHostActivity()));
        // A swipe already shows the spinner, so refreshApps only requests data, unlike loadApps.
        refreshLayout.setOnRefreshListener(() -> refreshApps());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appRecycler.setLayoutManager(layoutManager);
    }

    /**
     * 加载应用列表
     */
    public final void loadApps() {
        // initView must have run first, since this uses refreshLayout.
        refreshLayout.setRefreshing(true);
        new ServerRepository().getAppList(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        loadApps();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app, container, false);
    }

    /**
     * 刷新应用列表
     */
    private void refreshApps() {
        new ServerRepository().getAppList(this);
    }

    /**
     * @param iterators 从服务端获取的应用列表
     */
    @Override
    public void onDataLoaded(List<AppInfo> iterators) {
        // The first result creates and attaches the adapter with the list as given, null included;
        // later results replace the data, and an empty list is passed on as null.
        if (adapter == null) {
            adapter = new AppListAdapter(getHostActivity(), iterators);

            appRecycler.setAdapter(adapter);
        } else {
            if (iterators == null || iterators.isEmpty()) {
                adapter.setNewInstance(null);
            } else {
                adapter.setNewInstance(iterators);
            }
        }

        // Clears the spinner after both the initial load and a swipe refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
