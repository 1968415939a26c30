/*
 * Shows the user's tool shortcuts as a grid in a RecyclerView next to a child QuickPoiFragment,
 * inside a panel owned by the parent MainMapFragment. On each resume, refreshTools reloads the
 * tools from SettingsStore, caps them to fit the grid plus one fixed extra entry, and toggles the
 * crosshair. 300 ms later it reports the panel's measured height to the parent and stores it in
 * AppStorage. Taps on two tool tags are forwarded to the parent, and addPinnedShortcut asks the
 * launcher to pin a tool's URI as a shortcut on Android O and later.
 */
package app.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ToolsAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ToolsModel;

import app.track2.BaseFragment;

import app.sync.AppStorage;
import app.sync.SettingsStore;

import app.util.AppUtils;
import app.util.TaskExecutor;

/**
 * 地图工具
 *
 */
public class ToolsFragment2 extends BaseFragment implements ToolsAdapter.OnToolsClickListener {
    
	public LinearLayout toolsContainer;

	public QuickPoiFragment quickPoiFragment;

	public RecyclerView toolsRecycler;
	public ToolsAdapter toolsAdapter;

	/**
	 * height is the panel height measured before the refresh. The parent is updated when the
	 * height has changed, or always when its sheet ratio is exactly 6; for example, 400 before and
	 * 520 now gives setRouteHeight(520). The measured height is stored in every case that gets
	 * past the guards.
	 */
	private void notifyPanelHeight(final int height) {
		if (getHostActivity() == null || toolsContainer == null) {
			return;
		}

		if (getParentFragment() == null) {
			return;
		}

		int measuredHeight = toolsContainer.getMeasuredHeight();
		if (((MainMapFragment) getParentFragment()).getSheetRatio() == 6f || measuredHeight != height) {
			((MainMapFragment) getParentFragment()).setRouteHeight(measuredHeight);
		}

		AppStorage.getInstance().saveSortOrder(measuredHeight);
	}

	@Override
	public void initViews(View view) {
		toolsContainer = findView(view, R.id.lay_tools);
		toolsRecycler = findView(view, R.id.recycler_tools);

		quickPoiFragment = new QuickPoiFragment();

		// The child transaction needs an attached fragment, so it is skipped while the activity is
		// finishing or the fragment is detached.
		if (getHostActivity().isFinishing()) {
			return;
		}

		if (!isAdded()){
			return;
		}

		getChildFragmentManager().beginTransaction()
				.replace(R.id.lay_quick_poi_content, quickPoiFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitNowAllowingStateLoss();
	}

	/**
	 * Before the views exist, falls back to the last height that notifyPanelHeight stored.
	 */
	public int getPanelHeight() {
		if (toolsContainer != null) {
			return toolsContainer.getMeasuredHeight();
		}

		return AppStorage.getInstance().getSortOrder();
	}

	/**
	 * 添加快捷方式
	 *
	 */
	public final void addPinnedShortcut(ToolsModel toolsModel) {
		if (toolsModel == null) {
			return;
		}

		// Pinned shortcuts need API 26 (Android O), so older devices only get a message.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			onMessage(StringDecoder.decode(""));
			return;
		}

		ShortcutManager shortcutManager = getHostActivity().getSystemService(ShortcutManager.class);
		if (shortcutManager == null) {
			return;
		}

		if (shortcutManager.isRequestPinShortcutSupported()) {
			Intent pinShortcutInfo = new Intent();
			pinShortcutInfo.setAction(StringDecoder.decode(""));
			pinShortcutInfo.addCategory(StringDecoder.decode(""));
			pinShortcutInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			pinShortcutInfo.setData(Uri.parse(toolsModel.getUri()));

			int icon = 0;
			// A missing icon name, or one with any of the listed endings, falls back to the
			// extension drawable; any other name is looked up as a resource in the app package.
			if (toolsModel.getIcon() == null || toolsModel.getIcon().endsWith(StringDecoder.decode(""))
					|| toolsModel.getIcon().endsWith(StringDecoder.decode("")) || toolsModel.getIcon().endsWith(StringDecoder.decode(""))) {
				icon = R.drawable.extension;
			} else {
				icon = getResources().getIdentifier(toolsModel.getIcon(), StringDecoder.decode(""), AppUtils.getPackageName(getHostActivity()));
			}

			Icon shortcutIcon = IconCompat.createWithResource(getHostActivity(), icon).toIcon(getHostActivity());

			// The tool's name serves as both the shortcut id and its labels, so tools with the
			// same name share an id.
			ShortcutInfo info = new ShortcutInfo.Builder(getHostActivity(), toolsModel.getName())
					.setIcon(shortcutIcon)
					.setIntent(pinShortcutInfo)
					.setShortLabel(toolsModel.getName())
					.setLongLabel(toolsModel.getName())
					.build();

			// The launcher's result intent is wrapped in an immutable broadcast PendingIntent and
			// passed as the callback for the pin request.
			Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(info);
			PendingIntent successCallback = PendingIntent.getBroadcast(getHostActivity(), 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
			shortcutManager.requestPinShortcut(info, successCallback.getIntentSender());
		} else {
			onMessage(StringDecoder.decode(""));
		}
	}

	/**
	 * 刷新快捷栏列表
	 *
	 */
	public void refreshTools() {
		if (toolsContainer == null) {
			return;
		}

		// The height is captured before the grid changes so that the delayed check can tell
		// whether the panel grew or shrank.
		int prevHeight = toolsContainer.getMeasuredHeight();

		showTools(SettingsStore.getInstance().getToolsModels(getHostActivity()), true);

		if (quickPoiFragment != null && quickPoiFragment.getCrosshairView() != null) {
			if (SettingsStore.getInstance().isCrosshair()) {
				quickPoiFragment.getCrosshairView().setVisibility(View.VISIBLE);
			} else {
				quickPoiFragment.getCrosshairView().setVisibility(View.GONE);
			}
		}

		// The 300 ms delay gives the RecyclerView time to lay out the new data before the panel is
		// measured again.
		TaskExecutor.getInstance().postDelayed(300, () -> {
			notifyPanelHeight(prevHeight);
		});

	}

	/**
	 * 展示图标
	 *
	 */
	public final void showTools(List<ToolsModel> toolsModels, boolean init) {
		if (toolsModels == null || toolsModels.isEmpty()) {
			return;
		}

		List<ToolsModel> dataSet = toolsModels;
		if (init) {
			dataSet = new ArrayList<>();
			SettingsStore settings = SettingsStore.getInstance();
			int fontSize = settings.getFontScale();
			int rowLimit = settings.getGridSize();
			// Capacity is fontScale times gridSize, minus one cell for the extra entry: with 2 and
			// 4, at most 7 tools plus the extra entry fill 8 cells.
			int maxTools = fontSize * rowLimit - 1;
			for (int i = 0; i < maxTools && i < toolsModels.size(); i++) {
				dataSet.add(toolsModels.get(i));
			}

			dataSet.add(new ToolsModel(StringDecoder.decode(""), null, StringDecoder.decode("")));
		}

		// A new GridLayoutManager is set on every call, so a change to the grid size in settings
		// takes effect on the next refresh.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SettingsStore.getInstance().getGridSize());
		toolsRecycler.setLayoutManager(layoutManager);

		// The adapter is created once with the click listener; later calls only swap in the new
		// list.
		if (toolsAdapter == null) {
			toolsAdapter = new ToolsAdapter(getHostActivity(), dataSet);

			toolsAdapter.setOnOnItemToolsClickListener(this);

			toolsRecycler.setAdapter(toolsAdapter);
		} else {
			toolsAdapter.setNewInstance(dataSet);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// The quick-POI child is refreshed only after its view exists, and the tool grid is
		// rebuilt on every resume.
		if (quickPoiFragment != null && quickPoiFragment.getCrosshairView() != null) {
			quickPoiFragment.refresh();
		}

		refreshTools();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are wired after creation, so onResume's refreshTools sees a non-null
		// toolsContainer.
		initViews(view);
	}

	@Override
	public void onToolOpened(final String tag, ToolsModel toolsModel) {
		if (getParentFragment() == null) {
			return;
		}

		MainMapFragment parentFragment = (MainMapFragment) getParentFragment();

		// One tag opens the parent's map-type dialog and the other toggles its traffic layer; any
		// other tag is ignored.
		if (StringDecoder.decode("").equals(tag)) {
			parentFragment.showMapTypeDialog();
		} else if (StringDecoder.decode("").equals(tag)) {
			parentFragment.setTrafficEnabled(!parentFragment.isTrafficEnabled());
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tools, container, false);
	}
}
