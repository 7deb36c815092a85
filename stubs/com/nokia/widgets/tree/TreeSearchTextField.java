// Stands in for the outside widget library.
package com.nokia.widgets.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.nokia.widgets.text.PTextField;

/**
 * Search field of a tree. Typing searches the node texts (upper-cased, literal pattern), keeps the matches,
 * sets the tree client properties "OrangeTouch.highlightText" and "OrangeTouch.treeEmphasizedHighlight"
 * and tells the search listeners; Enter moves the emphasis to the next match.
 */
public class TreeSearchTextField extends PTextField
{
	private static final String HIGHLIGHT_TEXT = "OrangeTouch.highlightText";
	private static final String EMPHASIZED = "OrangeTouch.treeEmphasizedHighlight";

	protected int myMaxSearchCount = -1;
	private final JTree myTree;
	private final List<TreeHighlight> myMatches = new ArrayList<TreeHighlight>();
	private final List<ActionListener> mySearchListeners = new ArrayList<ActionListener>();
	private final Timer mySearchTimer = new Timer(300, e -> search());
	private ParentNodeResolver myResolver;
	private int myCurrent;

	public TreeSearchTextField(JTree tree)
	{
		super(15);
		myTree = tree;
		mySearchTimer.setRepeats(false);
		getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				mySearchTimer.restart();
			}

			public void removeUpdate(DocumentEvent e)
			{
				mySearchTimer.restart();
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		addActionListener(e -> emphasize(myCurrent + 1));
	}

	public JTree getTree()
	{
		return myTree;
	}

	public List<TreeHighlight> getMatches()
	{
		return myMatches;
	}

	public void setParentNodeResolver(ParentNodeResolver resolver)
	{
		myResolver = resolver;
	}

	/** The listener is told (action command "search") after each search and move to another match. */
	public void addSearchListener(ActionListener listener)
	{
		mySearchListeners.add(listener);
	}

	/** Adds a TreeHighlight for each occurrence of the pattern in the text of each node. */
	protected void collectMatches(Iterator<?> nodes, Pattern pattern)
	{
		while (nodes.hasNext() && (myMaxSearchCount == -1 || myMatches.size() < myMaxSearchCount))
		{
			Object node = nodes.next();
			String text = myTree.convertValueToText(node, false, false, true, 0, false);
			Matcher m = pattern.matcher(text == null ? "" : text.toUpperCase());
			while (m.find())
			{
				myMatches.add(new TreeHighlight(pathOf(node), pattern.pattern(), m.start()));
			}
		}
	}

	private void search()
	{
		myMatches.clear();
		String text = getText() == null ? "" : getText().trim();
		if (!text.isEmpty() && myTree.getModel().getRoot() != null)
		{
			List<Object> nodes = new ArrayList<Object>();
			addNodes(myTree.getModel(), myTree.getModel().getRoot(), nodes);
			collectMatches(nodes.iterator(), Pattern.compile(text.toUpperCase(), Pattern.LITERAL));
		}
		myTree.putClientProperty(HIGHLIGHT_TEXT, text.isEmpty() ? null : text);
		emphasize(0);
	}

	private void emphasize(int index)
	{
		myCurrent = myMatches.isEmpty() ? 0 : index % myMatches.size();
		TreeHighlight current = myMatches.isEmpty() ? null : myMatches.get(myCurrent);
		myTree.putClientProperty(EMPHASIZED, current);
		if (current != null)
		{
			myTree.scrollPathToVisible(current.getPath());
		}
		myTree.repaint();
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "search");
		for (ActionListener listener : mySearchListeners)
		{
			listener.actionPerformed(event);
		}
	}

	private static void addNodes(TreeModel model, Object node, List<Object> nodes)
	{
		nodes.add(node);
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			addNodes(model, model.getChild(node, i), nodes);
		}
	}

	private TreePath pathOf(Object node)
	{
		if (node instanceof DefaultMutableTreeNode)
		{
			return new TreePath(((DefaultMutableTreeNode) node).getPath());
		}
		List<Object> path = new ArrayList<Object>();
		for (Object n = node; n != null; n = myResolver == null ? null : myResolver.getParentNode(n))
		{
			path.add(n);
		}
		Collections.reverse(path);
		return new TreePath(path.toArray());
	}
}
