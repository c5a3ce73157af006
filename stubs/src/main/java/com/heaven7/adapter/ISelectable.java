// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// an item that carries its own selected state.
package com.heaven7.adapter;

public interface ISelectable {

    void setSelected(boolean selected);

    boolean isSelected();
}
