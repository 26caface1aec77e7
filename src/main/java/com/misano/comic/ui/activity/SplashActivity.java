/*
 * Runs the launch splash. It puts first use behind a consent dialog and storage and phone
 * permissions, then uses the fetched or cached "Update" settings to decide whether to show a
 * start-page ad and which screen comes next. Control passes from initView to
 * requestReadPhoneState, FirstStartApp, getCheckSetting and showSplashAd. Most exits go through
 * gotoMainActivity, which picks the Flutter screen, the first-run screen or the main screen. A
 * Handler runs either a skip countdown (message 0) or a fixed ad wait (message 3), and the isJump
 * and isClickImg flags stop timers, the 30-second fallback and taps from starting a second screen.
 * Launched with the HOME_AD extra, it skips consent and permissions, shows the cached start-page
 * ad if there is one, and then finishes.
 */
package com.misano.comic.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.appevents.AppEventsLogger;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mob.pushsdk.MobPushUtils;
import com.misano.comic.R;
import com.misano.comic.base.BWNApplication;
import com.misano.comic.base.BaseInterface;
import com.misano.comic.constant.Constant;
import com.misano.comic.eventbus.FinaShActivity;
import com.misano.comic.model.AppUpdate;
import com.misano.comic.model.PublicIntent;
import com.misano.comic.net.HttpUtils;
import com.misano.comic.net.MainHttpTask;
import com.misano.comic.ui.dialog.AuthorityDialogFragment;
import com.misano.comic.ui.dialog.PublicDialog;
import com.misano.comic.ui.link.EventReportUtils;
import com.misano.comic.ui.link.LinkJumpManager;
import com.misano.comic.ui.push.PushBeanManager;
import com.misano.comic.ui.push.ReaderMessageReceiver;
import com.misano.comic.ui.utils.ImageUtil;
import com.misano.comic.ui.utils.MyShape;
import com.misano.comic.ui.utils.MyToash;
import com.misano.comic.utils.InternetUtils;
import com.misano.comic.utils.LanguageUtil;
import com.misano.comic.utils.ShareUitls;
import com.misano.comic.utils.SystemUtil;
import com.misano.comic.utils.UpdateApp;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.flutter.embedding.android.FlutterActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any FinaShActivity event on the EventBus finishes this screen. gotoMainActivity starts the next
 * screen without finishing this one itself.
 */
@SuppressLint("NonConstantResourceId")
public class SplashActivity extends FragmentActivity implements BaseInterface {

    @BindView(R.id.activity_splash_im)
    public ImageView activity_splash_im;

    @BindView(R.id.activity_home_viewpager_sex_next)
    public TextView activity_home_viewpager_sex_next;

    @BindView(R.id.activity_splash_layout)
    public RelativeLayout adSplashLayout;


    private String splashactivity_skip;

    /**
     * Start-page ad from the settings model. It is set in showSplashAd and read by the image click
     * handler, and stays null when no ad was considered.
     */
    private PublicIntent pi;

    /**
     * Read from the "isfirst" preference, which defaults to true. It is only read on non-HOME_AD
     * launches, where it makes gotoMainActivity go to the first-run screen and makes FirstStartApp
     * wait for the update response.
     */
    private boolean isfirst;
    boolean needShowSplashAd;
    boolean needJump;
    boolean inForeBackground;

    /**
     * Request code handed back by the permission dialog. onActivityResult retries FirstStartApp
     * only when a result with this nonzero code arrives.
     */
    private int permissionCode = 0;

    private int time = 5;
    /**
     * Set once a screen has been started from here. Later gotoMainActivity calls then only disable
     * the image, so the countdown, the 30 s fallback and a tap can't each open a screen.
     */
    private boolean isJump = false;

    /**
     * Makes a tap on the ad image act at most once.
     */
    private boolean isClickImg;

    /**
     * True when the launch intent carries the HOME_AD extra. It makes every timer and skip exit
     * use code 3, which only finishes this screen.
     */
    private boolean HOME_AD;
    private AuthorityDialogFragment dialogFragment;
    private FragmentActivity activity;
    private UpdateApp updateApp;

    /**
     * Message 0 is one countdown tick and message 3 is the end of the fixed ad wait. finish()
     * clears both and sets this field to null, so each later post checks for null first.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // time starts at 5 and the first tick is sent with no delay, so the label shows 4,
                // 3, 2, 1 and then only the skip text. At 0 it routes to the main screen, about
                // four seconds in all.
                time = time - 1;
                activity_home_viewpager_sex_next.setText((time == 0 ? "" : time + " ")
                        + splashactivity_skip);
                if (time != 0) {
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(0, 1000);
                } else
                    gotoMainActivity(HOME_AD ? 3 : 1);


            } else if (msg.what == 3) {
                gotoMainActivity(HOME_AD ? 3 : 1);
            }
        }

    };


    /**
     * On the first run, routing waits for the update response, which either goes on directly when
     * check_status is 1 or passes the fresh model to getCheckSetting. On later runs the callback
     * returns at once and getCheckSetting(null) runs straight away from the cached settings, so
     * the request never holds up the splash.
     */
    private void FirstStartApp() {
        if (InternetUtils.internet(activity)) {
            updateApp.getRequestData(true,false, new UpdateApp.UpdateAppInterface() {
                @Override
                public void Next(String msg, AppUpdate model) {
                    if (!isfirst) return;
                    if (model != null && model.system_setting != null && model.system_setting.getCheck_status() == 1) {
                        gotoMainActivity(1);
                    } else {
                        getCheckSetting(model);
                    }
                }
            });
            if (!isfirst) getCheckSetting(null);


            // After 30 s the app routes onward even if the update request never answers. A
            // repeated launch is blocked by isJump and the finishing check.
            MyToash.setDelayedHandle(30 * 1000, new MyToash.DelayedHandle() {
                @Override
                public void handle() {
                    gotoMainActivity(1);

                }
            });
        } else {
            // Offline, only the cached settings are used.
            getCheckSetting(null);
        }
    }

    /**
     * mob_push深度链接处理
     */
    private void dealPushResponse(Intent intent) {
        if (intent != null) {
            try {
                //解析传递过来的PushIntent
                JSONArray clickLinkData = MobPushUtils.parseSchemePluginPushIntent(intent);
                if (clickLinkData.length() > 0) {
                    MyToash.Log("mob_push_splash", "dealPushResponse---" + clickLinkData);
                    for (int i = 0; i < clickLinkData.length(); i++) {
                        JSONObject o = clickLinkData.getJSONObject(i);
                        if (o == null) continue;
                        if (o.has("mobpush_link_v")) {
                            String v = String.valueOf(o.get("mobpush_link_v"));
                            if (v.contains("&")) {
                                String[] vv = v.split("&");
                                String key = vv[0];
                                String keyv = vv[1];
                                // A push link disables the ad image, so a tap can't replace the
                                // push target with the ad target.
                                activity_splash_im.setEnabled(false);
                                if (key.contains("=")) {
                                    key = key.split("=")[1];
                                }
                                if (keyv.contains("=")) {
                                    keyv = keyv.split("=")[1];
                                }
                                PushBeanManager.getInstance().setPushManager("", keyv, key);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }


    /**
     * With no model passed in, the last cached "Update" JSON is used, and with no cache model
     * stays null, so showSplashAd goes straight on without an ad.
     */
    private void getCheckSetting(AppUpdate model) {

        if (model == null) {
            String update = ShareUitls.getString(activity, "Update", "");
            if (!TextUtils.isEmpty(update)) {
                model = HttpUtils.getGson().fromJson(update, AppUpdate.class);
            }
        }


        if (InternetUtils.internet(activity)) MainHttpTask.getInstance().InitHttpData(activity);

        showSplashAd(model, false);
    }

    @Override
    public void startHttp() {

    }


    @Override
    public void errorInfo(String msg) {

    }

    @Override
    public void initInfo(String msg) {

    }

    @Override
    public void initData() {

    }

    /**
     * Code 1 goes to the main screen and code 3 only finishes, while isfirst turns any other code
     * into 2, the first-run screen. The settings check reads the "Update" preference again rather
     * than taking a model, so its result follows whatever was last cached.
     */
    private void gotoMainActivity(int code) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        // Code 3 (a HOME_AD splash) is a plain finish, whatever the settings or isJump.
        if (code == 3) {
            finish();
            return;
        }

        activity_splash_im.setEnabled(false);
        if (isJump) return;
        isJump = true;
        // With no cached "Update", a null system_setting, or check_status 1, the Flutter screen
        // opens.
        String update = ShareUitls.getString(activity, "Update", "");
        if (!TextUtils.isEmpty(update)) {
            AppUpdate model = HttpUtils.getGson().fromJson(update, AppUpdate.class);

            if (model.system_setting == null || model.system_setting.getCheck_status() == 1) {
                openFlutter();
                return;
            }
        } else {
            openFlutter();
            return;
        }


        Intent mIntent = new Intent();
        if (isfirst)
            code = 2;
        switch (code) {
            case 1:
                mIntent.setClass(activity, MainActivity.class);
                mIntent.putExtra("isDefaultOpen", true);
                startActivity(mIntent);
                overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_stay);
                break;
            case 2:
                mIntent.setClass(activity, FirstStartActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_stay);
                break;
            case 3:
                finish();
                break;
        }


    }

    /**
     * Opened instead of the native screens whenever the cached settings are missing, have no
     * system_setting, or have check_status 1.
     */
    private void openFlutter() {
        Intent mIntent = FlutterActivity.createDefaultIntent(activity);
        mIntent.putExtra("isDefaultOpen", true);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_stay);
    }

    /**
     * Removing pending messages and setting the handler to null stops a countdown tick from
     * arriving after the screen has finished and routing again.
     */
    @Override
    public void finish() {
        super.finish();
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }

        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(3);
            handler = null;
        }
        // Only the HOME_AD splash fades out, since it closes back to whatever launched it rather
        // than handing over to a new screen.
        if (HOME_AD) overridePendingTransition(0, R.anim.activity_alpha_close);
    }

    @SuppressLint("WrongConstant")
    private void requestReadPhoneState() {

        String p = Manifest.permission.READ_PHONE_STATE;
        // From API 30 (R) on, READ_PHONE_NUMBERS is requested in place of READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            p = Manifest.permission.READ_PHONE_NUMBERS;
        }

        // FirstStartApp runs only when all three permissions are held. A partial grant or a denial
        // leads to the explanation dialog.
        if (XXPermissions.hasPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                p)) {
            FirstStartApp();
        } else {
            XXPermissions.with(activity)
                    .permission(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            p)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll)
                                FirstStartApp();
                            else showPermissionDialog();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            showPermissionDialog();
                        }
                    });
        }
    }


    private void showPermissionDialog() {
        PublicDialog.permissionDialog(activity, new PublicDialog.PermissionListener() {
            @Override
            public void callBack(int code) {
                // Code 0 retries straight away. Any other code is kept so that onActivityResult
                // can retry later.
                if (code == 0) FirstStartApp();
                else permissionCode = code;
            }
        });
    }


    @Override
    public int initContentView() {
        // The language is refreshed before the layout is inflated, so the strings in the layout
        // come out in the chosen locale.
        LanguageUtil.reFreshLanguage(null, this, null);
        return R.layout.activity_splash;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        InternetUtils.internett(activity);
        updateApp = new UpdateApp(activity);

        //ad
        splashactivity_skip = LanguageUtil.getString(activity, R.string.splashactivity_skip);
        // Shows 5 before the first tick. The countdown then rewrites the label as "4 " plus the
        // skip text, and so on.
        activity_home_viewpager_sex_next.setText(5 + splashactivity_skip);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity_home_viewpager_sex_next.getLayoutParams();
        // The top margin is the status bar height plus 10 dp, so the label sits clear of the
        // status bar area.
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(activity) + ImageUtil.dp2px(activity, 10);
        activity_home_viewpager_sex_next.setLayoutParams(layoutParams);

        activity_home_viewpager_sex_next.setBackground(MyShape.setMyshape(ImageUtil.dp2px(activity, 30), "#80000000"));

        HOME_AD = getIntent() != null && getIntent().getBooleanExtra("HOME_AD", false);
        if (!HOME_AD) {
            // When the launch only brings an existing task to the front, the splash closes at once
            // instead of running its whole flow again.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
            isfirst = ShareUitls.getBoolean(activity, "isfirst", true);
            //第一次要弹窗
            if (ShareUitls.getBoolean(activity, "PraviteDialog", true)) {
                activity_home_viewpager_sex_next.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogFragment = new AuthorityDialogFragment(activity, new AuthorityDialogFragment.OkCommit() {
                            @Override
                            public void success() {
                                ShareUitls.putBoolean(activity, "PraviteDialog", false);
                                requestReadPhoneState();
                            }
                        });
                        dialogFragment.show(getSupportFragmentManager(), "AuthorityDialogFragment");
                    }
                });
            } else requestReadPhoneState();

        } else {
            // The HOME_AD path fetches nothing and only uses the cached settings. With no cache it
            // finishes at once.
            String update = ShareUitls.getString(activity, "Update", "");
            if (!TextUtils.isEmpty(update)) {
                AppUpdate model = HttpUtils.getGson().fromJson(update, AppUpdate.class);
                showSplashAd(model, true);
            } else
                gotoMainActivity(3);
        }

    }

    /**
     * isHomeShow selects finish (code 3) over normal routing (code 1) for each exit. "USE_AD_HOME"
     * records whether a start-page ad was used. It is true only when an image or an ad_android_key
     * exists, and false on each fallback.
     */
    private void showSplashAd(AppUpdate model, boolean isHomeShow) {
        if (model != null && model.system_setting != null && model.system_setting.getCheck_status() == 1) {
            ShareUitls.putBoolean(activity, "USE_AD_HOME", false);
            if (isHomeShow)
                gotoMainActivity(3);
            else
                gotoMainActivity(1);
            return;
        }


        if (InternetUtils.internet(activity) && model != null) {
            pi = model.start_page;
            if (pi != null && (!TextUtils.isEmpty(pi.image) || !TextUtils.isEmpty(pi.ad_android_key))) {
                ShareUitls.putBoolean(activity, "USE_AD_HOME", true);

                // A network ad with an ad_android_key and allowed ads hides the skip label and
                // waits 5000 ms for message 3. An image with skip_type 5, 6 or 7, or an ad with no
                // key, falls through to the no-ad exit below.
                if (pi.skip_type == 5 || pi.skip_type == 6 || pi.skip_type == 7 || TextUtils.isEmpty(pi.image)) {
                    if (!TextUtils.isEmpty(pi.ad_android_key) && Constant.isHasAd(activity)) {
                        activity_home_viewpager_sex_next.setVisibility(View.GONE);
                        if (handler != null) {
                            // Pending ticks are removed first, so the countdown can't route before
                            // the 5 s wait ends.
                            handler.removeMessages(0);
                            handler.removeMessages(3);
                            handler.sendEmptyMessageDelayed(3, 5000);
                        }
                        return;
                    }

                } else {
                    Glide.with(activity).load(pi.image)
                            .centerCrop()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(activity_splash_im);
                    activity_home_viewpager_sex_next.setVisibility(View.VISIBLE);
                    // The first tick is sent with no delay and starts the skip countdown over the
                    // loaded image.
                    if (handler != null) handler.sendEmptyMessageDelayed(0, 0);
                    return;
                }


            }
        }

        // Reached when there is no network, no model, no start page, or an ad that couldn't be
        // shown. The splash then moves on at once.
        ShareUitls.putBoolean(activity, "USE_AD_HOME", false);
        if (isHomeShow)
            gotoMainActivity(3);
        else
            gotoMainActivity(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == permissionCode && permissionCode != 0)
            FirstStartApp();
    }

    @OnClick({R.id.activity_home_viewpager_sex_next, R.id.activity_splash_im})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_home_viewpager_sex_next:
                gotoMainActivity(HOME_AD ? 3 : 1);
                break;
            case R.id.activity_splash_im:
                // A tap does nothing without an ad, with skip_type 5 or not above 0, or with empty
                // content.
                if (activity == null || activity.isFinishing() || pi == null || pi.skip_type == 5 || pi.skip_type <= 0 || TextUtils.isEmpty(pi.content))
                    return;

                if (HOME_AD) {
                    if (isClickImg) return;
                    isClickImg = true;
                    Intent intent = PublicIntent.intentTo(activity, pi.skip_type, pi.content, pi.title);
                    if (intent != null) {
                        // The countdown still finishes this splash behind the ad target.
                        isJump = true;
                        activity_splash_im.setEnabled(false);
                        startActivity(intent);
                    }
                } else {
                    // Unlike gotoMainActivity, this path doesn't look at the cached check_status,
                    // so it never opens the Flutter screen.
                    if (isClickImg) return;
                    isClickImg = true;
                    isJump = true;
                    activity_splash_im.setEnabled(false);
                    if (!TextUtils.isEmpty(pi.ad_android_key)) {
                        // A content or ad_android_key that is not a decimal long goes to
                        // PushBeanManager like an ad without a key.
                        try {
                            // Both values must be decimal longs. For example, content "42" with
                            // key "7" calls setLink(42, 7, null).
                            Long longid = Long.parseLong(pi.content);
                            Long longSub = Long.parseLong(pi.ad_android_key);

                            LinkJumpManager.getInstance().setLink(longid, longSub, null);
                        } catch (NumberFormatException e) {
                            PushBeanManager.getInstance().setPushManager(pi.title, pi.content, String.valueOf(pi.skip_type));
                        }
                    } else {
                        PushBeanManager.getInstance().setPushManager(pi.title, pi.content, String.valueOf(pi.skip_type));
                    }
                    Intent mIntent = new Intent();


                    // The first-launch event goes to EventReportUtils when Constant.IS_AF() is
                    // true and to Branch otherwise.
                    if (isfirst) {
                        if (Constant.IS_AF())
                            EventReportUtils.EventReport(activity, "first_launch");
                        else {
                            BranchEvent branchEvent = new BranchEvent("FIRST_LAUNCH");
                            branchEvent.logEvent(BWNApplication.applicationContext);
                        }
                        mIntent.setClass(activity, FirstStartActivity.class);
                        mIntent.putExtra("isDefaultOpen", true);
                    } else {
                        mIntent.setClass(activity, MainActivity.class);
                        mIntent.putExtra("isDefaultOpen", true);
                    }
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_stay);
                    return;
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag blocks a single splash and is cleared, so the next launch runs in full.
        if (Constant.is_open_splash_page) {
            finish();
            Constant.is_open_splash_page = false;
            return;
        }
        // The theme is set before setContentView so that it applies to the inflated layout.
        setTheme(SystemUtil.getTheme(this));
        setContentView(initContentView());
        this.activity = this;

        BWNApplication.applicationContext.setActivity(this);
        // Views are bound before initView, which uses them straight away.
        ButterKnife.bind(this);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        EventBus.getDefault().register(this);
        Constant.GETNotchHeight(this);
        initView();
        //处理mob_push推送点击启动
        dealPushResponse(getIntent());
        ReaderMessageReceiver.initMobPush(this);


        // One activation event per splash creation. It goes to the Facebook logger when
        // Constant.IS_AF() is true and to Branch otherwise.
        if (Constant.IS_AF())
            AppEventsLogger.newLogger(activity).logEvent("fb_mobile_activate_app");
        else {
            BranchEvent branchEvent = new BranchEvent(BRANCH_STANDARD_EVENT.CLICK_AD);
            branchEvent.logEvent(BWNApplication.applicationContext);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onStart give the Branch session the new intent's data.
        setIntent(intent);
        //处理mob_push推送点击启动
        dealPushResponse(intent);

        if (intent != null && intent.hasExtra("branch_force_new_session") && intent.getBooleanExtra("branch_force_new_session", false)) {
            Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Branch session is started on every onStart, with the current intent's data as the
        // link.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(this.getIntent().getData()).init();
    }

    //access when the app initialized or resumed with a click on a branch link
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
                // params are the deep linked params associated with the link that the user clicked -> was re-directed to this app
                // params will be empty if no data found
                if (referringParams != null) {
                    try {
                        Log.i("BRANCH SDK", referringParams.toString());

                        Log.i("BRANCH SDK latest", Branch.getInstance().getLatestReferringParams().toString());
                        Log.i("BRANCH SDK install", Branch.getInstance().getFirstReferringParams().toString());
                        // With no Branch link click, fromMarket is 0. After a click, it is 1 only
                        // when "~feature" is not empty. A key that is missing throws
                        // JSONException, which the outer catch swallows, and the rest of the link
                        // handling is skipped.
                        if (!referringParams.getBoolean("+clicked_branch_link")) {
                            BWNApplication.fromMarket = 0;

                        } else {
                            String ft = referringParams.getString("~feature");
                            if (!ft.isEmpty())
                                BWNApplication.fromMarket = 1;
                            else
                                BWNApplication.fromMarket = 0;

                            String campaign = referringParams.getString("~campaign");
                            if (!campaign.isEmpty()) {
                                if (campaign.contains("_")) {
                                    try {
                                        String[] strArr = campaign.split("_");
                                        // Only a campaign with exactly four "_" parts is used,
                                        // with parts 2 and 3 read as longs. For example
                                        // "a_b_12_34" gives setLink(12, 34, campaign). A
                                        // non-numeric part is ignored.
                                        if (strArr.length == 4) {
                                            Long campaignId = Long.parseLong(strArr[2]);
                                            Long campaignSubId = Long.parseLong(strArr[3]);
                                            LinkJumpManager.getInstance().setLink(campaignId, campaignSubId, campaign);

                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            }
                            try {
                                // A non-empty "~deeplink_path" is passed on as a link URL, apart
                                // from the campaign IDs.
                                if (referringParams.getString("~deeplink_path") != null && !referringParams.getString("~deeplink_path").isEmpty()) {
                                    LinkJumpManager.getInstance().setLinkUrl(referringParams.getString("~deeplink_path"));
                                }
                            } catch (JSONException ignore) {
                            }
                        }

                    } catch (JSONException ignore) {
                    }
                }

                Log.i("BRANCH SDK INIT", referringParams.toString());

                try {
                    // A missing "$canonical_url" is only logged as an error.
                    Log.i("BRANCH $canonical_url", referringParams.get("$canonical_url").toString());
                } catch (JSONException castException) {
                    Log.e("Casting error", castException.toString());
                }

                Branch branch = Branch.getInstance(getApplicationContext());
                Log.i("Branch Credit", Integer.toString(branch.getCredits()));

            } else {
                Log.e("BRANCH SDK ERROR", error.getMessage());
            }

        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FinaShActivity finaShActivity) {
        finish();
    }

    boolean hasHandleJump = false;


}
