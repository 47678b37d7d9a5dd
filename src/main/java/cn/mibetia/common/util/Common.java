/*
 * Holds two global debug switches: debug is on and debugToFile is off by default.
 */
package cn.mibetia.common.util;

public class Common {

	public static boolean debug = true;

	public static boolean debugToFile = false;
}
