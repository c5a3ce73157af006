/*
 * Holds a single name string for one selectable entry.
 */
package com.zalderix.gangxin.agx.entity;

public class SelectModel {
    String name;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
