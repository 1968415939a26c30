/*
 * Fragment with no views or listeners of its own; initViews does nothing.
 */
package app.fragment;

import android.view.View;

import app.track2.BaseFragment;

public class EmptyFragment extends BaseFragment {

    @Override
    public void initViews(View root) {
    }
}
