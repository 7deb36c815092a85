/*
 * Swing action that creates a fresh event-dispatch-thread trace dialog on every invocation and
 * shows it, rather than reusing an earlier one.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.util.debugging.EDTTraceDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Inspects Event Dispatch Thread.
 */
public class EventsTracker extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		new EDTTraceDialog().setVisible(true);
	}
}
