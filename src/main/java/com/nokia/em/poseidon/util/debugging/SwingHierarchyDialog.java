/*
 * Shows a frame's live component tree as a fully expanded JTree of text labels. refresh builds a
 * new model by recursing through createNode from the frame down, so each press of Refresh replaces
 * the previous snapshot instead of updating it.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Non-modal window showing the component tree of a window: class, name, bounds and visibility of
 * each component. Refresh reads the tree again.
 */
public class SwingHierarchyDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final Window myWindow;
	private final JTree myTree = new JTree();

	/**
	 * @param window window whose components are shown; also the owner of the dialog
	 */
	public SwingHierarchyDialog(JFrame window)
	{
		super(window, "Swing Hierarchy", false);
		myWindow = window;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(new JScrollPane(myTree), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refresh();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttons.add(refresh);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		refresh();
		setSize(600, 500);
		setLocationRelativeTo(window);
	}

	private void refresh()
	{
		// A new model discards the old expansion state, which is why the loop below opens every
		// row again.
		myTree.setModel(new DefaultTreeModel(createNode(myWindow)));
		// getRowCount grows as rows expand, so rows revealed by an earlier expandRow are reached
		// later in the loop and the whole tree ends up open.
		for (int row = 0; row < myTree.getRowCount(); row++)
		{
			myTree.expandRow(row);
		}
	}

	private static DefaultMutableTreeNode createNode(Component component)
	{
		// Label example: a visible JButton named ok at 10,20 and sized 80 by 25 gives
		// javax.swing.JButton "ok" [10,20 80x25]; a hidden one also gets the word hidden.
		StringBuilder text = new StringBuilder(component.getClass().getName());
		if (component.getName() != null)
		{
			text.append(" \"").append(component.getName()).append('"');
		}
		text.append(" [").append(component.getX()).append(',').append(component.getY()).append(' ')
				.append(component.getWidth()).append('x').append(component.getHeight()).append(']');
		if (!component.isVisible())
		{
			text.append(" hidden");
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(text.toString());
		// Depth-first recursion; every JComponent is a Container, so the inner parts of Swing
		// components, such as the frame's root pane and its layers, appear too.
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				node.add(createNode(child));
			}
		}
		return node;
	}
}
