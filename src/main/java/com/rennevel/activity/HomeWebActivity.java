package com.rennevel.activity;

/** A web page opened from a list (extra "url"): the project web view, with its share and bridges. */
public class HomeWebActivity extends ProJectWebViewActivity {
}
