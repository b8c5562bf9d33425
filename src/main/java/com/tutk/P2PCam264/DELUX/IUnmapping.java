/*
 * Callback that receives a result given as a String named UUID.
 */
package com.tutk.P2PCam264.DELUX;

public interface IUnmapping {
    void getResult(String UUID);
}
