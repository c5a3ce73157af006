/*
 * Declares one boolean handleBackPressed method; implementers define its behavior and result.
 */
package com.zalderix.gangxin.agx.main;

public interface IFragmentDelegate {

    boolean handleBackPressed();
}
