/*
 * Lists slow event-dispatch records from the shared TracingEventQueue and shows the stack captured
 * for the one selected. The constructor pushes that queue onto the system event queue at most
 * once, then registers a listener. Each notification schedules refresh on the event dispatch
 * thread, which copies the queue's list and appends only the entries not yet shown. Closing the
 * dialog unregisters the listener.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.nokia.em.poseidon.util.debugging.TracingEventQueue.ProblemEvent;

/**
 * Non-modal window listing the events that held the event dispatch thread for 500 ms or more, as
 * recorded by {@link TracingEventQueue}, which the first dialog installs as the system event queue.
 * Selecting an entry shows the stack of the event dispatch thread at that moment.
 */
public class EDTTraceDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Guarded by the class monitor and never reset, so the queue is pushed at most once however
	 * many dialogs are opened.
	 */
	private static boolean theQueueInstalled;

	private final DefaultListModel<String> myListModel = new DefaultListModel<String>();
	/**
	 * Kept parallel to myListModel: list row i shows myProblems.get(i), which lets showStack map a
	 * selected index back to its record.
	 */
	private final List<ProblemEvent> myProblems = new ArrayList<ProblemEvent>();
	private final JTextArea myStackArea = new JTextArea();
	private final ChangeListener myProblemListener = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			// The listener may fire off the event dispatch thread, so the list model is only
			// touched from refresh, run through invokeLater.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					refresh();
				}
			});
		}
	};

	public EDTTraceDialog()
	{
		setTitle("Event Dispatch Thread Trace");
		setModal(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JList<String> list = new JList<String>(myListModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// getSelectedIndex gives -1 when the selection is cleared, and showStack turns
				// that into an empty text area.
				showStack(list.getSelectedIndex());
			}
		});
		myStackArea.setEditable(false);
		myStackArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(list), new JScrollPane(myStackArea));
		split.setResizeWeight(0.4);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(700, 500);
		setLocationRelativeTo(null);

		TracingEventQueue queue = TracingEventQueue.getInstance();
		synchronized (EDTTraceDialog.class)
		{
			if (!theQueueInstalled)
			{
				Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
				theQueueInstalled = true;
			}
		}
		queue.addProblemListener(myProblemListener);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				// DISPOSE_ON_CLOSE makes disposal fire windowClosed, so a closed dialog is no
				// longer refreshed.
				TracingEventQueue.getInstance().removeProblemListener(myProblemListener);
			}
		});
		// Fills in the problems recorded before this dialog was opened, for example while an
		// earlier dialog was open.
		refresh();
	}

	private void refresh()
	{
		TracingEventQueue queue = TracingEventQueue.getInstance();
		List<ProblemEvent> problems;
		// The copy is taken under the tracing thread's monitor, so the loop below works on a
		// stable snapshot rather than the live list.
		synchronized (queue.getTracingThread())
		{
			problems = new ArrayList<ProblemEvent>(queue.getProblemEvents());
		}
		// Entries are matched by position: with 3 already shown and 5 in the copy, only indices 3
		// and 4 are added.
		for (int i = myProblems.size(); i < problems.size(); i++)
		{
			ProblemEvent problem = problems.get(i);
			myProblems.add(problem);
			myListModel.addElement(problem.timeOnEDT + " ms: " + problem.event);
		}
	}

	private void showStack(int index)
	{
		StringBuilder text = new StringBuilder();
		if (index >= 0 && myProblems.get(index).threadInfo != null)
		{
			text.append(myProblems.get(index).threadInfo.getThreadName()).append('\n');
			for (StackTraceElement element : myProblems.get(index).threadInfo.getStackTrace())
			{
				text.append("    at ").append(element).append('\n');
			}
		}
		myStackArea.setText(text.toString());
		// Moves to the top so the thread name and the innermost frames are seen first.
		myStackArea.setCaretPosition(0);
	}
}
