/*
 * Declares a public ClockManager class that has no fields or methods.
 */
package com.zalderix.gangxin.clock.viewhelp;

public class ClockManager {

}
