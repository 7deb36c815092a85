/*
 * Static helper that frames a demo component for the example views: a blue-bordered panel with a
 * bold 16-point title above and the component below, indented by a 50-pixel strut.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.widgets.PBorderFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DemoUtils {
    
    private DemoUtils()
    {}

    public static JPanel createDemoPanel( String title, JComponent comp )
    {
        JPanel panel = new JPanel( new BorderLayout() );
        panel.setBorder( PBorderFactory.getBlueBorder()  );
        
        JLabel titleLabel = new JLabel( title );
        titleLabel.setFont( new Font("Dialog", Font.BOLD, 16) );
        titleLabel.setBorder( BorderFactory.createEmptyBorder(2, 5, 2, 5));
        
        // Left-aligned flow with no horizontal gap and 20 pixels of vertical gap, so the strut
        // alone sets the indent.
        JPanel compPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 20));
        compPanel.add( Box.createHorizontalStrut(50));
        compPanel.add(comp);
        
        panel.add( titleLabel, BorderLayout.NORTH );
        panel.add( compPanel, BorderLayout.CENTER );
        
        return panel;
    }
    
}
