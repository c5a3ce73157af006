package com.zalderix.gangxin.clock.bean;

import com.heaven7.adapter.BaseSelector;

/**
 * The row of the clock history list that stands for a day without records.
 */
public class EmptyItem extends BaseSelector {
}
