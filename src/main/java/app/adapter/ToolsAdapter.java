/*
 * Shows tools as icon tiles loaded with Glide, after starting ensureDataFile on the default
 * TaskExecutor. A relative icon name is resolved against a base path under the app's files
 * directory, which is built once and cached. In normal mode, a tap resolves the tool's URL through
 * NavHelper and hands it to OnToolsClickListener. In edit mode, each tile shows an edit marker,
 * and a tap starts BaseScreenA with a bundle for permitted users or shows a confirm dialog
 * otherwise.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.AppUtils;
import app.literals.AppState;

import de.hdodenhof.circleimageview.CircleImageView;

import app.codec.StringDecoder;

import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.model.ToolsModel;
import me.taldano.bmap.ui.BaseScreenA;

/**
 * 工具列表适配器
 */
public class ToolsAdapter extends BreezeRecyclerAdapter2<ToolsModel> {

    // 事件
    public OnToolsClickListener toolsListener;

    // Icon目录
    public String iconBasePath;

    /**
     * Controls the edit marker on every tile and the click branch in onToolItemClick. Change it
     * through setEditMode so that tiles are redrawn.
     */
    public boolean editMode = false;

    public ToolsAdapter(Context context, List<ToolsModel> data){
        // The data reload runs asynchronously, so the first binds can happen before it finishes.
        super(context, R.layout.item_tools, data);

        // 刷行数据信息
        TaskExecutor.getDefault().execute(() -> reloadData());

        setOnItemClickListener((adapter, view, i) -> onToolItemClick(adapter, view, i));
    }

    @SuppressLint("SdCardPath")
    @Override
    public void convert(BreezeViewHolder holder, ToolsModel item) {
        if (item == null)
            return;

        CircleImageView iconView = holder.getView(R.id.image_icon);
        ImageView editView = holder.getView(R.id.image_edit);
        TextView textView = holder.getView(R.id.text_name);
        String iconUrl;
        // An icon that starts with neither of two decoded prefixes is treated as relative and
        // prefixed with the base path. Other icons are used as-is, and a null icon leaves iconUrl
        // null until the next check.
        if (item.getIcon() != null && (!item.getIcon().startsWith(StringDecoder.decode("")) && !item.getIcon().startsWith(StringDecoder.decode("")))){
            iconUrl = getIconBasePath() + item.getIcon();
        }else
            iconUrl = item.getIcon();

        // One fixed tool name, or an empty or null URL, falls back to a fixed file under the base
        // path.
        if (StringDecoder.decode("").equals(item.getName()) || StringUtils.isNullOrEmpty(iconUrl)){
            iconUrl = getIconBasePath() + StringDecoder.decode("");
        }

        // Two other names always get a fixed icon, and their model's icon field is overwritten as
        // well.
        if (StringDecoder.decode("").equals(item.getName()) || StringDecoder.decode("").equals(item.getName())){
            iconUrl = getIconBasePath() + StringDecoder.decode("");
            item.setIcon(StringDecoder.decode(""));
        }

        // If the URL ends with none of three suffixes, one decoded suffix is appended.
        if (!iconUrl.endsWith(StringDecoder.decode("")) && !iconUrl.endsWith(StringDecoder.decode("")) && !iconUrl.endsWith(StringDecoder.decode(""))){
            iconUrl = iconUrl + StringDecoder.decode("");
        }

        textView.setText(item.getName());
        // Load failures show R.drawable.extension. Any exception thrown while starting the load is
        // printed, and the tile keeps its text.
        try {
            Glide.with(getContext())
                    .load(iconUrl)
                    .error(R.drawable.extension)
                    .into(iconView);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (isEditMode())
            editView.setVisibility(View.VISIBLE);
        else
            editView.setVisibility(View.GONE);
    }

    /**
     * 获取资源文件路径
     * @return 路径
     */
    public String getIconBasePath(){
        // Built on first use from the context's files directory between two decoded pieces, then
        // reused.
        if (iconBasePath == null)
            iconBasePath = StringDecoder.decode("") + getContext().getFilesDir() + StringDecoder.decode("");

        return iconBasePath;
    }

    /**
     * 设置编辑模式
     * @param editMode 编辑模式
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * 重载数据
     */
    public static void reloadData(){
        // Runs on the executor thread when called from the constructor.
        BMapApplication.getInstance().ensureDataFile();
    }

    /**
     * 点击列表item
     * @param position position
     */
    private void onToolItemClick(BaseQuickAdapter adapter, View v, int position){
        ToolsModel toolsModel = getItem(position);
        // Tiles without a URL do nothing in either mode.
        if (toolsModel == null || StringUtils.isNullOrEmpty(toolsModel.getUrl()))
            return;

        if (isEditMode()){
            // Two fixed tool names cannot be opened in edit mode.
            if (StringDecoder.decode("").equals(toolsModel.getName()) || StringDecoder.decode("").equals(toolsModel.getName()))
                return;

            // Proceeds when the tool is flagged VIP-only, or when a current user has an active
            // VIP. The bundle carries a decoded-key int of 37, the model as a Parcelable and its
            // position.
            if (toolsModel.isVipOnly() || (AppState.getCurrentUser() != null && AppUtils.isVipActive())){
                Bundle bundle = new Bundle();

                bundle.putInt(StringDecoder.decode(""), 37);

                bundle.putParcelable(StringDecoder.decode(""), toolsModel);
                bundle.putInt(StringDecoder.decode(""), position);

                startActivityWithBundle(BaseScreenA.class, bundle);
            }else {
                // Otherwise asks for confirmation. Confirm opens the main screen with a null type,
                // and cancel does nothing.
                showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> onConfirmClick(dialog, which),
                        (dialog, which) -> onCancelClick(dialog, which));
            }
        }else {
            // NavHelper.handleUri is called with null extras, and the listener receives the
            // resolved URI along with the model. With no listener set, the resolved URI is
            // dropped.
            String uri = NavHelper.handleUri(getContext(), toolsModel.getUrl(), null, null);
            if (toolsListener != null)
                toolsListener.onToolOpened(uri, toolsModel);
        }
    }

    private void onConfirmClick(DialogInterface dialogInterface, int i){
        NavHelper.openMainWithType(getContext(), null);
    }

    public static void onCancelClick(DialogInterface dialogInterface, int i){

    }

    /**
     * Opens a URL directly through NavHelper, separately from the tile click path.
     */
    public void openTool(String url){
        NavHelper.openUri(getContext(), url);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 设置工具事件
     * @param listener 事件
     */
    public void setOnOnItemToolsClickListener(OnToolsClickListener listener){
        this.toolsListener = listener;
    }

    /**
     * 工具事件
     */
    public interface OnToolsClickListener {

        /**
         * 点击事件
         * @param url url
         * @param toolsModel 点选的模型
         */
        void onToolOpened(String url, ToolsModel toolsModel);
    }
}
