package app.fragment;

import app.track2.BaseActivity;

/**
 * The page the road-conditions list opens from its add button for a signed-in user (ConditionsListFragment
 * starts it as an activity). The list itself loads no entries (its setupList is empty), so this page has no
 * form of its own yet.
 */
public class AddConditionFragment extends BaseActivity {
}
