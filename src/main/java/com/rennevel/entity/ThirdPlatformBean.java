package com.rennevel.entity;

/**
 * A partner offer of request 221 ("promotions"): the same fields as Partner (image, name,
 * description, url).
 */
public class ThirdPlatformBean extends Partner {
}
