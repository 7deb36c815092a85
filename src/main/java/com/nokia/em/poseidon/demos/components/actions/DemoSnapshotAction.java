/*
 * Swing action that only constructs a new save-snapshot view and discards the reference, calling
 * nothing else on it.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.snapshot.view.SaveSnapshotGUIView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens view for Snapshot functionality.
 */
public class DemoSnapshotAction extends AbstractAction
{
   @Override
   public void actionPerformed(ActionEvent e)
   {
	   new SaveSnapshotGUIView();
   }
}
