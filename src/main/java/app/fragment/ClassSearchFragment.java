/*
 * Shows search categories read from a locally stored JSON file and returns the one the user picks.
 * Reading and parsing run on a TaskExecutor thread, and the parsed list is handed to the UI thread
 * before the RecyclerView is touched. A tapped category string goes into a result Intent with code
 * 888, and the host activity is finished.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import app.util.StringUtils;
import app.util.FileUtils;
import app.util.JsonUtils;

import app.codec.StringDecoder;

import java.util.List;

import app.adapter.SearchClassAdapter;

import me.taldano.bmap.R;

import app.model.SearchClassGroup;

import app.track2.BaseFragment;

import app.util.TaskExecutor;

/**
 * 搜索分类
 */
public class ClassSearchFragment extends BaseFragment {

  public RecyclerView classList;
  public SearchClassAdapter classAdapter;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
    View v = inflater.inflate(R.layout.fragment_search_class, container, false);
    initView(v);
    startLoadingClasses();
    return v;
  }

  @Override
  public void initView(View v) {
    classList = findView(v, R.id.recycler_class);

    classList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
  }

  public final void startLoadingClasses() {
    ClassSearchFragment owner = this;
    // File reading and Gson parsing are moved off the main thread here.
    TaskExecutor.getInstance().execute(
            () -> owner.loadCachedClasses());
  }

  private void loadCachedClasses() {
    String classPoiStr;
    classPoiStr = FileUtils.readString(getHostActivity(), StringDecoder.decode(""));
    // A missing or empty file, or JSON that parses to null or an empty list, leaves the list blank
    // with no message.
    if (!StringUtils.isNullOrEmpty(classPoiStr)) {
      List<SearchClassGroup> classPoints =
              JsonUtils.fromJsonType(classPoiStr, new TypeToken<List<SearchClassGroup>>() {}.getType());
      if (classPoints != null && !classPoints.isEmpty()) {
        showClassListOnUi(classPoints);
      }
    }
  }

  public final void showClassListOnUi(List<SearchClassGroup> classPoints) {
    ClassSearchFragment owner = this;
    // This is called from the background task, so the adapter and RecyclerView work is posted to
    // the UI thread.
    getHostActivity().runOnUiThread(() -> owner.showClassList(classPoints));
  }

  private void showClassList(List<SearchClassGroup> points) {
    // The adapter is built once, and only while the host activity is still attached; later loads
    // only replace its data.
    if (classAdapter == null && getHostActivity() != null) {
      ClassSearchFragment owner = this;
      classAdapter = new SearchClassAdapter(getHostActivity(), points);
      classAdapter.setOnSearchClassOnClickListener(
              (obj) -> owner.returnSelectedClass(obj));
      classList.setAdapter(classAdapter);
    } else
      classAdapter.setNewInstance(points);
  }

  private void returnSelectedClass(String clazz) {
    Bundle bundle = new Bundle();
    bundle.putString(StringDecoder.decode(""), clazz);

    Intent data = new Intent();
    data.putExtras(bundle);

    // Result code 888 with the category string is what the caller receives once the host activity
    // finishes.
    getHostActivity().setResult(888, data);
    getHostActivity().finish();
  }
}
