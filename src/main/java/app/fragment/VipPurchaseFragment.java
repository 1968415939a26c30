/*
 * Runs the VIP purchase page: it lists priced products, lets the user pick a preset or custom
 * amount, and submits payment through VipApi for the chosen button. onCreateView builds the views
 * and asks VipApi for prices, which come back to onBusLinesLoaded and fill the adapter; pay later
 * reads that adapter's selection. The chosen product is also stored in AppState until the view is
 * destroyed. onResume shows cached account status, then refetches the user so onAccountFetched can
 * update the VIP fields and redraw. Error codes recognised in onResult log the user out and send
 * them to login.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ErrorCodeChecker;
import app.util.NavHelper;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.adapter.VipPriceAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenA;
import me.taldano.bmap.ui.BaseScreenC;
import me.taldano.bmap.ui.BaseScreenE;

import app.track2.BaseFragment;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.sync.AppStorage;
import app.sync.SettingsStore;
import app.sync.UserApi;
import app.sync.VipApi;

import app.navigation.BusLineListListener;
import app.navigation.UserCallback;

import app.model.UserInfo2;
import app.model.VipProduct;

public class
VipPurchaseFragment extends BaseFragment implements View.OnClickListener, BusLineListListener, VipPriceAdapter.OnVipPriceCheckListener, UserCallback, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    /**
     * Login prompt shown only while no user is signed in.
     */
    public LinearLayout layLogin;
    public RecyclerView priceRecycler;
    public RadioGroup moneyGroup;
    public TextInputLayout remarkInput, moneyInput;
    public TextView usernameText, vipInfoText, privacyText, helpText, callMeText;
    public Button temporaryButton, alipayButton, wechatButton;
    /**
     * Read from the arguments in loadPrices, default false.
     */
    public boolean launchFlag = false;
    /**
     * Null until prices arrive; pay then treats the purchase as a custom amount.
     */
    public VipPriceAdapter priceAdapter;

    @Override
    public void onBusLinesLoaded(List<VipProduct> busLineList) {
        // A null or empty list leaves the page unchanged.
        if (busLineList != null && !busLineList.isEmpty()) {
            List<VipProduct> dataList = new ArrayList<>();
            VipProduct tempProduct = null;
            for (VipProduct vipPrice : busLineList) {
                // Products with zero price or zero duration are not listed; the last one seen
                // supplies the info text instead.
                if (vipPrice.getPrice() == 0 || vipPrice.getDuration() == 0) {
                    tempProduct = vipPrice;
                } else {
                    // Example: prices 0 (duration 0, with a description), 12 and 20000 give a list
                    // holding only the 12 product, and the info text becomes the first one's
                    // description.
                    if (vipPrice.getPrice() < 10000) {
                        dataList.add(vipPrice);
                    }
                }
            }
            priceAdapter = new VipPriceAdapter(requireBaseActivity(), dataList);
            priceAdapter.setOnVipPriceCheckListener(this);
            priceRecycler.setLayoutManager(new LinearLayoutManager(requireBaseActivity()));
            priceRecycler.setAdapter(priceAdapter);
            if (tempProduct != null && !StringUtils.isNullOrEmpty(tempProduct.getDescription())) {
                vipInfoText.setText(tempProduct.getDescription());
            }
        }
    }

    @Override
    public void initViews(View view) {
        // Called from onCreateView before loadPrices, so the recycler exists when the price
        // callback fills it.
        layLogin = findView(view, R.id.lay_login);

        priceRecycler = findView(view, R.id.recycler_price);
        moneyGroup = findView(view, R.id.group_money);
        remarkInput = findView(view, R.id.text_input_remark);
        moneyInput = findView(view, R.id.text_input_money);

        usernameText = findView(view, R.id.text_username);
        vipInfoText = findView(view, R.id.text_vip_info);
        privacyText = findView(view, R.id.text_vip_privacy);
        helpText = findView(view, R.id.text_help);

        callMeText = findView(view, R.id.text_call_me);

        alipayButton = findView(view, R.id.btn_pay_alipay);
        wechatButton = findView(view, R.id.btn_pay_wechat);
        temporaryButton = findView(view, R.id.btn_temporary);

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);

        helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpText.getPaint().setAntiAlias(true);

        callMeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        callMeText.getPaint().setAntiAlias(true);

        usernameText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        helpText.setOnClickListener(this);

        callMeText.setOnClickListener(this);

        alipayButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        temporaryButton.setOnClickListener(this);
        // Attached before the initial check below, so moneyGroup.check there also runs
        // onCheckedChanged.
        moneyGroup.setOnCheckedChangeListener(this);
        moneyInput.getEditText().setOnEditorActionListener(this);
        remarkInput.getEditText().setOnEditorActionListener(this);

        findView(view, R.id.btn_login).setOnClickListener(this);

        // Sets the amount field to match whichever radio button the layout starts checked.
        RadioButton radioButton = findView(view, moneyGroup.getCheckedRadioButtonId());
        if (StringDecoder.decode("").equals(radioButton.getText())) {
            moneyInput.setVisibility(View.VISIBLE);
            moneyInput.getEditText().setText("");
        } else {
            // Example: a button labelled 30 parses to 30.0, the field is hidden and holds "30.0";
            // a label that does not parse above zero switches to the custom button.
            double money = StringUtils.parseDecimal(radioButton.getText().toString());
            if (money > 0) {
                moneyInput.setVisibility(View.GONE);
                moneyInput.getEditText().setText(money + "");
            } else {
                moneyGroup.check(R.id.radio_custom);
                moneyInput.setVisibility(View.VISIBLE);
                moneyInput.getEditText().setText("");
            }
        }
    }

    @Override
    public void onPriceChecked(VipProduct bo) {
        // A product counts as custom when its description equals the decoded marker or its
        // duration or price is zero; then the amount field is shown, else hidden, including for a
        // null product.
        if (bo != null && (StringDecoder.decode("").equals(bo.getDescription()) || bo.getDuration() == 0 || 0d == bo.getPrice())) {
            if (moneyInput.getVisibility() == View.GONE) {
                moneyInput.setVisibility(View.VISIBLE);
            }
        } else {
            moneyInput.setVisibility(View.GONE);
        }
    }

    public final void loadPrices() {
        // This fragment is the listener for the price result.
        new VipApi().getVipPrice(this);

        if (getArguments() != null) {
            launchFlag = getArguments().getBoolean(StringDecoder.decode(""), false);
        }
    }

    public final void copyConfigInfo() {
        // Falls back to a decoded default when no config value is stored; the text is copied to
        // the clipboard before the dialog appears.
        String configCode = SettingsStore.getInstance().getConfig().getValue();
        if (StringUtils.isNullOrEmpty(configCode)) {
            configCode = StringDecoder.decode("");
        }
        String info = StringDecoder.decode("") + configCode;
        info += StringDecoder.decode("");

        ClipboardManager cmb = (ClipboardManager) requireBaseActivity().getSystemService(StringDecoder.decode(""));
        cmb.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), info));

        showConfirmDialog(StringDecoder.decode(""), info, (dialogInterface, i) -> onDialogConfirm(dialogInterface, i), (dialogInterface, i) -> onDialogDismiss(dialogInterface, i));
    }

    public static void onDialogDismiss(DialogInterface dialogInterface, int i) {

    }

    private void onDialogConfirm(DialogInterface dialogInterface, int i) {
        // Confirming the dialog launches another app through NavHelper.
        NavHelper.launchApp(requireBaseActivity(), StringDecoder.decode(""));
    }

    public final void refreshVipStatus() {
        // Redraws from AppState only; onResume and onAccountFetched call it before and after fresh
        // user data arrives.
        if (AppState.getUser() != null) {
            layLogin.setVisibility(View.GONE);
            String info = StringDecoder.decode("") + AppState.getUser().getUsername() + StringDecoder.decode("");
            if (AppState.getUser().isVip()) {
                // Expiry times at or above 7250003999999 get a fixed suffix instead of a formatted
                // date.
                if (AppState.getUser().getVipExpireTime() >= 7250003999999L) {
                    info += StringDecoder.decode("");
                } else {
                    info += StringDecoder.decode("") + DateUtils.formatTime(AppState.getUser().getVipExpireTime(), StringDecoder.decode("")) + StringDecoder.decode("");
                }
            }
            usernameText.setText(Html.fromHtml(info));
            // The temporary button follows isVipActive, which is separate from the isVip flag used
            // for the text above.
            if (AppState.getUser().isVipActive()) {
                temporaryButton.setVisibility(View.GONE);
            } else {
                temporaryButton.setVisibility(View.VISIBLE);
            }
        } else {
            temporaryButton.setVisibility(View.VISIBLE);
            layLogin.setVisibility(View.VISIBLE);
            usernameText.setText(Html.fromHtml(StringDecoder.decode("")));
        }
    }

    public final void pay(int payId) {
        String remark = remarkInput.getEditText().getText().toString().trim();
        // The typed amount is sent even when a listed product is selected.
        double money = StringUtils.parseDecimal(moneyInput.getEditText().getText().toString().trim());

        int productId = 0;
        // Only a selected product with a positive id counts; otherwise productId stays 0 and the
        // typed amount decides.
        if (priceAdapter != null && priceAdapter.getSelectedPrice() != null && priceAdapter.getSelectedPrice().getProductId() > 0) {
            //当不是自定义价格时
            AppState.setSelectedProduct(priceAdapter.getSelectedPrice());
            productId = priceAdapter.getSelectedPrice().getProductId();
        }

        // Without a product the amount must lie above 0 and below 50000: 0 and 60000 are rejected
        // with a message, 49999.5 passes.
        if (productId <= 0 && money <= 0) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        if (productId <= 0 && money >= 50000) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (!AppUtils.isNetworkAvailable(requireBaseActivity())) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        // The payment call gets this fragment as callback, so errors return through onResult.
        showProgress();
        if (R.id.btn_pay_alipay == payId) {
            //支付宝支付
            new VipApi().submitPayment(requireBaseActivity(), productId, money, remark, this);
        } else if (R.id.btn_pay_wechat == payId) {
            //微信支付
            new VipApi().launchPayment(requireBaseActivity(), productId, money, remark, this);
        }
    }

    public final void openChooser(String target, String text) {
        try {
            // The URI is a decoded prefix plus target; if no activity can take the chooser intent,
            // the catch shows the target, copies it to the clipboard and logs the error.
            Uri uri = Uri.parse(StringDecoder.decode("") + target);
            Intent intent = new Intent(StringDecoder.decode(""), uri);
            intent.putExtra(StringDecoder.decode(""), text);
            startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        } catch (Exception e) {
            onMessage(StringDecoder.decode("") + target);
            ClipboardManager cmb = (ClipboardManager) requireBaseActivity().getSystemService(StringDecoder.decode(""));
            cmb.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), target));
            AppLogger.printError(e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Visibility before the change, so the keyboard is toggled only when the field actually
        // appears or disappears.
        int visibility = moneyInput.getVisibility();
        // Each preset button hides the field and writes its decoded preset amount, which pay
        // reads; custom shows it empty for typing.
        if (R.id.radio_1 == i) {
            moneyInput.setVisibility(View.GONE);
            moneyInput.getEditText().setText(StringDecoder.decode(""));
        } else if (R.id.radio_4 == i) {
            moneyInput.setVisibility(View.GONE);
            moneyInput.getEditText().setText(StringDecoder.decode(""));
        } else if (R.id.radio_30 == i) {
            moneyInput.setVisibility(View.GONE);
            moneyInput.getEditText().setText(StringDecoder.decode(""));
        } else if (R.id.radio_66 == i) {
            moneyInput.setVisibility(View.GONE);
            moneyInput.getEditText().setText(StringDecoder.decode(""));
        } else if (R.id.radio_001 == i) {
            moneyInput.setVisibility(View.GONE);
            moneyInput.getEditText().setText(StringDecoder.decode(""));
        } else if (R.id.radio_01 == i) {
            moneyInput.setVisibility(View.GONE);
            moneyInput.getEditText().setText(StringDecoder.decode(""));
        } else if (R.id.radio_custom == i) {
            moneyInput.setVisibility(View.VISIBLE);
            moneyInput.getEditText().setText("");
        }
        // Example: going from custom to radio_30 turns VISIBLE into GONE and hides the keyboard;
        // the reverse focuses the field and shows it.
        if (visibility == View.VISIBLE && moneyInput.getVisibility() == View.GONE) {
            AppUtils.hideKeyboard(moneyInput, requireBaseActivity());
        } else if (visibility == View.GONE && moneyInput.getVisibility() == View.VISIBLE) {
            moneyInput.requestFocus();
            AppUtils.showKeyboard(moneyInput, requireBaseActivity());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                openActivity(BaseScreenC.class);
                break;
            case R.id.text_username:
                // Signed-in users open BaseScreenA with code 19; others get a message and the
                // login screen.
                if (AppState.getUser() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(StringDecoder.decode(""), 19);
                    openActivityWithBundle(BaseScreenA.class, bundle);
                } else {
                    onMessage(StringDecoder.decode(""));
                    openActivity(BaseScreenC.class);
                }
                break;
            case R.id.text_vip_privacy:
                NavHelper.openUri(requireBaseActivity(), ServerConfig.getBaseUrl() + StringDecoder.decode(""));
                break;
            case R.id.text_help:
                NavHelper.openUri(requireBaseActivity(), requireBaseActivity().getString(R.string.link_feedback));
                break;
            case R.id.text_call_me:
                openChooser(StringDecoder.decode(""), requireBaseActivity().getString(R.string.app_name) + StringDecoder.decode("") +
                        StringDecoder.decode(""));
                break;
            case R.id.btn_temporary:
                if (AppState.getUser() == null) {
                    onMessage(StringDecoder.decode(""));
                    openActivity(BaseScreenC.class);
                } else {
                    // Active VIP users get a message and no request is sent.
                    if (AppState.getUser().isVipActive()) {
                        onMessage(StringDecoder.decode(""));
                        return;
                    }
                    new VipApi().temporaryVip(this);
                }
                break;
            case R.id.btn_pay_alipay:
            case R.id.btn_pay_wechat:
                // Both payment buttons need a signed-in user; pay picks the payment call by the
                // clicked id.
                if (AppState.getUser() == null) {
                    onMessage(StringDecoder.decode(""));
                    openActivity(BaseScreenC.class);
                } else {
                    pay(view.getId());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Done or Enter in either input acts as a click on alipayButton, running its login check
        // and pay; returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            onClick(alipayButton);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The options menu is enabled and pan mode keeps focused inputs visible above the
        // keyboard.
        setHasOptionsMenu(true);
        requireBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_buy_vip, container, false);
        initViews(view);
        loadPrices();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the product pay stored in AppState, so a later page starts without a selection.
        AppState.setSelectedProduct(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshVipStatus();
        if (AppState.getUser() != null) {
            // Fetches the account only when signed in; the result comes back to onAccountFetched.
            new UserApi().loadUserInfo(null, this);
        }
        refreshData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.buy_vip, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same routing as tapping the username text; the call always falls through to super.
        if (R.id.action_i_am_vip == item.getItemId()) {
            if (AppState.getUser() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(StringDecoder.decode(""), 19);
                openActivityWithBundle(BaseScreenA.class, bundle);
            } else {
                onMessage(StringDecoder.decode(""));
                openActivity(BaseScreenC.class);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAccountFetched(UserInfo2 userInfo) {
        // With no cached user the fetched one is adopted whole; otherwise only the VIP flag and
        // expiry are copied, then the user is saved. A null result only redraws.
        if (userInfo != null) {
            if (AppState.getUser() == null) {
                AppState.setUser(userInfo);
            } else {
                AppState.getUser().setVip(userInfo.isVip());
                AppState.getUser().setVipExpireTime(userInfo.getVipExpireTime());
            }
            AppStorage.getInstance().saveLoginInfo(AppState.getUser());
        }
        refreshVipStatus();
    }

    @Override
    public void onResult(int code, String message) {
        // Codes flagged by ErrorCodeChecker log the user out, close any BaseScreenE and show the
        // message; confirming closes this activity and opens login. Other codes go to the base
        // handler.
        if (ErrorCodeChecker.handleErrorCode(code)) {
            new UserApi().logout(requireBaseActivity(), false);

            BMapApplication.getInstance().finishActivity(BaseScreenE.class);
            showConfirmDialog(StringDecoder.decode(""), message, (dialogInterface, i) -> finishAndLogin(dialogInterface, i), null);
        } else {
            super.onResult(code, message);
        }
    }

    private void finishAndLogin(DialogInterface dialogInterface, int i) {
        requireBaseActivity().finish();
        openActivity(BaseScreenC.class);
    }

}
