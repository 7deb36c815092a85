// Stands in for the outside widget library.
package com.nokia.widgets.progress.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.progress.models.StepProgressModel;

/** Shows a ProgressBarModel: text, bar, elapsed and estimated time, action (cancel) button, and the steps of a StepProgressModel. */
public class ProgressBarView extends JPanel implements PropertyChangeListener
{
	private static final String[] STEP_MARKS = {"[ ]  ", "[>]  ", "[x]  ", "[!]  "};

	private final ProgressBarModel myModel;
	private final JLabel myText = new JLabel(" ");
	private final JProgressBar myBar = new JProgressBar();
	private final JLabel myTime = new JLabel(" ");
	private final JButton myAction = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	private final DefaultListModel<String> mySteps = new DefaultListModel<String>();
	private JScrollPane myStepScroller;

	public ProgressBarView(ProgressBarModel model, ActionListener cancelAction)
	{
		super(new BorderLayout(6, 4));
		myModel = model;
		setOpaque(false);
		myAction.addActionListener(cancelAction);
		JPanel bar = new JPanel(new BorderLayout(6, 0));
		bar.setOpaque(false);
		bar.add(myBar, BorderLayout.CENTER);
		bar.add(myAction, BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout(0, 2));
		south.setOpaque(false);
		south.add(myText, BorderLayout.NORTH);
		south.add(bar, BorderLayout.CENTER);
		south.add(myTime, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		if (model instanceof StepProgressModel)
		{
			final StepProgressModel steps = (StepProgressModel) model;
			JList<String> list = new JList<String>(mySteps);
			list.setFocusable(false);
			list.setCellRenderer(new DefaultListCellRenderer()
			{
				@Override
				public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus)
				{
					return super.getListCellRendererComponent(l, STEP_MARKS[steps.getStepState(index)] + value, index, false, false);
				}
			});
			myStepScroller = new JScrollPane(list);
			myStepScroller.setBorder(BorderFactory.createEtchedBorder());
			add(myStepScroller, BorderLayout.CENTER);
		}
		model.addPropertyChangeListener(this);
		refresh();
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		refresh();
	}

	private boolean flag(String key)
	{
		return Boolean.TRUE.equals(myModel.getProperty(key));
	}

	private int number(String key)
	{
		return ((Number) myModel.getProperty(key)).intValue();
	}

	private void refresh()
	{
		int state = myModel.getProgressState();
		boolean running = state == ProgressBarModel.STATE_RUNNING;
		Object text = myModel.getProperty(ProgressBarModel.PROGRESS_TEXT);
		myText.setText(text == null || text.toString().isEmpty() ? " " : text.toString());
		myText.setVisible(flag(ProgressBarModel.SHOW_PROGRESS_TEXT));
		myBar.setIndeterminate(running && flag(ProgressBarModel.INDETERMINATED));
		myBar.setMinimum(number(ProgressBarModel.MINIMUM_VALUE));
		myBar.setMaximum(number(ProgressBarModel.MAXIMUM_VALUE));
		myBar.setValue(state == ProgressBarModel.STATE_FINISHED ? myBar.getMaximum()
				: state == ProgressBarModel.STATE_IDLE ? myBar.getMinimum() : number(ProgressBarModel.CURRENT_VALUE));
		myAction.setVisible(flag(ProgressBarModel.SHOW_ACTION));
		myAction.setEnabled(running && flag(ProgressBarModel.ACTION_ENABLED));
		long seconds = ((Number) myModel.getProperty(ProgressBarModel.ELAPSED_TIME)).longValue() / 1000;
		String time = String.format("%d:%02d", seconds / 60, seconds % 60);
		Object estimate = myModel.getProperty(ProgressBarModel.ESTIMATED_DURATION);
		if (flag(ProgressBarModel.SHOW_DURATION) && estimate != null && !estimate.toString().isEmpty())
		{
			time += " / " + estimate;
		}
		myTime.setText(time);
		if (myStepScroller != null)
		{
			StepProgressModel steps = (StepProgressModel) myModel;
			mySteps.clear();
			for (String step : steps.getVisibleSteps())
			{
				mySteps.addElement(step);
			}
			boolean scroll = flag(StepProgressModel.USE_SCROLLING);
			myStepScroller.setVerticalScrollBarPolicy(scroll ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			myStepScroller.setPreferredSize(scroll ? new Dimension(360, 300) : null);
			revalidate();
		}
	}
}
