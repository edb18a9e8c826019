/*
 * Lets an object write its state to a data stream and read it back in the same order.
 */
package com.dalteno.threematch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface SaveState {
	void readState(DataInputStream dis) throws IOException;
	void writeState(DataOutputStream dos) throws IOException;
}
