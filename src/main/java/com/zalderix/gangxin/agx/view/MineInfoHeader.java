/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zalderix.gangxin.agx.view;

public class MineInfoHeader {
}
