package com.nokia.em.poseidon.gui.wizard;

import com.nokia.laf.NetLookAndFeel;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PVerticalLayout;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This is used for displaying steplike tooltips of components.
 */
public class PWizardToolTip extends PPanel
{
    /**
     * Holds all labels for each step
     */
    protected List myStepLabels;

    /**
     * How much space between steps
     */
    private static int STEP_SPACING = 6;

    /**
     * Base font for the step labels
     */
    protected Font myStepFont;

    /**
     * Default constructor.
     */
    public PWizardToolTip()
    {
        buildUI();
    }

    /**
     * Clear the steps
     */
    public void clear()
    {
        removeAll();
        // Both the panel children and the step list are cleared, so step numbering starts again at
        // 1.
        myStepLabels.clear();
    }

    /**
     * Adds a new step of given style the the tooltip
     *
     * @param a_text String for the step, cannot be null
     * @param a_progressStyle The style used displaying the step.
     */
    public void addStep(String a_text, PProgressStyle a_progressStyle)
    {
        // The style must not be null; its icon, font modifiers and color are read directly.
        PLabel label = new PLabel(a_text, a_progressStyle.myTooltipIcon, SwingConstants.CENTER);
        // derive the step font with the style's modifiers
        label.setFont(myStepFont.deriveFont(a_progressStyle.myFontModifiers));
        label.setForeground(a_progressStyle.myTooltipFontColor);
        // Steps are kept in insertion order, which is the order setStepStyle relies on when it
        // counts steps from 1. Titles and labels added to the panel are not in this list.
        myStepLabels.add(label);

        add(label);
    }

    /**
     * Adds title to the tooltip.
     *
     * @param a_title String for the title, can be empty
     */
    public void addTitle(String a_title)
    {
        if (a_title == null || "".equals(a_title))
        {
            return;
        }


        PLabel label = PLabel.createTitle(a_title);

        // title should not have any fancy styles

        // some spacing before title
        final int top = 4;
        final int left = 0;
        final int bottom = 0;
        final int right = 0;

        label.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));

        add(label);
    }

    /**
     * Adds a tip text label to the tooltip
     *
     * @param a_label String for the label, can be empty
     */
    public void addLabel(String a_label)
    {
        if (a_label == null || "".equals(a_label))
        {
            return;
        }

         PLabel label = PLabel.createTipText(a_label);

        // label should not have any fancy styles

        final int top = 0;
        final int left = 0;
        final int bottom = 0;
        final int right = 0;

        label.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));

        add(label);
    }

    public void addGroupTitle(String a_title)
    {
        if (a_title == null || "".equals(a_title))
        {
            return;
        }

        PLabel label = new PLabel(a_title);

        final int top = 4;
        final int left = 0;
        final int bottom = 0;
        final int right = 0;

        label.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));

        // should have same font as the steps have
        label.setFont(myStepFont);

        add(label);
    }

    /**
     * Sets the given progress style for the step
     *
     * @param a_stepNumber Number of step to be affected starting from 1
     * @param a_wizardProgressTip progress tip for the step
     */
    public void setStepStyle(int a_stepNumber, PProgressStyle a_wizardProgressTip)
    {
        // Step numbers outside 1 to the number of added steps are ignored. With three steps, step
        // 3 maps to list index 2, and 0 or 4 changes nothing.
        if ( a_stepNumber > 0 && a_stepNumber <= myStepLabels.size() )
        {
            PLabel label = (PLabel)myStepLabels.get(a_stepNumber - 1);

            label.setIcon(a_wizardProgressTip.myTooltipIcon);
            label.setForeground(a_wizardProgressTip.myTooltipFontColor);
            // The modifiers are applied to the label's current font, not to the base step font, so
            // applying styles one after another can stack. addStep, by contrast, derives from
            // myStepFont.
            Font modifiedFont  = label.getFont().deriveFont(a_wizardProgressTip.myFontModifiers);
            label.setFont(modifiedFont);
        }
    }

    /**
     * Construct the UI
     */
    protected void buildUI()
    {
        // The same STEP_SPACING value is used for three of the layout arguments.
        setLayout(new PVerticalLayout(0, STEP_SPACING, STEP_SPACING, STEP_SPACING));

        // step font size is 12pt plus the look and feel's font size increment
        myStepFont = NetLookAndFeel.getUserTextFont().deriveFont((float) (12 + NetLookAndFeel.getFontSizeIncrement()));
        myStepLabels = new ArrayList();

        // there should be at least small border around the labels
        setBackground(Color.white);
    
        final int top = 1;
        final int left = 4;
        final int bottom = 4;
        final int right = 8;
        Border border = BorderFactory.createEmptyBorder(top, left, bottom, right);
        setBorder(border);
    }
}
