/*
 * Alarm details view that adds one row to the base details panel: a caption and a label showing
 * the alarm entry's hash code. createDetailsArea extends the panel the superclass builds and keeps
 * the new label in a field. refreshView then updates that label after the base refresh, so the
 * label must be created before any refresh.
 */
package com.nokia.em.poseidon.demos.components.alarmview;

import com.nokia.em.poseidon.frameworks.alarm.PAlarmEntry;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsController;
import com.nokia.em.poseidon.services.alarmsview.PAlarmDetailsView;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class DemoAlarmDetailsView extends PAlarmDetailsView
{
   public DemoAlarmDetailsView(
         PAlarmDetailsController alarmDetailsController)
   {
      super(alarmDetailsController);
   }

   /**
    * Declared without an initializer, so a value set by createDetailsArea while the superclass
    * constructor is running is not reset afterwards.
    */
   private JPanel myDetailsPanel;

   private PStaticLabel myHashCodeLabel;

   @Override
   protected JPanel createDetailsArea()
   {
      myDetailsPanel = super.createDetailsArea();
      
      GridBagConstraints constraints = new GridBagConstraints();
      
      constraints.gridx = 0;
      // Row 7 places the caption in column 0, and it must not share a row the base panel already
      // fills.
      constraints.gridy = 7;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 22, 0, 0);
      
      PLabel label = new PLabel();
      label.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
      label.setText("Custom field:");
      myDetailsPanel.add(label, constraints);
      
      myHashCodeLabel = new PStaticLabel();
      myHashCodeLabel.setAutoTooltipEnabled(true);
      
      // The value label reuses these constraints in column 1, and weightx 1.0 with horizontal fill
      // lets it take the spare width.
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 5, 0, 12);
      
      myDetailsPanel.add(myHashCodeLabel, constraints);
      
      return myDetailsPanel;
   }

   @Override
   public void refreshView(PAlarmEntry alarm)
   {
      // The base refresh runs first, and myHashCodeLabel must already exist from
      // createDetailsArea, or the next line throws a NullPointerException.
      super.refreshView(alarm);
      // On a null alarm the label is cleared, as the base view's fields are.
      myHashCodeLabel.setText(alarm != null ? String.valueOf(alarm.hashCode()) : "");
   }
}
