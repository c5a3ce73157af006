/*
 * Access response with an id and a scope, both ints that read 0 when never set.
 */
package com.zalderix.gangxin.agx.entity;

public class ResAccess extends ResBase {

    /**
     * scope : 2
     */

    private int accessId;
    private int scope;

    public int getAccessId() {
        return accessId;
    }

    public void setAccessId(int accessId) {
        this.accessId = accessId;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
