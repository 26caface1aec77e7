/*
 * Posts a FinaShActivity event from onCreate. Because post is not sticky, only subscribers
 * registered at that moment, such as an open splash, receive it.
 */
package com.misano.comic.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.misano.comic.eventbus.FinaShActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The home screen. Its content lies outside this program; once it is up, the splash closes.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new FinaShActivity());
    }
}
