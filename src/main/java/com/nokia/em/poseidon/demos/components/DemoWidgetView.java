/*
 * Builds a view of three file-selection demos stacked in a MigLayout column, each framed by
 * DemoUtils.createDemoPanel at a preferred 300 by 100 size: a file combo box, a folder combo box,
 * and a small table whose first column edits through a third file combo box.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.gui.common.file.FileComboBox;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.table.PComboBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class DemoWidgetView extends PPanel
{
    public DemoWidgetView()
    {
        setLayout( new MigLayout() );
        
        FileComboBox fileBox = new FileComboBox( "FileDemo" );

        // The prototype value sizes the combo by the width of that string rather than by its
        // items.
        fileBox.setPrototypeDisplayValue( "WWWWWWWW" );

        JPanel panel = DemoUtils.createDemoPanel( "File Selection Widget", fileBox);
        panel.setPreferredSize( new Dimension ( 300, 100 ));
        // wrap ends the row so the next panel goes below; the last panel has no wrap as nothing
        // follows it.
        add( panel, "alignx center, wrap, pushx" );

        FileComboBox folderBox = new FileComboBox( "FolderDemo" );
        folderBox.setSelectionType(FileComboBox.SELECTION_TYPE.FOLDER_SELECTION);
        folderBox.setPrototypeDisplayValue( "WWWWWWWW" );
        
        panel = DemoUtils.createDemoPanel( "Folder Selection Widget", folderBox);
        panel.setPreferredSize( new Dimension ( 300, 100 ));
        add( panel, "alignx center, wrap, pushx" );
        

        FileComboBox fileBox2 = new FileComboBox( "FileDemo2" );
        
        JPanel ppanel = new JPanel ( new BorderLayout());
        
        JTable table = new JTable(new Object[][] {{"<Select>", "Dolor"},{"<Select>", "Sit amet"}}, new String[] {"First Column", "Second Column"});

        // The renderer draws the cells like a combo box, while the editor swaps in fileBox2 when a
        // cell is edited; the cells start as "<Select>".
        table.getColumnModel().getColumn( 0 ).setCellRenderer( new PComboBoxRenderer());
        table.getColumnModel().getColumn( 0 ).setCellEditor( new DefaultCellEditor( fileBox2 ));

        table.getColumnModel().getColumn( 0 ).setPreferredWidth( 100 );
        table.getColumnModel().getColumn( 1 ).setPreferredWidth( 100 );
        
        // The table is not in a scroll pane, so its header is placed by hand above it.
        ppanel.add( table.getTableHeader(), BorderLayout.NORTH );
        ppanel.add( table, BorderLayout.CENTER );

        panel = DemoUtils.createDemoPanel( "File Selection Widget in a table", ppanel);
        panel.setPreferredSize( new Dimension ( 300, 100 ));
        add( panel, "alignx center, pushx" );
        
        
    }

}
