/*
 * Reads all five keys first, each searched through the bundle's parent chain, then applies them by
 * kind: text, mnemonic and icon to buttons and labels, text alone to text components, the tool tip
 * to any JComponent, and the title to the four titled kinds.
 */
package com.nokia.em.poseidon.frameworks.i18n.localizer.swing;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.IObjectLocalizer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Localizes a Swing component from the keys named after the component's name: name + "_Text",
 * "_Mnemonic", "_ToolTipText", "_Icon" and, for windows, internal frames and file choosers,
 * "_Title". A component without a name, and each value the bundle lacks, stays unchanged.
 */
public class SwingComponentLocalizer implements IObjectLocalizer
{
    public static final String TEXT_POSTFIX = "_Text";
    public static final String MNEMONIC_POSTFIX = "_Mnemonic";
    public static final String TOOLTIP_POSTFIX = "_ToolTipText";
    public static final String ICON_POSTFIX = "_Icon";
    public static final String TITLE_POSTFIX = "_Title";

    public void localizeObject(Object object, ResourceBundle bundle)
    {
        // An object that is not a Component makes this cast throw ClassCastException.
        Component component = (Component)object;
        String name = component.getName();
        if (name == null)
        {
            return;
        }
        // Every key is read whatever the component's kind, so a value the kind does not use is
        // simply ignored.
        String text = bundle.getString(name + TEXT_POSTFIX);
        // getMnemonic gives -1 for a missing or empty value, else the upper-cased first character,
        // e.g. "p" gives 'P' (80).
        int mnemonic = bundle.getMnemonic(name + MNEMONIC_POSTFIX);
        ImageIcon icon = bundle.getImageIcon(name + ICON_POSTFIX);
        String toolTip = bundle.getString(name + TOOLTIP_POSTFIX);
        String title = bundle.getString(name + TITLE_POSTFIX);

        // Buttons, labels and text components are exclusive branches, so a text component only
        // ever gets its text, never a mnemonic or icon.
        if (component instanceof AbstractButton)
        {
            AbstractButton button = (AbstractButton)component;
            if (text != null)
            {
                button.setText(text);
            }
            // The check is >= 0 rather than != -1, but the only missing-value result is -1, so
            // both skip the same case.
            if (mnemonic >= 0)
            {
                button.setMnemonic(mnemonic);
            }
            if (icon != null)
            {
                button.setIcon(icon);
            }
        }
        else if (component instanceof JLabel)
        {
            JLabel label = (JLabel)component;
            if (text != null)
            {
                label.setText(text);
            }
            if (mnemonic >= 0)
            {
                label.setDisplayedMnemonic(mnemonic);
            }
            if (icon != null)
            {
                label.setIcon(icon);
            }
        }
        else if ((component instanceof JTextComponent) && (text != null))
        {
            ((JTextComponent)component).setText(text);
        }

        // This sits outside the branches above, so buttons and labels get their tool tip too.
        if ((component instanceof JComponent) && (toolTip != null))
        {
            ((JComponent)component).setToolTipText(toolTip);
        }

        // A _Title value on any other kind of component has no effect; a file chooser takes it as
        // its dialog title.
        if (title != null)
        {
            if (component instanceof Frame)
            {
                ((Frame)component).setTitle(title);
            }
            else if (component instanceof Dialog)
            {
                ((Dialog)component).setTitle(title);
            }
            else if (component instanceof JInternalFrame)
            {
                ((JInternalFrame)component).setTitle(title);
            }
            else if (component instanceof JFileChooser)
            {
                ((JFileChooser)component).setDialogTitle(title);
            }
        }
    }
}
