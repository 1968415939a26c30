/*
 * Shows the device's photos in two ways: as markers on one of three map fragments, chosen by
 * AppState's map type, and as a three-column grid. A bottom panel shows a horizontal strip and a
 * ViewPager of previews for the selected photo. Loading is a loop: resetAfterDelay leads to
 * loadMoreImages, which calls ImageQuery with this fragment as listener. onImagesLoaded adds the
 * page to the map and grid, then asks for the next page until empty pages run out. Grid taps,
 * marker callbacks, strip taps and pager swipes all go through onImageAction. That method starts a
 * nearby POI search, and its result fills currentPoi and infoText, which the favorite, share and
 * route actions then use. Menu item visibility follows whichever of the grid, the map or the
 * bottom panel is showing.
 */
package app.fragment;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.SuggestionCity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.hjq.permissions.XXPermissions;

import app.track2.BaseFragment;
import app.util.CoordTransform;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.ImageUtils;
import app.util.ImmersionBarUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;
import app.literals.AppState;
import app.sync.FavoriteStore;
import app.sync.ImageQuery;
import app.sync.PoiSearcher2;
import app.sync.SettingsStore;
import app.adapter.GridImageAdapter;
import app.adapter.ImageAdapter;
import app.adapter.MapPagerAdapter;
import app.navigation.ImageActionListener;
import app.navigation.ImageListListener;
import app.navigation.PoiSearchCallback;

import app.codec.StringDecoder;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.BmapBaseA;
import me.taldano.bmap.R;
import me.taldano.bmap.model.ImageModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenA;
import me.taldano.bmap.view.ViewPagerFixed;

/**
 * 图片与地图浏览界面
 */
public class ImageMapFragment extends BaseFragment implements ImageListListener, ImageActionListener, PoiSearchCallback {

    /**
     * Page size for every ImageQuery call, both in the paging loop and in the newest-page check in
     * loadLatestImages.
     */
    public static final int PAGE_SIZE = 50;

    public LinearLayout photoLayout;
    public FrameLayout contentLayout;
    public ViewPagerFixed pager;
    public TextView infoText, nearbyText;
    public MapFragment baseMapFragment;
    public ImageMarkerFragment satelliteMapFragment;
    public TencentMapFragment2 nightMapFragment;
    public RecyclerView bottomRecycler, allRecycler;
    public MenuItem oneItem, allItem, mapItem, shareItem, desktopItem, changeMapItem;
    public ImageAdapter imageAdapter;
    public GridImageAdapter gridAdapter;
    /**
     * Cleared at the start of each onImageAction and set only by onPoiResult. Favorite, share text
     * and route actions do nothing with it until a POI result has arrived for the current photo.
     */
    public MyPoiModel currentPoi;
    /**
     * Created lazily in onImageAction with the map type current at that moment, and destroyed in
     * onDestroyView.
     */
    public PoiSearcher2 geoSearch;
    /**
     * Index of the next page to request. resetAndLoad sets it to 0, and every answered page, empty
     * or not, increments it.
     */
    public int pageIndex;
    public ImageQuery imageLoader;
    /**
     * Counts empty pages in a row. Any non-empty page resets it, and onImagesLoaded stops the loop
     * once it has passed 10.
     */
    public int emptyRetryCount = 0; // 连续空页尝试次数

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called, and the MenuItem fields used by
        // setBottomPanelVisible stay null.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_image_map, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The 200 ms delay places the first full load after the 50 ms map setup that initViews
        // posts. Pages therefore normally find a map fragment for their markers; if none exists
        // yet, onImagesLoaded skips the markers for that page.
        super.onViewCreated(view, savedInstanceState);
        // 延迟重置并加载图片
        TaskExecutor.getInstance().postDelayed(200, this::resetAfterDelay);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start gridAdapter is still null, so this returns at once. It only merges
        // new photos when the fragment starts again after the grid has data.
        loadLatestImages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The searcher exists only after at least one photo has been opened, hence the null check.
        if (geoSearch != null) {
            geoSearch.destroy();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // 加载图片界面的菜单
        inflater.inflate(R.menu.images_map, menu);

        // These fields are used by setBottomPanelVisible, onPoiResult, switchMapType and
        // updateDesktopItem. Those paths assume the menu has already been built.
        oneItem = menu.findItem(R.id.action_one);
        allItem = menu.findItem(R.id.action_all);
        mapItem = menu.findItem(R.id.action_map);
        shareItem = menu.findItem(R.id.action_share);
        desktopItem = menu.findItem(R.id.action_desktop);
        changeMapItem = menu.findItem(R.id.action_change_map);

        // The title depends on the map type. A value other than 0, 1 or 2 leaves the title from
        // the menu resource.
        if (AppState.getMapType() == 0) {
            changeMapItem.setTitle(StringDecoder.decode(""));
        } else if (AppState.getMapType() == 1) {
            changeMapItem.setTitle(StringDecoder.decode(""));
        } else if (AppState.getMapType() == 2) {
            changeMapItem.setTitle(StringDecoder.decode(""));
        } 
        oneItem.setTitle(StringDecoder.decode(""));

        // Theme 11 gets each icon tinted black; every other theme uses the white drawable
        // unchanged. The same pattern repeats for the other items below.
        Drawable drawale = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_grade_white_24dp);
        if (drawale != null) {
            if (ThemeManager.isTheme(11)){
                oneItem.setIcon(ImageUtils.tintDrawable(drawale, Color.BLACK));
            }else {
                oneItem.setIcon(drawale);
            }
        }

        Drawable drawale3 = ContextCompat.getDrawable(getHostActivity(), R.drawable.baseline_calendar_view_month_white_24dp);
        if (drawale3 != null) {
            if (ThemeManager.isTheme(11)){
                allItem.setIcon(ImageUtils.tintDrawable(drawale3, Color.BLACK));
            }else {
                allItem.setIcon(drawale3);
            }
        }

        Drawable drawale4 = ContextCompat.getDrawable(getHostActivity(), R.drawable.baseline_map_white_24dp);
        if (drawale4 != null) {
            if (ThemeManager.isTheme(11)){
                mapItem.setIcon(ImageUtils.tintDrawable(drawale4, Color.BLACK));
            }else {
                mapItem.setIcon(drawale4);
            }
        }

        Drawable drawale5 = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_share_white_24dp);
        if (drawale5 != null) {
            if (ThemeManager.isTheme(11)){
                shareItem.setIcon(ImageUtils.tintDrawable(drawale5, Color.BLACK));
            }else {
                shareItem.setIcon(drawale5);
            }
        }

        // 设置拍照按钮图标
        Drawable cameraIcon = ContextCompat.getDrawable(getHostActivity(), R.drawable.baseline_photo_camera_white_24dp);
        if (cameraIcon != null) {
            if (ThemeManager.isTheme(11)){
                menu.findItem(R.id.open_camera).setIcon(ImageUtils.tintDrawable(cameraIcon, Color.BLACK));
            }else {
                menu.findItem(R.id.open_camera).setIcon(cameraIcon);
            }
        }

        // 根据当前显示状态设置菜单项可见性
        if (SettingsStore.getInstance().getWidth() == 1) {
            // 当前显示网格界面，显示地图选项
            allItem.setVisible(false);
            // Grid mode: only the switch back to the map is offered.
            mapItem.setVisible(true);
            // 在网格界面中隐藏"切换地图"选项
            changeMapItem.setVisible(false);
        } else {
            // 当前显示地图界面，显示网格选项
            allItem.setVisible(true);
            // Map mode: the grid switch is offered. Changing the map type is allowed only when
            // this is the sole entry on the activity stack, or when the stack is null or empty.
            mapItem.setVisible(false);
            
            // 只在主界面显示"切换地图"选项
            if (BMapApplication.getInstance().getActivityStack() == null 
                    || BMapApplication.getInstance().getActivityStack().isEmpty()
                    || BMapApplication.getInstance().getActivityStack().size() == 1) {
                changeMapItem.setVisible(true);
            } else {
                changeMapItem.setVisible(false);
            }
        }

        // Needs desktopItem, which was assigned above; it returns early if the item is missing.
        updateDesktopItem();

        // The same single-screen test decides whether the open-main action is shown. Otherwise the
        // visibility from the menu resource stands.
        if (BMapApplication.getInstance().getActivityStack() == null
                || BMapApplication.getInstance().getActivityStack().isEmpty()
                || BMapApplication.getInstance().getActivityStack().size() == 1) {
            menu.findItem(R.id.action_open_main).setVisible(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Favoriting needs a POI result. Before one arrives the tap falls through to super with no
        // effect here.
        if (item.getItemId() == R.id.action_one && currentPoi != null) {
            // 收藏
            FavoriteStore database = new FavoriteStore(getHostActivity());
            database.addFavorite(currentPoi, null);
        } else if (item.getItemId() == R.id.action_all) {
            // 显示图片网格
            if (allRecycler.getVisibility() != View.VISIBLE) {
                // Swaps the layouts and records grid mode by storing 1 through saveDistance.
                // initViews picks the grid when getWidth() returns 1.
                allRecycler.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                mapItem.setVisible(true);
                allItem.setVisible(false);
                // 在网格界面中隐藏"切换地图"选项
                changeMapItem.setVisible(false);

                SettingsStore.getInstance().saveDistance(1);
            }
        } else if (item.getItemId() == R.id.action_map) {
            // 恢复地图显示
            if (contentLayout.getVisibility() != View.VISIBLE) {
                // Back to map mode, recorded by storing 0 through saveDistance, with the same
                // single-screen rule for the map-type switch.
                contentLayout.setVisibility(View.VISIBLE);
                allRecycler.setVisibility(View.GONE);
                mapItem.setVisible(false);
                allItem.setVisible(true);
                
                // 只在主界面显示"切换地图"选项
                if (BMapApplication.getInstance().getActivityStack() == null 
                        || BMapApplication.getInstance().getActivityStack().isEmpty()
                        || BMapApplication.getInstance().getActivityStack().size() == 1) {
                    changeMapItem.setVisible(true);
                } else {
                    changeMapItem.setVisible(false);
                }

                SettingsStore.getInstance().saveDistance(0);
            }
        } else if (item.getItemId() == R.id.action_share && imageAdapter != null) {
            // 分享
            try {
                // Any exception from building or launching the share, such as a bad file path, is
                // only printed, so the tap has no visible effect.
                shareImage(imageAdapter.getSelectedImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.action_desktop) {
            pinDesktopShortcut();
        } else if (item.getItemId() == R.id.action_info) {
            // The dialog's confirm callback does nothing; the dialog is purely informational.
            showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> onInfoDialogClick(dialog, which), null);
        } else if (item.getItemId() == R.id.action_open_main) {
            startActivity2(BmapBaseA.class);
        } else if (item.getItemId() == R.id.action_change_map) {
            // 显示地图类型选择对话框
            showMapTypeDialog();
        } else if (item.getItemId() == R.id.open_camera) {
            openCamera();
        }

        // Even handled items fall through to super, so the return value always comes from the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(View view) {
        boolean isNightMode = ThemeManager.isNightMode(getHostActivity());
        // The navigation bar takes the background color, with the inverse of night mode as the
        // flag. setBottomPanelVisible switches it to black while the panel is open and restores
        // these values on close.
        ImmersionBarUtils.applyNavigationBar(getHostActivity(), getResources().getColor(R.color.colorBackground), !isNightMode);

        // 初始化视图组件
        contentLayout = findView(view, R.id.lay_content);
        allRecycler = findView(view, R.id.recycler_all);
        pager = findView(view, R.id.pager_img);
        photoLayout = findView(view, R.id.lay_photo);
        bottomRecycler = findView(view, R.id.recycler_bottom);
        infoText = findView(view, R.id.txt_info);
        nearbyText = findView(view, R.id.text_nearby);

        // 初始化RecyclerView
        bottomRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Three columns, matching the cell width of screen width / 3 given to GridImageAdapter in
        // onImagesLoaded.
        allRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 3));

        // 设置点击事件
        photoLayout.setOnClickListener(v -> onPhotoLayoutClick(v));

        // Tapping the POI text copies it to the clipboard.
        infoText.setOnClickListener(v -> copyInfoText(v));

        // 设置ViewPager滑动监听
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the strip in step with swipes. Strip and pager are built from the same
                // filtered list, so a pager position and a strip position point to the same photo.
                if (imageAdapter != null && pager.getAdapter() != null
                        && pager.getAdapter() instanceof MapPagerAdapter) {
                    Fragment fragment = ((MapPagerAdapter) pager.getAdapter())
                            .getItem(position);
                    if (fragment instanceof ImagePreviewFragment) {
                        ImageModel image = ((ImagePreviewFragment) fragment).getImage();
                        if (image != null) {
                            // 取消之前的选中状态
                            ImageModel lastImage = imageAdapter.getSelectedImage();
                            if (lastImage != null) {
                                lastImage.setSelected(false);
                            }

                            // 设置当前图片为选中状态
                            image.setSelected(true);
                            // Both flags are false, so only the title and POI are refreshed.
                            // Rebuilding the lists here would recreate the pager and jump away
                            // from the page just swiped to.
                            onImageAction(image, false, false, 0);

                            // 刷新视图
                            int currentPos = imageAdapter.getItemPosition(image);
                            // Both the old and the new row are redrawn so their selected state
                            // updates, then the strip scrolls to the new one.
                            imageAdapter.notifyItemChanged(imageAdapter.getItemPosition(lastImage));
                            imageAdapter.notifyItemChanged(currentPos);
                            bottomRecycler.scrollToPosition(currentPos);
                        }
                    }
                }
            }
        });

        // 设置导航按钮
        findView(view, R.id.fab_line).setOnClickListener(v -> sharePoi(v));

        // 根据显示模式初始化视图
        if (SettingsStore.getInstance().getWidth() == 1) {
            // The starting layout comes from the stored mode: grid when getWidth() returns 1, map
            // otherwise.
            contentLayout.setVisibility(View.GONE);
            allRecycler.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            allRecycler.setVisibility(View.GONE);
        }

        // 延迟初始化地图
        TaskExecutor.getInstance().postDelayed(50, this::initMapFragmentForType);
    }

    /**
     * 加载第一页图片，若有新增图片则插入网格顶部并提示查看
     */
    public final void loadLatestImages() {
        // No grid means the paging loop has not produced data yet. This method only merges photos
        // newer than the current grid top.
        if (gridAdapter == null) {
            return;
        }

        // The set of permissions checked depends on the SDK: one permission on Android 11 (R) and
        // later, two before it. If they are not granted, the method quietly returns.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new String[]{StringDecoder.decode("")}
                : new String[]{StringDecoder.decode(""),
                StringDecoder.decode("")};
        if (!XXPermissions.isGranted(getHostActivity(), permissions)) {
            return;
        }

        if (imageLoader == null) {
            imageLoader = new ImageQuery();
        }

        // Asks for page 0 with no anchor item. The listener is a separate anonymous object, so
        // pageIndex, emptyRetryCount and the paging loop in onImagesLoaded are not touched.
        imageLoader.loadImages(AppState.getMapType(), getHostActivity(), 0, PAGE_SIZE, null, new ImageListListener() {
            // 点击提示后定位到最新图片
            private void showNewImages(List<ImageModel> images, View view) {
                // With the panel open, it closes the panel and opens the newest photo. In grid
                // mode this uses the whole grid list; in map mode it uses the nearby list. With
                // the panel closed, it scrolls the grid to the top or moves the current map to the
                // photo.
                if (photoLayout.getVisibility() == View.VISIBLE) {
                    ImageMapFragment.this.setBottomPanelVisible(false);
                    if (allRecycler.getVisibility() == View.VISIBLE) {
                        ImageMapFragment.this.onImageAction(images.get(0), false, true, 0);
                    } else if (contentLayout.getVisibility() == View.VISIBLE) {
                        ImageMapFragment.this.onImageAction(images.get(0), true, false, 0);
                    }
                } else if (allRecycler.getVisibility() == View.VISIBLE) {
                    allRecycler.smoothScrollToPosition(0);
                } else if (contentLayout.getVisibility() == View.VISIBLE) {
                    if (AppState.getMapType() == 0 && baseMapFragment != null) {
                        baseMapFragment.moveToPosition(images.get(0).getBaseMapPosition());
                    } else if (AppState.getMapType() == 1 && satelliteMapFragment != null) {
                        satelliteMapFragment.moveToPosition(images.get(0).getSatelliteMapPosition());
                    } else if (AppState.getMapType() == 2 && nightMapFragment != null) {
                        nightMapFragment.moveToPosition(images.get(0).getTencentMapPosition());
                    }
                }
            }

            @Override
            public void onImagesLoaded(int mapType, int lastPage, List<ImageModel> images) {
                // A result for a map type that is no longer current is dropped.
                if (images != null && !images.isEmpty() && gridAdapter != null && mapType == AppState.getMapType()) {
                    // The grid is assumed to hold at least one item, which the paging loop ensures
                    // when it creates gridAdapter from a non-empty page.
                    String firstName = gridAdapter.getItem(0).getName();
                    String newFirstName = images.get(0).getName();
                    List<ImageModel> newImages = new ArrayList<>();
                    int start;
                    // Collects the photos before the first one already in the grid. Example: grid
                    // [A,B] and page [N,A] gives start 0 and collects N, inserted at index 0. Page
                    // [A,N,B] gives start 1 and collects N, which then sits after A.
                    if (newFirstName != null && newFirstName.equals(firstName)) {
                        start = 1;
                    } else {
                        start = 0;
                    }
                    // 收集网格中尚未包含的图片
                    for (int i = start; i < images.size(); i++) {
                        ImageModel image = images.get(i);
                        // contains uses ImageModel.equals, so the scan stops at the first photo
                        // the grid already holds.
                        if (gridAdapter.getData().contains(image)) {
                            break;
                        }
                        newImages.add(image);
                    }
                    if (!newImages.isEmpty()) {
                        gridAdapter.addData(start, newImages);
                        if (AppState.getMapType() == 0 && baseMapFragment != null) {
                            // The full loaded page is passed to the map with page value -1.
                            baseMapFragment.addImageMarkers(-1, images);
                        } else if (AppState.getMapType() == 1 && satelliteMapFragment != null) {
                            satelliteMapFragment.addImageMarkers(-1, images);
                        } else if (AppState.getMapType() == 2 && nightMapFragment != null) {
                            nightMapFragment.addImageMarkers(-1, images);
                        }
                        // The Snackbar's action runs showNewImages with only the newly inserted
                        // photos.
                        Snackbar.make(allRecycler, StringDecoder.decode(""),
                                Snackbar.LENGTH_LONG).setAction(StringDecoder.decode(""), view -> showNewImages(newImages, view)).show();
                    }
                }
            }

            @Override
            public void close() {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onNoData(String message) {
            }

            @Override
            public void onResult(int code, String message) {
            }

            @Override
            public void onShowData(String data) {
            }
        });
    }

    public final void resetAfterDelay() {
        // The reset runs only through PermissionUtils, so without the needed permission no paging
        // starts.
        PermissionUtils.runWithPermission(getHostActivity(), this::resetAndLoad);
    }

    private void resetAndLoad() {
        // Restarting at page 0 makes the first answer carry lastPage 0, which replaces the grid
        // data instead of appending to it.
        pageIndex = 0;
        loadMoreImages();
    }

    public final void loadMoreImages() {
        // 检查Fragment是否已添加到Activity且视图存在
        if (isDetached() || isRemoving() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        if (imageLoader == null) {
            imageLoader = new ImageQuery();
        }
        
        // 获取最后一个项目作为加载更多的基准
        ImageModel lastItem = null;
        if (gridAdapter != null && gridAdapter.getItemCount() > 0) {
            // The current last grid item is passed to ImageQuery together with pageIndex as the
            // anchor for the next page. It is null before the first page.
            lastItem = gridAdapter.getItem(gridAdapter.getItemCount() - 1);
        }
        
        // 获取当前地图类型
        int mapType = AppState.getMapType();
        
        // Passing this routes the answer to onImagesLoaded, which calls back here and closes the
        // loop.
        imageLoader.loadImages(mapType, getHostActivity(), pageIndex, PAGE_SIZE, lastItem, this);
    }

    public void handleBackPress() {
        // The activity finishes when the panel is closed or not yet inflated; otherwise back only
        // closes the panel.
        if (photoLayout == null || photoLayout.getVisibility() == View.GONE) {
            getHostActivity().finish();
        } else {
            setBottomPanelVisible(false);
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when it used BACK to close the panel, so the host can handle every
        // other key, and BACK with the panel closed, itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photoLayout != null && photoLayout.getVisibility() != View.GONE) {
                setBottomPanelVisible(false);
                return true;
            }
        }
        return false;
    }

    public final void openCamera() {
        // 创建跳转到相机的Intent
        Intent intent = new Intent(StringDecoder.decode(""));

        // 检查是否有能处理这个Intent的Activity
        if (intent.resolveActivity(getHostActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // 如果没有相机应用，显示提示信息
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Sets each kept item's selected flag by equality with selectedImage, so only items equal to
     * it stay selected. Items that are null or have no path are dropped. With a null selectedImage
     * or list the strip gets an empty list. The filtered list is returned so callers can use the
     * same indices for the pager.
     */
    public List<ImageModel> updateBottomList(boolean checkable, ImageModel selectedImage, List<ImageModel> images) {
        List<ImageModel> imageModels = new ArrayList<>();

        if (selectedImage != null && images != null) {
            for (ImageModel item : images) {
                if (item != null && !StringUtils.isNullOrEmpty(item.getPath())) {
                    item.setSelected(selectedImage.equals(item));
                    imageModels.add(item);
                }
            }
        }

        // A checkable strip means the whole grid is shown; a non-checkable one means nearby mode,
        // which also shows the nearby label.
        nearbyText.setVisibility(checkable ? View.GONE : View.VISIBLE);

        if (imageAdapter == null) {
            // The first call creates the adapter and click handler; later calls only replace its
            // data and flags.
            imageAdapter = new ImageAdapter(getHostActivity(), imageModels);
            bottomRecycler.setAdapter(imageAdapter);
            imageAdapter.setCheckable(checkable);
            imageAdapter.setOnItemClickListener((adapter, view, position) -> onBottomItemClick(adapter, view, position));
        } else {
            imageAdapter.setCheckable(checkable);
            imageAdapter.setSelectedImage(selectedImage);
            imageAdapter.setNewInstance(imageModels);
        }

        return imageModels;
    }

    // 根据图片列表更新预览列表
    public final void updatePager(List<ImageModel> images) {
        // Uses the same null-and-path filter as updateBottomList, so page i previews strip item i.
        // A new MapPagerAdapter replaces the old one on every call. The isAdded check is needed
        // because getChildFragmentManager throws on a detached fragment.
        if (images != null && isAdded()) {
            List<Fragment> imageModels = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (ImageModel item : images) {
                if (item != null && !StringUtils.isNullOrEmpty(item.getPath())) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(StringDecoder.decode(""), item);
                    Fragment fragment = new ImagePreviewFragment();
                    fragment.setArguments(bundle);

                    imageModels.add(fragment);
                    names.add(item.getName());
                }
            }

            MapPagerAdapter adapter = new MapPagerAdapter(getChildFragmentManager(), imageModels, names);
            pager.setAdapter(adapter);
        }
    }

    public final void shareImage(ImageModel image) throws Exception {
        if (image == null) return;

        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setType(StringDecoder.decode(""));

        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        // When a POI is known, the text extra gets a location string. It is built from latitude,
        // longitude, the URL-encoded address, longitude and latitude again, and the phone number
        // if there is one.
        if (currentPoi != null) {
            String locate = StringDecoder.decode("")
                    + currentPoi.getLatitude() + StringDecoder.decode("") + currentPoi.getLongitude() + StringDecoder.decode("")
                    + URLEncoder.encode(currentPoi.getAddress(), StringDecoder.decode("")) + StringDecoder.decode("") + currentPoi.getLongitude()
                    + StringDecoder.decode("") + currentPoi.getLatitude();
            if (!StringUtils.isNullOrEmpty(currentPoi.getPhone())) {
                locate += StringDecoder.decode("") + currentPoi.getPhone();
            }
            intent.putExtra(StringDecoder.decode(""), locate);
        }

        // From Android 7 (N), file Uris cannot be shared across apps, so a FileProvider content
        // Uri with a read grant is sent. Older versions send the plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(getHostActivity(), StringDecoder.decode(""), new File(image.getPath()));
            intent.putExtra(StringDecoder.decode(""), contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(StringDecoder.decode(""), Uri.fromFile(new File(image.getPath())));
        }

        // setFlags replaces every flag set so far, including the earlier read grant, which is why
        // the grant is added again on the next line.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, StringDecoder.decode("")));

        // After the chooser opens, the same text extra is also copied to the clipboard and a
        // message is shown.
        ClipboardManager clipboardManager = (ClipboardManager) getHostActivity().getSystemService(StringDecoder.decode(""));
        String info = intent.getStringExtra(StringDecoder.decode(""));
        clipboardManager.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), info));
        onMessage(StringDecoder.decode(""));
    }

    /**
     * 设置底部面板显示状态
     *
     * @param show 是否显示
     */
    public void setBottomPanelVisible(boolean show) {
        // Acts only when the visibility actually changes, so repeated calls do nothing. Opening
        // shows share and hides the mode and map-type switches. The favorite item stays hidden
        // until onPoiResult shows it.
        if (show && photoLayout.getVisibility() != View.VISIBLE) {
            photoLayout.setVisibility(View.VISIBLE);
            shareItem.setVisible(true);
            allItem.setVisible(false);
            mapItem.setVisible(false);
            changeMapItem.setVisible(false);
            ImmersionBarUtils.applyNavigationBar(getHostActivity(), Color.BLACK, false);
        } else if (!show && photoLayout.getVisibility() != View.GONE) {
            // Closing hides favorite and share. It then restores whichever mode switch matches the
            // visible layout, resets the title and reapplies the navigation bar colors from
            // initViews.
            photoLayout.setVisibility(View.GONE);
            oneItem.setVisible(false);
            shareItem.setVisible(false);

            if (contentLayout.getVisibility() == View.VISIBLE) {
                allItem.setVisible(true);
                // 只在主界面显示"切换地图"选项
                if (BMapApplication.getInstance().getActivityStack() == null 
                        || BMapApplication.getInstance().getActivityStack().isEmpty()
                        || BMapApplication.getInstance().getActivityStack().size() == 1) {
                    changeMapItem.setVisible(true);
                } else {
                    changeMapItem.setVisible(false);
                }
            }
            if (allRecycler.getVisibility() == View.VISIBLE) {
                mapItem.setVisible(true);
                // 在网格界面中隐藏"切换地图"选项
                changeMapItem.setVisible(false);
            }

            getHostActivity().setTitle(StringDecoder.decode(""));
            boolean isNightMode = ThemeManager.isNightMode(getHostActivity());
            ImmersionBarUtils.applyNavigationBar(getHostActivity(), getResources().getColor(R.color.colorBackground), !isNightMode);
        }
    }

    /**
     * 查找特定图片附近的图片
     *
     * @param image 目标图片
     * @return 附近图片列表
     */
    public final List<ImageModel> findNearbyImages(ImageModel image) {
        // Scans the live grid data. It skips the photo itself, items whose latitude or longitude
        // is exactly 0 and items without a path. It keeps those within 5000 m by AMap
        // straight-line distance. The result is an empty mutable list when there is no grid, so
        // onImageAction can still insert at index 0.
        List<ImageModel> imageModels = new ArrayList<>();

        if (gridAdapter != null) {
            List<ImageModel> items = gridAdapter.getData();
            for (ImageModel item : items) {
                if (!image.equals(item) && 0. != item.getLatitude() && 0. != item.getLongitude() && !StringUtils.isNullOrEmpty(item.getPath())) {
                    // 使用高德地图计算两点之间的直线距离
                    float distance = AMapUtils.calculateLineDistance(
                            new LatLng(image.getLatitude(), image.getLongitude()),
                            new LatLng(item.getLatitude(), item.getLongitude()));
                    if (distance < 5000 && !imageModels.contains(item)) {
                        // Kept items get their distance stored and their selection cleared, so
                        // only the photo that onImageAction inserts at the front is selected.
                        item.setSelected(false);
                        item.setDistance(distance);
                        imageModels.add(item);
                    }
                    // The list is re-sorted by compareByDistance after each qualifying grid item,
                    // so the returned list is ordered.
                    Collections.sort(imageModels, (o1, o2) -> compareByDistance(o1, o2));
                }
            }
        }

        return imageModels;
    }

    @Override
    public void onImageAction(ImageModel image, boolean showNearby, boolean showMap, int lastPage) {
        if (image == null) return;

        // 更新状态和位置信息
        infoText.setText("");
        getHostActivity().setTitle(image.getName());

        // 查询位置信息
        if (geoSearch == null) {
            geoSearch = new PoiSearcher2(getHostActivity(), AppState.getMapType());
        }
        // Reset so that favorite, share and route cannot use the previous photo's POI while the
        // new search is running.
        currentPoi = null;
        // Photo coordinates are converted from WGS-84 to GCJ-02 before the POI search.
        // wgs84ToGcj02 takes longitude first, and searchNearby receives element 1 before element
        // 0.
        double[] gcj02Coord = CoordTransform.wgs84ToGcj02(image.getLongitude(), image.getLatitude());
        geoSearch.searchNearby(gcj02Coord[1], gcj02Coord[0], this);

        List<ImageModel> images = null;
        // showNearby, used from map markers, puts the photo first and its neighbours after it,
        // with the pager at page 0. showMap, used from the grid, shows the whole grid at the
        // photo's index. With both false the lists stay as they are.
        if (showNearby) {
            // 从地图查看: 搜索附近图片
            images = findNearbyImages(image);
            image.setSelected(true);
            images.add(0, image);
            updateBottomList(false, image, images);
            bottomRecycler.scrollToPosition(0);
            updatePager(images);
            pager.setCurrentItem(0, false);
        } else if (showMap) {
            // 从网格查看: 使用全部图片
            if (gridAdapter != null) {
                images = gridAdapter.getData();
                images = updateBottomList(true, image, images);
                // updateBottomList has just made sure imageAdapter exists, and its filtered order
                // decides both the strip scroll and the pager page.
                bottomRecycler.scrollToPosition(imageAdapter.getItemPosition(image));
                updatePager(images);
                pager.setCurrentItem(imageAdapter.getItemPosition(image), false);
            }
        }

        // 设置底部面板可见
        setBottomPanelVisible(true);
    }

    @Override
    public void onImagesLoaded(int mapType, int lastPage, List<ImageModel> images) {
        // 检查Fragment是否已添加到Activity且视图存在
        if (isDetached() || isRemoving() || getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        // 校验地图类型
        if (mapType != AppState.getMapType()) {
            return;
        }
        
        // 处理有图片时的数据
        if (images != null && !images.isEmpty()) {
            // 添加到地图
            int mt = AppState.getMapType();
            // Markers go only to the fragment of the current type; a null fragment means no
            // markers for this page.
            if (mt == 0 && baseMapFragment != null) {
                baseMapFragment.addImageMarkers(lastPage, images);
            } else if (mt == 1 && satelliteMapFragment != null) {
                satelliteMapFragment.addImageMarkers(lastPage, images);
            } else if (mt == 2 && nightMapFragment != null) {
                nightMapFragment.addImageMarkers(lastPage, images);
            }
            
            // 添加到网格
            if (gridAdapter == null) {
                // The first non-empty page creates the grid adapter with cell width screen width /
                // 3.
                gridAdapter = new GridImageAdapter(getHostActivity(), images, getScreenWidth() / 3);
                allRecycler.setAdapter(gridAdapter);
                gridAdapter.setOnItemClickListener((adapter, view, position) -> onGridItemClick(adapter, view, position));
            } else {
                // Page 0, after a reset or a map switch, replaces the grid data; later pages
                // append.
                if (lastPage == 0) {
                    gridAdapter.setNewInstance(images);
                } else {
                    gridAdapter.addData(images);
                }
            }

            // 成功加载一页，重置连续空页计数
            emptyRetryCount = 0;
            // 递增页码并继续加载
            pageIndex++;
            // The loop goes on after every non-empty page and ends only through the empty-page
            // limit, the guards or a map-type change.
            loadMoreImages();
            return;
        }
        
        // 当前页空：若连续空页次数未达上限，继续尝试下一页
        if (emptyRetryCount++ < 10) {
            pageIndex++;
            loadMoreImages();
        }
    }

    @Override
    public void onCitySuggestions(List<SuggestionCity> suggestions) {
        // 当前为图片地图视图，忽略城市建议回调
    }

    /**
     * 获取网格中的所有图片
     *
     * @return 图片列表
     */
    public List<ImageModel> getGridImages() {
        // Returns the adapter's own list, not a copy, or null before the first page has loaded.
        if (gridAdapter != null) {
            return gridAdapter.getData();
        }
        return null;
    }

    /**
     * 初始化地图Fragment，根据当前地图类型
     */
    public final void initMapFragmentForType() {
        // Retries every 100 ms until the fragment is added, because getChildFragmentManager is not
        // usable before then.
        if (!isAdded()) {
            TaskExecutor.getInstance().postDelayed(100, this::initMapFragmentForType);
            return;
        }
        
        // Puts the fragment for the current type into lay_content and registers this fragment for
        // its marker taps. commitNowAllowingStateLoss makes the fragment exist as soon as this
        // returns. An unknown type adds nothing.
        if (AppState.getMapType() == 0) {
            baseMapFragment = new MapFragment();
            baseMapFragment.setOnClickImageMarkerListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lay_content, baseMapFragment, StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
        } else if (AppState.getMapType() == 1) {
            satelliteMapFragment = new ImageMarkerFragment();
            satelliteMapFragment.setOnClickImageMarkerListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lay_content, satelliteMapFragment, StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
        } else if (AppState.getMapType() == 2) {
            nightMapFragment = new TencentMapFragment2();
            nightMapFragment.setOnClickImageMarkerListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lay_content, nightMapFragment, StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
        }
    }

    // UI 事件处理

    public static void onPhotoLayoutClick(View v) {
        // 阻止事件冒泡
    }

    private void copyInfoText(View v) {
        // Copies only when there is text, then shows a message.
        if (infoText.getText().length() > 0) {
            ClipboardManager clipboardManager = (ClipboardManager) getHostActivity().getSystemService(StringDecoder.decode(""));
            clipboardManager.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), infoText.getText()));

            onMessage(StringDecoder.decode(""));
        }
    }

    public static void onInfoDialogClick(DialogInterface dialog, int which) {
        // 无需处理
    }

    private void sharePoi(View v) {
        // Opens a route to the current POI on the current map through NavHelper. Nothing happens
        // before a POI result has arrived.
        if (currentPoi != null) {
            // 打开到该位置的路线
            NavHelper.openRoute(getHostActivity(), AppState.getCurrentMap(), currentPoi);
        }
    }

    private void onGridItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only items with a path open. The grid position is passed on as onImageAction's page
        // argument.
        ImageModel item = gridAdapter.getItem(position);
        if (item != null && !StringUtils.isNullOrEmpty(item.getPath())) {
            item.setSelected(true);
            onImageAction(item, false, true, position);
        }
    }

    private void onBottomItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // Clears the old selection and marks the clicked item. It refreshes the POI without
        // rebuilding the lists, redraws both rows and moves the pager to the same index when that
        // page exists.
        ImageModel lastSelected = imageAdapter.getSelectedImage();
        ImageModel clicked = imageAdapter.getItem(position);

        if (lastSelected != null) {
            lastSelected.setSelected(false);
        }

        if (clicked != null) {
            clicked.setSelected(true);
            onImageAction(clicked, false, false, 0);
        }

        imageAdapter.notifyItemChanged(imageAdapter.getItemPosition(lastSelected));
        imageAdapter.notifyItemChanged(position);

        if (pager.getAdapter() != null && pager.getAdapter().getCount() > position) {
            pager.setCurrentItem(position, false);
        }
    }

    public static int compareByDistance(ImageModel o1, ImageModel o2) {
        // A null first item counts as equal to anything; every other case is decided by
        // compareDistance.
        if (o1 != null) {
            return o1.compareDistance(o2);
        }

        return 0;
    }

    @Override
    public void onPoiResult(List<MyPoiModel> pois) {
        // Only the first POI returned is used. An empty or null result leaves currentPoi null and
        // the favorite hidden.
        if (pois != null && !pois.isEmpty()) {
            currentPoi = pois.get(0);

            ImageModel image = null;
            if (pager.getAdapter() != null) {
                // The cast assumes the pager's adapter is the MapPagerAdapter set by updatePager.
                // The shown photo decides whether its time is added to the text.
                Fragment fragment = ((MapPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                if (fragment instanceof ImagePreviewFragment) {
                    image = ((ImagePreviewFragment) fragment).getImage();
                }
            }
            if (image != null) {
                // This format string takes title, formatted time, address, longitude and latitude.
                // The one below takes the same values without the time.
                infoText.setText(String.format(StringDecoder.decode(""), currentPoi.getTitle(), DateUtils.formatTime(image.getTime(), StringDecoder.decode("")), currentPoi.getAddress(), currentPoi.getLongitude(), currentPoi.getLatitude()));
            } else {
                infoText.setText(String.format(StringDecoder.decode(""), currentPoi.getTitle(), currentPoi.getAddress(), currentPoi.getLongitude(), currentPoi.getLatitude()));
            }

            // The favorite action is shown only once a POI exists for it to save.
            oneItem.setVisible(true);
        }
    }

    /**
     * 显示地图类型选择对话框
     */
    public void showMapTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));

        // The entry matching the current type gets a replaced label, and the loop stops after the
        // first match. The index of a tapped row is used directly as the new map type, so the
        // array order must match types 0, 1 and 2.
        String[] maps = getResources().getStringArray(R.array.type_map);
        if (maps != null && maps.length > 0) {
            for (int i = 0; i < maps.length; i++) {
                if (AppState.getMapType() == 0 && StringDecoder.decode("").equals(maps[i])) {
                    maps[i] = StringDecoder.decode("");
                    break;
                }

                if (AppState.getMapType() == 1 && StringDecoder.decode("").equals(maps[i])) {
                    maps[i] = StringDecoder.decode("");
                    break;
                }
                
                if (AppState.getMapType() == 2 && StringDecoder.decode("").equals(maps[i])) {
                    maps[i] = StringDecoder.decode("");
                    break;
                }
            }

            builder.setItems(maps, (DialogInterface dialog, int which) ->
                    onMapTypeSelected(dialog, which));

            DialogUtils.showDialogSafely(builder.create());
        }
    }

    private void onMapTypeSelected(DialogInterface dialog, int which) {
        // Choosing the current type does nothing. Otherwise the current map's type is updated and
        // its search, route and POI caches are cleared before the map fragment is replaced.
        if (which != AppState.getMapType()) {
            // 设置新的地图类型
            AppState.setMapType(which);

            if (AppState.getCurrentMap() != null) {
                // 切换地图类型时，更新当前地图类型
                AppState.getCurrentMap().setMapType(AppState.getMapType());
                AppState.getCurrentMap().setSearchCache(null);
                AppState.getCurrentMap().setRouteCache(null);
                AppState.getCurrentMap().setPoiCache(null);
            }
            // 重新加载地图
            switchMapType(AppState.getMapType());
        }
    }

    public void switchMapType(int mapType) {
        // 检查Fragment是否已添加到Activity
        if (!isAdded()) {
            // Same retry-until-added rule as initMapFragmentForType.
            TaskExecutor.getInstance().postDelayed(100, () -> switchMapType(mapType));
            return;
        }
        
        // 替换当前地图Fragment
        if (mapType == 1) {
            // The new fragment replaces the old one and the other two fields are nulled. Only the
            // live map then receives markers from onImagesLoaded and loadLatestImages. The same
            // holds for the other two branches.
            satelliteMapFragment = new ImageMarkerFragment();
            satelliteMapFragment.setOnClickImageMarkerListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lay_content, satelliteMapFragment, StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
            changeMapItem.setTitle(StringDecoder.decode(""));
            AppState.setMapType(1);

            baseMapFragment = null;
            nightMapFragment = null;
        } else if (mapType == 0) {
            baseMapFragment = new MapFragment();
            baseMapFragment.setOnClickImageMarkerListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lay_content, baseMapFragment, StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
            changeMapItem.setTitle(StringDecoder.decode(""));
            AppState.setMapType(0);

            satelliteMapFragment = null;
            nightMapFragment = null;
        } else if (mapType == 2) {
            nightMapFragment = new TencentMapFragment2();
            nightMapFragment.setOnClickImageMarkerListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.lay_content, nightMapFragment, StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitNowAllowingStateLoss();
            changeMapItem.setTitle(StringDecoder.decode(""));
            AppState.setMapType(2);

            baseMapFragment = null;
            satelliteMapFragment = null;
        } 

        // The type is stored with saveOptionalLevel. A full reload from page 0 follows after 200
        // ms, so the new map and the grid are filled again.
        SettingsStore.getInstance().saveOptionalLevel(AppState.getMapType());
        TaskExecutor.getInstance().postDelayed(200, this::resetAfterDelay);
    }
    
    /**
     * 更新桌面快捷方式菜单项状态
     */
    public final void updateDesktopItem() {
        // Returns before the menu has been built. The item is visible on every version, but only
        // Android 8 (O) and later check for a pin.
        if (desktopItem == null) {
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            desktopItem.setVisible(true);
            
            // 检查App是否已有桌面快捷方式
            TaskExecutor.getInstance().post(this::checkPinnedShortcut);
        } else {
            desktopItem.setVisible(true);
        }
    }
    
    /**
     * 检查是否已存在桌面快捷方式
     */
    private void checkPinnedShortcut() {
        ShortcutManager shortcutManager = getHostActivity().getSystemService(ShortcutManager.class);
        // The item is checked only when a pinned shortcut with this fixed id exists; otherwise it
        // is unchecked.
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        
        if (pinnedShortcuts != null && !pinnedShortcuts.isEmpty()) {
            boolean hasShortcut = false;
            for (ShortcutInfo shortcut : pinnedShortcuts) {
                if (StringDecoder.decode("").equals(shortcut.getId())) {
                    hasShortcut = true;
                    break;
                }
            }
            
            final boolean finalHasShortcut = hasShortcut;
            runOnUiThread(() -> setDesktopChecked(finalHasShortcut));
        } else {
            runOnUiThread(() -> uncheckDesktop());
        }
    }
    
    /**
     * 设置桌面快捷方式已勾选状态
     */
    private void setDesktopChecked(boolean checked) {
        if (checked) {
            desktopItem.setChecked(true);
        } else {
            desktopItem.setChecked(false);
        }
    }
    
    /**
     * 取消桌面快捷方式勾选状态
     */
    private void uncheckDesktop() {
        desktopItem.setChecked(false);
    }
    
    /**
     * 将当前页面添加到桌面快捷方式
     */
    public final void pinDesktopShortcut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        
        ShortcutManager shortcutManager = getHostActivity().getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        
        // Launchers that cannot pin shortcuts get a message instead.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 64);
            
            // 创建快捷方式Intent
            Intent shortcutIntent = new Intent(getHostActivity().getApplication(), BaseScreenA.class);
            shortcutIntent.setAction(StringDecoder.decode(""));
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.putExtras(bundle);
            
            Set<String> categories = new HashSet<>();
            categories.add(StringDecoder.decode(""));
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(getHostActivity(), 
                    StringDecoder.decode(""))
                    .setIcon(IconCompat.createWithResource(getHostActivity(), 
                            R.drawable.ic_shortcut_photo).toIcon(getHostActivity()))
                    .setIntent(shortcutIntent)
                    .setCategories(categories)
                    .setShortLabel(getString(R.string.shortcut_photo_map_short))
                    .setLongLabel(getString(R.string.shortcut_photo_map_short))
                    .build();
            
            // The result intent is wrapped in a broadcast PendingIntent as the pin callback.
            // FLAG_IMMUTABLE is set because Android 12 and later require a mutability flag.
            Intent pinnedShortcutIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
            shortcutManager.requestPinShortcut(shortcutInfo, PendingIntent.getBroadcast(
                    getHostActivity(), 0, pinnedShortcutIntent, 
                    PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            
            // 延迟更新菜单状态
            TaskExecutor.getInstance().postDelayed(2000, this::updateDesktopItem);
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }
}
