/*
 * Empty base type that response and parameter classes extend; it adds no fields.
 */
package com.zalderix.gangxin.agx.entity;

public class ResBase {
}
