/*
 * Describes one tab: its text, an int icon value, the fully qualified class name of the fragment
 * it shows, and a root View that stays null until setRoot is called.
 */
package com.zalderix.gangxin.common.bean;

import android.view.View;

public class TabItem {

    private String text;
    private int icon;
    private String fragName;
    private View root;

    /**
     * Keeps only the class name from fragClass, so fragClass must be non-null; text and icon are
     * stored as given, and root is left unset.
     */
    public static TabItem of(String text, int icon, Class fragClass) {
        TabItem item = new TabItem();
        item.setText(text);
        item.setIcon(icon);
        item.setFragName(fragClass.getName());
        return item;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getFragName() {
        return fragName;
    }

    public void setFragName(String fragName) {
        this.fragName = fragName;
    }

    public View getRoot() {
        return root;
    }

    public void setRoot(View root) {
        this.root = root;
    }
}
