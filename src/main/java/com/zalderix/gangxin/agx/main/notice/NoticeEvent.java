/*
 * Empty marker posted on EventBus after a recall; triggers list reloads.
 */
package com.zalderix.gangxin.agx.main.notice;

public class NoticeEvent {
}
