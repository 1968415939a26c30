/*
 * Shows the tool order stored in SettingsStore as a vertical list that the user reorders by
 * dragging. onCreateView inflates the layout, then initViews sets up the RecyclerView. After that,
 * setupRouteList binds a RouteTabAdapter and attaches an ItemTouchHelper driven by
 * RouteSortCallback. The callback edits the list returned by the adapter's getData, notifies the
 * adapter, and on each move may save the order and pass it to a hosting MapSettingActivity.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RouteTabAdapter;
import app.navi.MapSettingActivity;
import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.AppUtils;

import java.util.List;

import me.taldano.bmap.R;

public class RouteSortFragment extends BaseFragment {

    public RecyclerView tabRecycler;
    public RouteTabAdapter adapter;

    @Override
    public void initViews(View v) {
        // Must run before setupRouteList, which dereferences tabRecycler.
        tabRecycler = v.findViewById(R.id.recycler_route_tab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tabRecycler.setLayoutManager(layoutManager);
    }

    public final void setupRouteList() {
    List<String> routeData = SettingsStore.getInstance().getToolOrder();
        adapter = new RouteTabAdapter(getHostActivity(), routeData);
        tabRecycler.setAdapter(adapter);
        // The callback gets the same adapter, so the list it reorders is the one obtained from
        // this adapter.
        new ItemTouchHelper(new RouteSortCallback(adapter)).attachToRecyclerView(tabRecycler);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_route_sort, container, false);
        initViews(view);
        setupRouteList();
        return view;
    }

    public class RouteSortCallback extends ItemTouchHelper.Callback {
        public List<String> routeData;

        public RouteTabAdapter adapter;

        public RouteSortCallback(RouteTabAdapter adapter) {
            this.adapter = adapter;
            // With a null adapter, routeData stays null and onMove would fail on its first use.
            if (adapter != null)
                this.routeData = adapter.getData();
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only up and down drags are allowed. A swipe flag of 0 turns swiping off, so onSwiped
            // is not expected to fire.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Example: for [A,B,C,D], moving 0 to 2 removes A, giving [B,C,D], then inserts it at
            // 2, giving [B,C,A,D]. The adapter is told the same from and to positions, so data and
            // views stay aligned.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // 更新数据集
            String itemToMove = routeData.get(fromPosition);
            routeData.remove(fromPosition);
            routeData.add(toPosition, itemToMove);

            // 通知适配器更新UI
            adapter.notifyItemMoved(fromPosition, toPosition);

            // The order is saved only while VIP is active, and on every onMove step of a drag
            // rather than once when the item is dropped.
            if (AppUtils.isVipActive())
                SettingsStore.getInstance().saveStringListIfEnabled(routeData);

            // The host is checked for presence, not finishing, and type before the cast, so other
            // hosts just skip this update.
            if (getHostActivity() != null && !getHostActivity().isFinishing() && getHostActivity() instanceof MapSettingActivity) {
                ((MapSettingActivity) getHostActivity()).updateCityList(routeData);
            }

            // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
            // drag from the new position.
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Rebinding the item makes the view draw its current data again instead of leaving a
            // swiped state.
            int position = viewHolder.getAdapterPosition();

            // 只通知适配器该项已发生变化
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Shrinks the picked-up item to 85%. clearView resets it to full size, since nothing
            // else here restores the scale of a reused view.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // 只在拖拽或滑动时应用缩放效果
                viewHolder.itemView.setScaleX(0.85f);
                viewHolder.itemView.setScaleY(0.85f);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Called when the drag ends; the scale reset undoes the shrink from onSelectedChanged.
            super.clearView(recyclerView, viewHolder);
            // 恢复视图的缩放比例
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }



    }


}
