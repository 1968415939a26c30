/*
 * Shows the conditions screen and routes its add button by login state. The view is inflated from
 * its layout, then initViews binds the list and the button before the view is returned. A click on
 * the add button opens AddConditionFragment when AppState holds a user, and LoginScreen otherwise.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.taldano.bmap.R;
import me.taldano.bmap.ui.LoginScreen;

import app.track2.BaseFragment;

import app.literals.AppState;

public class ConditionsListFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView tips_list;
    public FloatingActionButton fab_add;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_conditions_list, container, false);
        initViews(v);

        setupList();

        return v;
    }

    public final void setupList() {
    }

    @Override
    public void initViews(View convertView) {
        // Only the list reference is kept. The add button gets its listener here and is not
        // stored, so fab_add remains null after this method runs.
        tips_list = findView(convertView, R.id.list_road);
        findView(convertView, R.id.fab_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than fab_add are ignored.
        if (v.getId() == R.id.fab_add) {
            if (AppState.getUser() != null) {
                openPage(AddConditionFragment.class);
            } else {
                openPage(LoginScreen.class);
            }
        }
    }

}
