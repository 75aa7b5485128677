/*
 * Declares an empty class with no fields or methods.
 */
package com.rennevel.impl;

public class Constants {
}
