/*
 * Shows one image full size in a zoomable PhotoView. onCreateView inflates the layout and binds
 * the view, then onViewCreated reads an ImageModel from the fragment arguments and has Glide load
 * its URL into that view. A tap on the image asks a parent ImageMapFragment to hide its bottom
 * panel.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.navisdk.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import app.codec.StringDecoder;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ImageModel;

import app.track2.BaseFragment;

/**
 * ImagePreviewFragment 是图片预览的 {@link BaseFragment} 视图实现。
 */
public class ImagePreviewFragment extends BaseFragment {
    /**
     * Assigned in initViews; loadImage writes into it, so the view must exist before any load.
     */
    public PhotoView photoView;

    /**
     * Stays null when there are no arguments or they carry no model, and getImage then returns
     * null.
     */
    public ImageModel image;

    /**
     * 处理图片点击事件，隐藏父页面的底部面板。
     *
     * @param v 触发事件的 PhotoView 视图。
     */
    private void onPhotoClick(View v) {
        // getParentFragment() is null for a fragment that is not nested, which fails instanceof,
        // so the tap then does nothing.
        if(getParentFragment() instanceof ImageMapFragment){
            ((ImageMapFragment)getParentFragment()).setBottomPanelVisible(false);
        }
    }

    /**
     * 初始化图片预览控件并绑定点击事件。
     *
     * @param view 已创建完成的根视图。
     */
    @Override
    public void initViews(View view) {
        photoView = findView(view, R.id.photo_view);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnClickListener(this::onPhotoClick);
    }

    /**
     * 从参数中读取图片并加载到预览视图。
     */
    public final void loadImage() {
        Bundle args = getArguments();
        if (args != null) {
            // No arguments, or no model under the decoded key, leaves the view empty and shows no
            // error.
            image = args.getParcelable(StringDecoder.decode(""));
            if(image != null){
                // Glide.with(this) ties the request to this fragment's lifecycle, and IMMEDIATE
                // puts it ahead of lower-priority loads.
                Glide.with(this)
                        .load(image.getUrl())
                        .priority(Priority.IMMEDIATE)
                        .into(photoView);
            }
        }
    }

    /**
     * Fragment 创建界面时返回当前页面的根视图。
     *
     * @param inflater Layout 填充器。
     * @param container 父容器。
     * @param savedInstanceState 恢复界面时的状态数据。
     * @return 当前 Fragment 的视图。
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, container, false);
        initViews(v);
        return v;
    }

    /**
     * 视图创建完成后加载图片。
     *
     * @param view Fragment 的根视图。
     * @param savedInstanceState 恢复界面时的状态数据。
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so photoView has already been bound by initViews.
        loadImage();
    }

    /**
     * 返回当前预览的图片数据。
     *
     * @return 当前图片模型。
     */
    public ImageModel getImage() {
        return image;
    }
}
