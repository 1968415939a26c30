/*
 * Hosts the sign-in and registration forms as two fragments in the same container and switches
 * between them by hiding one and showing the other, so both stay attached. The tab bar drives
 * showPage, and the title follows whichever form is visible. A QQ sign-in result arriving here is
 * passed on to the sign-in form, and the up button closes the screen.
 */
package app.navi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.fragment.LoginFragment;
import app.fragment.UserRegisterFragment;
import app.track2.BaseActivity;

import me.taldano.bmap.R;

/**
 * The sign-in screen (also opened as {@code ui.LoginActivity}, {@code activity.LoginActivity},
 * {@code ui.LoginScreen} and {@code ui.BaseScreenC}): it hosts the sign-in form ({@link LoginFragment})
 * and, on its second tab, the registration form ({@link UserRegisterFragment}), which has no page code of
 * its own. Either form closes this screen once the user is signed in.
 */
public class LoginActivity extends BaseActivity
{
    /**
     * The tags let initView find the fragments the fragment manager restored after the screen is
     * recreated, so they are not added a second time.
     */
    public static final String TAG_LOGIN = "login";
    public static final String TAG_REGISTER = "register";

    public TabLayout tabLayout;
    public LoginFragment loginFragment;
    public UserRegisterFragment registerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_login);
    }

    @Override
    public void initView(int layoutResId)
    {
        // Sets the layout first, before the toolbar, container and tab bar are looked up below.
        super.initView(layoutResId);

        Toolbar toolbar = getView(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager manager = getSupportFragmentManager();
        loginFragment = (LoginFragment) manager.findFragmentByTag(TAG_LOGIN);
        registerFragment = (UserRegisterFragment) manager.findFragmentByTag(TAG_REGISTER);
        // On a first start both are null and both are added. After a restore both are usually
        // found, and the transaction is skipped so the restored hidden or shown state stays.
        if (loginFragment == null || registerFragment == null)
        {
            FragmentTransaction transaction = manager.beginTransaction();
            if (loginFragment == null)
            {
                loginFragment = new LoginFragment();
                transaction.add(R.id.lay_login_page, loginFragment, TAG_LOGIN);
            }
            if (registerFragment == null)
            {
                registerFragment = new UserRegisterFragment();
                transaction.add(R.id.lay_login_page, registerFragment, TAG_REGISTER);
            }
            // commitNow applies the hide and show at once, so the isHidden checks below already
            // see the registration form as hidden.
            transaction.hide(registerFragment).show(loginFragment).commitNow();
        }

        tabLayout = getView(R.id.tab);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.account_tab_login));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.account_tab_register));
        // The tab follows the visible form. For example, after a restore with the registration
        // form showing, registerFragment.isHidden() is false and tab 1 is selected.
        tabLayout.selectTab(tabLayout.getTabAt(registerFragment.isHidden() ? 0 : 1));
        setTitle(registerFragment.isHidden() ? R.string.account_tab_login : R.string.account_tab_register);
        // The listener is added only after the first selection, so that selection does not run a
        // transaction through showPage.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
    }

    /** Shows the sign-in form (0) or the registration form (1). */
    public void showPage(int position)
    {
        Fragment shown = position == 1 ? registerFragment : loginFragment;
        Fragment hidden = position == 1 ? loginFragment : registerFragment;
        // Hiding instead of replacing keeps both fragments attached, so each form keeps its view
        // while the other is shown.
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commitNow();
        setTitle(position == 1 ? R.string.account_tab_register : R.string.account_tab_login);
    }

    /** The QQ sign-in answers this screen; the sign-in form handles it (request code 11101, as it checks). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes reach only the superclass.
        if (requestCode == 11101 && loginFragment != null)
        {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Closes the screen outright instead of going back through any fragment stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
