/*
 * Declares DBService, an empty class with no fields or methods.
 */
package com.rennevel.engine;

public class DBService {
}
