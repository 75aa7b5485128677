/*
 * Callback to reload data, given a page number and a type.
 */
package com.rennevel.impl;

public interface Refresh {
	void refresh(int page, String type);
}
