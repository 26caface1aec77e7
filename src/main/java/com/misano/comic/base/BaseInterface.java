/*
 * Declares the screen hooks with no default bodies. initContentView returns an int used as the
 * layout; the other hooks return nothing.
 */
package com.misano.comic.base;

/**
 * The life cycle that the app's screens share: the layout they show, then their views, data and
 * network answers.
 */
public interface BaseInterface {

    int initContentView();

    void initView();

    void initData();

    void initInfo(String msg);

    void errorInfo(String msg);

    void startHttp();
}
