package app.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.codec.StringDecoder;
import app.fragment.EmptyFragment;
import app.track2.BaseActivity;

/**
 * The screen that hosts the app's pages: callers start it (or one of its other names, such as
 * {@code ui.ContainerActivity}, {@code ui.PageActivity}, {@code ui.BaseScreenA}) with a page code in
 * the extras, and it shows the page for that code ({@link #createPage(int)}), passing it the extras
 * as arguments.
 */
public class FragmentHostActivity extends BaseActivity
{
    public int screenType;
    public Fragment page;

    /** Opens the page {@code pageCode}. */
    public static void startPage(Context context, int pageCode)
    {
        Bundle extras = new Bundle();
        extras.putInt(StringDecoder.decode(""), pageCode);
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtras(extras);
        if (!(context instanceof android.app.Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page code this screen shows. */
    public int getScreenType()
    {
        return screenType;
    }

    /** The page for a page code. */
    public Fragment createPage(int pageCode)
    {
        switch (pageCode)
        {
            default:
                return new EmptyFragment();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView(0);
        Bundle extras = getExtras();
        screenType = extras == null ? 0 : extras.getInt(StringDecoder.decode(""), 0);
        if (savedInstanceState == null)
        {
            page = createPage(screenType);
            page.setArguments(extras == null ? new Bundle() : new Bundle(extras));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, page)
                    .commitNow();
        }
        else
        {
            page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** Shows {@code text} under the title (a web page shows its address here). */
    public void setSubtitleText(String text)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setSubtitle(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && (page == null || !page.onOptionsItemSelected(item)))
        {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
