// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// a base class keeping the selected state (transient: not part of the item's serialized data).
package com.heaven7.adapter;

public class BaseSelector implements ISelectable {

    private transient boolean selected;

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
