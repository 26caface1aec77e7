/*
 * Shows no layout. In one onCreate it clears the first-launch flag and hands over to MainActivity.
 */
package com.misano.comic.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.misano.comic.utils.ShareUitls;

/**
 * The first-launch screen: it ends the first launch and opens the home screen.
 */
public class FirstStartActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before leaving, so the splash routes later launches straight to MainActivity.
        ShareUitls.putBoolean(this, "isfirst", false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isDefaultOpen", true);
        startActivity(intent);
        // finish takes this screen off the back stack, so Back from home does not return here.
        finish();
    }
}
