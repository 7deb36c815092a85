package com.nokia.em.poseidon.gui.common.taskview;

import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.layout.RowAlignLayout;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Panel for holding buttons.
 */
public class PTaskViewButtonBar extends PPanel {

    /**
     * Default constructor
     */
    public PTaskViewButtonBar() {
        // Starts with no buttons, so buttons are added later through the add methods.
        this(new AbstractButton[]{});
    }

    /**
     * Constructor
     *
     * @param buttons Buttons to add into this button bar.
     */
    public PTaskViewButtonBar(final AbstractButton[] buttons) {
        // create UI
        buildUI(buttons);
    }

    /**
     * Adds given array of buttons into button bar. New components are added after all visible
     * components.
     *
     * @param buttons Buttons to add.
     */
    public void addButtons(final AbstractButton[] buttons) {
        // go through buttons
        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i]);
        }
    }

    /**
     * Adds given single button into button bar. New components are added after all visible
     * components.
     *
     * @param button Button to add.
     */
    public void addButton(final AbstractButton button) {
        add(button);
    }

    /**
     * Adds given single button into button bar into spesified position.
     *
     * @param button Button to add.
     * @param index  Position where button is to be added.
     */
    public void addButton(final AbstractButton button, final int index) {
        // The index follows Container rules and must lie between 0 and the current component
        // count.
        add(button, index);
    }

    /**
     * Add a button that is aligned to the upper right corner.
     *
     * @param button The button to be added.
     * @see #addFunctionButton(javax.swing.AbstractButton,int)
     */
    public void addFunctionButton(final AbstractButton button) {
        // The "West" constraint is handed to RowAlignLayout, which decides where the button is
        // placed.
        add(button, "West");
    }

    /**
     * Add a button that is aligned to the upper right corner, but add it to the specified location
     * instead.
     *
     * @param button The button to be added.
     * @param index  The index into the array of components in this container.
     * @see #addFunctionButton(javax.swing.AbstractButton)
     */
    public void addFunctionButton(final AbstractButton button, final int index) {
        // The index is a position in this container's component array, as with addButton(button,
        // index).
        add(button, "West", index);
    }

    /**
     * Removes given button index in the button bar.
     *
     * @param index Index of component to remove.
     */
    public void removeButton(final int index) {
        remove(index);
    }

    /**
     * Removes button with spesified text in the button bar. Only first match is removed.
     *
     * @param text Component text to match for removal.
     */
    public void removeButton(final String text) {
        // Every child is cast to AbstractButton, so adding a component of any other type makes
        // this throw ClassCastException. A button with null text throws NullPointerException
        // before any later button is checked.
        Component[] buttons = getComponents();
        for (int i = 0; i < buttons.length; i++) {
            // The match is exact and case-sensitive, and the search stops after the first button
            // removed.
            if (((AbstractButton) buttons[i]).getText().equals(text)) {
                remove(buttons[i]);
                return;
            }
        }
    }

    /**
     * Removes given button in the button bar. Uses direct reference to <code>Component</code> not
     * lookup from the bar.
     *
     * @param button Button to remove from button bar.
     */
    public void removeButton(final AbstractButton button) {
        remove(button);
    }

    /**
     * Removes all buttons from the button bar.
     */
    public void removeAllButtons() {
        removeAll();
    }

    /**
     * Returns button at spesified position.
     *
     * @param index Index of button to return.
     * @return <code>AbstractButton</code>
     */
    public AbstractButton getButtonAt(final int index) {
        AbstractButton ret = null;
        Component[] buttons = getComponents();
        // An index outside 0 to count minus 1 returns null instead of throwing.
        if ((index >= 0) && (index <= (buttons.length - 1))) {
            ret = (AbstractButton) buttons[index];
        }
        return ret;
    }

    /**
     * Returns button which text has spesified value.
     *
     * @param text Text value to find match.
     * @return <code>AbstractButton</code>
     */
    public AbstractButton getButtonByText(final String text) {
        return getButtonByProperty("getText", text);
    }

    /**
     * Returns button which action command has spesified value.
     *
     * @param command Action command to find match.
     * @return <code>AbstractButton</code>
     */
    public AbstractButton getButtonByCommand(final String command) {
        return getButtonByProperty("getActionCommand", command);
    }

    /**
     * Returns button which icon is equal to spesified value.
     *
     * @param icon Icon to find match.
     * @return <code>AbstractButton</code>
     */
    public AbstractButton getButtonByIcon(final Icon icon) {
        return getButtonByProperty("getIcon", icon);
    }

    /**
     * Returns buttons which method value is equal to spesified value.
     *
     * @param criteria Criteria to find match.
     * @return <code>AbstractButton</code>
     */
    private AbstractButton getButtonByProperty(final String getMethod, final Object criteria) {
        Component[] buttons = getComponents();
        for (int i = 0; i < buttons.length; i++) {
            try {
                // The getter is looked up by name and called reflectively on each button's runtime
                // class, so any public no-argument getter can be used.
                AbstractButton button = (AbstractButton) buttons[i];
                Class cls = button.getClass();
                Method value = cls.getMethod(getMethod, (Class[]) null);
                Object ret = value.invoke(button, (Object[]) null);
                // Calling equals on the criterion means a null criterion throws inside the try
                // block, and the method then returns null.
                if (criteria.equals(ret)) {
                    return button;
                }
            } catch (Exception ex) {
                // Any failure on one button ends the whole search with null, and the buttons after
                // it are not checked.
                return null;
            }
        }
        return null;
    }

    /**
     * Builds UI.
     *
     * @param buttons Button array.
     */
    private void buildUI(final AbstractButton[] buttons) {
        // use right aligned layout pattern
        RowAlignLayout layout = new RowAlignLayout();
        // RowAlignLayout has to be set before buttons are added, because later adds pass layout
        // constraints such as "West".
        setLayout(layout);

        // create border using factory
        setBorder(PBorderFactory.getButtonBarBorder());
        
        //Change panel type to button area background
        putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);

        // go through buttons
        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i]);
        }
    }
}
