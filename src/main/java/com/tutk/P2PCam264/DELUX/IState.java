/*
 * Callback that receives an integer state value.
 */
package com.tutk.P2PCam264.DELUX;

public interface IState {
    void getState(int state);
}
