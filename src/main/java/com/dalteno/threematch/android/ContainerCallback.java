/*
 * Receives the Tag Manager container load result. On success it stores the holder in
 * ContainerHolderStore, where AndroidServices reads strings from it, and requests a refresh. A
 * failed or timed-out load is only logged.
 */
package com.dalteno.threematch.android;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.dalteno.threematch.GameUtils;

class ContainerCallback implements ResultCallback<ContainerHolder> {
	final AndroidLauncher launcher;
	ContainerCallback(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onResult(ContainerHolder containerHolder) {
		if (containerHolder == null || !containerHolder.getStatus().isSuccess()) {
			GameUtils.log("banner_match_candy error");
		} else {
			ContainerHolderStore.setContainerHolder(containerHolder);
			if (containerHolder != null) {
				try {
					// A failed refresh is ignored; the holder already stored stays in use.
					containerHolder.refresh();
				} catch (Exception e) {
				}
			}
		}
	}

}
