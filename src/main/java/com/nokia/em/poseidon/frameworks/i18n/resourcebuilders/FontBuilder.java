/*
 * Parses a "name,style,size" string into a java.awt.Font with a reused tokenizer; any other token
 * count throws IllegalArgumentException.
 */
package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.IResourceBuilder;
import com.nokia.em.poseidon.util.ReusableStringTokenizer;

import java.awt.Font;

/**
 * Creates font objects
 */
public class FontBuilder implements IResourceBuilder {
    private static final char FONT_VALUE_SEPARATOR_CHAR = ',';

    private ReusableStringTokenizer myTokenizer = new ReusableStringTokenizer();

    @Override
    public Object buildResource(String key) {
        Font font = null;
        myTokenizer.init(key, FONT_VALUE_SEPARATOR_CHAR);
        if (myTokenizer.countTokens() == 3) {
            String fontName = myTokenizer.nextToken();
            int fontStyle = Integer.parseInt(myTokenizer.nextToken());
            int fontSize = Integer.parseInt(myTokenizer.nextToken());
            // An empty name or a size of zero or less yields null rather than an exception, while
            // a non-numeric style or size throws NumberFormatException from parseInt.
            if (fontName.length() > 0 && fontSize > 0) {
                font = new Font(fontName, fontStyle, fontSize);
            }
        } else {
            throw new IllegalArgumentException("Invalid font key: " + key);
        }
        return font;
    }
}
