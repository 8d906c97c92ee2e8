/*
 * Holds per-axis label options: three boolean flags, with multiline on and multilevel and
 * hide-overlapped off, plus a text orientation that defaults to horizontal.
 */
package com.gp.api.styles.axis;

import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxStructure;

public class MxAxisLabelStyle extends MxStructure
{
	public boolean                       isMultiline     = true,
	                                     isMultilevel    = false,
	                                     isHideOverlapped= false;
	public MxStandardConstants.TextOrientation orientation = MxStandardConstants.TextOrientation.HORIZONTAL;
}
