/*
 * Holds workflow selection parameters: a pick limit and the H5Workflow items already chosen.
 */
package com.zalderix.gangxin.agx.entity;

import java.util.ArrayList;

public class ParamsWorkflow {
    private int maxcount;
    private ArrayList<H5Workflow> selectedWorkflows;

    public int getMaxcount() {
        return maxcount;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    /**
     * Returns the same list that is stored, so edits by callers change this object.
     */
    public ArrayList<H5Workflow> getSelectedWorkflows() {
        return selectedWorkflows;
    }

    public void setSelectedWorkflows(ArrayList<H5Workflow> selectedWorkflows) {
        this.selectedWorkflows = selectedWorkflows;
    }
}
