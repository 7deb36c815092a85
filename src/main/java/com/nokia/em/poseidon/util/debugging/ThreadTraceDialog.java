/*
 * Shows a live table of the JVM's threads in a non-modal, always-on-top dialog. Rows come from
 * TracingEventQueue.getThreadInfo(). refreshThreadList first marks every existing row DEAD, then
 * updates the rows whose ID matches a current thread and appends rows for new ones, so no row is
 * ever removed. A Swing Timer calls refreshThreadList repeatedly. The spinner replaces that timer
 * with one using the new delay, and setVisible starts it. Closing, whether by button or title bar,
 * goes through dispose, which stops the timer.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PButtonRowLayout;
import com.nokia.widgets.spinner.PSpinner;
import com.nokia.widgets.spinner.SpinnerIntegerModel;
import com.nokia.widgets.table.PSortableTableModel;
import com.nokia.widgets.table.PTableModelSorter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ThreadInfo;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class is used to display a list of threads.
 */
@SuppressWarnings("serial")
public class ThreadTraceDialog extends JDialog {
    
    /**
     * Initial dialog size in pixels, set in the constructor before the components are built and
     * laid out.
     */
    private static final int DEFAULT_WINDOW_HEIGHT = 500;
    private static final int DEFAULT_WINDOW_WIDTH = 450;

    // Table will show the thread list
    private DefaultTableModel tableModel;
    private JTable table;
    private Timer timer;
    
    // This is the default timer delay. The J spinner can change this value, when app is running.
    private int delay = 1500;

    /**
     * Create Timer for tables repaint
     */
    private void createTimer() {
        // A running old timer is stopped before it is replaced, otherwise both would keep firing
        // refreshes. The new timer is left stopped here; setVisible or the spinner listener starts
        // it.
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        timer = new Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshThreadList();
            }
        });
        // The first tick always waits 1500 ms whatever the delay is; with a delay of 300 the first
        // refresh comes after 1500 ms, then one follows every 300 ms.
        timer.setInitialDelay(1500);
        timer.setRepeats(true);

    }

    /**
     * Create the dialog.
     */
    public ThreadTraceDialog() {
        // Non-modal, so the rest of the application stays usable while threads are being watched.
        setModal(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT);
        buildUI();
        this.setLocationRelativeTo(null);
        this.setAlwaysOnTop(true);
        
        // Created after buildUI, so a timer exists by the time dispose calls timer.stop.
        createTimer();

    }

    private void buildUI() {
        setLayout(new GridBagLayout());

        // The table must exist before it is wrapped in the scroll pane below.
        createTable();
        GridBagConstraints constraints = new GridBagConstraints();

        // //////////////////////////////////////////////////////////////////
        // The GridbagConstraint stuff
        constraints.insets = new Insets(25, 25, 25, 25);
        // Only the scroll pane gets weight, so it takes all extra space when the dialog is
        // resized, while rows 1 and 2 keep their preferred height.
        constraints.anchor = GridBagConstraints.PAGE_START;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        JScrollPane scrollPane = new JScrollPane(table);
        this.add(scrollPane, constraints);
        
        JPanel optionPanel = new JPanel();
        // The GridbagConstraint stuff
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 25, 25, 10);
        constraints.gridy = 1;
        optionPanel.add(PLabel.createSystemText("Refresh timeout (ms)"));
        
        // Spinner for the refresh delay
        final PSpinner integerSpinner = new PSpinner(new SpinnerIntegerModel(1500, 100, 10000, 100));
        // Each change parses the spinner value as an int, rebuilds the timer with it and starts it
        // at once, even while the dialog is hidden.
        integerSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Object value = integerSpinner.getValue();
                if (value != null) {
                    delay = Integer.parseInt(value.toString());
                    createTimer();
                    timer.start();
                }    
                
            }
        });
        integerSpinner.setMandatoryEntry(true);
        optionPanel.add(integerSpinner);
        
        ActionListener refreshListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshThreadList();
            }
        };

        // Despite its variable name, this button refreshes the table immediately, independent of
        // the timer.
        JButton cancelButton = new JButton("Refresh"); //TODO Create generic non-canceling solution (subclass button)
        cancelButton.addActionListener(refreshListener);
        optionPanel.add(Box.createHorizontalStrut(25));
        optionPanel.add(cancelButton);
        
        this.add(optionPanel, constraints);
        
        // Create the button panel outside the button scroll area
        JPanel buttonPanel = new JPanel(new PButtonRowLayout());
        buttonPanel.putClientProperty("panelType", ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
        buttonPanel.setBorder(PBorderFactory.getButtonBarBorder());

        ActionListener exitListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
      			// dispose stops the timer again; stopping an already stopped Swing Timer has no
      			// effect.
      			timer.stop();  
      			dispose();
      			
            }
        };
        JButton acceptButton = new JButton("Close");
        acceptButton.addActionListener(exitListener);
        // Default button, so pressing Enter closes the dialog.
        this.getRootPane().setDefaultButton(acceptButton);
        buttonPanel.add(acceptButton);

        // The Gridbag stuff
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        // //////////////////////////////////////////////////////////////////
        this.add(buttonPanel, constraints);
        
        
    }

    
    /**
     * Create the table, which shows the  thread list.
     */
    private void createTable() {
        // Column order matters: refreshThreadList reads the ID from index 1 and writes the state
        // to index 2 and the notes to index 3.
        String[] columns = {"Name", "ID", "State", "Notes"};
        
        // Create the plain table model that holds the rows
        tableModel = new DefaultTableModel(columns, 0);
        // Create the sortable model that wraps the non sortable model
        PSortableTableModel sortableModel = new PTableModelSorter(tableModel);
        // Create a simple table
        table = new JTable((TableModel) sortableModel);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnSelectionAllowed(false);
        table.setFocusable(false);
        
        TableColumn column = null;
        // The loop stops before the last column, so Notes keeps its default width; Name and State
        // get 120 and ID gets 40.
        for (int i = 0; i < columns.length-1; i++) {
            column = table.getColumnModel().getColumn(i);
            if (i == 0 || i == 2) {
                column.setPreferredWidth(120);
            } else {
                column.setPreferredWidth(40);
            }
        }
    }

    /**
     * Stops the timer also when the window is closed from its title bar.
     */
    public void dispose() {
        // Overridden so that closing from the title bar, which with DISPOSE_ON_CLOSE calls
        // dispose, also stops the timer.
        timer.stop();
        super.dispose();
    }

/*
 * Setting visibility, start timer.         
 */    
    public void setVisible(boolean visible) {
    	// Refreshes and starts the timer on every call, including setVisible(false).
    	super.setVisible(visible);
    	refreshThreadList();
        if (timer != null && !timer.isRunning()) {
            timer.start();
        }
    }
    
    
    /**
     * Updates the rows of known threads, adds rows for new threads and marks
     * threads that no longer exist as DEAD.
     */
    public void refreshThreadList() {
        
    	// Each call takes a fresh snapshot, with full stack depth, of every thread the bean
    	// reports.
    	List<ThreadInfo> list = TracingEventQueue.getInstance().getThreadInfo();
        Iterator<ThreadInfo> it = list.iterator();
        Vector<Vector> m = tableModel.getDataVector();
        
        // First reset table thread statuses
        resetThreadStatuses();
 
        boolean found = false;
        while (it.hasNext()) {
        	ThreadInfo info = it.next();
        	found = false;
        	Iterator<Vector> m2i = m.iterator();
        	// Linear search on the ID column, so each refresh costs rows times threads
        	// comparisons.
        	while(m2i.hasNext()) {
        		Vector vector = m2i.next();
            	// The stored Long is unboxed, so IDs are compared by value.
            	if(info.getThreadId() == (Long)vector.get(1)) {
            		found = true;
            		vector.set(0,info.getThreadName());
            		vector.set(1,info.getThreadId());
            		vector.set(2,info.getThreadState());
            		// Only blocked threads get a note naming the lock and its owner; for any other
            		// thread an older note is cleared.
            		if(info.getThreadState() == Thread.State.BLOCKED) {
            			vector.set(3,"Lock: " + info.getLockName() + " owned by: " + info.getLockOwnerName());
            		}
            		else {
            			vector.set(3,"");
            		}
        			break;
            	}
        	}
        	if(!found) {
        		// New rows carry only name, ID and state; their Notes cell is written by a later
        		// refresh that matches the row.
        		tableModel.addRow(new Object[] {info.getThreadName(), (Long)info.getThreadId(), info.getThreadState()});
        	}
        }
        // The rows above were edited directly in the data vector, which sends no events, so this
        // single notification makes the table repaint them.
        tableModel.fireTableDataChanged();
    }
    
    private void resetThreadStatuses() {
    	// Writes the string DEAD, not a Thread.State value, into the State column.
    	Vector<Vector> m = tableModel.getDataVector();
    	Iterator<Vector> m2i = m.iterator();
    	while(m2i.hasNext()) {
    		Vector vector = m2i.next();
    		vector.set(2,"DEAD");	
    	}
    }
 }
