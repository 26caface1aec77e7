package com.misano.comic.eventbus;

/**
 * Posted when the next screen is up: the splash closes.
 */
public class FinaShActivity {
}
