/*
 * Holds the fixed endpoint address, assigned once in the static initializer.
 */
package com.zenlanor.statistics;

final class ServerConfig {
	private static String backupUrl = "http://log.stats.example/pd?appkey=YOUR_APP_KEY";
	static final String url;

	static {
		url = "http://log.stats.example/pd?appkey=YOUR_APP_KEY";
	}
}
