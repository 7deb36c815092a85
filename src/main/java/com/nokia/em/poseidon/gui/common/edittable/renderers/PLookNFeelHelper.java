/*
 * Static helpers shared by the edit-table renderers. One draws a line through a deleted cell in
 * the look and feel's focus color. The other enables or disables a renderer component.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.laf.NetLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PLookNFeelHelper {


   public static void paintDeletedCell(Graphics g, JComponent component, boolean disabled) {
      g.setColor(NetLookAndFeel.getFocusColor());
      // Full width at half height, e.g. y = 10 for a 20-pixel-high cell.
      g.drawLine(0, component.getHeight() / 2, component.getWidth(), component.getHeight() / 2);
   }


   public static void paintCellState(JComponent component, boolean state) {
      // For a panel, only its direct children are toggled.
      if (component instanceof JPanel) {
         Component[] comps = ((JPanel) component).getComponents();
         for (int i = 0; i < comps.length; i++) {
            comps[i].setEnabled(state);
         }
      } else
         component.setEnabled(state);

   }
}
