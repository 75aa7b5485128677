package com.rennevel.entity;

/**
 * An interest or finance coupon of the welfare page (OPT 186).
 */
public class MyWelfare02 extends MyWelfare01 {
}
