package com.rennevel.engine;

/**
 * Where the platform's server is and the key that signs its requests and pages.
 * The address is the setting "rennevel.server"; by default it points at this machine.
 */
public class ServerConfig {

	public static final String KEY = "rennevel-sign-20161208";

	public static String getServerRoot() {
		return System.getProperty("rennevel.server", "http://127.0.0.1:18086");
	}
}
