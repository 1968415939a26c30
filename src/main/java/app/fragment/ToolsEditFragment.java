/*
 * Lets the user add a custom tool entry (name, URL, icon) or edit an existing one, and saves the
 * whole tool list through SettingsStore. onCreateView sets up the TakePhoto helper, inflates the
 * layout, wires the views and then prefills them from the arguments. Tapping the icon asks for
 * storage permission and opens a cropped gallery pick. The TakePhoto result is copied into
 * internal storage on a background executor and then shown as the icon. Saving, or deleting a
 * custom tool after confirmation, writes the list back and finishes the host activity.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import app.util.StringUtils;
import app.util.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import app.codec.StringDecoder;

import java.io.File;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ToolsModel;

import app.track2.BaseFragment;

import app.literals.ServerConfig;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import app.sync.SettingsStore;

import app.util.PermissionUtils;

import app.util.TaskExecutor;

public class ToolsEditFragment extends BaseFragment implements InvokeListener, TakePhoto.TakeResultListener{

    /**
     * -1 means a new tool is being added; a value of 0 or more is the position of the edited tool
     * in the stored list.
     */
    public int editIndex=-1;
    public TextInputLayout nameInput;
    public TextInputLayout urlInput;
    public CircleImageView iconView;
    public Button addButton;

    /**
     * Holds the pending TakePhoto call while a permission request is out, so
     * onRequestPermissionsResult can resume it.
     */
    public InvokeParam invokeParam;
    public TakePhoto takePhoto;

    /**
     * Stays null until a picked photo has been processed; while it is null, an edited tool keeps
     * its old icon.
     */
    public String iconPath;
    public ToolsModel toolModel;

    private void onIconClick(View v){
        requestPhotoPermission();
    }

    private void onAddClick(View v){
        saveTool();
    }

    private static void onCancelDialog(DialogInterface dialog, int which) {
    }

    private void onPhotoTaken(TResult result) {
        // Moves the file copy in processPhoto off the calling thread.
        TaskExecutor.getInstance().execute(() -> processPhoto(result));
    }

    public final void saveTool() {
        String name = nameInput.getEditText().getText().toString().trim();
        String url = urlInput.getEditText().getText().toString().trim();
        // 校验名称
        if (StringUtils.isNullOrEmpty(name)) {
            // The field's hint is reused as the error text.
            nameInput.setError(nameInput.getHint());
            return;
        }


        // 校验链接格式
        if (!url.startsWith(StringDecoder.decode("")) && !url.startsWith(StringDecoder.decode("")) &&
                !url.startsWith(StringDecoder.decode(""))) {
            urlInput.setError(urlInput.getHint());
            return;
        }
        List<ToolsModel> toolsModels = SettingsStore.getInstance().getToolsModels(getHostActivity());

        // Editing needs both an index and a model. The list is loaded fresh each time, so
        // editIndex must still fall inside it, or set throws IndexOutOfBoundsException.
        if (editIndex >= 0 && toolModel != null) {
            toolModel.setName(name);

            // Built-in tools keep their stored URL, and only their name and icon can change. The
            // disabled URL field still has to pass the check above.
            if(toolModel.isCustom()) {
                toolModel.setUrl(url);
            }

            if (!StringUtils.isNullOrEmpty(iconPath)) {
                toolModel.setIcon(iconPath);
            }

            toolsModels.set(editIndex, toolModel);
        }else{
            ToolsModel newToolModel = new ToolsModel();
            newToolModel.setCustom(true);
            newToolModel.setName(name);
            newToolModel.setUrl(url);
            // A new tool may be saved with a null icon if no photo was picked.
            newToolModel.setIcon(iconPath);
            toolsModels.add(newToolModel);
        }

        SettingsStore.getInstance().saveToolsModels(toolsModels);
        getHostActivity().finish();
    }

    private void splitAndFill(TextView view,View v) {
        // Splits the tapped preset's text on a decoded separator and keeps only non-empty pieces.
        // For example, "A|B|C" with "|" as the separator gives 3 tokens: A goes to the name, B to
        // the URL, and C is ignored.
        String[] tokens = StringUtils.splitNonEmpty(view.getText().toString().trim(), StringDecoder.decode(""));
        if (tokens.length < 2) {
            return;
        }

        // Presets fill the fields only for new or custom tools, so a built-in tool's fields are
        // never overwritten.
        if(toolModel==null||toolModel.isCustom()) {
            nameInput.getEditText().setText(tokens[0]);
            urlInput.getEditText().setText(tokens[1]);
        }
    }

    private void deleteTool(DialogInterface dialog, int which) {
        List<ToolsModel> toolsModels = SettingsStore.getInstance().getToolsModels(getHostActivity());
        // Removes by object equality against the freshly loaded list, because the parcelled model
        // is a different instance; whether anything is removed depends on ToolsModel's equals.
        toolsModels.remove(toolModel);
        SettingsStore.getInstance().saveToolsModels(toolsModels);
        getHostActivity().finish();
    }

    public final void requestPhotoPermission() {
        // Picking starts only from the permission callback.
        PermissionUtils.requestStoragePermission(getHostActivity(), this::pickCroppedImage);
    }

    private void pickCroppedImage() {
        // The crop output goes to a timestamped file in the app's external pictures directory; its
        // parent directory is created if it is missing.
        File file = new File(getHostActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode(""));
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        // Asks for a square 100 by 100 crop done by the library's own cropper.
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(100).setAspectY(100)
                .setOutputX(100).setOutputY(100)
                .setWithOwnCrop(true)
                .create();

        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    private void loadIcon() {
        try {
            Glide.with(this).load(iconPath).error(R.drawable.extension).into(iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processPhoto(TResult result) {
        String path;
        // Prefers the compressed copy when the library made one.
        if (result.getImage().isCompressed()) {
            path = result.getImage().getCompressPath();
        } else {
            path = result.getImage().getOriginalPath();
        }

        // The new file name joins the current time in milliseconds, a decoded infix and the source
        // file's suffix, so each pick gets its own file under the internal files directory.
        String newImagePath = getHostActivity().getFilesDir().getPath() + File.separator
                + System.currentTimeMillis() + StringDecoder.decode("")
                + FileUtils.getFileSuffix(path);

        FileUtils.copyFile(path, newImagePath);
        // iconPath is the copied path with a decoded prefix in front; the same value is later
        // loaded by Glide and stored as the tool's icon.
        iconPath = StringDecoder.decode("") + newImagePath;

        // processPhoto runs on an executor thread, so the Glide load is posted back to the UI.
        runOnUi(this::loadIcon);

        hideLoading();
    }

    @Override
    public void initViews(View view){
        nameInput=findView(view,R.id.text_input_name);
        urlInput=findView(view,R.id.text_input_url);
        iconView=findView(view,R.id.image_icon);
        addButton=findView(view,R.id.btn_add);
        LinearLayout wechatOpts=findView(view,R.id.lay_wechat_opts);

        iconView.setOnClickListener(this::onIconClick);
        addButton.setOnClickListener(this::onAddClick);

        // Every TextView child of the preset layout fills the fields on click; children of any
        // other type are skipped.
        for(int i=0;i<wechatOpts.getChildCount();i++){
            if (wechatOpts.getChildAt(i) instanceof TextView) {
                TextView childAt = (TextView) wechatOpts.getChildAt(i);
                childAt.setOnClickListener((v)->{
                    splitAndFill(childAt,v);
                });
            }
        }
    }

    public final void bindArguments(){
        // 获取编辑项索引
        if (getArguments() != null) {
            // The index defaults to -1 when the key is missing, which puts saveTool into add mode.
            editIndex = getArguments().getInt(StringDecoder.decode(""), -1);
            // 获取编辑模型
            toolModel = getArguments().getParcelable(StringDecoder.decode(""));
            if(toolModel!=null){
                nameInput.getEditText().setText(toolModel.getName());
                urlInput.getEditText().setText(toolModel.getUrl());
                // A built-in tool's URL field gets a decoded hint and is disabled.
                if(!toolModel.isCustom()){
                    urlInput.setHint(StringDecoder.decode(""));
                    urlInput.setEnabled(false);
                }
                String iconUrl;
                // An icon that starts with neither decoded prefix is treated as a path relative to
                // the server base URL. An icon that matches a prefix is loaded as it is.
                if(toolModel.getIcon()!=null
                        &&!toolModel.getIcon().startsWith(StringDecoder.decode(""))
                        &&!toolModel.getIcon().startsWith(StringDecoder.decode(""))){
                    iconUrl= ServerConfig.getBaseUrl()+toolModel.getIcon();
                }else {
                    iconUrl= toolModel.getIcon();
                }
                // A missing icon falls back to a decoded default path on the server.
                if(StringUtils.isNullOrEmpty(iconUrl)){
                    iconUrl= ServerConfig.getBaseUrl()+StringDecoder.decode("");
                }

                try {
                    Glide.with(getHostActivity()).load(iconUrl).error(R.drawable.extension).into(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When editing, the add button shows a decoded label instead of its default text.
                addButton.setText(StringDecoder.decode(""));
            }else{
                iconView.setImageResource(R.drawable.extension);
            }
        }
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created lazily and wrapped by TakePhotoInvocationHandler, so the library's
            // permission checks go through invoke() on this fragment.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is kept, because then a permission dialog is showing and the call
        // must be replayed later.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        if (result != null && result.getImage() != null) {
            showLoading();
            // The spinner appears at once. Processing starts about one second later on the
            // executor, and hideLoading in processPhoto ends it.
            TaskExecutor.getInstance().postDelayed(1000L, () -> onPhotoTaken(result));
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and crop results must reach TakePhoto, or takeSuccess is never called.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets TakePhoto keep its pending state across recreation; onCreateView hands it back
        // through onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The delete item is offered only for custom tools, so built-in tools cannot be removed
        // from this screen.
        if(toolModel!=null&&toolModel.isCustom()){
            inflater.inflate(R.menu.one, menu);
            MenuItem delete= menu.findItem(R.id.action_one);
            delete.setTitle(StringDecoder.decode(""));
            delete.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_one == item.getItemId()) {
            // delete
            if (toolModel!=null&&toolModel.isCustom()) {
                // The confirmation message places the tool's name between two decoded strings.
                // Confirming runs deleteTool, and cancelling does nothing.
                showConfirmDialog(null, StringDecoder.decode("") + toolModel.getName() + StringDecoder.decode(""),
                        this::deleteTool, ToolsEditFragment::onCancelDialog);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes or drops the stored invokeParam depending on the permission outcome.
        PermissionManager.handlePermissionsResult(getHostActivity(), type, invokeParam, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // TakePhoto is restored from the saved state before any view work.
        getTakePhoto().onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_plugin_add, container, false);
        initViews(rootView);
        // bindArguments writes into the views, so it must run after initViews has found them.
        bindArguments();
        return rootView;
    }
}
