package com.dalteno.threematch.android;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Static store for holding a reference to the loaded {@link ContainerHolder} object.
 */
public class ContainerHolderStore {
  private static ContainerHolder containerHolder;

  /**
   * Gets the ContainerHolder instance if currently loaded.
   *
   * @return the ContainerHolder instance if loaded, null if not loaded.
   */
  public static ContainerHolder getContainerHolder() {
	  return containerHolder;
  }

  /**
   * Sets the current ContainerHolder instance.
   *
   * @param containerHolder the ContainerHolder instance loaded successfully, null otherwise.
   */
  public static void setContainerHolder(ContainerHolder containerHolder) {
	  ContainerHolderStore.containerHolder = containerHolder;
  }
}
