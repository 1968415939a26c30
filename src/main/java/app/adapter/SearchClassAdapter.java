/*
 * Shows search categories as rows, each with a three-column grid of child labels. For most groups
 * the grid starts in a short form with one extra entry, and tapping that entry swaps in the full
 * list. Tapping any other label reports it to OnSearchClassClickListener.
 */
package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;

import app.model.SearchClassGroup;

public class SearchClassAdapter extends BreezeRecyclerAdapter2<SearchClassGroup> {

    public OnSearchClassClickListener searchClassListener;

    public SearchClassAdapter(Context context, List<SearchClassGroup> data){
        super(context, R.layout.item_search_class, data);
    }

    @Override
    public void convert(BreezeViewHolder holder, SearchClassGroup item) {
        if (item == null)
            return;

        holder.setText(R.id.text_name, item.getName() + "");
        RecyclerView childRecycler = holder.getView(R.id.recycler_item);
        // A new layout manager and child adapter are created on every bind, so a rebound row
        // returns to its initial grid.
        childRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<String> childList = new ArrayList<>();

        // Every group except one fixed name shows at most its first 8 children plus one appended
        // decoded entry. For example, 12 children give 9 cells and 3 children give 4. The
        // fixed-name group shows its full list directly.
        if (!StringDecoder.decode("").equals(item.getName())){

            for (int i = 0; i < 8 && i < item.getChildren().size(); i++){
                childList.add(item.getChildren().get(i));
            }

            childList.add(StringDecoder.decode(""));

            // Adds that entry to the group's own children list, changing the model. The contains
            // check stops it being added again on each rebind.
            if (!item.getChildren().contains(StringDecoder.decode("")))
                item.getChildren().add(StringDecoder.decode(""));
        }else {
            childList = item.getChildren();
        }

        ClassChildAdapter classChildAdapter = new ClassChildAdapter(getContext(), childList);
        // An effectively final copy, so the click lambda can capture it.
        List<String> finalChildList = childList;
        classChildAdapter.setOnItemClickListener((adapter, view1, position) -> {
            String selectedItem = (String) adapter.getItem(position);
            // The first matching label swaps the grid to the group's full children, and the second
            // swaps it back to the short list. Any other non-null label is forwarded to the
            // listener if one is set.
            if (StringDecoder.decode("").equals(selectedItem)){
                classChildAdapter.setNewInstance(item.getChildren());
            }else if (StringDecoder.decode("").equals(selectedItem)){
                classChildAdapter.setNewInstance(finalChildList);
            }else if (selectedItem != null){
                if (searchClassListener != null)
                    searchClassListener.onClassSelected(selectedItem);
            }
        });
        childRecycler.setAdapter(classChildAdapter);
    }

    /**
     * Binds each child label string into text_class and skips null items.
     */
    public class ClassChildAdapter extends BreezeRecyclerAdapter2<String> {

        public ClassChildAdapter(Context context, List<String> data){
            super(context, R.layout.item_search_class_child, data);
        }

        @Override
        public void convert(BreezeViewHolder holder, String item) {
            if (item == null)
                return;

            holder.setText(R.id.text_class, item);
        }
    }

    /**
     * 设置搜索结果选择事件
     * @param listener 事件
     */
    public void setOnSearchClassOnClickListener(OnSearchClassClickListener listener){
        this.searchClassListener = listener;
    }

    /**
     * 搜索选择结果点击事件
     */
    public interface OnSearchClassClickListener {
        /**
         * 点选
         */
        void onClassSelected(String searchText);

    }
}
