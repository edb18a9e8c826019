/*
 * Stand-in for Google Tag Manager's container holder
 * (com.google.android.gms.tagmanager.ContainerHolder): the loaded container and the load status.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {
	Container getContainer();

	void refresh();
}
