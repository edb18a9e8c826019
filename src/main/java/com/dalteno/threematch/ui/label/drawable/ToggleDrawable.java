/*
 * Type for a measured drawable that can also be toggled, as SwitchDrawable is.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.dalteno.threematch.actor.Toggleable;

public interface ToggleDrawable extends MeasuredDrawable, Toggleable
{
}
