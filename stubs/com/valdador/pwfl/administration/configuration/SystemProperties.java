/*
 * Stand-in for the workflow platform's system settings (the platform itself can't be had here).
 * A setting is read from the JVM's system properties (-Dkey=value), else the default is given.
 */
package com.valdador.pwfl.administration.configuration;

public class SystemProperties {

	public static String getString(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
