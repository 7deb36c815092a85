/*
 * Parses a comma-separated string of three or four decimal integers into a java.awt.Color. It uses
 * one tokenizer held by the builder and re-initialised on each call, and every malformed key ends
 * as an IllegalArgumentException.
 */
package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.IResourceBuilder;
import com.nokia.em.poseidon.util.ReusableStringTokenizer;

import java.awt.Color;

/**
 * Builds Color objects, based on decimal color values specified as string
 * for example "160,255,193"->new Color(160, 255, 193)
 */
public class ColorBuilder implements IResourceBuilder {
    private static final char COLOR_VALUE_SEPARATOR_CHAR = ',';
    
    private ReusableStringTokenizer myTokenizer = new ReusableStringTokenizer();

    /**
     * For example "160,255,193"->new Color(160, 255, 193); a fourth value is the alpha.
     */
    @Override
    public Object buildResource(String key) {
        myTokenizer.init(key, COLOR_VALUE_SEPARATOR_CHAR);

        try {
            Color color;
            
            // Three values are red, green and blue, so "160,255,193" gives Color(160, 255, 193);
            // Color rejects any value outside 0 to 255.
            if (myTokenizer.countTokens() == 3) {
                color = new Color(Integer.parseInt(myTokenizer.nextToken()), Integer.parseInt(myTokenizer.nextToken()), Integer.parseInt(myTokenizer.nextToken()));
            } else if (myTokenizer.countTokens() == 4) {
                color = new Color(Integer.parseInt(myTokenizer.nextToken()), Integer.parseInt(myTokenizer.nextToken()), Integer.parseInt(myTokenizer.nextToken()), Integer.parseInt(myTokenizer.nextToken()));
            } else {
                throw new IllegalArgumentException("Invalid color key: " + key);
            }

            return color;
        } catch (NumberFormatException e) {
            // Wraps number parse failures so callers see the same exception type as for a wrong
            // value count.
            throw new IllegalArgumentException("Invalid color key: " + key + ", " + e.toString());
        }
    }

}
