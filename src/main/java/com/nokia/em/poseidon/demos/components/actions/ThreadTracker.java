/*
 * Swing action that opens a newly built thread trace dialog on each invocation and keeps no
 * reference to it.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.util.debugging.ThreadTraceDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Inspects threads.
 */
public class ThreadTracker extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		new ThreadTraceDialog().setVisible(true);
	}
}
