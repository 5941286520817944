/*
 * Account screen panel that inflates account_layout and switches between three panels: logged out,
 * logged in with a live subscription, and logged in without one. The choice depends on login,
 * expiry and subscription data read from LoginPrefs. xUtils injection binds the fields and click
 * handlers, and init must run before setView because setView reads the injected views. The login
 * and subscription screens report back through static listeners that this view installs just
 * before starting them. The push switch uses the image's clickable state as a busy flag between a
 * PushAgent request and its callback.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.UserDetailPrefs;
import net.torrilor.magazine.activity.CSDNLoginActivity;
import net.torrilor.magazine.activity.DeviceManagerActivity;
import net.torrilor.magazine.activity.SetTextSizeActivity;
import net.torrilor.magazine.activity.SubscriptionPlanActivity1;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.GlobalRecordsUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;

public class CustomAccountView extends LinearLayout {

    private final String TAG = CustomAccountView.class.getSimpleName();
    private Context context;
    @ViewInject(R.id.swc_push_set)
    private ImageView swcPush;
    @ViewInject(R.id.purchase_head)
    private CircleImageView purchase_head;
    @ViewInject(R.id.purchase_no_head)
    private CircleImageView purchase_no_head;
    @ViewInject(R.id.app_version)
    private TextView app_version;
    @ViewInject(R.id.purchase_username)
    private TextView purchase_username;
    @ViewInject(R.id.purchase_no_username)
    private TextView purchase_no_username;
    @ViewInject(R.id.register_login)
    private LinearLayout register_login;
    @ViewInject(R.id.person_info)
    private LinearLayout person_info;
    @ViewInject(R.id.person_info_no)
    private LinearLayout person_info_no;
    @ViewInject(R.id.exit_login)
    private TextView exit_login;
    @ViewInject(R.id.purchase_package)
    private Button purchase_package;
    /**
     * The static injected views keep the most recently injected instance's widgets, so the static
     * setValidityTime can write to them; it only works after some instance has run init.
     */
    @ViewInject(R.id.packages)
    private static TextView packages; // 套餐
    @ViewInject(R.id.validitytime)
    private static TextView validitytime;// 有效时间
    @ViewInject(R.id.tv_fontsize)
    private TextView tv_fontsize;
    private NewBookStoreGridView mBookStoreGridView;
    private PushAgent mPushAgent;

    /**
     * Static, so one flag is shared by every instance: the constructor clears it, and
     * setValidityTime clears it again.
     */
    public static boolean isInit;

    public static final int NO_LOGIN_CODE = 0;
    public static final int LOGIN_SUBRIPTION_CODE = 1;
    public static final int LOGIN_NO_SUBRIPTION_CODE = 2;

    /**
     * Static and filled by injection, so it holds a value only after an instance has been
     * injected.
     */
    @ResInject(id = R.string.IT_YesSubscription, type = ResType.String)
    private static String IT_YesSubscription;

    public CustomAccountView(Context context, int pageCode, NewBookStoreGridView bookStoreGridView, NewBookStoreGridView bookShelfGridView) {
        super(context);
        this.context = context;
        mBookStoreGridView = bookStoreGridView;
        // Because the flag is shared, clearing it here makes this new instance inflate its own
        // layout even if an earlier instance already set it.
        isInit = false; // 新建的视图还没有初始化（如界面重建时）
        initIfNot();
    }

    public void initIfNot() {
        if (!isInit) {
            init();
            isInit = true;
        }
    }

    /**
     * 设置开始运行参数
     */
    private void init() {

        // The agent is fetched before inflation so switchPush and updateStatus can query it later.
        mPushAgent = PushAgent.getInstance(context);

        View showView = View.inflate(context, R.layout.account_layout, null);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        showView.setLayoutParams(param);
        // Injection fills the @ViewInject fields, the @ResInject string and the @OnClick handlers
        // from showView; setView below depends on them being set.
        ViewUtils.inject(this, showView); // 注入view和事件

        // Clearing the children first means a second init replaces the layout rather than stacking
        // another copy.
        removeAllViews();

        addView(showView);
        setView();
    }

    /**
     * 显示字体、版本与登录状态
     */
    public void setView() {
        showCurrentFontSize();
        displayAppVersionInfo();// 版本
        String loginFlag = LoginPrefs.getInstance().getLogoSucessFlag();
        String subscribeStartTime = LoginPrefs.getInstance()
                .getSubscribeStartTime();
        String subscribeEndTime = LoginPrefs.getInstance()
                .getSubscribeEndTime();
        // The subscription check runs even when logged out, but its result is used only in the
        // logged-in branch.
        boolean hasSubscrib = MagazineUtils.getInstance().SubscribValue(
                subscribeStartTime, subscribeEndTime);
        // The user counts as logged in only when the flag is "true" and expired is "false"; for
        // example, flag "true" with expired "true" shows the logged-out panel.
        if (loginFlag.equals("true") && LoginPrefs.getInstance().getExpired().equals("false")) {
            if (hasSubscrib) {// 已登录有套餐
                setWhichLayout(LOGIN_SUBRIPTION_CODE);
            } else {
                setWhichLayout(LOGIN_NO_SUBRIPTION_CODE);
            }
        } else {
            setWhichLayout(NO_LOGIN_CODE);
        }

    }

    /**
     * Apk版本号
     */
    private void displayAppVersionInfo() {
        try {
            String currentPackageName = context.getPackageName();
            String currentVerName = context.getPackageManager()
                    .getPackageInfo(currentPackageName, 0).versionName;
            app_version.setText("v" + currentVerName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param whichPage 0:未登录 1:登录有套餐 2：登录无套餐
     */
    private void setWhichLayout(int whichPage) {
        try {
            switch (whichPage) {
                case NO_LOGIN_CODE:
                    register_login.setVisibility(View.VISIBLE);
                    person_info.setVisibility(View.GONE);
                    person_info_no.setVisibility(View.GONE);
                    break;
                case LOGIN_SUBRIPTION_CODE:
                    register_login.setVisibility(View.GONE);
                    person_info_no.setVisibility(View.GONE);
                    person_info.setVisibility(View.VISIBLE);
                    break;
                case LOGIN_NO_SUBRIPTION_CODE:
                    register_login.setVisibility(View.GONE);
                    person_info_no.setVisibility(View.VISIBLE);
                    person_info.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            String loginFlag = LoginPrefs.getInstance().getLogoSucessFlag();
            CsdnLog.e("loginFlag=================", loginFlag);
            CsdnLog.e("getExpired=================", LoginPrefs.getInstance().getExpired());
            if (loginFlag.equals("true")
                    && LoginPrefs.getInstance().getExpired().equals("false")) {
                // This method only ever shows the exit button, so onExitLoginClick hides it
                // itself.
                exit_login.setVisibility(View.VISIBLE);

                String username;
                // When the stored login type equals "csdn" the regular user name is used; any
                // other type uses the third-party name.
                boolean isCsdn = LoginPrefs.getInstance().getLoginType()
                        .equals("csdn");
                if (isCsdn) {// CSDN系统
                    username = LoginPrefs.getInstance().getUserName();
                } else {
                    username = LoginPrefs.getInstance().getThirdUserName();
                }
                // The avatar URL comes from the chosen user name and is loaded through the
                // application-wide image loader.
                String img = ImageUtils.getInstance().getUserPhotoUrl(username);

                switch (whichPage) {
                    case LOGIN_SUBRIPTION_CODE:
                        purchase_username.setText(username);
                        // Only the subscription panel gets the package label and the validity
                        // period.
                        setValidityTime();
                        MagazineApplication.imageLoader.displayImage(img,
                                purchase_head, MagazineApplication.options,
                                MagazineApplication.animateFirstListener);
                        break;
                    case LOGIN_NO_SUBRIPTION_CODE:
                        purchase_no_username.setText(username);
                        MagazineApplication.imageLoader.displayImage(img,
                                purchase_no_head, MagazineApplication.options,
                                MagazineApplication.animateFirstListener);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置套餐有效时间与状态
     */
    public static void setValidityTime() {
        try {
            String subscribeStartTime = LoginPrefs.getInstance().getSubscribeStartTime();
            String subscribeEndTime = LoginPrefs.getInstance().getSubscribeEndTime();
            String validityYear = IT_YesSubscription;
            packages.setText(validityYear);
            // String2Format2 turns the stored start and end times into the validity text.
            String validitytimeStr = GlobalRecordsUtils.getInstance()
                    .String2Format2(subscribeStartTime, subscribeEndTime);
            validitytime.setText(validitytimeStr);
            isInit = false; // 套餐有无可能已变：下次显示时按新的状态重新初始化
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * CSDN登录或者第三方登录
     */
    @OnClick(R.id.register_login)
    public void onLoginClick(View v) {
        // The static listener is installed before the login activity starts, so that activity can
        // report which panel to show. It also sets refreshFlagAfterLogin for other screens to act
        // on.
        CSDNLoginActivity.mCSDNLoginListener = new CSDNLoginActivity.CSDNLoginListener() {
            @Override
            public boolean csdnLoginListener(int whichPage) {
                setWhichLayout(whichPage);
                MagazineApplication.refreshFlagAfterLogin = true;
                return true;
            }
        };
        Bundle bundle = new Bundle();
        // The "from" extra tells the login activity that it was opened from this account view.
        bundle.putString("from", "account");
        Intent intent = new Intent(context, CSDNLoginActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.exit_login)
    public void onExitLoginClick(View v) {

        // Prefs are cleared before the panels switch, so the later checks see a logged-out state.
        // exitHandleNew and the update broadcast with 0 follow, which again needs an Activity
        // context.
        LoginPrefs.getInstance().exit();
        setWhichLayout(CustomAccountView.NO_LOGIN_CODE);
        exit_login.setVisibility(GONE);
        MagazineUtils.getInstance().exitHandleNew();
        MagazineUtils.getInstance().sendUpdateBroadcast((Activity)context, 0);
    }

    /**
     * 购买套餐
     */
    @OnClick(R.id.purchase_package)
    public void onPurchasePackageClick(View v) {

        // As with login, the static listener is set before the plan activity starts, and that
        // activity reports back with one of the three page codes.
        SubscriptionPlanActivity1.mSubscriptionPlan1Listener = new SubscriptionPlanActivity1.SubscriptionPlan1Listener() {

            @Override
            public boolean mSubscriptionPlan1Listener(int whichPage) {
                CsdnLog.i("CustomAccountView_setWhichLayout===================>", "显示哪种layout" + whichPage);
                setWhichLayout(whichPage);
                return true;
            }
        };

        Intent intent = new Intent(context, SubscriptionPlanActivity1.class);
        context.startActivity(intent);

    }

    /**
     * 充值
     */
    @OnClick(R.id.register_recharge)
    public void onRechargeClick(View v) {

    }

    /**
     * 设备管理
     */
    @OnClick(R.id.device_manager)
    public void onDeviceManagerClick(View v) {
        Intent intent = new Intent(context, DeviceManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * 字体大小
     */
    @OnClick(R.id.font_size)
    public void onFontsizeClick(View v) {
        Intent intent = new Intent(context, SetTextSizeActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.rl_push_set)
    public void onPushSwitchClick(View v) {
        switchPush();
    }

    //关闭与开启推送服务
    private void switchPush() {
        // Clicking is turned off until updateStatus runs from the push callback, so taps made
        // while a request is pending are ignored.
        if (swcPush.isClickable()) {
            swcPush.setClickable(false);

            String info = String.format("enabled:%s  isRegistered:%s",
                    mPushAgent.isEnabled(),
                    mPushAgent.isRegistered());
            CsdnLog.e("CustomAccountView", "switch Push:" + info);

            // The current enabled state picks the direction: enabled leads to disable, anything
            // else leads to enable.
            boolean shutdown = mPushAgent.isEnabled();

            //已开启则关闭，否则开启（未注册时enable会先注册）.
            if (shutdown) {    // 关闭
                mPushAgent.disable(mUnregisterCallback);
            } else {
                mPushAgent.enable(mRegisterCallback);
            }

        }
    }
    

    /**
     * 推送注册回调:不管注册成功与失败，需要更新界面显示
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateStatus();
                }
            });

        }
    };

    /**
     * The Handler is bound to the looper of the thread that constructs the view; the callbacks
     * above use it only when they fire, so this field being declared after them does no harm.
     */
    public Handler handler = new Handler();

    /**
     * 取消推送注册回调:不管是否取回deviceToken, 都需要更新界面显示.
     */
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
        @Override
        public void onUnregistered(String registrationId) {
            // The status is read two seconds after unregistration rather than at once.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateStatus();
                }
            }, 2 * 1000);
        }
    };


    /**
     * The icon reflects the agent's actual enabled state, whatever was requested, and clicks are
     * allowed again.
     */
    private void updateStatus() {
        swcPush.setImageResource(mPushAgent.isEnabled() ? R.drawable.open_button
                : R.drawable.close_button);
        swcPush.setClickable(true);
    }

    /**
     * 当前设置的字体号是什么
     */
    public void showCurrentFontSize() {
        // Unknown or null values leave the label as it is; calling equals on the constant avoids a
        // null dereference.
        String fontSize = UserDetailPrefs.getTextFontSizeSet();
        if (tv_fontsize != null) {
            if ("small".equals(fontSize)) {
                tv_fontsize.setText("小号");
            } else if ("middle".equals(fontSize)) {
                tv_fontsize.setText("中号");
            } else if ("large".equals(fontSize)) {
                tv_fontsize.setText("大号");
            }
        }

    }
}
