package app.navi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.fragment.RemindLocationFragment;
import app.track2.BaseActivity;

import me.taldano.bmap.R;

/**
 * 目的地提醒
 * <p>
 * The destination-reminder screen (manifest name {@code ui.RemindScreen}): it shows
 * {@link RemindLocationFragment} with the extras it was started with as the page's arguments (the reminder
 * service opens it with the place that has just reminded).
 */
public class RemindActivity extends BaseActivity {
    public RemindLocationFragment remindFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_remind);
        Toolbar toolbar = getView(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.remind_location_title);

        if (savedInstanceState == null) {
            showPage(getExtras());
        } else {
            remindFragment = (RemindLocationFragment) getSupportFragmentManager().findFragmentById(R.id.lay_content);
        }
    }

    /** Shows the reminder page with the given arguments (a new one, so that its dialog shows). */
    public final void showPage(Bundle arguments) {
        remindFragment = new RemindLocationFragment();
        remindFragment.setArguments(arguments == null ? new Bundle() : new Bundle(arguments));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_content, remindFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            showPage(intent.getExtras());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
