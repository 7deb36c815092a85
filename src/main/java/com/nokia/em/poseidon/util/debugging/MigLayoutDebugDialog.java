/*
 * Provides a non-modal, always-on-top dialog that switches MigLayout debug painting on or off
 * across open frames and their owned windows. It also overlays each laid-out component with a
 * yellow label showing its layout constraints and, optionally, its preferred size. The constructor
 * puts one shared glass pane on the root frame and listens to the focus manager, so that glass
 * pane moves to whichever other window becomes active. Pressing the button clears the glass pane's
 * constraint map, then walks each content pane recursively, flipping each layout's debug interval
 * through reflection and refilling the map. The checkboxes only flip flags that the glass pane
 * reads while painting.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.laf.NetTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Provides a UI for enabling and disabling MigLayout debug mode
 */
public class MigLayoutDebugDialog  extends JDialog implements ActionListener, PropertyChangeListener {
    /**
     * One overlay shared by every window it has been moved to. It is set to null once the dialog
     * is closing, after which the button and checkbox handlers must not run.
     */
    protected BorderGlassPane myCurrentGlassPane;
    protected Map myWindowMap;
    protected JFrame myRootFrame;
    /**
     * The window whose size the glass pane takes after a toggle. It starts as the root frame and
     * follows activeWindow changes, except when this dialog is the one activated.
     */
    protected Window myCurrentlySelectedWindow;
    protected boolean myShowPrefWidths = false;
    /**
     * Starts true to match the checkbox, which is selected below without firing its listener.
     */
    protected boolean myShowConstraints = true;
    JCheckBox showConstraints;

    public MigLayoutDebugDialog(final JFrame rootFrame) {
        KeyboardFocusManager kfm;

        kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // This registration makes the dialog receive activeWindow changes; it is removed again in
        // windowClosing.
        kfm.addPropertyChangeListener(this);

        myCurrentGlassPane = new BorderGlassPane();
        myCurrentGlassPane.setVisible(true);
        rootFrame.setGlassPane(myCurrentGlassPane);
        
        addWindowListener(new WindowAdapter() {
            /**
             * Invoked when a window is in the process of being closed.
             * The close operation can be overridden at this point.
             *
             * @param e the event to be processed
             */
            @Override
            public void windowClosing(WindowEvent e) {
                // The null check stops cleanup from running a second time if another closing event
                // arrives.
                if( myCurrentGlassPane != null ) {
                    cleanCurrentGlassPane();
                    myCurrentGlassPane.setVisible(false);
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(MigLayoutDebugDialog.this);
                    myCurrentGlassPane = null;
                }
            }
        });

        myRootFrame = rootFrame;
        myCurrentlySelectedWindow = myRootFrame;

        setTitle("Toggle MigLayout debug mode");
        setModal(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);
        setAlwaysOnTop(true);
        // Called after the window settings above so that this dialog is excluded from application
        // modality when the runtime supports it.
        setDialogModality();

        JButton button = new JButton("Toggle MigLayout debug mode");
        button.addActionListener(this);

        getContentPane().setLayout(new MigLayout(""));

        JLabel label = new JLabel("<html>Debug mode displays component bounds <br>in <font color=blue>blue</font>,cell bounds in <font color=red>red</font>");

        getContentPane().add(button,"wrap");
        JCheckBox showPrefSizes = new JCheckBox("Show preferred sizes");
        showPrefSizes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Flips the flag instead of reading the checkbox, so it stays in step only because
                // each click toggles the box exactly once.
                myShowPrefWidths = !myShowPrefWidths;
                myCurrentGlassPane.repaint();
            }
        });

        showConstraints = new JCheckBox("Show component layout constraints");
        showConstraints.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myShowConstraints = !myShowConstraints;
                myCurrentGlassPane.repaint();
            }
        });
        // setSelected fires no ActionEvent, so myShowConstraints keeps its initial true value.
        showConstraints.setSelected(true);

        getContentPane().add(showConstraints,"wrap");
        getContentPane().add(showPrefSizes,"wrap");
        getContentPane().add(label,"wrap");
        // Fixed text for a reference table of gap keywords; the values are only displayed.
        Object rowData[][] = { { "related,rel,r", "12, 0" },
                { "unrelated,unrel,u", "12, 12" },
                { "indent,ind,i", "12, 12" },
                { "paragraph,para,p", "9, 9" } };

        Object columnNames[] = { "Keyword", "horizontal, vertical" };
        JTable table = new JTable(rowData, columnNames)
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        table.getColumnModel().getColumn(0).setPreferredWidth(110);
        table.getColumnModel().getColumn(1).setPreferredWidth(120);

        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(230,230));

        // grow and push let the table take up any extra space when the dialog is resized.
        getContentPane().add(scroll,"wrap, grow, push");
        pack();

    }

    /**
     * Removes all traces of this tool on the current glass pane (if any).
     */
    protected void cleanCurrentGlassPane() {
        if( myCurrentGlassPane != null ) {
            // Only repaints the selected window; the glass pane's constraint map is left
            // untouched.
            this.myCurrentlySelectedWindow.repaint();
        }
    }

    protected void setDialogModality() {
        try {
            Class clazz;
            Enum  valueOf;
            Method m;
            // The exclusion type is looked up reflectively. A checked failure, such as the class
            // or method not being found, shows an error box, while runtime exceptions are silently
            // dropped.
            clazz = Class.forName("java.awt.Dialog$ModalExclusionType");
            valueOf = Enum.valueOf(clazz, "APPLICATION_EXCLUDE");
            m = getClass().getMethod("setModalExclusionType", clazz);
            m.invoke(this, valueOf);
        } catch (Exception e) {
            // ignore
            if( !(e instanceof RuntimeException) ) {
                JOptionPane.showMessageDialog(this, "Failed to set dialog modality. This tool may not work correctly.","Modality error",JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Toggles the setDebug on all existing MigLayout components. New components require a new invocation of this method.
     * @param event the source of the event (this is ignored)
     */
    public void actionPerformed(ActionEvent event) {
        Frame frames[];
        frames =  Frame.getFrames();

        // Cleared first so the map holds only components under layouts switched on by this press.
        // Switching layouts off adds nothing, which removes their labels.
        myCurrentGlassPane.myConstraints.clear();

        for (int idx = 0; idx < frames.length; ++idx) {
            if(frames[idx] instanceof RootPaneContainer) {
                // Only content panes are walked, and only windows directly owned by a frame are
                // visited, not windows owned by those windows.
                toggleDebugMode(((RootPaneContainer)frames[idx]).getContentPane());
            }

            Window[] windows = frames[idx].getOwnedWindows();
            for (int jdx = 0; jdx < windows.length; ++jdx) {
                if(windows[jdx] instanceof RootPaneContainer) {
                    toggleDebugMode(((RootPaneContainer)windows[jdx]).getContentPane());
                }
            }
        }
    }

    private void toggleDebugMode(Container container) {
        Component children[];
        boolean isdebugOn = false;

        if(container.getLayout() instanceof MigLayout) {
            MigLayout layout = (MigLayout) container.getLayout();
            try {
                // Reads MigLayout's private lc field. If this fails, the stack trace is printed,
                // the layout keeps its state, and isdebugOn stays false, so the children are still
                // recorded.
                Field field = layout.getClass().getDeclaredField("lc");
                field.setAccessible(true);
                LC lc = (LC) field.get(layout);
                // An interval above 1 ms counts as on. For example, 500 becomes 0 (off), while 0
                // or 1 becomes 500 (on).
                isdebugOn = lc.getDebugMillis() > 1;
                lc.setDebugMillis(isdebugOn ? 0:500);
                // Lays out and repaints the container again so the changed interval takes effect
                // on screen.
                container.invalidate();
                container.validate();
                container.repaint();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        children = container.getComponents();
        for (int idx1 = 0; idx1 < children.length; ++idx1) {
            Component comp = children[idx1];

            // Constraints are recorded only for children of a MigLayout container that is now on.
            // Hidden children are skipped, and the continue also skips recursion into them.
            if(container.getLayout() instanceof MigLayout && !isdebugOn) {

                MigLayout layout = (MigLayout) container.getLayout();
                if( !comp.isShowing() ) {
                    continue;
                }
                //toggle debug ui
                myCurrentGlassPane.myConstraints.put(comp, layout.getComponentConstraints(children[idx1]));
            }

            // Recursion reaches every container regardless of its layout. Each nested MigLayout
            // flips based on its own previous state, so layouts in mixed states end up reversed
            // rather than made uniform.
            if (children[idx1] instanceof Container) {
                toggleDebugMode((Container) children[idx1]);
            }
        }

        // Runs at every recursion level and sizes the overlay to the selected window, which may
        // not be the window whose components were just recorded.
        myCurrentGlassPane.setVisible(true);
        myCurrentGlassPane.setSize(myCurrentlySelectedWindow.getSize());
        myCurrentGlassPane.repaint();
    }


    public void propertyChange(PropertyChangeEvent evt) {
        if ("activeWindow".equals(evt.getPropertyName()) ) {
            // A null value, meaning focus has left the application, and this dialog itself are
            // ignored, so the overlay stays on the last application window while the dialog is in
            // use.
            if( (evt.getNewValue() != null ) && (evt.getNewValue() != this)) {

                myCurrentlySelectedWindow = (Window) evt.getNewValue();
                if( myCurrentlySelectedWindow instanceof RootPaneContainer ) {
                    ((RootPaneContainer)myCurrentlySelectedWindow).setGlassPane(myCurrentGlassPane);
                }
            }
        }
    }

    class BorderGlassPane extends JComponent {
        /**
         * Keys are the components to label; values are whatever getComponentConstraints returned,
         * which may be null.
         */
        Map<Component, Object> myConstraints = new HashMap<Component, Object>();

        public BorderGlassPane() {
        }

        /**
         * Paints this component into the Graphics context specified.  This
         * method must include painting the border of the component (if any).
         *
         * @param g the <code>Graphics</code> context to paint into.
         */

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setFont(NetTheme.FONT_NORMAL.deriveFont(11.f));

            Collection<Component> points = myConstraints.keySet();
            for (Component comp : points) {
                Point point;
                // Converts the component's position from its parent's coordinates into the glass
                // pane's coordinates.
                point = SwingUtilities.convertPoint(comp.getParent(), comp.getLocation(), this);
                g.setColor(Color.YELLOW);
                Object constraint = myConstraints.get(comp);
                // With both flags off, the text is empty and a zero-width box is filled.
                String text = (myShowConstraints && constraint != null) ? constraint.toString() : "";
                if (myShowPrefWidths) {
                    text +=" ["+comp.getPreferredSize().width+","+comp.getPreferredSize().height+"]";
                }
                int stringWidth = g.getFontMetrics(g.getFont()).stringWidth(text);
                // Centres the label horizontally. For example, x=100, width=80 and text 40 wide
                // give 100+40-20=120.
                int xPos = point.x + comp.getWidth()/2 - stringWidth/2;
                int yPos = point.y + comp.getHeight()/2-4;
                // Draws a 9-pixel yellow band with the baseline 7 below its top. For example, y=50
                // and height=20 give a band at 56 and a baseline at 63.
                g.fillRect(xPos, yPos, stringWidth, 9);
                g.setColor(Color.BLACK);
                g.drawString(text, xPos, yPos+7);
            }
        }
    }
}
