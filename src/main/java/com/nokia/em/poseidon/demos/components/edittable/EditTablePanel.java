/*
 * Builds a scrollable demo table of five people and hands it to the edit-table widget. Rows are
 * plain Object arrays laid out to match DemoTableModel's column classes; the model wraps them and
 * PEditTable renders and edits them.
 */
package com.nokia.em.poseidon.demos.components.edittable;

import com.nokia.em.poseidon.gui.common.edittable.PComboValue;
import com.nokia.em.poseidon.gui.common.edittable.PEditTable;
import com.nokia.em.poseidon.gui.common.edittable.PTextIconValue;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 *  Table panel of edittable demo.
 */
public class EditTablePanel extends JPanel
{
  public EditTablePanel()
  {
    this.setLayout( new BorderLayout() );
    this.add( new JScrollPane( createDataTable() ), BorderLayout.CENTER );
  }
  
  private JTable createDataTable()
  {
    String[] columnNames = {"Modified",
        "First Name",
        "Last Name",
        "Sport",
        "# of Years",
        "Vegetarian",
        "Boss"};
    
    // One shared option list feeds every row's combo, and each row preselects its own entry by
    // index, so the array needs at least five names.
    String[] firstNames = {"Anna",
        "Beth",
        "Clara",
        "Diane",
        "Edward"};
    
    // Each row needs seven values in the column order of columnNames and
    // DemoTableModel.getColumnClass. Column 0 must be a PTextIconValue because the model's
    // constructor casts it. The model sizes its flag arrays from data[0], so data must not be
    // empty. Only the last row starts with Boss TRUE, and setting another Boss cell true clears
    // the rest.
    Object[][] data =
    {
        {
            new PTextIconValue(""),
            new PComboValue( firstNames[0], firstNames ),
            "Brenner",
            "Snowboarding",
            5,
            Boolean.FALSE,
            Boolean.FALSE},
            {
                new PTextIconValue(""),
                new PComboValue( firstNames[1], firstNames ),
                "Okafor",
                "Rowing",
                3,
                Boolean.TRUE,
                Boolean.FALSE},
                {
                    new PTextIconValue(""),
                    new PComboValue( firstNames[2], firstNames ),
                    "Lindqvist",
                    "Knitting",
                    2,
                    Boolean.FALSE,
                    Boolean.FALSE},
                    {
                        new PTextIconValue(""),
                        new PComboValue( firstNames[3], firstNames ),
                        "Moreau",
                        "Speed reading",
                        20,
                        Boolean.TRUE,
                        Boolean.FALSE},
                        {
                            new PTextIconValue(""),
                            new PComboValue( firstNames[4], firstNames ),
                            "Tanaka",
                            "Pool",
                            10,
                            Boolean.FALSE,
                            Boolean.TRUE}
    };
    DemoTableModel tableModel = new DemoTableModel( data, columnNames );
    PEditTable table = new PEditTable( tableModel );
    // Cell selection lets single cells be picked instead of whole rows only.
    table.setCellSelectionEnabled( true );
    return table;
  }
}
