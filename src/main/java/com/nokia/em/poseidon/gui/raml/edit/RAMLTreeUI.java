/*
 * Tree UI that paints search highlights: nodes in the tree's "highlightNodes" client property are
 * coloured green across their whole label, and the node on the emphasized highlight path gets
 * purple on top. Rendering is left untouched while that set is absent or empty.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.laf.NetTreeUI;
import com.nokia.widgets.tree.TreeHighlight;
import com.nokia.widgets.util.NSNColors;

import java.awt.Component;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class RAMLTreeUI extends NetTreeUI {    
    private static final int TEXT_HIGHLIGHT_START_POSITION = 0;
    public static final String HIGHLIGHTED_NODES_PROPERTY = "highlightNodes";    
    
    @Override
    protected void singleHighlight(JLabel label, TreeHighlight singleHighlight) {
        // Colours the whole label text from position 0; the highlight's own range is not used.
        addHighlight(label, TEXT_HIGHLIGHT_START_POSITION, label.getText().length(), NSNColors.getPurple());    
    }
    
    @Override
    protected JLabel highlightRenderer(TreePath path, JLabel renderer, String text, Component component) {
        Set<Object> searchHits = (Set<Object>) tree.getClientProperty(HIGHLIGHTED_NODES_PROPERTY);
        if (searchHits != null && !searchHits.isEmpty()) {
            // A JLabel component is highlighted and returned in place of the given renderer; any
            // other component goes to the inherited child highlighting.
            if (component instanceof JLabel) {
                JLabel componentRenderer = (JLabel) component;
                highlightRendererComponentWithSearchHit(path, componentRenderer);
                renderer = componentRenderer;
            }
            else {
                highlightChildComponent(path, renderer, text, component);
            }
        }
        
        return renderer;    
    }
    
    private void highlightRendererComponentWithSearchHit(TreePath path, JLabel component) {
        Set<RAMLNode> searchHits = (Set<RAMLNode>) tree.getClientProperty(HIGHLIGHTED_NODES_PROPERTY);
        Object node = path.getLastPathComponent();
        if (searchHits.contains(node)) {
            highlightRendererComponent(path, component);
        }   
    }
    
    private void highlightRendererComponent(TreePath path, JLabel component) {
        String text = component.getText();

        addHighlight(component, TEXT_HIGHLIGHT_START_POSITION, text.length(), NSNColors.getGreen());

        TreeHighlight singleHighlight =
            (TreeHighlight) tree.getClientProperty("OrangeTouch.treeEmphasizedHighlight");

        // Green is added first, so the purple emphasis is applied last for the node whose path
        // equals the emphasized highlight's path.
        if (singleHighlight != null && path.equals(singleHighlight.getPath())) {
            singleHighlight(component, singleHighlight);
        }        
    }
}
