package com.rennevel.entity;

/**
 * A time the server sends as {"time": milliseconds}; the same as OptTime.
 */
public class Time extends OptTime {
}
