/*
 * Shows heap use in a non-modal dialog. A Swing Timer refreshes a progress bar once a second with
 * used memory against the JVM's maximum, both in megabytes, and a button requests garbage
 * collection. dispose stops the timer so it no longer fires once the dialog is gone.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MemoryStatusDialog extends JDialog
{
    /**
     * Bytes per megabyte; the divisions below truncate, so partial megabytes are dropped.
     */
    private static final long MB_DIVIDER = 1024 * 1024;
    private JButton myGcButton;
    private JButton myCloseButton;
    private JProgressBar myMemoryStatus;
    private java.awt.Font myProgressFont;
    private Timer myUpdateTimer;
    private Runtime myRuntime;

    /**
     * Creates a new instance of MemoryStatusDialog
     */
    public MemoryStatusDialog()
    {
        this.initUI();
        // Assigned after initUI has started the timer; the timer's first tick comes a second
        // later, on the event thread.
        myRuntime = Runtime.getRuntime();
    }

    /**
     * Also stops the timer, which would otherwise keep firing and updating the disposed dialog's
     * progress bar.
     */
    public void dispose()
    {
        super.dispose();
        if (myUpdateTimer != null)
        {
            myUpdateTimer.stop();
        }
    }

    private void initUI()
    {
        this.setTitle("Memory Status");
        this.setLocationRelativeTo(null);
        this.setModal(false);
        getContentPane().setLayout(new BorderLayout(0, 0));
        {
            JPanel panel2 = new JPanel();
            panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
            getContentPane().add(panel2, BorderLayout.SOUTH);
            {
                myGcButton = new JButton();
                myGcButton.setText("Run GC");
                myGcButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // This is only a request to the JVM; any drop in use appears at the next
                        // timer tick.
                        System.gc();
                    }
                });
                panel2.add(myGcButton);
            }
            {
                myCloseButton = new JButton();
                myCloseButton.setText("Close");
                myCloseButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        MemoryStatusDialog.this.dispose();
                    }
                });
                panel2.add(myCloseButton);
            }
        }
        {
            myMemoryStatus = new JProgressBar();
            myMemoryStatus.setBackground(new Color( -1));
            myMemoryStatus.setForeground(new Color( -6710785));
            myMemoryStatus.setStringPainted(true);
            myProgressFont = new Font("Dialog", Font.PLAIN, 12);
            myMemoryStatus.setFont(myProgressFont);
            getContentPane().add(myMemoryStatus, BorderLayout.CENTER);
        }

        myUpdateTimer = new Timer(1000, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Used memory is total heap minus free heap. With a 256 MB maximum, 128 MB total
                // and 32 MB free, the bar's range becomes 0 to 256, its value 96 and its text
                // "96Mb of 256Mb used".
                int maxMem = (int) (myRuntime.maxMemory() / MB_DIVIDER);
                int currentMem = (int) ((myRuntime.totalMemory() - myRuntime.freeMemory()) / MB_DIVIDER);
                myMemoryStatus.setMinimum(0);

                myMemoryStatus.setMaximum(maxMem);
                myMemoryStatus.setValue(currentMem);
                myMemoryStatus.setString(currentMem + "Mb of " + maxMem + "Mb used");
            }
        });
        myUpdateTimer.start();
        pack();
    }
}
