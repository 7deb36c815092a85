package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.widgets.util.ScaleUtils;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.layout.UnitValue;

/**
 * Modify the MigLayout to use 12px as a base frame, scaled to the current
 * scale factor.
 */

public class MigLayoutInitializer {

	public static void initLayout() {
		// Set correct scaled indents in preferences of MigLayout.

		final float scaleFactor = (float) ScaleUtils.calcScaleFactor();

		PlatformDefaults.setHorizontalScaleFactor(scaleFactor);
		PlatformDefaults.setVerticalScaleFactor(scaleFactor);

		final UnitValue indentAround = new UnitValue((float) ScaleUtils.scale(12.0));
		final UnitValue marginAround = new UnitValue((float) ScaleUtils.scale(9.0));
		final UnitValue indentBetweenComponents = new UnitValue((float) ScaleUtils.scale(5.0));

		// Left and right insets are a fixed 18 units, not scaled, unlike top and bottom; at scale
		// 1.5 top is 18 and left stays 18.
		PlatformDefaults.setPanelInsets(indentAround, new UnitValue(18f), indentAround, new UnitValue(18f));

		// sets the default gap between components in both directions
		PlatformDefaults.setGridCellGap(indentAround, indentBetweenComponents);
		// sets the default gap for related component
		PlatformDefaults.setRelatedGap(indentAround, new UnitValue(0.f));

		// sets the default gap for unrelated components
		PlatformDefaults.setUnrelatedGap(indentAround, indentAround);

		// sets the default indent before indented components
		PlatformDefaults.setIndentGap(indentAround, indentAround);

		// sets the default paragraph gap
		PlatformDefaults.setParagraphGap(marginAround, marginAround);

	}
}
