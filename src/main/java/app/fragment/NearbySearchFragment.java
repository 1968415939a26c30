/*
 * Lists places near the app's current location. The top list holds categories, and the lower list
 * shows PoiSearcher2 results for the chosen one. Entry 0 runs a plain search around the location;
 * other entries run a keyword-and-category search that pages 20 at a time through the adapter's
 * load-more hook. Each search reports back through onSearchResult, which builds the result adapter
 * once, then replaces or appends data by page. Picking a result opens a route from the current
 * location.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.SuggestionCity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.util.NavHelper;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.SearchResultAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseFragment;

import app.literals.AppState;

import app.sync.AppStorage;
import app.sync.PoiSearcher2;

import app.navigation.PoiSearchCallback;

import app.adapter.StringListAdapter;

public class NearbySearchFragment extends BaseFragment implements OnItemClickListener, PoiSearchCallback, SearchResultAdapter.SearchResultListener {

    public RecyclerView classRecycler;
    public RecyclerView resultRecycler;
    public StringListAdapter classAdapter;
    public SearchResultAdapter resultAdapter;
    public PoiSearcher2 searcher;

    /**
     * Default name from AppStorage, passed to every category search.
     */
    public String keyword;
    //当前第几页
    public int page = 0;
    //当前选中
    public int selectedIndex = 0;

    @Override
    public void initView(View root) {
        // Both lists must exist here because initViews sets adapters on them right after.
        classRecycler = findView(root, R.id.recycler_class);
        resultRecycler = findView(root, R.id.recycler_result);

        classRecycler.setLayoutManager(new LinearLayoutManager(getInternalListener()));
        resultRecycler.setLayoutManager(new LinearLayoutManager(getInternalListener()));
    }

    public final void initViews() {
        // A search around the location starts at once; the page size of 20 matches the full-page
        // test in onSearchResult.
        keyword = AppStorage.getInstance().getDefaultName();
        searcher = new PoiSearcher2(getInternalListener(), AppState.getMapType());
        searcher.setPageSize(20);
        searcher.searchAround(AppState.getLocation(), this);

        // Categories come from the tips array, with fixed entries inserted at 0 and at 2 through
        // 6; remove(Object) then drops the first entry equal to the decoded string, if any. Index
        // 0 stays the plain around search.
        List<String> classList = new ArrayList<>(Arrays.asList(getInternalListener().getResources().getStringArray(R.array.tips)));
        classList.add(0, StringDecoder.decode(""));
        classList.add(2, StringDecoder.decode(""));
        classList.add(3, StringDecoder.decode(""));
        classList.add(4, StringDecoder.decode(""));
        classList.add(5, StringDecoder.decode(""));
        classList.add(6, StringDecoder.decode(""));
        classList.remove(StringDecoder.decode(""));
        classAdapter = new StringListAdapter(getInternalListener(), classList);
        classAdapter.setOnItemClickListener(this);
        classRecycler.setAdapter(classAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The options menu is turned on, and both view setup steps finish before the root is
        // returned.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_nearby_blind, container, false);
        initView(root);
        initViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The searcher is released and the adapter dropped, so the next view builds a fresh
        // adapter on its first result.
        if(searcher!=null)
        searcher.destroy();
        resultAdapter=null;
    }

    @Override
    public void onSuggestionCities(List<SuggestionCity> suggestionCities) {

    }

    @Override
    public void onSearchResult(List<MyPoiModel> poiModels) {
        // The first result builds the adapter and hooks load-more. Later results end any pending
        // load, then replace the list on page 0 or append on later pages.
        if(resultAdapter==null){
            resultAdapter=new SearchResultAdapter(getInternalListener(),poiModels, AppState.getLocation());
            resultAdapter.getLoadMoreModule().setOnLoadMoreListener(()->{
                loadNextPage();
            });
            resultAdapter.setOnSelectSearchResultListener(this);
            resultRecycler.setAdapter(resultAdapter);
        }else {
            if (resultAdapter.getLoadMoreModule().isLoading())
                resultAdapter.getLoadMoreModule().loadMoreComplete();
            if (page == 0)
                resultAdapter.setNewInstance(poiModels);
            else
                resultAdapter.addData(poiModels);
        }
        // Load-more stays on only for a category and only after a full page; for example, 20
        // results keep it on, while 13 or null turn it off.
        resultAdapter.getLoadMoreModule().setEnableLoadMore(selectedIndex!=0);
        if(poiModels==null || poiModels.size()<20)
            resultAdapter.getLoadMoreModule().setEnableLoadMore(false);
}


    /*
    * 加载下一页POI
    * */
    private void loadNextPage() {
        // The page goes up before the check; the around list never pages, since load-more is off
        // at index 0.
        page++;
        if(classAdapter==null || selectedIndex==0) return;
        searcher.searchNearby(keyword,AppState.getLocation(),classAdapter.getItem(selectedIndex),page,0,this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored without a known location; otherwise paging restarts at 0 for the new
        // selection.
        if (AppState.getLocation() == null)
            return;
        selectedIndex = position;
        page = 0;

        if (position == 0)
            searcher.searchAround(AppState.getLocation(), this);
        else {
            searcher.searchNearby(this.keyword, AppState.getLocation(), (String) adapter.getItem(selectedIndex), page, 0, this);
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.one, menu);
        menu.findItem(R.id.action_one).setTitle(StringDecoder.decode(""));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_one == id) {
            // The menu item reruns the current selection from page 0.
            page = 0;
            if (selectedIndex == 0)
                searcher.searchAround(AppState.getLocation(), this);
            else {
                searcher.searchNearby(this.keyword, AppState.getLocation(), classAdapter.getItem(selectedIndex), page, 0, this);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelect(int pos, MyPoiModel poiModel) {
        // The route starts at the current app location.
        NavHelper.openRoute(getContext(), AppState.getLocation(), poiModel);
    }
}
