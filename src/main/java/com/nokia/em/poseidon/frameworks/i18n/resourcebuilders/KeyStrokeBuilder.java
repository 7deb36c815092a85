package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.IResourceBuilder;
import com.nokia.em.poseidon.util.ReusableStringTokenizer;

import javax.swing.KeyStroke;

/**
 * Creates keystroke objects. 
 * Keystroke specified as string "keycode, modifiers mask"
 * for example "79, 2" -> "KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK);
 * Or keystroke specified as string in format parsed by javax.swing.KeyStroke.getKeyStroke()
 */
public class KeyStrokeBuilder implements IResourceBuilder {
    
    private static final char KEYSTROKE_VALUE_SEPARATOR_CHAR = ',';
    private ReusableStringTokenizer myTokenizer = new ReusableStringTokenizer();
    
    @Override
    public Object buildResource(String key) {
        myTokenizer.init(key, KEYSTROKE_VALUE_SEPARATOR_CHAR);
        KeyStroke stroke = null;
        try {
            // Tokens are consumed as they are read, so countTokens is checked again before each
            // branch, not cached. One number means a bare keycode with no modifier mask.
            if (myTokenizer.countTokens() == 1) { // no modifiers
                stroke = KeyStroke.getKeyStroke(Integer.parseInt(myTokenizer.nextToken()), 0);
            } else if (myTokenizer.countTokens() == 2) { // keycode, modifiers bitmask
                // With three or more parts no branch runs, stroke stays null, and the method
                // throws below.
                stroke = KeyStroke.getKeyStroke(Integer.parseInt(myTokenizer.nextToken()), Integer.parseInt(myTokenizer.nextToken()));
            }
        } catch (NumberFormatException e) {
            // may be specified as string "Ctrl+alt+o", at least what is
            // supported by javax.swing.KeyStroke.getKeyStroke(str)
            stroke = KeyStroke.getKeyStroke(key);
        }
        // Null comes either from a token count outside 1..2 or from KeyStroke.getKeyStroke(String)
        // failing to parse the text form.
        if (stroke == null) {
            throw new IllegalArgumentException("Invalid Keystroke key: " + key);
        }
        return stroke;
    }

}
