/*
 * Declares what a pull-to-refresh header or footer view must expose: its content size, its current
 * phase among the listed states, pull progress, and state changes.
 */
package com.rennevel.pulltorefresh;

/**
 * 下拉刷新View统一接口
 */
public interface ILoadingLayout {

    enum State {
        /**
         * 初始状态
         */
        NONE,
        /**
         * 中间Reset状态
         */
        RESET,
        /**
         * 下拉刷新
         */
        PULL_TO_REFRESH,
        /**
         * 松开刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * 加载中
         */
        REFRESHING,
        @Deprecated
        LOADING,
        /**
         * 没有更多数据
         */
        NO_MORE_DATA
    }

    int getContentSize();

    State getState();

    void onPull(float scale);

    void setState(final State state);

}
