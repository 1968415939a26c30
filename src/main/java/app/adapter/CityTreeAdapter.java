/*
 * Shows a two-level tree in which province nodes expand over their city nodes. getItemType picks a
 * provider by node class, and each provider supplies its layout, binding and tap handling. Both
 * kinds of tap turn a node into a CityItem with toCity and ask for confirmation in a dialog. They
 * then call download, which finds the offline-map activity by walking the context chain, hands it
 * the city, and switches its view pager to the matching page.
 */
package app.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.model.CityExpandNode;
import app.model.CityItem;
import app.model.CityNode;
import app.navi.MapDownloadActivity;
import app.util.DialogUtils;

import java.util.List;

import me.taldano.bmap.R;

/**
 * The offline-map city tree: provinces that open and close on a tap, and their cities. Tapping a city asks
 * which map's offline data to fetch and hands the city to that map's download page of the offline-map
 * screen; holding a province fetches the whole province (the Amap page downloads by province).
 */
public class CityTreeAdapter extends BaseNodeAdapter {

    /**
     * These values must match the providers' getItemViewType so that getItemType's result selects
     * the right provider.
     */
    public static final int TYPE_PROVINCE = 0;
    public static final int TYPE_CITY = 1;

    public CityTreeAdapter(List<BaseNode> nodes) {
        super(nodes);
        addNodeProvider(new ProvinceProvider());
        addNodeProvider(new CityProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        // Any node that is not a CityExpandNode is treated as a city, so a new node class would
        // fall into the city provider.
        return data.get(position) instanceof CityExpandNode ? TYPE_PROVINCE : TYPE_CITY;
    }

    /** The offline-map screen that shows this list, or null. */
    public static MapDownloadActivity findHost(Context context) {
        // The context handed to views or dialogs may be a wrapper around the activity. Each step
        // unwraps one layer until the activity appears or the chain ends, in which case the result
        // is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof MapDownloadActivity) {
                return (MapDownloadActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Hands the city to the download page of map {@code mapIndex} (0 Baidu, 1 Amap, 2 Tencent) and shows it. */
    public static void download(Context context, int mapIndex, CityItem city, boolean province) {
        MapDownloadActivity host = findHost(context);
        if (host == null) {
            // With no host activity found, nothing is downloaded and the pager is not switched.
            return;
        }
        host.refreshPage(mapIndex, city, province);
        // The download page for a map sits one slot after its index in the pager. The bounds check
        // keeps setCurrentItem inside the pager's count, so mapIndex 2 switches pages only when
        // there are at least 4.
        if (host.viewPager != null && host.viewPager.getAdapter() != null
                && mapIndex + 1 < host.viewPager.getAdapter().getCount()) {
            host.viewPager.setCurrentItem(mapIndex + 1);
        }
    }

    /**
     * Copies the name, pinyin and the three map ids, so a province can be handed to download just
     * like a city.
     */
    public static CityItem toCity(CityExpandNode node) {
        CityItem city = new CityItem();
        city.setName(node.getName());
        city.setPinyin(node.getPinyin());
        city.setBaiduId(node.getBaiduId());
        city.setAmapId(node.getAmapId());
        city.setTencentId(node.getTencentId());
        return city;
    }

    /**
     * Copies the same five fields as the province overload above, taken from a city node.
     */
    public static CityItem toCity(CityNode node) {
        CityItem city = new CityItem();
        city.setName(node.getName());
        city.setPinyin(node.getPinyin());
        city.setBaiduId(node.getBaiduId());
        city.setAmapId(node.getAmapId());
        city.setTencentId(node.getTencentId());
        return city;
    }

    public static class ProvinceProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return TYPE_PROVINCE;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_offline_province;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
            CityExpandNode node = (CityExpandNode) item;
            // A province with null children counts as 0, and then no count is shown. For example,
            // an expanded province with 12 cities reads "▾ Name (12)".
            int count = node.getChildren() == null ? 0 : node.getChildren().size();
            holder.setText(R.id.text_city, (node.isExpanded() ? "▾ " : "▸ ") + node.getName()
                    + (count > 0 ? " (" + count + ")" : ""));
        }

        @Override
        public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode data, int position) {
            // A tap toggles the province at this adapter position between open and closed.
            getAdapter().expandOrCollapse(position);
        }

        @Override
        public boolean onLongClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode data, int position) {
            CityItem province = toCity((CityExpandNode) data);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getContext().getString(R.string.offline_province_download, province.getName()));
            // The province is always sent with map index 1 and province set to true.
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> download(getContext(), 1, province, true));
            builder.setNegativeButton(android.R.string.cancel, null);
            DialogUtils.showDialogSafely(builder.create());
            // Returning true consumes the long press, so it does not also count as a tap that
            // would toggle the province.
            return true;
        }
    }

    public static class CityProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return TYPE_CITY;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_offline_city;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
            holder.setText(R.id.text_city, ((CityNode) item).getName());
        }

        @Override
        public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, BaseNode data, int position) {
            CityItem city = toCity((CityNode) data);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getContext().getString(R.string.offline_choose_map, city.getName()));
            // which is the position chosen in the offline_maps array and is passed straight
            // through as mapIndex. The array order therefore has to match the map indexes that
            // download expects.
            builder.setItems(R.array.offline_maps, (dialog, which) -> download(getContext(), which, city, false));
            builder.setNegativeButton(android.R.string.cancel, null);
            DialogUtils.showDialogSafely(builder.create());
        }
    }
}
