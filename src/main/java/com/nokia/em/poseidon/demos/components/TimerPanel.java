/*
 * Demonstrates a shared timer service with two examples: a countdown that periodically sweeps a
 * random chart away and redraws it, and a form that schedules named repeating tasks listed in a
 * table. RefreshTimer ticks once a second and updates the countdown label; when the count hits
 * zero it calls FakeGraphPane.startRefresh, which runs its own 40 ms timer until the sweep passes
 * the bottom and then stops that timer. The Schedule button passes a name, an interval and a
 * repeat count to TaskTableModel.newTask, which stores a ScheduledTask in the row list and starts
 * a timer for it; each tick decrements the task's count and refreshes the table. The constructor
 * calls notifyShow, so the countdown runs from construction until notifyHide stops it.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.gui.common.edittable.PEditTable;
import com.nokia.em.poseidon.gui.common.edittable.PEditTableModel;
import com.nokia.em.poseidon.util.timer.TimerService;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.spinner.PSpinner;
import com.nokia.widgets.text.PFixedLengthDocument;
import com.nokia.widgets.text.PTextField;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * This component shows how to use the Timer Service.<br>
 *
 */
public final class TimerPanel extends JPanel
{
    private final PLabel myCountdownLabel;
    private final FakeGraphPane myGraphPane;
    private PSpinner myIntervalSpinner;
    /**
     * Repeating one-second timer that drives the countdown; notifyShow starts it and notifyHide
     * stops it.
     */
    private final RefreshTimer myRefreshTimer;
    private PSpinner myRepeatsSpinner;
    private JButton myStartButton;
    private final TaskTableModel myTableModel;
    private PTextField myTaskNameField;
    /**
     * Grows by one on every Schedule click and is appended to the typed name, so the first click
     * with the name Task gives Task 1 and the next gives Task 2.
     */
    private int myTaskCounter;


    
    /**
     * Initialises a new Timer Service Demo.
     */
    public TimerPanel()
    {
        super(new GridBagLayout(), true);
        // Placeholder shown until the first tick replaces it with 5 seconds.
        myCountdownLabel = new PLabel("9");
        myGraphPane = new FakeGraphPane();
        // Interval in milliseconds: default 2000, range 100 to 5000 in steps of 100.
        myIntervalSpinner = new PSpinner(new SpinnerNumberModel(2000, 100, 5000, 100));
        myRefreshTimer = new RefreshTimer();
        // Repeat count: default 10, range 1 to 50, so every scheduled task fires at least once.
        myRepeatsSpinner = new PSpinner(new SpinnerNumberModel(10, 1, 50, 1));
        myStartButton = new JButton("Schedule");
        myTableModel = new TaskTableModel();
        myTaskNameField = new PTextField(new PFixedLengthDocument(8), "Task", 8);
        myTaskCounter = 0;
        
        // the timer thread should not keep the runtime open
        TimerService.getInstance().setDaemon(true);
        PLabel label = PLabel.createTitle("Timer Service");
        // Rows use sparse indexes (0, 1, 5, 10, 20, 30, 39, 40, 60); GridBagLayout orders cells by
        // index and gives empty rows no height, so only the order of the indexes matters.
        add(label, new GridBagConstraints(0, 0, 10, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0));
        label = PLabel.createSystemText("<html>The Timer Service is useful for periodic tasks, " +
        		"animation and for scheduling single run tasks without cluttering the " +
        		"system with new threads by using <code>Thread.sleep()</code> or " +
        		"<code>Object.wait()</code> methods. The Timer Service " +
        		"uses a <i>single</i> thread for all timers.</html>");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // A tiny preferred width stops the long HTML text from widening the panel; with BOTH fill
        // and weightx 1 the label stretches across its ten columns and the text wraps, while the
        // value 70 sets its height.
        label.setPreferredSize(new Dimension(5, 70));
        add(label, new GridBagConstraints(0, 1, 10, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(6, 24, 0, 12), 0, 0));
        // Example I
        label = PLabel.createTitle("Example I: Refreshing and Animation");
        add(label, new GridBagConstraints(0, 5, 10, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 24, 6, 12), 0, 0));
        label = new PLabel("Next refresh in");
        add(label, new GridBagConstraints(0, 10, 9, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(6, 24, 0, 0), 0, 0));
        add(myCountdownLabel, new GridBagConstraints(9, 10, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(6, 6, 0, 12), 0, 0));
        add(myGraphPane, new GridBagConstraints(0, 20, 10, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 24, 0, 12), 0, 0));
        // Example II
        label = PLabel.createTitle("Example II: Scheduling Tasks");
        add(label, new GridBagConstraints(0, 30, 10, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0));
        label = PLabel.createSystemText("Task Name");
        add(label, new GridBagConstraints(0, 39, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 24, 0, 0), 0, 0));
        add(myTaskNameField, new GridBagConstraints(0, 40, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 24, 0, 0), 0, 0));
        label = PLabel.createSystemText("Repeats");
        add(label, new GridBagConstraints(1, 39, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
        add(myRepeatsSpinner, new GridBagConstraints(1, 40, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
        label = PLabel.createSystemText("Interval (ms)");
        add(label, new GridBagConstraints(2, 39, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 0, 12), 0, 0));
        add(myIntervalSpinner, new GridBagConstraints(2, 40, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
        myStartButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)                
            {
                String s = myTaskNameField.getText();
                // The counter advances even when the name field is empty; the name is then " 1",
                // which newTask trims to "1".
                myTaskCounter++;
                s = s + " " + String.valueOf(myTaskCounter);
                // Spinner values arrive as Number and are converted: the interval to long
                // milliseconds and the repeat count to int.
                myTableModel.newTask(s, ((Number)myIntervalSpinner.getValue()).longValue(),
                        ((Number)myRepeatsSpinner.getValue()).intValue());
            }
        });
        add(myStartButton, new GridBagConstraints(3, 40, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 0, 12), 0, 0));
        // The header is placed by hand in a BorderLayout panel because the table is not inside a
        // JScrollPane, which would otherwise show the header.
        PPanel tablePane = new PPanel(new BorderLayout(), true);
        PEditTable table = new PEditTable(myTableModel);
        tablePane.add(table.getTableHeader(), BorderLayout.NORTH);
        tablePane.add(table, BorderLayout.CENTER);
        add(tablePane, new GridBagConstraints(0, 60, 10, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(12, 24, 12, 12), 0, 0));
        // Starts the countdown as soon as the panel is built, before the panel is ever shown.
        notifyShow();
    }

    
    
    
    
    public void notifyHide()
    {
        // Only the countdown stops; a graph sweep already running finishes on its own timer, and
        // scheduled tasks keep running until their repeats run out.
        TimerService.getInstance().stopTimer(myRefreshTimer);
    }

    

    
    
    public void notifyShow()
    {
        // Fires every 1000 ms. The countdown value lives in myRefreshTimer, so restarting after
        // notifyHide resumes from where it stopped rather than from 10.
        TimerService.getInstance().startTimer(myRefreshTimer, 1000, true);
    }
    
    
    
    
    
    /**
     * Timer that triggers a "refresh" of the "graph pane", which is
     * a fake pane.
     * 
     *
     */
    public class RefreshTimer implements ActionListener
    {
        // the first cycle is shorter than the following ones, which restart at 10
        private int myCountdown = 6;

        
        
        
        public void actionPerformed(ActionEvent event)
        {
            // Decrements first, then shows only values below 8. Worked cycle: after a reset to 10,
            // the ticks that leave 9 and 8 change no text, so "-- seconds" stays for three ticks
            // before 7 down to 1 are shown.
            if (--myCountdown < 8)
            {
                myCountdownLabel.setText(Integer.toString(myCountdown) + " seconds");
            }
            // At zero the "0 seconds" text just written is replaced at once, the counter restarts
            // at 10 (ten one-second ticks to the next refresh) and the chart sweep begins.
            if (myCountdown == 0)
            {
                myCountdownLabel.setText("-- seconds");
                myCountdown = 10;
                myGraphPane.startRefresh();
            }
        }
    }
    
    
    
    
    
    /**
     * A panel that does nothing else than display a random chart
     * and then sweep it out when the timer triggers & sweep it in
     * with a new chart.
     * 
     */
    private static final class FakeGraphPane extends PPanel implements ActionListener
    {
        /**
         * Gradient strip drawn at the sweep edge; it is as wide as the chart and 20 pixels high.
         */
        private final BufferedImage myAnimBar;
        /**
         * Top of the sweep edge in pixels; startRefresh sets it to -40 and each animation tick
         * raises it by 8.
         */
        private int myAnimY;
        /**
         * Scratch image 20 rows taller than the chart; paint uses it to draw only the part of the
         * old chart below the sweep edge.
         */
        private final BufferedImage myBuffer;
        /**
         * Chart currently shown; it is replaced with a new random chart at each refresh.
         */
        private Image myData;
        /**
         * Previous chart while a sweep runs and null otherwise; paint uses this null check to
         * decide whether to animate.
         */
        private Image myOldData;
        private final Random myRandom;
        /**
         * Fixed 400 by 180 size, returned as the minimum, preferred and maximum size so layouts
         * cannot resize the pane.
         */
        private final Dimension mySize;
        
        
        
        
        
        /**
         * Creates the FakeGraphPane.
         */
        FakeGraphPane()
        {
            // Null layout: the pane has no children and paints all of its content itself.
            super(null, true);
            myRandom = new Random();
            mySize = new Dimension(400, 180);
            myData = createFakeData();
            myAnimBar = new BufferedImage(mySize.width, 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = myAnimBar.createGraphics();
            // Alpha goes from 0 at the strip's top to 255 at its bottom, so over the new chart the
            // strip fades into solid white just above where the old chart begins.
            g.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 0),
                    0, 20, new Color(255, 255, 255)));
            g.fillRect(1, 0, mySize.width - 2, 20);
            g.dispose();
            myBuffer = new BufferedImage(mySize.width, mySize.height + 20, BufferedImage.TYPE_INT_RGB);
            g = myBuffer.createGraphics();
            g.setColor(Color.WHITE);
            // Only the extra 20 rows below the chart area are filled white here; startRefresh
            // later resets the chart rows but leaves these rows alone.
            g.fillRect(0, mySize.height, mySize.width, 20);
            g.dispose();
            setToolTipText("Timers are used to update the countdown, trigger " +
                    "the refresh and time the animation");
        }
        
        
        

        /**
         * Called when the refresh animation timer fires a tick.
         */
        public void actionPerformed(ActionEvent event)
        {
            // Worked timing: starting from -40, the edge passes 180 on the 28th tick (-40 + 28 × 8
            // = 184), about 1.1 s at 40 ms per tick; the old chart is then dropped and this timer
            // stops itself.
            myAnimY += 8;
            if (myAnimY > mySize.height)
            {
                myOldData = null;
                TimerService.getInstance().stopTimer(this);
            }
            // Repaints on the final tick as well, so the last frame shows only the new chart.
            repaint();
        }
        
        
        
        
        
        /**
         * Called by the layout manager to find out the maximum
         * size of the pane.
         */
        public Dimension getMaximumSize()
        {
            return mySize;
        }

        
        
        
        
        /**
         * Called by the layout manager to find out the minimum
         * size of the pane.
         */
        public Dimension getMinimumSize()
        {
            return mySize;
        }
        
        
        
        
        /**
         * Called by the layout manager to find out the preferred
         * size of the pane.
         */
        public Dimension getPreferredSize()
        {
            return mySize;
        }
        
        
        
        
        /**
         * Paints the animation.
         */
        public void paint(Graphics g)
        {
            // When no sweep is running, only the current chart is drawn.
            if (myOldData == null)
            {
                g.drawImage(myData, 0, 0, null);
            }
            else
            {
                // During a sweep the new chart is drawn in full. The old chart is then copied into
                // the buffer shifted up by myAnimY + 20, and the buffer is drawn down by the same
                // amount, so the old chart keeps its original position but covers only the rows
                // from myAnimY + 20 down; the gradient strip fills the 20 rows above that. For
                // example, at myAnimY 60 the new chart shows in rows 0 to 59, fades to white over
                // rows 60 to 79, and the old chart fills rows 80 to 179.
                g.drawImage(myData, 0, 0, null);
                Graphics2D buf = myBuffer.createGraphics();
                buf.drawImage(myOldData, 0, -myAnimY - 20, null);
                buf.dispose();
                g.drawImage(myBuffer, 0, myAnimY + 20, null);
                g.drawImage(myAnimBar, 0, myAnimY, null);
            }
        }
        
        
        
        

        /**
         * Creates fake image data.
         */
        private Image createFakeData()
        {
            // Each call makes a new random chart: a white background, three 2-pixel antialiased
            // random walks in blue, red and gray starting at the top edge, the middle (90) and the
            // bottom edge (180), then a 1-pixel black frame.
            BufferedImage data = new BufferedImage(mySize.width, mySize.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = data.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, mySize.width, mySize.height);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(2));
            g.setColor(Color.BLUE);
            paintChartLine(g, 0);
            g.setColor(Color.RED);
            paintChartLine(g, mySize.height / 2);
            g.setColor(Color.GRAY);
            paintChartLine(g, mySize.height);
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1));
            g.drawRect(0, 0, mySize.width - 1, mySize.height - 1);
            g.dispose();
            return data;
        }

        
        
        
        private void paintChartLine(Graphics2D g, int start)
        {
            // For the 400-pixel width the step is 10 and x starts at 40 × 11 = 440, to the right
            // of the chart, moving left 10 pixels per segment; the loop stops once x reaches 0,
            // after 44 segments, the first few of which fall outside the image.
            int step = mySize.width / 40;
            int x = 40 * (step + 1);
            int y = start;
            while (x > 0)
            {
                int oldX = x;
                int oldY = y;
                x -= step;
                int newValue;
                do
                {
                    // Rejection sampling: candidates lie in 10 to height - 11 (10 to 169 for a
                    // height of 180) and are redrawn until one is within 20 of the previous y, so
                    // no segment rises or falls more than 20 pixels. The loop always ends: from 0
                    // the values 10 to 20 qualify, from 180 the values 160 to 169 qualify, and any
                    // later y is itself a candidate.
                    newValue = 10 + myRandom.nextInt(mySize.height - 20);
                }
                while (newValue > y + 20 || newValue < y - 20);
                y = newValue;
                g.drawLine(oldX, oldY, x, y);
            }
        }
        
        
        
        
        /**
         * Starts the refresh sequence of events.
         */
        private void startRefresh()
        {
            myAnimY = -40; // start above the visible area
            // Sets every chart row of the scratch buffer to pixel value 0, leaving the 20 white
            // rows below them as the constructor made them.
            int y = mySize.height;
            while (--y >= 0)
            {
                int x = mySize.width;
                while (--x >= 0)
                {
                    myBuffer.setRGB(x, y, 0);
                }
            }
            // The shown chart becomes the outgoing one and a new random chart replaces it before
            // the 40 ms animation timer starts, so paint animates from the first repaint after
            // this call.
            myOldData = myData;
            myData = createFakeData();
            TimerService.getInstance().startTimer(this, 40, true);
        }
    }
    
    
    
    
    
    /**
     * TableModel that displays the scheduled timer tasks.
     * 
     *
     */
    private static final class TaskTableModel extends AbstractTableModel implements PEditTableModel
    {
        /**
         * Column definitions used only for their header names; their count of four sets
         * getColumnCount.
         */
        private final TableColumn[] myColumns;
        /**
         * One ScheduledTask per row, in row order; newTask and each task's membership check both
         * lock the model while using the list.
         */
        private final List<ScheduledTask> myTasks;
        
        
        
        
        
        TaskTableModel()
        {
            super();
            myColumns = new TableColumn[4];
            myTasks = new ArrayList<ScheduledTask>(10);
            myColumns[0] = new TableColumn(0);
            myColumns[0].setHeaderValue("Task Name");
            myColumns[1] = new TableColumn(1);
            myColumns[1].setHeaderValue("Repeats");
            myColumns[2] = new TableColumn(2);
            myColumns[2].setHeaderValue("Interval (ms)");
            myColumns[3] = new TableColumn(3);
            myColumns[3].setHeaderValue("Status");
        }
        
        
        

        /**
         * Returns the class of a cell.
         */
        public Class getCellClass(int row, int column)
        {
            return null;
        }
        
        
        
        
        /**
         * Returns the tooltip text for a cell.
         */
        public String getCellToolTipText(int row, int column)
        {
            return null;
        }
        
        
        
        
        /**
         * Returns the data class for a column.
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            // Name and status are text, repeats and interval are numeric, and any other index
            // falls back to String.
            switch (columnIndex)
            {
                case 0 :
                case 3 :
                    return String.class;
                case 1 :
                case 2 :
                    return Integer.class;
                default :
                    return String.class;
            }
        }

        
        
        
        /**
         * Returns the number of columns in the model.
         */
        public int getColumnCount()
        {
            return myColumns.length;
        }

        
        
        
        
        /**
         * Returns the name of a column.
         */
        public String getColumnName(int column)
        {
            // Every header value was set as a String in the constructor, so the cast holds for
            // indexes 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
            return (String)myColumns[column].getHeaderValue();
        }

        
        
        
        
        /**
         * Returns the number of rows in the model.
         */
        public int getRowCount()
        {
            return myTasks.size();
        }
        
        
        
        
        /**
         * Returns an object at specific cell.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Any column index outside 0 to 3 yields null. Repeats and status are read through the
            // task's synchronized getters, so they reflect the latest completed tick.
            Object value = null;
            ScheduledTask task = myTasks.get(rowIndex);
            switch (columnIndex)
            {
                case 0 :
                    value = task.getName();
                    break;
                case 1 :
                    value = task.getRepeats();
                    break;
                case 2 :
                    value = task.getInterval();
                    break;
                case 3 :
                    value = task.getStatus();
                    break;
            }
            return value;
        }
        
        
        
        
        /**
         * Checks if a cell is deleted.
         */
        public boolean isCellDeleted(int row, int column)
        {
            // None of the edit-state flags is ever set for any cell.
            return false;
        }
        
        
        
        
        /**
         * Checks if a cell is disabled.
         */        
        public boolean isCellDisabled(int row, int column)
        {
            return false;
        }
        
        
        
        
        /**
         * Checks if a value of the cell is modified.
         */
        public boolean isCellModified(int row, int column)
        {
            return false;
        }
        
        
        
        
        /**
         * Adds a new task, replacing an existing task of the same name.
         * 
         * @param name  the name of the task; surrounding whitespace is removed.
         * @param interval  the interval of the task.
         * @param repeats  the number of repeats for this task.
         */
        public synchronized void newTask(String name, long interval, int repeats)
        {
            name = name.trim();
            ScheduledTask task = new ScheduledTask(name, interval, repeats);
            // Scans from the last row down; the loop leaves index at the matching row, or at -1
            // when no task has this name.
            int index = myTasks.size();
            while (--index >= 0)
            {
                if (name.equals(myTasks.get(index).getName())) 
                {
                    break;                    
                }
            }
            if (index >= 0)
            {
                // The replacement keeps the old row's position. The old task is no longer in the
                // list, so at its next tick it stops its own timer instead of counting down.
                myTasks.set(index, task);
            }
            else
            {
                myTasks.add(task);
            }
            fireTableDataChanged();
            // The timer starts only after the list holds the task, so the task's first tick finds
            // itself in the list.
            TimerService.getInstance().startTimer(task, interval, true, repeats);
        }
        
        
        
        
        
        /**
         * Timer callback and row data for one task. Its own lock guards myRepeats between ticks
         * and the table's getters; a tick takes the task lock first, then the model lock.
         */
        private final class ScheduledTask implements ActionListener
        {
            private final long myInterval;
            private final String myName;
            /**
             * Counts down once per live tick; 0 means the task has finished.
             */
            private int myRepeats;
            
            
            
            
            
            ScheduledTask(String aTaskName, long anInterval, int nuRepeats)
            {
                myName = aTaskName;
                myInterval = anInterval;
                myRepeats = nuRepeats;
            }
            
            
            
            
            
            /**
             * Handles the refresh tick for the task.
             */
            public synchronized void actionPerformed(ActionEvent event)
            {
                // Locks the model, as newTask does while replacing a task, so the membership check
                // sees any completed replacement.
                synchronized (TaskTableModel.this)
                {
                    // a task replaced by a newer one of the same name stops itself
                    if (myTasks.indexOf(this) == -1)
                    {
                        TimerService.getInstance().stopTimer(this);
                        return;
                    }
                }
                // For example, with repeats 3 the ticks leave 2, 1 and 0; at 0 the task stops its
                // timer and its status becomes Task Dead, while its row stays in the table.
                if (--myRepeats == 0)
                {
                    TimerService.getInstance().stopTimer(this);
                }
                // Every live tick refreshes the whole table so that the repeats and status columns
                // update.
                fireTableDataChanged();
            }
            
            
            
            
            
            /**
             * Returns the interval of the task.
             */
            long getInterval()
            {
                return myInterval;
            }
            
            
            
            
            
            /**
             * Returns the name of the task.
             */
            String getName()
            {
                return myName;
            }
            
            
            
            
            
            /**
             * Returns the repeats count of the task.
             */
            synchronized int getRepeats()
            {
                return myRepeats;
            }
            
            
            
            
            
            /**
             * Returns the status information of the task.
             */
            synchronized String getStatus()
            {
                // Status depends only on the counter: Task Dead once it reaches 0, otherwise
                // Running.
                return (myRepeats == 0 ? "Task Dead" : "Running");
            }
        }
    }
}
