/*
 * Callback that receives an integer state value, declared as a type separate from IState.
 */
package com.tutk.P2PCam264.DELUX;

public interface IStateCut {
    void getState(int state);
}
