package com.rennevel.fragment;

/**
 * The home tab of MainActivity2: HomeFragment's teaser (totals, the newest bid, the ad carousel).
 */
public class HomeFragmentChange extends HomeFragment {
}
