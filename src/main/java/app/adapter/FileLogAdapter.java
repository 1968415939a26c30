/*
 * Lists log files by name in a recycler list. Each row has a close button that asks for
 * confirmation before deleting the file, and tapping a row opens the file's path in
 * ContainerActivity. Only the constructor that takes a list installs the row-tap handler, so an
 * adapter built from the context alone shows deletable rows that do not open on tap. A row is
 * removed only after File.delete reports success, so a failed delete leaves the list as it was.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.codec.StringDecoder;

import java.io.File;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.base.BreezeRecyclerAdapter2;
import me.taldano.bmap.ui.ContainerActivity;

public class FileLogAdapter extends BreezeRecyclerAdapter2<File> {

    public FileLogAdapter(Context mContext) {
        super(mContext, R.layout.item_log);
    }

    public FileLogAdapter(Context mContext, List<File> list) {
        super(mContext, R.layout.item_log, list);
        // The lambda passes the tapped position to openFile, which reads the file at that position
        // when the tap happens.
        setOnItemClickListener((adapter, view, position) -> openFile(adapter, view, position));
    }

    @Override
    public void convert(BreezeViewHolder holder, File s) {
        if (s == null)
            return;

        TextView viewName = holder.getView(R.id.text_file_name);
        viewName.setText(s.getName());

        View viewImageDelete = holder.getView(R.id.btn_close);
        // The handler captures the holder rather than a fixed index, so the row's position is read
        // when the delete is confirmed and stays correct after earlier rows were removed.
        viewImageDelete.setOnClickListener(v -> confirmDelete(s, holder, v));
    }

    /**
     * 询问是否确认删除
     *
     * @param file   日志文件
     * @param holder 当前holder
     * @param v      点击View
     */
    private void confirmDelete(File file, BreezeViewHolder holder, View v) {
        // The negative button's handler is empty, so cancelling only closes the dialog and keeps
        // the file.
        showConfirmDialog("", StringDecoder.decode(""), (dialog, which) -> deleteFile(file, holder, dialog, which), (dialog2, which2) -> {
        });
    }

    /**
     * 确认删除
     *
     * @param file   日志文件
     * @param holder 当前holder
     * @param dialog 弹窗
     * @param which  按钮
     */
    private void deleteFile(File file, BreezeViewHolder holder, DialogInterface dialog, int which) {
        boolean success = file.delete();
        // holder.getAdapterPosition() is read after the dialog, so it reflects any changes to the
        // list made while the dialog was open.
        if (success)
            remove(holder.getAdapterPosition());
    }

    /**
     * 打开日志
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 位置
     */
    private void openFile(BaseQuickAdapter adapter, View view, int position) {
        File file = getItem(position);
        if (file != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), file.getPath());
            // The integer 21 travels next to the path as a second extra in the same bundle.
            bundle.putInt(StringDecoder.decode(""), 21);
            startActivityWithBundle(ContainerActivity.class, bundle);
        }
    }

}
