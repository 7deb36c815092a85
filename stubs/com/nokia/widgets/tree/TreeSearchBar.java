// Stands in for the outside widget library.
package com.nokia.widgets.tree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

/** Search field for a tree with a label showing the number of matches. */
public class TreeSearchBar extends JPanel implements ActionListener
{
	protected TreeSearchTextField mySearchTextField;
	private final JTree myTree;
	private final JLabel myCount = new JLabel(" ");

	public TreeSearchBar(JTree tree)
	{
		super(new BorderLayout(4, 0));
		myTree = tree;
		instantiateSearchTextField();
		add(mySearchTextField, BorderLayout.CENTER);
		add(myCount, BorderLayout.EAST);
	}

	/** Creates mySearchTextField and registers this bar as its search listener. */
	public void instantiateSearchTextField()
	{
		mySearchTextField = new TreeSearchTextField(getTree());
		mySearchTextField.addSearchListener(this);
	}

	public TreeSearchTextField getSearchField()
	{
		return mySearchTextField;
	}

	public JTree getTree()
	{
		return myTree;
	}

	public void actionPerformed(ActionEvent e)
	{
		int matches = mySearchTextField.getMatches().size();
		myCount.setText(mySearchTextField.getText().trim().isEmpty() ? " " : String.valueOf(matches));
	}
}
