/*
 * White panel of label/value rows laid out by a two-argument matrix layout. Components are always
 * added in pairs, so each label lands beside its value. Every value passes through
 * createStringValue, which turns missing text into "-".
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;
import com.nokia.widgets.layout.PMatrixLayout;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

public class PDetailsView extends PPanel {

    public PDetailsView() {
        PMatrixLayout layout = new PMatrixLayout(2);
        layout.setVgap(0);
        setLayout(layout);
        
        setBackground(Color.WHITE);
        clear();
    }
    
    public void addData(String label, String text) {
        addRow(label, text);
    }
    
    /**
     * For example, label "Tags" with items [a, "", b] gives the rows Tags|a, then an empty label
     * with "-", then an empty label with b; a null or empty collection gives one row of Tags|-.
     */
    public void addData(String label, Collection items) {
        if ( items==null || items.isEmpty() ) {
            addRow(label, createStringValue(null));
        } else {
            boolean firstRow = true;
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                Object value = iter.next();
                
                if ( firstRow ) {
                    addRow(label, createStringValue(value));
                    firstRow = false;
                } else {
                    // An empty label cell puts the value into the value column of the next row.
                    add(new PLabel());
                    add(PLabel.createValueText(createStringValue(value)));
                }
            }
        }
    }
    
    /**
     * Also called from the constructor; revalidate and repaint make the removal show at once.
     */
    public void clear() {
        removeAll();
        revalidate();
        repaint();
    }
    
    private void addRow(String str, String value) {
        PLabel nameLabel = new PLabel(str);
        nameLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
        add(nameLabel);
        add(new PStaticLabel(createStringValue(value)));
    }
    
    /**
     * Null or the empty string becomes "-", and anything else uses toString; subclasses can
     * override this to change every value the panel shows.
     */
    protected String createStringValue(Object value) {
        return (value != null && !"".equals(value) ? value.toString() : "-");
    }
}
