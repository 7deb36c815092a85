package com.nokia.em.poseidon.gui.common.taskview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.buttons.PToggleToolButton;
import com.nokia.widgets.buttons.PToolButton;
import com.nokia.widgets.icons.PEmptyIcon;
import com.nokia.widgets.labels.PLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * PTaskViewHeadingBar paints the panel for Poseidon TaskView heading.
 * 
 */
public class PTaskViewHeadingBar extends PPanel {


    /**
     * Character mark end of line from additional information text
     */
    private static final char END_OF_LINE_CHAR = '\n';

    /**
     * Heading text label insets
     */
    private static final Insets HEADING_TEXT_LABEL_INSETS = new Insets(0, 12, 0, 0);

    /**
     * Additional information text label and component panel insets
     */
    private static final Insets ADDITIONAL_INFO_BUTTON_PANEL_INSETS = new Insets(0, 32, 0, 0);

    /**
     * Width of the spacing between component groups
     */
    private static final int EMPTY_ICON_WIDTH = PEmptyIcon.ICON_20.getIconWidth();


    /**
     * Buttons horizontal gap
     */
    private static final int COMPONET_HGAP = 12;

    /**
     * Heading text panel
     */
    private PPanel myHeadingTextPanel;

    /**
     * Status text label
     */
    private PLabel myStatusTextLabel;

    /**
     * Information text label
     */
    private PLabel myAdditionInformationLabel;

    /**
     * Flag indicating additional information has been added
     */
    private boolean myAdditionalInfoAdded;

    /**
     * Panel containing heading bar components (buttons, link and status labels)
     */
    private PPanel myComponentPanel = new PPanel();

    /**
     * Flag indicating the component panel has been added
     */
    private boolean myComponentsAdded;

    /**
     * Progress bar
     */
    private JProgressBar myProgressBar;

    /**
     * Flag indicating the progress bar has been added
     */
    private boolean myProgressBarAdded;

    /**
     * The constraint variable used to manage component placement in the grig
     * bag.
     */
    private GridBagConstraints myConstraint = new GridBagConstraints();

    /**
     * Constructor for using javax.swing.Action as the help action.<br>
     * This method is same as the actionlistener constructor, but it will not convert the action as action listener.
     * 
     * @param headingIcon
     *            Heading icon
     * @param headingText
     *            Heading text
     * @param helpButtonAction
     *            Action for help button.
     */
    public PTaskViewHeadingBar(Icon headingIcon, String headingText, Action helpButtonAction) {
        buildUI(headingIcon, headingText, helpButtonAction);
    }

    /**
     * Constructor for using java.awt.ActionListener as the help listener action listener
     * 
     * @param headingIcon
     *            Heading icon
     * @param headingText
     *            Heading text
     * @param helpButtonAction
     *            ActionListener for help button.
     */
    public PTaskViewHeadingBar(Icon headingIcon, String headingText, final ActionListener helpButtonAction) {
        // Wraps the listener so the Action constructor handles both kinds of argument. A null
        // listener fails only when the help action fires.
        this(headingIcon, headingText, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                helpButtonAction.actionPerformed(e);
            }
        });
    }

    /**
     * Set text to additional information text
     * 
     * @param additionalInfo
     *            Text added
     * @throws IllegalArgumentException
     *             If text contains more than 2 lines
     */
    public void setAdditionalInfo(String additionalInfo) throws IllegalArgumentException {
        // Additional information can contain only 2 lines(only one Line
        // separator in information text).
        if (additionalInfo.indexOf(END_OF_LINE_CHAR) != additionalInfo.lastIndexOf(END_OF_LINE_CHAR)) {
            throw new IllegalArgumentException("Too many info lines. Max. 2 allowed.");
        }
        // Information label exists, so change the information text and return.
        if (myAdditionalInfoAdded) {
            myAdditionInformationLabel.setText(additionalInfo);
            myAdditionInformationLabel.setToolTipText(additionalInfo);
            return;
        }
        // Information don't exist so add to the heading bar.
        // Remove the previous heading text and add again with 0 weightx, so
        // that heading text will not scale with resizing.
        remove(myHeadingTextPanel);
        // Once other components share the row, the heading text gets weightx 0 so only the
        // rightmost flexible component takes the extra width.
        addComponent(myHeadingTextPanel, 1, 0.0, HEADING_TEXT_LABEL_INSETS);
        // Add the information label to the heading bar.
        myAdditionInformationLabel = new PLabel(additionalInfo);
        myAdditionInformationLabel.setToolTipText(additionalInfo);
        myAdditionInformationLabel.setAutoTooltipEnabled(true);
        // If components exist, the component panel after the info label takes the extra width.
        // Otherwise the info label is last and takes it.
        if (myComponentsAdded) {
            addComponent(myAdditionInformationLabel, 2, 0.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        } else {
            // Set 1.0 weight to information label so that it will scale with
            // resizing.
            addComponent(myAdditionInformationLabel, 2, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        }
        myAdditionalInfoAdded = true;
        // Check if any components added
        if (myComponentsAdded) {
            // Component panel and information label removed so add again in the
            // proper order(information label first then component panel)
            remove(myComponentPanel);
            // The component panel moves from column 2 to column 3 so that the info label stays
            // before it.
            addComponent(myComponentPanel, 3, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        }
        // Check if progress bar is added. If added remove and add again, so
        // that it can be properly positioned.
        if (myProgressBarAdded) {
            // The progress bar was placed in a column computed without the info label. It is
            // removed and set again with the flag cleared so setProgressBar recomputes its column;
            // otherwise it would keep its old column.
            remove(myProgressBar);
            myProgressBarAdded = false;
            setProgressBar(myProgressBar);
        }
    }

    /**
     * Set text to status text label
     * 
     * @param text
     *            Text added
     */
    public void setStatusText(String text) {
        myStatusTextLabel.setText(text);
    }

    /**
     * Remove additional information text
     */
    public void removeAdditionalInfo() {
        // No additional information added,so return.
        if (!myAdditionalInfoAdded) {
            return;
        }
        // Remove additional information from panel.
        remove(myAdditionInformationLabel);
        myAdditionalInfoAdded = false;
        if (myComponentsAdded) {
            // Remove components panel and add again with 1.0 weightx,so that it
            // will scale with resizing.
            remove(myComponentPanel);
            // With the info label gone, the component panel moves into column 2 and takes the
            // extra width.
            addComponent(myComponentPanel, 2, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        } else {
            // Remove and add the heading text panel again with 1.0 weightx,so
            // that it will scale with resizing
            remove(myHeadingTextPanel);
            // With nothing after it, the heading text again fills the row.
            addComponent(myHeadingTextPanel, 1, 1.0, HEADING_TEXT_LABEL_INSETS);
        }
    }

    /**
     * Add components/buttons group to panel.
     * 
     * @param components
     *            Components to be added to panel
     */
    public void addComponentGroup(Component[] components) {
        // If any components have been added then check the component count. If
        // the component count is 0 just add the components to the panel in the
        // left alignment.
        // If component count is not 0,then add a blank icon and then components
        // in the left alignment.
        int groupCount = myComponentPanel.getComponentCount();
        // Create a new panel for the components and add them to this panel.
        PPanel componentPanel = new PPanel();
        componentPanel.setLayout(new BoxLayout(componentPanel, BoxLayout.X_AXIS));
        // Groups after the first are separated by a strut one empty icon wide. The 2n index
        // arithmetic in the other methods relies on this.
        if (groupCount != 0) {
            myComponentPanel.add(Box.createHorizontalStrut(EMPTY_ICON_WIDTH));
        }
        // Add the components to the layout with proper spacings.
        for (int i = 0; i < components.length; ++i) {
            // Add the components to the panel.
            componentPanel.add(components[i]);
            // Add the spacing between the conponents, except between two buttons.
            if (i != (components.length - 1)) {
                // Adjacent tool buttons (plain or toggle) get no gap between them. Every other
                // adjacent pair gets a COMPONET_HGAP strut.
                if (((components[i + 1] instanceof PToolButton)) || ((components[i + 1] instanceof PToggleToolButton))) {
                    if (((components[i] instanceof PToolButton)) || ((components[i] instanceof PToggleToolButton))) {
                        continue;
                    }
                }
                componentPanel.add(Box.createHorizontalStrut(COMPONET_HGAP));
            }
        }
        // Add the componentPanel containing components to the componentPanel.
        myComponentPanel.add(componentPanel);
        // The component panel joins the heading bar only when its first group arrives.
        if (groupCount == 0) {
            // The components has just been added the first time so add panel
            // again to the heading bar panel.
            addComponentPanel();
        }
    }

    /**
     * Adds single component in its own group
     * 
     * @param component
     */
    public void addComponentGroup(Component component) {
        Component[] components = new Component[1];
        components[0] = component;
        addComponentGroup(components);
    }

    /**
     * Adds components to existing group.
     * 
     * @param components
     *            Components to be added to panel
     * @param groupIndex
     *            Index of the group to which components are to be added
     */
    public void addComponents(Component[] components, int groupIndex) throws IllegalArgumentException {
        int groupCount = myComponentPanel.getComponentCount();
        int index = groupIndex;
        if (groupIndex != 0) {
            // Each group after the first sits behind a strut in the outer panel, so group n is
            // child 2n: groups 0, 1 and 2 are children 0, 2 and 4, with struts at 1 and 3.
            index = 2 * groupIndex;
        }
        // The index is checked against the outer panel's child count, so a negative groupIndex or
        // one past the last group is rejected before the cast to PPanel.
        if ((index < 0) || (index > groupCount - 1)) {
            throw new IllegalArgumentException("Invalid index: " + index);
        }
        PPanel componentPanel = (PPanel) myComponentPanel.getComponent(index);
        // Check the last component added to group befor adding new one.
        int componentCount = componentPanel.getComponentCount();
        // An existing group is never empty, because removeComponent drops the whole group once its
        // last child goes; so componentCount - 1 is a valid child. An empty components array fails
        // on components[0].
        if (((componentPanel.getComponent(componentCount - 1) instanceof PToolButton))
                || ((componentPanel.getComponent(componentCount - 1) instanceof PToggleToolButton))) {
            if (((components[0] instanceof PToolButton)) || ((components[0] instanceof PToggleToolButton))) {
                // Both components are buttons so no space needed between them.
            } else {
                componentPanel.add(Box.createHorizontalStrut(COMPONET_HGAP));
            }
        } else {
            componentPanel.add(Box.createHorizontalStrut(COMPONET_HGAP));
        }

        // Add the components with the proper space after every component
        // except the last one.
        for (int i = 0; i < components.length; ++i) {
            componentPanel.add(components[i]);
            // Add spacing between components, except between two buttons.
            if (i != (components.length - 1)) {
                if (((components[i + 1] instanceof PToolButton)) || ((components[i + 1] instanceof PToggleToolButton))) {
                    if (((components[i] instanceof PToolButton)) || ((components[i] instanceof PToggleToolButton))) {
                        continue;
                    }
                }
                componentPanel.add(Box.createHorizontalStrut(COMPONET_HGAP));
            }

        }
    }

    /**
     * Adds single component to existing group.
     * 
     * @param component
     *            Component to be added
     * @param groupIndex
     *            Index of the group to which components are to be added
     */
    public void addComponent(Component component, int groupIndex) throws IllegalArgumentException {
        Component[] components = new Component[1];
        components[0] = component;
        addComponents(components, groupIndex);
    }

    /**
     * Remove components group (comprising of buttons and link labels and status
     * label) from the heading bar.
     * 
     * @param groupIndex
     *            Index of the group to be removed
     * @throws IllegalArgumentException
     *             if index of the group is invalid
     */
    public void removeComponentGroup(int groupIndex) throws IllegalArgumentException {

        // Check if any components have been added at all.
        if (!myComponentsAdded) {
            return;
        }
        // The component count in the component panel
        int groupCount = myComponentPanel.getComponentCount();
        int index = groupIndex;
        // If groupIndex is not equal to 0, then calculate the index to be
        // removed (groups are separated by spacers).
        if (groupIndex != 0) {
            index = 2 * groupIndex;
        }
        // Group index is not proper
        if ((index < 0) || (index > groupCount - 1)) {
            throw new IllegalArgumentException("Invalid index: " + index);
        }
        myComponentPanel.remove(index);
        // Removing group 0 when it is the only group empties the outer panel, so the heading bar
        // is relaid out without it.
        if (myComponentPanel.getComponentCount() == 0) {
            // Just removed the last group so remove the component panel from
            // the heading bar.
            removeComponentPanel();
        } else {
            // Remove the spacer before the group if it was the last one,
            // otherwise the spacer after it.
            if (index == (groupCount - 1)) {

                // When the last group goes, the strut now sits just before it at index - 1. Any
                // other group, including group 0, leaves its following strut at the same index.
                // Example: children [g0, s, g1]; removing g1 at 2 leaves the strut at 1.
                myComponentPanel.remove(index - 1);

            } else {
                myComponentPanel.remove(index);
            }
        }
    }

    /**
     * Remove a single component from the group
     * 
     * @param componentIndex
     *            Index of the component to be removed
     * @param groupIndex
     *            Index of the group from which components are to be removed
     * @throws IllegalArgumentException
     *             if index of the group or component is invalid
     */
    public void removeComponent(int componentIndex, int groupIndex) throws IllegalArgumentException {
        // Check if any components have been added at all.
        if (!myComponentsAdded) {
            return;
        }
        // The component count in the component panel
        int groupCount = myComponentPanel.getComponentCount();
        int index = groupIndex;
        // If groupIndex is not equal to 0, then calculate the index of the
        // group (groups are separated by spacers).
        if (groupIndex != 0) {
            index = 2 * groupIndex;
        }
        // Group index is not proper
        if ((index < 0) || (index > groupCount - 1)) {
            throw new IllegalArgumentException("Invalid index: " + index);
        }
        // Get the proper component panel in which the component is added.
        PPanel componentPanel = (PPanel) myComponentPanel.getComponent(index);
        // Get the actual component count(omitting the fillers).
        int componentCount = componentPanel.getComponentCount();
        Component[] components = componentPanel.getComponents();
        int fillersCount = 0;
        // Iterate through components and store the filler count.
        for (int i = 0; i < componentCount; ++i) {
            if (components[i] instanceof Box.Filler) {
                fillersCount++;
            }
        }
        // The caller's componentIndex counts only real components; the Box.Filler struts between
        // them are skipped. Example: [button, button, strut, label] has 3 real components, and the
        // label is index 2.
        int actualComponentCount = componentCount - fillersCount;
        if ((componentIndex < 0) || (componentIndex > actualComponentCount - 1)) {
            throw new IllegalArgumentException("Invalid index: " + componentIndex);
        }
        // Iterate through components to find the position of the component
        // in the component panel.
        actualComponentCount = 0;
        int componentIndexInGroup = 0;
        // Maps the real-component index back to a child position. Example: componentIndex 2 in
        // [button, button, strut, label] gives position 3.
        for (int i = 0; i < componentCount; ++i) {
            if (!(components[i] instanceof Box.Filler)) {
                if (actualComponentCount == componentIndex) {
                    componentIndexInGroup = i;
                    break;
                }
                ++actualComponentCount;
            }
        }

        // Remove the component itself.
        componentPanel.remove(componentIndexInGroup);

        // Check if the component is last in the group to be removed and remove
        // space also.
        if (componentPanel.getComponentCount() == 0) {
            // An empty group is removed together with its strut in the outer panel, keeping the 2n
            // positions of the remaining groups.
            removeComponentGroup(groupIndex);
            return;
        }

        // Check if the component to be removed is first in panel
        // and remove the spaces
        if (componentIndexInGroup == 0) {
            // After the removal the next child has moved down to the same position. A leading
            // strut left by removing the first component is dropped.
            if ((componentPanel.getComponent(componentIndexInGroup) instanceof Box.Filler)) {
                componentPanel.remove(componentIndexInGroup);
            }
        } else if (componentIndexInGroup == componentCount - 1) {
            if ((componentPanel.getComponent(componentIndexInGroup - 1) instanceof Box.Filler)) {
                componentPanel.remove(componentIndexInGroup - 1);
            }
        } else {
            // Component to be removed was in between. Remove one spacing only
            // if spacings are left on both sides.
            if ((componentPanel.getComponent(componentIndexInGroup) instanceof Box.Filler)
            		&& (componentPanel.getComponent((componentIndexInGroup - 1)) instanceof Box.Filler)) {
                componentPanel.remove(componentIndexInGroup);
            }
        }
    }

    /**
     * Remove all groups from the heading bar
     */
    public void removeAllGroups() {
        // Check if any components have been added at all
        if (!myComponentsAdded) {
            return;
        }
        // Remove the components panel from the panel and add the heading text.
        myComponentPanel.removeAll();
        remove(myComponentPanel);
        myComponentsAdded = false;
        if (myAdditionalInfoAdded) {
            remove(myAdditionInformationLabel);
            // The info label becomes the last column, so it gets the extra width again.
            addComponent(myAdditionInformationLabel, 2, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        } else {
            remove(myHeadingTextPanel);
            addComponent(myHeadingTextPanel, 1, 1.0, HEADING_TEXT_LABEL_INSETS);
        }
    }

    /**
     * Set progress bar to the heading bar.Progress bar is added to end of the
     * heading bar.
     * 
     * @param progressBar
     *            Progress bar to be added to the headingbar
     */
    public void setProgressBar(JProgressBar progressBar) {
        // Progress bar set previously, so return.
        if (myProgressBarAdded) {
            // A second call while a bar is shown is ignored. The new bar is not stored until the
            // old one has been removed.
            return;
        }
        myProgressBar = progressBar;
        Insets insets = new Insets(0, 32, 0, 0);
        // Calculate the index at which progressbar to be added.
        int gridx;
        if (myAdditionalInfoAdded) {
            // Grid columns are 0 icon, 1 heading text, then the optional info label, then the
            // optional component panel. The progress bar takes the next free column, for example 4
            // when both are present.
            gridx = (myComponentsAdded ? 4 : 3);
        } else {
            gridx = (myComponentsAdded ? 3 : 2);
        }
        addComponent(myProgressBar, gridx, 0.0, insets);
        myProgressBarAdded = true;
    }

    /**
     * Get progress bar in heading bar
     * 
     * @return progress bar on heading bar
     */
    public JProgressBar getProgressBar() {
        return myProgressBar;
    }

    /**
     * Remove progress bar from heading bar
     */
    public void removeProgressBar() {
        // No progress bar added, so return
        if (!myProgressBarAdded) {
            return;
        }
        remove(myProgressBar);
        myProgressBarAdded = false;
    }

    /**
     * Build heading bar panel containing heading text label, status text label,
     * heading bar icon, heading panel help
     * 
     * @param headingIcon
     * @param headingText
     * @param helpButtonAction The Action that is called when the help button is pressed.
     */
    private void buildUI(Icon headingIcon, String headingText, Action helpButtonAction) {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Heading icon
        JLabel headingIconLabel = new JLabel(new PEmptyIcon());

        // The icon label holds a PEmptyIcon. The headingIcon argument is not used here.
        addComponent(headingIconLabel, 0, 0, new Insets(11, 5, 11, 0));

        // Heading text
        JLabel headingTextLabel = PLabel.createHeader(headingText);
        myStatusTextLabel = PLabel.createSubHeader();

        // Layout for buttons
        myComponentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        myComponentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        // Heading text panel
        myHeadingTextPanel = new PPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        myHeadingTextPanel.add(headingTextLabel);
        myHeadingTextPanel.add(myStatusTextLabel);
        myHeadingTextPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 4, 0));

        addComponent(myHeadingTextPanel, 1, 1, HEADING_TEXT_LABEL_INSETS);

        PHelp help = PoseidonRuntime.getRuntime().getService(PHelp.class);
        // The help action is registered with the help service, not shown as a button in this
        // panel. getService is expected to return an instance; this call dereferences it without a
        // check.
        help.addContextSensitiveHelpAction(this, helpButtonAction);
    }

    /**
     * Add component panel containing buttons,link labels and status labels to
     * the panel.
     */
    private void addComponentPanel() {
        // Check if additional info exists then add components before
        // information label,so change the position of information label also.
        if (myAdditionalInfoAdded) {
            // Information label is added so remove and add again with 0 weightx
            // last position,
            // since we add components next.
            remove(myAdditionInformationLabel);
            // The label is re-added with weightx 0 because the component panel after it now takes
            // the extra width.
            addComponent(myAdditionInformationLabel, 2, 0.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
            addComponent(myComponentPanel, 3, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        } else {
            remove(myHeadingTextPanel);
            addComponent(myHeadingTextPanel, 1, 0.0, HEADING_TEXT_LABEL_INSETS);
            addComponent(myComponentPanel, 2, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        }

        myComponentsAdded = true;
        // Check if PbogressBar has been added. If added remove the progress bar
        // and add again so that it will be properly positioned.
        if (myProgressBarAdded) {
            remove(myProgressBar);
            myProgressBarAdded = false;
            // Same reason: the component panel takes the bar's old column, so the bar is moved one
            // column to the right.
            setProgressBar(myProgressBar);
        }
    }

    /**
     * Removing components panel from the heading bar
     */
    private void removeComponentPanel() {
        // Remove the component panel.
        remove(myComponentPanel);
        myComponentsAdded = false;
        // Check if additional information exists and add the panel appropriate
        // way.
        if (myAdditionalInfoAdded) {
            remove(myAdditionInformationLabel);
            addComponent(myAdditionInformationLabel, 2, 1.0, ADDITIONAL_INFO_BUTTON_PANEL_INSETS);
        } else {
            remove(myHeadingTextPanel);
            addComponent(myHeadingTextPanel, 1, 1.0, HEADING_TEXT_LABEL_INSETS);
        }
    }

    /**
     * Add a component to the panel using GridBagLayout
     * 
     * @param comp
     *            Component to add to this task view heading panel
     * @param gridx
     *            Grid index to which the component is to be added.
     * @param weightx
     *            Weightx for this component
     * @param insets
     *            Insets for the components
     */
    private void addComponent(JComponent comp, int gridx, double weightx, Insets insets) {
        // The single constraints object is reused. Every field that differs between calls is set
        // each time, and add copies the constraints for that child.
        myConstraint.gridx = gridx;
        myConstraint.weightx = weightx;
        myConstraint.anchor = GridBagConstraints.WEST;
        myConstraint.insets = insets;
        add(comp, myConstraint);
    }
}
