/*
 * Holds the fixed look of one wizard progress step: an animated icon, a still icon, a tooltip
 * icon, and a tooltip font color and style value. All are set once in the constructor and read
 * directly by other classes in this package.
 */
package com.nokia.em.poseidon.gui.wizard;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Progress bar style
 */
class PProgressStyle
{
    final ImageIcon myIcon;
    final ImageIcon myNonAnimatedIcon;
    /**
     * Typed as Icon, although the constructor only accepts an ImageIcon for it.
     */
    final Icon myTooltipIcon;
    final Color myTooltipFontColor;
    final int myFontModifiers;

    /**
     * Constructs new progress bar style configuration.
     */
    public PProgressStyle( ImageIcon icon, ImageIcon nonAnimatedIcon, ImageIcon tooltipIcon, Color fontColor, int fontModifiers )
    {
        myIcon = icon;
        myNonAnimatedIcon = nonAnimatedIcon;
        myTooltipIcon = tooltipIcon;
        myTooltipFontColor = fontColor;
        myFontModifiers = fontModifiers;
    }

    /*
     * {@inheritDoc}
     */
    public String toString()
    {
        return getClass().getName() + " [" + "Font color=" + myTooltipFontColor + ", " + "Font style=" + myFontModifiers + "]";
    }
}
