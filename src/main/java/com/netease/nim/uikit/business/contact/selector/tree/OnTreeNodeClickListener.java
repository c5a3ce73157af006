/*
 * Callback that receives a clicked tree Node and its list position.
 */
package com.netease.nim.uikit.business.contact.selector.tree;

public interface OnTreeNodeClickListener {

     void onClick(Node node, int position);
}
