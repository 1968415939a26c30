/*
 * Shows the app's version history in a list. onCreateView builds a padded RecyclerView in code and
 * asks VersionApi for the log, with this fragment as listener. The result arrives in
 * onRouteListLoaded, which creates the adapter on the first delivery and replaces its data
 * afterwards.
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

import app.util.AppUtils;

import java.util.List;

import app.adapter.VersionLogAdapter;

import app.track2.BaseFragment;

import app.sync.VersionApi;

import app.model.AppVersion;

import app.navigation.RouteListListener;

public class VersionLogFragment extends BaseFragment implements RouteListListener {

    public RecyclerView recyclerView;

    public VersionLogAdapter adapter;

    public final void loadVersionLog()
    {
        new VersionApi().getVersionLog(this);
    }

    @Override
    public void onRouteListLoaded(List<AppVersion> list)
    {
        if(adapter==null) {
            adapter = new VersionLogAdapter(getHostActivity(), list);
            recyclerView.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
        }else{
            adapter.setNewInstance(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView=new RecyclerView(getHostActivity());
        // Reset so that a recreated view gets a fresh adapter bound to its new RecyclerView rather
        // than updating the old one.
        adapter = null;
        // Top padding of 10 dp, converted to pixels for the current display.
        recyclerView.setPadding(0, AppUtils.dp2px(getHostActivity(), 10.0F),0,0);
        // The request starts before the view is returned; onRouteListLoaded uses recyclerView,
        // which is already set by then.
        loadVersionLog();
        return recyclerView;
    }

    @Override
    public void initViews(View view)
    {

    }
}
