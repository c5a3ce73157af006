// Stand-in for the wheel picker library's item (jsc.kit.wheel.base.IWheel): the text a wheel
// shows for an item.
package jsc.kit.wheel.base;

public interface IWheel {
    String getShowText();
}
