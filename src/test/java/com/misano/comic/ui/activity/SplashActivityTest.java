/*
 * Launches SplashActivity under Robolectric against a local HttpServer that serves the stub API
 * files. Each test checks which screen a launch opens and what it keeps in preferences and the
 * shared singletons. Helpers set what a launch depends on: consent, permissions, isfirst and the
 * kept Update settings. They then drive the paused main looper by hand, with idle for work due now
 * and idleFor for delayed tasks such as countdowns. HTTP answers come from background threads, so
 * waitFor polls until they land.
 */
package com.misano.comic.ui.activity;

import static android.Manifest.permission.*;
import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.misano.comic.R;
import com.misano.comic.base.BWNApplication;
import com.misano.comic.constant.Constant;
import com.misano.comic.eventbus.FinaShActivity;
import com.misano.comic.ui.link.LinkJumpManager;
import com.misano.comic.ui.push.PushBeanManager;
import com.misano.comic.utils.ShareUitls;
import com.mob.pushsdk.*;
import com.sun.net.httpserver.HttpServer;

import io.branch.referral.Branch;
import io.flutter.embedding.android.FlutterActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The jobs of ../shared/JOBS.md, with SplashActivity launched as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Settings with check_status 0 and no start_page, so no launch ad.
     */
    static final String NO_AD = "{\"system_setting\":{\"check_status\":0}}";
    /**
     * An ad with a key but no image and skip_type 5. check_status is absent and so parses as 0.
     */
    static final String KEYED = "{\"system_setting\":{},\"start_page\":{\"ad_android_key\":\"99\",\"skip_type\":5}}";
    static final String MAIN = MainActivity.class.getName(), FIRST = FirstStartActivity.class.getName(),
            FLUTTER = FlutterActivity.class.getName();

    final Application app = RuntimeEnvironment.getApplication();
    String ad, settings;
    HttpServer server;

    /** The API: stubs/api's files, with the settings reply in settings. */
    @Before
    public void serve() throws Exception {
        // Both start as the stub reply. ad stays fixed while tests reassign settings to change
        // what the server answers.
        settings = ad = Files.readString(Paths.get("stubs/api/settings.json"));
        // The port is fixed, so stop must run after each test or the next create fails to bind.
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // settings.json is answered from the field, so a test can change it mid-run; every
            // other path is read from stubs/api.
            byte[] body = path.equals("/settings.json") ? settings.getBytes() : Files.readAllBytes(Paths.get("stubs/api", path));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // These singletons live across tests in one process, so they are reset to keep one test's
        // push or link out of the next.
        PushBeanManager.getInstance().setPushManager(null, null, null);
        LinkJumpManager.getInstance().setLink(null, null, null);
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        // Glide keeps a process-wide instance; tearing it down lets the next test's app build its
        // own.
        Glide.tearDown();
        Method shutDown = Branch.class.getDeclaredMethod("shutDown"); // so that the next app starts its own
        shutDown.setAccessible(true);
        shutDown.invoke(null);
    }

    SplashActivity launch(Intent intent) {
        // setup runs create, start and resume; idle then runs the posted work that is already due,
        // such as dialogs.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    SplashActivity launch() {
        // A launcher intent, as the system sends when the icon is tapped.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Keeps consent, the permissions, whether the launch is the first and the settings. */
    void keep(boolean first, String update) {
        // False means consent was already given; job1 shows that Agree stores false.
        ShareUitls.putBoolean(app, "PraviteDialog", false);
        ShareUitls.putBoolean(app, "isfirst", first);
        // With null nothing is kept, so the splash must wait for the fetch, as in job3.
        if (update != null) ShareUitls.putString(app, "Update", update);
        // Granted so the permission dialog stays away; job2 skips this to see that dialog.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_NUMBERS);
    }

    SplashActivity later(String update) {
        keep(false, update);
        return launch();
    }

    void offline() {
        // A null active network makes InternetUtils.internet report offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    void idle() {
        // Runs only what is due at the paused clock's current time; delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(int seconds) {
        // Advances the looper clock and runs each delayed task as its time comes, which is how
        // countdown seconds are stepped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void tap(View view) {
        // performClick runs the listener synchronously; idle then drains whatever it posted.
        view.performClick();
        idle();
    }

    /**
     * Replies arrive as main-looper posts from a background thread. The loop sleeps to let that
     * thread work, then idles to deliver them: 250 tries of 20 ms give about five seconds before
     * failing.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 250 && !met; i++) {
            Thread.sleep(20);
            idle();
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    static Intent next(Activity activity) {
        // Each call takes the next started intent off the queue, so a second call after one launch
        // returns null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class of the next screen that the activity opened, or null. */
    static String opened(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static AlertDialog consent(SplashActivity activity) {
        // Found by the tag the splash shows it under; null when it was never shown.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AuthorityDialogFragment");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    static Branch.BranchReferralInitListener branch(SplashActivity activity) throws Exception {
        // A private field of SplashActivity, read by reflection so tests can feed it Branch
        // results directly.
        Field field = SplashActivity.class.getDeclaredField("branchReferralInitListener");
        field.setAccessible(true);
        return (Branch.BranchReferralInitListener) field.get(activity);
    }

    /** The events queued for Branch. */
    String branchEvents() {
        // Branch queues its requests here as text, so a substring search finds an event name.
        return app.getSharedPreferences("BNC_Server_Request_Queue", 0).getString("BNCServerRequestQueue", "");
    }

    @Test
    public void job1_privacyDialogOnFirstLaunchOnly() {
        // Fresh preferences hold no consent, so the dialog shows, and Disagree must finish the
        // screen.
        SplashActivity refused = launch();
        tap(consent(refused).getButton(BUTTON_NEGATIVE));
        assertTrue(refused.isFinishing());

        // Refusing stored nothing, so the next launch asks again.
        AlertDialog dialog = consent(launch());
        tap(dialog.getButton(BUTTON_POSITIVE));
        assertFalse(ShareUitls.getBoolean(app, "PraviteDialog", true));
        // Without granted permissions, Agree leads straight to a different dialog, the permission
        // one.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog()); // the permission dialog
        // With consent now kept, a third launch shows no consent dialog.
        assertNull(consent(launch()));
    }

    @Test
    public void job2_missingPermissionsAskThenGoOn() {
        // Offline, with consent but no permissions, so the permission dialog decides when routing
        // starts.
        offline();
        ShareUitls.putBoolean(app, "PraviteDialog", false);
        SplashActivity activity = launch();
        assertNull(opened(activity));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE));
        // Going on while offline with no kept settings opens FlutterActivity.
        assertEquals(FLUTTER, opened(activity));

        activity = launch();
        // The settings button opens this app's details page for a result.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE));
        Intent page = next(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.misano.comic", page.getDataString());
        // Coming back from the settings page continues to the same FlutterActivity route.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        assertEquals(FLUTTER, opened(activity));
    }

    @Test
    public void job3_settingsFetchedKeptAndUsed() throws Exception {
        // A first launch with no kept settings, so nothing opens until the fetch answers.
        keep(true, null);
        SplashActivity first = launch();
        assertNull(opened(first));
        // The fetched reply must be kept, and the visible skip button shows that it was used on
        // this launch.
        waitFor(() -> ad.equals(ShareUitls.getString(app, "Update", "")));
        assertEquals(View.VISIBLE, first.activity_home_viewpager_sex_next.getVisibility());

        // The server now answers NO_AD: this launch still shows the kept ad while the fresh reply
        // replaces it for the next.
        settings = NO_AD;
        assertEquals(View.VISIBLE, later(ad).activity_home_viewpager_sex_next.getVisibility());
        waitFor(() -> NO_AD.equals(ShareUitls.getString(app, "Update", "")));

        // With the server down the fetch fails, yet a first launch with kept settings still
        // reaches FirstStartActivity.
        server.stop(0);
        keep(true, NO_AD);
        SplashActivity failed = launch();
        waitFor(() -> FIRST.equals(opened(failed)));
    }

    @Test
    public void job4_mainDataPreloaded() throws Exception {
        later(NO_AD);
        String main = Files.readString(Paths.get("stubs/api/main.json"));
        // A later launch preloads main.json, and its exact body must end up under MainData.
        waitFor(() -> main.equals(ShareUitls.getString(app, "MainData", "")));
    }

    @Test
    public void job5_imageAdCountsDownThenRoutes() throws Exception {
        SplashActivity activity = later(ad);
        // The ad image loads off the main thread, so counting starts only once it is drawn.
        waitFor(() -> activity.activity_splash_im.getDrawable() != null);
        // The label reads 4, 3, 2, then 1 Skip, one step a second with nothing opened. After the
        // fourth step it reads Skip and MainActivity opens.
        for (int second = 4; second > 0; second--) {
            assertEquals(second + " Skip", activity.activity_home_viewpager_sex_next.getText().toString());
            assertNull(opened(activity));
            idleFor(1);
        }
        assertEquals("Skip", activity.activity_home_viewpager_sex_next.getText().toString());
        assertEquals(MAIN, opened(activity));
    }

    @Test
    public void job6_keyedAdRoutesAfterFiveSeconds() {
        SplashActivity keyed = later(KEYED);
        // A keyed ad without an image holds the splash for five seconds: nothing opens at 4,
        // MainActivity at 5.
        idleFor(4);
        assertNull(opened(keyed));
        idleFor(1);
        assertEquals(MAIN, opened(keyed));
        // With the key emptied the ad is dropped and MainActivity opens at once.
        assertEquals(MAIN, opened(later(KEYED.replace("99", ""))));
    }

    @Test
    public void job7_noAdRoutesAtOnce() {
        // A USE_AD_HOME already set must be cleared when the settings carry no ad, and the route
        // goes straight to MainActivity.
        ShareUitls.putBoolean(app, "USE_AD_HOME", true);
        assertEquals(MAIN, opened(later(NO_AD)));
        assertFalse(ShareUitls.getBoolean(app, "USE_AD_HOME", true));
    }

    @Test
    public void job8_routing() {
        // Offline, not the first launch, no kept settings: FlutterActivity opens.
        offline();
        keep(false, null);
        assertEquals(FLUTTER, opened(launch()));

        // A first launch with kept settings opens FirstStartActivity, which clears isfirst and
        // opens MainActivity with isDefaultOpen.
        keep(true, NO_AD);
        SplashActivity splash = launch();
        Intent firstStart = next(splash);
        assertEquals(FIRST, firstStart.getComponent().getClassName());
        Intent main = next(Robolectric.buildActivity(FirstStartActivity.class, firstStart).setup().get());
        assertFalse(ShareUitls.getBoolean(app, "isfirst", true));
        assertTrue(main.getBooleanExtra("isDefaultOpen", false));
        // The splash stays open until MainActivity's onCreate posts FinaShActivity.
        assertFalse(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertTrue(splash.isFinishing());

        // isfirst is now false, so the next launch opens MainActivity directly, also with
        // isDefaultOpen.
        main = next(launch());
        assertEquals(MAIN, main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isDefaultOpen", false));
    }

    @Test
    public void job9_skipRoutesAtOnce() {
        SplashActivity activity = later(ad);
        // Skip routes at once instead of waiting out the countdown.
        tap(activity.activity_home_viewpager_sex_next);
        assertEquals(MAIN, opened(activity));
    }

    @Test
    public void job10_adTapHandsOnItsTarget() throws Exception {
        // The stub ad's web-address target, with skip_type 1, goes to PushBeanManager as content
        // with type "1" while MainActivity opens.
        SplashActivity activity = later(ad);
        tap(activity.activity_splash_im);
        assertEquals(MAIN, opened(activity));
        assertEquals("http://localhost:8765/", PushBeanManager.getInstance().content);
        assertEquals("1", PushBeanManager.getInstance().type);

        // The served ad now carries key 99 and content 7 instead of the address.
        settings = ad.replace("\"ad_android_key\":\"\"", "\"ad_android_key\":\"99\"").replace("http://localhost:8765/\"", "7\"");
        keep(true, null);
        // On a first launch, tapping this ad routes to FirstStartActivity and sets the link to id
        // 7 and subId 99. It also queues a FIRST_LAUNCH event with Branch.
        SplashActivity first = launch();
        waitFor(() -> first.activity_home_viewpager_sex_next.getVisibility() == View.VISIBLE);
        tap(first.activity_splash_im);
        assertEquals(FIRST, opened(first));
        waitFor(() -> branchEvents().contains("\"FIRST_LAUNCH\""));
        assertEquals(Long.valueOf(7), LinkJumpManager.getInstance().id);
        assertEquals(Long.valueOf(99), LinkJumpManager.getInstance().subId);

        // skip_type 0 has no target, so a tap opens nothing.
        SplashActivity noTarget = later(ad.replace("\"skip_type\":1", "\"skip_type\":0"));
        tap(noTarget.activity_splash_im);
        assertNull(opened(noTarget));

        // With content x on a later launch, the tap stores x as the push content.
        SplashActivity named = later(settings.replace("7\"", "x\""));
        tap(named.activity_splash_im);
        assertEquals("x", PushBeanManager.getInstance().content);
    }

    @Test
    public void job11_homeAd() {
        ShareUitls.putString(app, "Update", ad);
        // HOME_AD shows only the kept ad, with neither consent nor permission dialog, even on
        // fresh preferences.
        Intent home = new Intent(app, SplashActivity.class).putExtra("HOME_AD", true);
        SplashActivity activity = launch(home);
        assertNull(consent(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.activity_home_viewpager_sex_next.getVisibility());
        // Here a tap opens the web address itself as a view intent rather than routing.
        tap(activity.activity_splash_im);
        Intent target = next(activity);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("http://localhost:8765/", target.getDataString());
        // After five seconds the screen closes with the alpha close transition.
        idleFor(5);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_alpha_close, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // Without kept settings there is no ad, so the screen finishes at once.
        ShareUitls.putString(app, "Update", "");
        assertTrue(launch(home).isFinishing());
    }

    @Test
    public void job12_pushLaunchHandsOnItsLink() {
        keep(false, ad);
        // mobpush_link_v k=3&v=42 becomes type 3 and content 42 with an empty title, and ad taps
        // are turned off.
        SplashActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("mobpush_link_v", "k=3&v=42"));
        PushBeanManager push = PushBeanManager.getInstance();
        assertEquals("", push.title);
        assertEquals("42", push.content);
        assertEquals("3", push.type);
        assertFalse(activity.activity_splash_im.isEnabled());
    }

    @Test
    public void job13_branchDeepLink() throws Exception {
        keep(false, NO_AD);
        // An empty intent on a later launch, so the listener can be fed by hand.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        idle();
        // A clicked link with a feature sets fromMarket to 1. From a_b_12_34 the third and fourth
        // parts give id 12 and subId 34, and the deeplink path becomes linkUrl.
        branch(controller.get()).onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"~feature\":\"f\","
                + "\"~campaign\":\"a_b_12_34\",\"~deeplink_path\":\"comic/7\"}"), null);
        assertEquals(1, BWNApplication.fromMarket);
        LinkJumpManager link = LinkJumpManager.getInstance();
        assertEquals(Long.valueOf(12), link.id);
        assertEquals(Long.valueOf(34), link.subId);
        assertEquals("a_b_12_34", link.campaign);
        assertEquals("comic/7", link.linkUrl);

        // Branch answers each session here at once, with an error for want of a network.
        waitFor(() -> ShadowLog.getLogsForTag("BRANCH SDK ERROR").size() == 1);
        // branch_force_new_session on a new intent starts a second session, seen as a second
        // error.
        controller.newIntent(new Intent().putExtra("branch_force_new_session", true));
        waitFor(() -> ShadowLog.getLogsForTag("BRANCH SDK ERROR").size() == 2);
    }

    @Test
    public void job14_launchEvent() {
        // A plain later launch queues a CLICK_AD event with Branch.
        later(NO_AD);
        assertTrue(branchEvents().contains("\"CLICK_AD\""));
    }

    @Test
    public void job15_closing() {
        SplashActivity activity = later(ad);
        // A FinaShActivity post closes a splash that is showing an ad.
        EventBus.getDefault().post(new FinaShActivity());
        assertTrue(activity.isFinishing());

        // Set by hand; the launch must both finish and reset it, or every later splash would close
        // too.
        Constant.is_open_splash_page = true;
        assertTrue(launch().isFinishing());
        assertFalse(Constant.is_open_splash_page);

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that only brings the running app forward,
        // so the new splash finishes at once.
        assertTrue(launch(new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).isFinishing());
    }

    @Test
    public void job16_setUpOnCreate() {
        // An offline later launch: onCreate shows the no-network toast and registers the push
        // receiver, which then stores an opened notification.
        offline();
        later(NO_AD);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        MobPush.notificationOpened(app, new MobPushNotifyMessage("New chapter", "42", "3"));
        assertEquals("New chapter", PushBeanManager.getInstance().title);
    }

    @Test
    public void pushLinkWithoutValueIsIgnored() {
        keep(false, ad);
        // An empty k value makes the whole push link ignored, so content stays null.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("mobpush_link_v", "k=&v=42"));
        assertNull(PushBeanManager.getInstance().content);
    }

    @Test
    public void branchListenerBranches() throws Exception {
        Branch.BranchReferralInitListener listener = branch(later(NO_AD));
        // Preset to 1 to show that a result without a clicked link resets it to 0.
        BWNApplication.fromMarket = 1;
        listener.onInitFinished(new JSONObject("{\"+clicked_branch_link\":false}"), null);
        assertEquals(0, BWNApplication.fromMarket);
        // A clicked link with a feature sets 1, but the three-part campaign a_12_34 leaves id
        // null.
        listener.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"~feature\":\"f\",\"~campaign\":\"a_12_34\"}"), null);
        assertEquals(1, BWNApplication.fromMarket);
        assertNull(LinkJumpManager.getInstance().id);
        // An empty feature counts as none and resets fromMarket to 0.
        listener.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"~feature\":\"\",\"~campaign\":\"\"}"), null);
        assertEquals(0, BWNApplication.fromMarket);
    }

    @Test
    public void checkStatusOneTurnsAdOffAndOpensFlutter() {
        // check_status 1 skips the ad, clears USE_AD_HOME and opens FlutterActivity, and thirty
        // further seconds open nothing more.
        SplashActivity off = later(ad.replace("\"check_status\":0", "\"check_status\":1"));
        assertEquals(FLUTTER, opened(off));
        assertNotEquals(View.VISIBLE, off.activity_home_viewpager_sex_next.getVisibility());
        assertFalse(ShareUitls.getBoolean(app, "USE_AD_HOME", true));
        idleFor(30);
        assertNull(opened(off));
    }

    @Test
    public void countdownAfterAdTapOpensNothingMore() {
        SplashActivity activity = later(ad);
        // Once the tap has routed, the countdown must not open a second screen when it runs out.
        tap(activity.activity_splash_im);
        assertEquals(MAIN, opened(activity));
        idleFor(5);
        assertNull(opened(activity));
    }
}
