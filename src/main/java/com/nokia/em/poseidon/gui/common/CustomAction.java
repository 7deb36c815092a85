/*
 * Swing action whose label and optional mnemonic come either from a resource bundle or straight
 * from the caller. Its actionPerformed forwards to an optional listener and does nothing without
 * one.
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class CustomAction extends AbstractAction {
    
    /**
     * Suffixes appended to the base key: for example "Save" looks up "Save_Text" and
     * "Save_Mnemonic".
     */
    private static final String POSTFIX_TEXT = "_Text";
    private static final String POSTFIX_MNEMONIC = "_Mnemonic";
    
    private final ActionListener myActionListener;
    
    public CustomAction(final String  baseKey,
                        final ResourceBundle   resourceBundle) {
        this(baseKey, resourceBundle, null);
    }
    
    public CustomAction(final String  baseKey,
                        final ResourceBundle   resourceBundle,
                        final ActionListener actionListener) {
        
        myActionListener = actionListener;
                
        putValue(NAME, resourceBundle.getString(baseKey + POSTFIX_TEXT));
        int mnemonic = resourceBundle.getMnemonic(baseKey + POSTFIX_MNEMONIC);
        // Any negative mnemonic from the bundle is left unset, whereas the name-based constructor
        // skips only -1.
        if (mnemonic >= 0) {
            putValue(MNEMONIC_KEY, mnemonic);
        }
    }

    public CustomAction(final String name) {
        this(name, -1);
    }  
    
    public CustomAction(final String name, final int mnemonic) {
        this(name, mnemonic, null);
    } 
    
    public CustomAction(final String name, final int mnemonic, final ActionListener actionListener) {
        myActionListener = actionListener;
        putValue(NAME, name);
        if (mnemonic != -1) {
            putValue(MNEMONIC_KEY, mnemonic);
        }
    }    
    
    /**
     * With no listener the action is a no-op, which suits menu entries whose behaviour is wired
     * elsewhere.
     */
    public void actionPerformed(ActionEvent e) {
        if ( myActionListener != null ) {
            myActionListener.actionPerformed(e);
        }        
    }
}
