/*
 * Three-way comparisons that return 1, 0 or -1 from relational tests rather than subtraction, so
 * compare(3, 7) gives -1.
 */
package com.rennevel.compare;

public class SortUtils {
	public static int compare(long left, long right) {
		return left > right ? 1 : (left < right ? -1 : 0);
	}
	
	public static int compare(float left, long right) {
		return left > right ? 1 : (left < right ? -1 : 0);
	}
	
	public static int compare(double left, double right) {
		return left > right ? 1 : (left < right ? -1 : 0);
	}
}
