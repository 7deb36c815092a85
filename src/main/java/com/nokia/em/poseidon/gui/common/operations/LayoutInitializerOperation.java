/*
 * Applies the MigLayout defaults through MigLayoutInitializer when invoked. Because it is
 * registered as a look-and-feel property listener at construction, it applies them again whenever
 * the font size increment changes. A missing look-and-feel or MigLayout library is only logged, so
 * the operation does not fail.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.laf.NetLookAndFeel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

public class LayoutInitializerOperation implements Operation, PropertyChangeListener {

	public LayoutInitializerOperation() {
		try {
			// Listen for font size changes to re-initialize the layout
			NetLookAndFeel.addPropertyChangeListener(this);
		} catch (final Exception ex) {
			Logger.getLogger(getClass()).error("Laf is probably not in the classpath");
		} catch (final NoClassDefFoundError ex) {
			Logger.getLogger(getClass()).error("Laf is probably not in the classpath");
		}
	}

	@Override
	public void invoke() throws OperationException {
		try {
			// Probing the class first turns a missing MigLayout into a ClassNotFoundException that
			// is logged below, before initLayout is reached.
			Class.forName("net.miginfocom.layout.PlatformDefaults");
			MigLayoutInitializer.initLayout();
		} catch (final ClassNotFoundException ex) {
			Logger.getLogger(getClass()).error("MigLayout is probably not in the classpath");
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only this property triggers a re-run; all other look-and-feel property events are
		// ignored.
		if ("fontSizeIncrement".equals(evt.getPropertyName())) {
			try {
				invoke();
			} catch (OperationException ex) {
				Logger.getLogger(getClass()).error(ex);
			}
		}
	}
}
