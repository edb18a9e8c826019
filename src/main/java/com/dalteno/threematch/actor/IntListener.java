/*
 * Callback interface that receives a single int value through onValue.
 */
package com.dalteno.threematch.actor;

public interface IntListener {

    void onValue(int value);
}
