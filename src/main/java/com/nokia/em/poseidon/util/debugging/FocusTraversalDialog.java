/*
 * Shows, in a non-modal debugging dialog, how keyboard focus moves through the windows of an
 * application. The constructor registers a listener with the current KeyboardFocusManager and
 * fills a combo box with the root frame and the titled windows it owns. Picking a window installs
 * a BorderGlassPane on it. findCycleRoots collects the focus cycle roots beneath the selected
 * window, findFocusableCycle walks each root's FocusTraversalPolicy into lists of rectangles, and
 * the glass pane paints the roots, the traversal paths and the current focus owner over the
 * window. Each focus change updates the text area, moves the highlight and may recompute the
 * cycles, all through the shared fields myCurrentlySelectedWindow and myCurrentGlassPane.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.em.poseidon.util.GeneralUtils;
import com.nokia.widgets.icons.PArrowIcon;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PHorizontalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class FocusTraversalDialog extends JDialog
{
    private static final int DEFAULT_WINDOW_WIDTH = 500;
    private static final int DEFAULT_WINDOW_HEIGHT = 450;
    /**
     * Maps each combo box label, which is the window title followed by its class name in brackets,
     * to the Window it names; buildWindowList rebuilds it.
     */
    protected Map myWindowMap;
    protected JFrame myRootFrame;
    /**
     * Window whose glass pane is drawn on; it starts as the root frame and is reset to it whenever
     * the window list is rebuilt.
     */
    protected Window myCurrentlySelectedWindow;
    protected JComboBox myWindowSelectionComboBox;
    protected Component mySelectedComponent = null;
    /**
     * Glass pane installed on myCurrentlySelectedWindow, or null after closing or when the
     * selected window is neither a JDialog nor a JFrame.
     */
    protected BorderGlassPane myCurrentGlassPane;
    /**
     * Read-only display of the focus owner's toString text; it is made non-focusable so clicking
     * it does not change the focus being watched.
     */
    protected JTextArea myCurrentFocusOwner = new JTextArea(20, 30);

    public FocusTraversalDialog(JFrame rootFrame)
    {
        // On closing, the highlights are cleared and the glass pane is hidden so the inspected
        // window is left without the overlay; the Close button does the same before dispose.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                if (myCurrentGlassPane != null)
                {
                    cleanCurrentGlassPane();
                    myCurrentGlassPane.setVisible(false);
                    myCurrentGlassPane = null;
                }
            }
        });

        KeyboardFocusManager focusManager = KeyboardFocusManager.
                getCurrentKeyboardFocusManager();

        // One listener serves both properties, so a focus change reported under both names is
        // handled twice.
        FocusListener listener = new FocusListener();
        focusManager.addPropertyChangeListener("focusOwner", listener);
        focusManager.addPropertyChangeListener("permanentFocusOwner", listener);

        this.myWindowMap = new HashMap();
        this.myRootFrame = rootFrame;
        this.myCurrentlySelectedWindow = this.myRootFrame;
        this.myCurrentFocusOwner.setFocusable(false);

        this.setModal(false);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setSize(DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT);
        JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        this.myWindowSelectionComboBox = new JComboBox();
        // The controls of this dialog are non-focusable so using them does not pull focus away
        // from the window being inspected.
        this.myWindowSelectionComboBox.setFocusable(false);
        this.myWindowSelectionComboBox.setPreferredSize(new Dimension(275, 25));
        this.myWindowSelectionComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The selected label is looked up in myWindowMap; a label with no window, or the
                // window already selected, is ignored.
                Window newSelection =
                        (Window) myWindowMap.get(
                                myWindowSelectionComboBox.getSelectedItem());

                if (newSelection != null &&
                    myCurrentlySelectedWindow != newSelection)
                {
                    // Highlights are cleared on the old window before the field changes, because
                    // cleanCurrentGlassPane repaints myCurrentlySelectedWindow. roots receives the
                    // cycle-root rectangles, and rootComps receives the matching containers for
                    // findFocusableCycle.
                    cleanCurrentGlassPane();
                    myCurrentlySelectedWindow = newSelection;
                    myCurrentGlassPane = createGlassPaneIfItDoesNotExist();
                    List roots = new ArrayList();
                    List rootComps = findCycleRoots(myCurrentlySelectedWindow, roots);
                    if (myCurrentGlassPane != null)
                    {
                        myCurrentGlassPane.setCycleRoots(roots);
                        myCurrentGlassPane.setCycleComps(findFocusableCycle(rootComps));
                    }
                    repaint();
                }
            }
        });
        comboPanel.add(myWindowSelectionComboBox);
        JButton refreshButton = new JButton("Refresh windows");
        refreshButton.setFocusable(false);
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The glass pane is obtained for the window selected before the refresh.
                // buildWindowList then resets myCurrentlySelectedWindow to the root frame, and the
                // root frame's cycles are computed and handed to that glass pane.
                myCurrentGlassPane = createGlassPaneIfItDoesNotExist();
                cleanCurrentGlassPane();
                buildWindowList();
                List roots = new ArrayList();
                List rootComps = findCycleRoots(myCurrentlySelectedWindow, roots);
                myCurrentGlassPane.setCycleRoots(roots);
                myCurrentGlassPane.setCycleComps(findFocusableCycle(rootComps));
            }
        });
        comboPanel.add(refreshButton);
        this.add(comboPanel, BorderLayout.NORTH);

        JPanel focusInfoPanel = new JPanel(new PHorizontalLayout(0));
        focusInfoPanel.add(PLabel.createSystemText("Focus Owner:"));
        focusInfoPanel.add(new JScrollPane(myCurrentFocusOwner));

        this.add(focusInfoPanel);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton closeButton = new JButton("Close");
        closeButton.setFocusable(false);
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (myCurrentGlassPane != null)
                {
                    cleanCurrentGlassPane();
                    myCurrentGlassPane.setVisible(false);
                    myCurrentGlassPane = null;
                }
                dispose();
            }
        });
        buttonPanel.add(closeButton);
        this.add(buttonPanel, BorderLayout.SOUTH);

        buildWindowList();
    }

    /**
     * Walks component and all its descendants depth first, calling drawBorder on each. drawBorder
     * replaces the single highlighted rectangle rather than adding one, so only the last component
     * visited stays highlighted.
     */
    protected void markComponentBorder(Component component)
    {
        if (component != null)
        {
            drawBorder(component);
        }

        if (component instanceof Container)
        {
            java.awt.Component[] children = ((Container) component).
                getComponents();

            for (int counter = 0; counter < children.length; counter++)
            {
                Component child = children[counter];
                markComponentBorder(child);
            }
        }
    }

    /**
     * Moves the red focus highlight to component. Nothing happens for null, for components inside
     * this dialog, for components not under a JRootPane (getRect measures against the root pane),
     * or when no glass pane is showing.
     */
    protected void drawBorder(Component component)
    {
        if ((component == null) || (SwingUtilities.getWindowAncestor(component) == this || (SwingUtilities.getRootPane(component) == null) || myCurrentGlassPane == null))
        {
            return;
        }

        Rectangle rect = getRect(component);
        myCurrentGlassPane.setHighlightedRect(rect);
    }

    /**
     * Returns component's bounds in the coordinates of its root pane, which the glass pane paints
     * in. Both origins are converted to screen points and subtracted: a component at screen (130,
     * 220) in a root pane at (100, 150) gives x 30, y 70, with the component's own width and
     * height. null gives an empty rectangle, which paintComponent treats as no highlight.
     */
    private Rectangle getRect(Component component)
    {
        Point compLoc = new Point();
        Point windowLoc = new Point();

        if (component == null)
        {
            return new Rectangle();
        }

        SwingUtilities.convertPointToScreen(compLoc, component);
        SwingUtilities.convertPointToScreen(windowLoc,
                                            SwingUtilities.
                                            getRootPane(component));

        int x = compLoc.x - windowLoc.x;
        int y = compLoc.y - windowLoc.y;

        Rectangle rect =
                new Rectangle(x, y,
                              component.getBounds().width, component.getBounds().
                              height);
        return rect;
    }

    /**
     * Only sets the title from the selected combo label and repaints.
     */
    protected void buildComponentTree()
    {
        this.setTitle("Focus Traversal: " +
                      (String) this.myWindowSelectionComboBox.getSelectedItem());
        this.repaint();
    }

    /**
     * Rebuilds myWindowMap and the combo box from the windows owned by the root frame. It skips
     * this dialog, the shared JOptionPane root frame and any window without a non-blank title.
     * Dialogs and JFrames use their title, and other windows use their component name. Two windows
     * with the same title and class share one label, so the later one replaces the earlier in the
     * map.
     */
    protected void buildWindowList()
    {
        this.myWindowMap.clear();
        Window[] children = myRootFrame.getOwnedWindows();

        for (int counter = 0; counter < children.length; counter++)
        {
            Window child = children[counter];

            if (((child != this)) && (child != JOptionPane.getRootFrame()))
            {
                String title = child.getName();

                if (child instanceof Dialog)
                {
                    title = ((Dialog) child).getTitle();
                }
                else if (child instanceof JFrame)
                {
                    title = ((JFrame) child).getTitle();
                }

                if ((title != null) && (title.trim().length() > 0))
                {
                    String clazzName = child.getClass().getName();
                    this.myWindowMap.put(title + " [" + clazzName + "]", child);
                }
            }
        }

        // The root frame is always added, even with a blank title, so the list is never empty and
        // index 0 below exists.
        this.myWindowMap.put(this.myRootFrame.getTitle() + " [" +
                             this.myRootFrame.getClass().getName() + "]",
                             this.myRootFrame);

        this.myWindowSelectionComboBox.removeAllItems();
        // HashMap iteration order is unspecified, so owned windows appear in no fixed order; only
        // the root frame's label is pinned to the top with insertItemAt.
        java.util.Iterator iter = this.myWindowMap.keySet().iterator();

        while (iter.hasNext())
        {
            String windowName = (String) iter.next();

            if (this.myWindowMap.get(windowName) == this.myRootFrame)
            {
                this.myWindowSelectionComboBox.insertItemAt(windowName, 0);
            }
            else
            {
                this.myWindowSelectionComboBox.addItem(windowName);
            }
        }

        // Selecting index 0 picks the root frame. The field is also set directly, so the state
        // matches even when the item listener skips an unchanged selection.
        this.myWindowSelectionComboBox.setSelectedIndex(0);
        this.myCurrentlySelectedWindow = this.myRootFrame;
        this.buildComponentTree();
    }

    /**
     * For each cycle root, follows its FocusTraversalPolicy from getFirstComponent through
     * getComponentAfter and records the root-pane rectangle of every component reached, in
     * traversal order. The walk stops when the policy returns to the first component, returns
     * null, repeats a recorded component, or throws. Each container maps to its list, and a root
     * with no first component maps to an empty list. For a cycle A, B, C the list is [rect(A),
     * rect(B), rect(C)], ending when the policy returns A.
     */
    private Map findFocusableCycle(List cycleRoots)
    {
        Map resultMap = new HashMap();

        for (Iterator iter = cycleRoots.iterator(); iter.hasNext(); )
        {
            Container container = (Container) iter.next();

            List result = new ArrayList();
            FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
            Component comp = policy.getFirstComponent(container);

            if (comp == null)
            {
                resultMap.put(container, result);
                continue;
            }

            Rectangle rect = getRect(comp);
            // addedComponents ends the walk when a policy's sequence loops without coming back to
            // the first component.
            Set addedComponents = new HashSet();
            addedComponents.add(comp);

            result.add(rect);

            java.awt.Component nextComp = null;

            try
            {
                // A RuntimeException here leaves nextComp null, so the walk goes on as it does for
                // a null successor.
                nextComp = policy.getComponentAfter(container, comp);
            }
            catch (RuntimeException e1)
            {
            }

            // If nextComp is null on entry, getRect(null) adds an empty rectangle before the loop
            // ends.
            while (nextComp != comp)
            {
                result.add(getRect(nextComp));
                addedComponents.add(nextComp);
                try
                {
                    nextComp = policy.getComponentAfter(container, nextComp);
                    // The first component is already in addedComponents, so coming back to it also
                    // breaks here; continue runs only for a new, non-null component.
                    if (((nextComp != null) && !addedComponents.contains(nextComp)))
                    {
                        continue;
                    }
                    else
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    // A policy that throws ends the walk for this cycle root.
                    break;
                }
            }

            resultMap.put(container, result);
        }
        return resultMap;
    }

    /**
     * Returns a visible, emptied BorderGlassPane on the selected window. It reuses one already
     * installed there, or builds a new one sized to the window and sets it as the glass pane. A
     * window that is neither a JDialog nor a JFrame gets no glass pane, and null is returned.
     */
    protected BorderGlassPane createGlassPaneIfItDoesNotExist()
    {
        BorderGlassPane glassPane = null;

        if (this.myCurrentlySelectedWindow instanceof JDialog)
        {
            JDialog dialog = (JDialog) this.myCurrentlySelectedWindow;

            if ((dialog.getGlassPane() != null) && (dialog.getGlassPane() instanceof
                BorderGlassPane))
            {
                glassPane = (BorderGlassPane) dialog.getGlassPane();
                glassPane.setVisible(true);
            }
            else
            {
                glassPane = new BorderGlassPane(dialog);
                dialog.setGlassPane(glassPane);
                glassPane.setVisible(true);
            }
        }
        else if (this.myCurrentlySelectedWindow instanceof JFrame)
        {
            JFrame frame = (JFrame) this.myCurrentlySelectedWindow;

            if ((frame.getGlassPane() != null) && (frame.getGlassPane() instanceof
                BorderGlassPane))
            {
                glassPane = (BorderGlassPane) frame.getGlassPane();
                glassPane.setVisible(true);
            }
            else
            {
                glassPane = new BorderGlassPane(frame);
                frame.setGlassPane(glassPane);
                glassPane.setVisible(true);
            }
        }

        if (glassPane != null)
        {
            glassPane.clearBorders();
        }

        return glassPane;
    }

    /**
     * Clears the highlight and cycle data from the current glass pane and repaints the selected
     * window; with no glass pane it does nothing. It repaints myCurrentlySelectedWindow, so call
     * it before that field changes, as the combo listener does.
     */
    protected void cleanCurrentGlassPane()
    {
        if (myCurrentGlassPane != null)
        {
            myCurrentGlassPane.clearBorders();
            myCurrentlySelectedWindow.repaint();
        }
    }

    /**
     * Searches container depth first for focus cycle roots and returns the root containers.
     * Alongside, it appends each root's rectangle to roots at the same moment, so the two lists
     * stay in the same order.
     */
    private List findCycleRoots(Container container, List roots)
    {
        List result = new ArrayList();
        // find the component that is the root of a focus cycle
        if (container.isFocusCycleRoot())
        {
            result.add(container);
            roots.add(getRect(container));
        }

        Component[] comps = container.getComponents();
        for (int counter = 0; counter < comps.length; counter++)
        {
            Component comp = comps[counter];
            if (comp instanceof Container)
            {
                Container cont = (Container) comp;

                if (cont.isFocusCycleRoot())
                {
                    result.add(cont);
                    roots.add(getRect(cont));
                }

                result.addAll(findCycleRoots(cont, roots));
            }
        }

        return result;
    }

/////////////////////////////// INNER CLASSES ///////////////////////////////////
    class FocusListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only JComponent focus owners are shown; a null new value, as when focus leaves all
            // components, or a non-Swing component is ignored.
            if (!(evt.getNewValue() instanceof JComponent))
            {
                return;
            }

            // The old value must be null or a JComponent so the cast below cannot fail.
            if (!(evt.getOldValue() instanceof JComponent) &&
                evt.getOldValue() != null)
            {
                return;
            }

            JComponent newComp = (JComponent) evt.getNewValue();
            JComponent oldComp = (JComponent) evt.getOldValue();
            // Focus moving into this dialog is ignored so the display keeps describing the
            // inspected window.
            if ((newComp != null) && (SwingUtilities.getWindowAncestor(newComp) ==
                                      FocusTraversalDialog.this))
            {
                return;
            }

            if ("focusOwner".equals(evt.getPropertyName()) ||
                "permanentFocusOwner".equals(evt.getPropertyName()))
            {
                if (myCurrentFocusOwner != null && newComp != null)
                {
                    StringBuffer sb = new StringBuffer(newComp.toString());
                    // Inserts a line break about every 40 characters so the long toString text
                    // wraps. Each insert shifts later text by one, so a 100-character string gives
                    // lines of 41, 39 and 20 characters.
                    for (int i = 1; i <= newComp.toString().length() / 40; i++)
                    {
                        sb.insert(i * 40 + 1, "\n");
                    }
                    myCurrentFocusOwner.setText(sb.toString());

                    // Scrolls the text area back to its top-left so the start of the new text
                    // shows.
                    myCurrentFocusOwner.scrollRectToVisible(new Rectangle(5, 5, 1, 1));
                    myCurrentFocusOwner.repaint();
                }
                drawBorder(newComp);

                // The cycles are recomputed only when the previous focus owner is under a root
                // pane and a glass pane is showing. In that case the cycles of the selected
                // window, not of the focused component's window, are rebuilt.
                if (SwingUtilities.getRootPane(oldComp) == null ||
                    myCurrentGlassPane == null)
                {
                    return;
                }
                Window w = null;

                if (oldComp != null)
                {
                    w = myCurrentlySelectedWindow;
                }

                if (w == null)
                {
                    return;
                }

                List roots = new ArrayList();
                List rootComps = findCycleRoots(w, roots);
                myCurrentGlassPane.setCycleRoots(roots);
                myCurrentGlassPane.setCycleComps(findFocusableCycle(rootComps));
            }
        }
    }

    /**
     * Overlay used as a window's glass pane. It holds the current focus rectangle, the cycle-root
     * rectangles and, for each cycle root, the rectangles of its traversal order, all in root-pane
     * coordinates, and it repaints whenever any of them is replaced.
     */
    class BorderGlassPane extends JComponent
    {
        protected Rectangle myCurrentlyFocusedBounds;
        protected List myCycleRoots = new ArrayList();
        protected Map myCycleComps = new HashMap();

        public BorderGlassPane(Window window)
        {
            myCurrentlyFocusedBounds = new Rectangle();
            this.setSize(window.getSize());
        }

        public Map getCycleComps()
        {
            return myCycleComps;
        }

        public void setCycleComps(Map cycleComps)
        {
            myCycleComps = cycleComps;
            this.repaint();
        }

        public void setCycleRoots(List roots)
        {
            myCycleRoots = roots;
            this.repaint();
        }

        /**
         * Empties the cycle collections in place, so a list or map passed to the setters earlier
         * is emptied too. The focus rectangle becomes empty, and paintComponent skips an empty
         * one.
         */
        public void clearBorders()
        {
            myCurrentlyFocusedBounds = new Rectangle();
            myCycleComps.clear();
            myCycleRoots.clear();
            repaint();
        }

        public void setHighlightedRect(Rectangle rect)
        {
            myCurrentlyFocusedBounds = rect;
            this.repaint();
        }

        /**
         * Finds the cycle container whose current root-pane rectangle equals bounds, so that a
         * cycle-root box can be labelled with its class name; returns null when none matches.
         */
        private Container getContainer(Rectangle bounds)
        {
            for (Iterator iter = myCycleComps.keySet().iterator(); iter.hasNext(); )
            {
                Container container = (Container) iter.next();
                if (SwingUtilities.getRootPane(container) != null &&
                    container != null &&
                    getRect(container).equals(bounds))
                {
                    return container;
                }
            }

            return null;
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                              RenderingHints.VALUE_ANTIALIAS_ON);

            g.setColor(Color.RED);

            // An empty rectangle means no focus highlight. Otherwise each side is drawn at least 7
            // pixels long, so a 3-pixel-wide component gets drawRect width 6, which covers 7
            // pixels.
            if ((myCurrentlyFocusedBounds != null) && (!myCurrentlyFocusedBounds.equals(new Rectangle(0, 0, 0, 0))))
            {
                g.drawRect(myCurrentlyFocusedBounds.x,
                           myCurrentlyFocusedBounds.y, Math.max(myCurrentlyFocusedBounds.width, 7) - 1, Math.max(myCurrentlyFocusedBounds.height, 7) - 1);
            }

            Font font = new Font("Dialog", 0, 10);
            g.setFont(font);
            g.setColor(Color.RED);

            for (Iterator iter = myCycleRoots.iterator(); iter.hasNext(); )
            {
                Rectangle rect = (Rectangle) iter.next();
                g.setColor(Color.CYAN);
                g.drawRect(rect.x, rect.y,
                           rect.width - 1, rect.height - 1);

                String text = "Focus cycle root";
                Container cont = getContainer(rect);
                if (cont != null)
                {
                    text += ": " + cont.getClass().getName();
                }

                // The cyan label background runs from 6 pixels above the root's top edge to 4
                // pixels below it, and the text baseline sits 2 pixels below that edge, so the
                // label straddles the border line.
                g.fillRect(rect.x + 4, rect.y - 6,
                           g.getFontMetrics().stringWidth(text) + 3, 10);
                g.setColor(Color.black);
                g.drawString(text, rect.x + 4, rect.y + 2);
            }

            Rectangle prevRect = null;
            // For each cycle, a green line joins the centres of consecutive components, with an
            // arrow at each midpoint turned toward the later component; every centre gets a dot,
            // and the focused component's dot is larger.
            for (java.util.Iterator keyIter = myCycleComps.keySet().iterator(); keyIter.hasNext(); )
            {
                Container cont = (Container) keyIter.next();

                List cycleComps = (List) myCycleComps.get(cont);
                if (cycleComps == null)
                {
                    continue;
                }

                for (Iterator cycleIter = cycleComps.iterator(); cycleIter.hasNext(); )
                {
                    Rectangle rect = (Rectangle) cycleIter.next();
                    g.setColor(Color.GREEN);

                    // Centre of the rectangle: (10, 20, 30, 10) gives (25, 25).
                    int xPos = rect.x + rect.width / 2;
                    int yPos = rect.y + rect.height / 2;
                    if (prevRect != null)
                    {
                        int xPosPrev = prevRect.x + prevRect.width / 2;
                        int yPosPrev = prevRect.y + prevRect.height / 2;
                        g.drawLine(xPosPrev, yPosPrev, xPos, yPos);

                        double xDiff = xPos - xPosPrev;
                        double yDiff = yPos - yPosPrev;
                        PArrowIcon icon = new PArrowIcon(5, 5, Color.GREEN,
                            3);

                        // Moves the origin to the segment's midpoint and rotates toward the later
                        // point. From (10, 10) to (50, 40), xDiff is 40 and yDiff is 30, so the
                        // origin is (30, 25) and the angle is atan2(30, 40), about 0.64 radians.
                        // When GeneralUtils.isEqual reports xDiff as zero, a fixed quarter turn is
                        // used.
                        g.translate(xPosPrev + (int) xDiff / 2,
                                    yPosPrev + (int) yDiff / 2);

                        if (!GeneralUtils.isEqual(xDiff, 0.0))
                        {
                            ((Graphics2D) g).rotate(Math.atan2(yDiff, xDiff));
                        }
                        else
                        {
                            ((Graphics2D) g).rotate(Math.PI / 2);
                        }

                        icon.paintIcon(null, g, 0, -1);

                        // The rotation and translation are undone in reverse order so later
                        // drawing is back in root-pane coordinates.
                        if (!GeneralUtils.isEqual(xDiff, 0.0))
                        {
                            ((Graphics2D) g).rotate( -Math.atan2(yDiff, xDiff));
                        }
                        else
                        {
                            ((Graphics2D) g).rotate(     -(Math.PI / 2));
                        }

                        g.translate(-xPosPrev - (int) xDiff / 2,
                                    -yPosPrev - (int) yDiff / 2);
                        // The previous point's dot is drawn again after the line so the line does
                        // not cover it.
                        g.setColor(Color.RED);
                        g.fillOval(xPosPrev - 4, yPosPrev - 4, 8, 8);
                        g.setColor(Color.GREEN);
                        g.fillOval(xPosPrev - 3, yPosPrev - 3, 6, 6);
                    }
                    // prevRect is cleared after the last rectangle of a list, so no line joins the
                    // end of one cycle to the start of the next.
                    if (cycleIter.hasNext())
                    {
                        prevRect = rect;
                    }
                    else
                    {
                        prevRect = null;
                    }
                    g.setColor(Color.red);

                    int size = 8;
                    // The dot is enlarged to 12 when its centre equals the focus rectangle's
                    // centre, which marks the focused component within its cycle.
                    int selectedMidX = myCurrentlyFocusedBounds.x + myCurrentlyFocusedBounds.width / 2;
                    int selectedMidY = myCurrentlyFocusedBounds.y + myCurrentlyFocusedBounds.height / 2;
                    if ((selectedMidX == xPos) && selectedMidY == yPos)
                    {
                        size = 12;
                    }

                    g.fillOval(xPos - size / 2, yPos - size / 2, size, size);
                    g.setColor(Color.GREEN);
                    g.fillOval(xPos - 3, yPos - 3, 6, 6);
                }
            }

            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                              RenderingHints.
                                              VALUE_ANTIALIAS_OFF);
        }
    }
}
