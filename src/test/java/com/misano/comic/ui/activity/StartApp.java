/*
 * Grants storage and phone-number permissions, starts SplashActivity from a launcher intent, taps
 * Agree on the consent dialog, then advances real and simulated time until the splash starts
 * another activity. Meanwhile it prints each new skip label and saves one 720×1280 render of the
 * window to target/splash.png once the image has a drawable. Each started activity is then built
 * in turn until one starts nothing.
 */
package com.misano.comic.ui.activity;

import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app in its host as a first-time user, with the API stand-in
 * running. Run only by `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_NUMBERS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the main-thread work posted during setup; the consent fragment must be added by
        // then, or the lookup below gives null.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Privacy dialog shown: tapping Agree");
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AuthorityDialogFragment");
        ((AlertDialog) consent.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String label = "";
        boolean saved = false;
        Intent next = null;
        // At most 1200 polls of 25 ms each, about 30 seconds. The real sleep lets work on other
        // threads progress, while idleFor moves the looper clock.
        for (int i = 0; i < 1200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // The old label is read before the assignment, so a line prints only when the text
            // differs from the last poll.
            if (!label.equals(label = splash.activity_home_viewpager_sex_next.getText().toString()))
                System.out.println("Skip label: " + label);
            // If compress returns false, saved stays false and the render is tried again on the
            // next poll.
            if (!saved && splash.activity_splash_im.getDrawable() != null) {
                View screen = splash.getWindow().getDecorView();
                screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                screen.layout(0, 0, 720, 1280);
                Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Ad shown: saved target/splash.png");
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Each started activity is built from its intent's component class; the loop stops once an
        // activity starts nothing.
        for (; next != null; next = shadowOf(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get()).getNextStartedActivity())
            System.out.println("Opened: " + next.getComponent().getShortClassName());
        System.out.println("Splash closed: " + splash.isFinishing());
    }
}
