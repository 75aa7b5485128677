package com.rennevel.entity;

/**
 * An entry of the invitation rewards' list; the screen declares a list of them and fills none.
 */
public class WinningList {
}
