/*
 * Callbacks through which a monitor reports its scale level and clicks.
 */
package com.tutk.IOTC;

public interface MonitorClickListener {
    void ReturnScaleLevel(float scaleLevel);
    void OnClick();

}
