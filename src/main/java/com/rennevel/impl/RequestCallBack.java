/*
 * Callback with one method, called to handle a finished response.
 */
package com.rennevel.impl;

public interface RequestCallBack {
	public void dealResponse();
}
