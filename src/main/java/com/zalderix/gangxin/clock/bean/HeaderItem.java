/*
 * Declares an empty class with no fields or methods.
 */
package com.zalderix.gangxin.clock.bean;

public class HeaderItem {
}
