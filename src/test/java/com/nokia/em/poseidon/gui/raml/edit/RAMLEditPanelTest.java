/*
 * Builds the edit panel over a sample plan read with its metadata from test resources, rooted at
 * MRBTS-1. Tests drive it from the test thread with clicks run on the event thread, then poll
 * until the panel's later updates have landed. Validation is a supplier that validates the whole
 * file into a fresh context, and the panel's revalidate event calls back into validateAndNotify,
 * which fills the results table the tests read. A default uncaught-exception handler collects
 * anything thrown, and tests end by asserting that list is empty. One test uses its own small node
 * tree to check hidden children.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static com.nokia.em.poseidon.ComponentLookup.findButton;
import static com.nokia.em.poseidon.ComponentLookup.showingWindow;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.gui.raml.edit.comparemo.CompareMOTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Puts the edit panel on the sample plan as a caller does: a selection shows the node's parameters
 * and fills the panel's validation results; New, Copy, Delete and Compare change the plan, the tree
 * and the results; nothing is thrown on the event thread.
 */
public class RAMLEditPanelTest
{
	/**
	 * Synchronized because the handler adds from the event thread while the test thread reads.
	 */
	private final List<Throwable> myThrown = Collections.synchronizedList(new ArrayList<Throwable>());

	private RAMLEditPanel myPanel;

	private RAMLFile myFile;

	private RAMLManagedObjectNode myRoot;

	/** The edit panel on the sample plan as the README puts it, with LNCEL-1 selected. */
	private void openOnTheSamplePlan() throws Exception
	{
		// The default handler is global to the JVM. Each open points it at this test instance's
		// list.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> myThrown.add(e));
		// The starter is initialized once per JVM, and later tests reuse it.
		if (!PoseidonStarter.isInitialized())
		{
			PoseidonStarter.init();
		}
		myFile = new RAMLFile(new File(getClass().getResource("/com/nokia/em/poseidon/frameworks/raml/site.xml").toURI()));
		myFile.addMetaData(new RAMLMetaDataFile(new File(getClass().getResource("/com/nokia/em/poseidon/frameworks/raml/meta.xml").toURI())));
		// Root node for the MRBTS-1 object of the first CM data block; its first child is LNCEL-1.
		myRoot = new RAMLManagedObjectNode(myFile.getCMData().get(0).getMOsByDistName("MRBTS-1").get(0));
		SwingUtilities.invokeAndWait(() -> {
			// The supplier validates the whole file into a new context on each run, so the results
			// reflect every edit made so far.
			myPanel = new RAMLEditPanel(new RAMLTreeModel(myRoot), true, () -> {
				RAMLValidationContext context = new RAMLValidationContext("site.xml");
				myFile.validate(context);
				return context;
			});
			// The panel signals ID_REVALIDATE after changes. This caller answers by validating and
			// notifying, which refills the results table the tests poll.
			myPanel.addActionListener(e -> {
				if (e.getID() == RAMLEditPanel.ID_REVALIDATE)
				{
					myPanel.validateAndNotify();
				}
			});
			myPanel.setSelectedNode(myRoot.getChilds().get(0));
		});
	}

	@Test
	public void selectingANodeShowsItsParametersAndFillsTheValidationResults() throws Exception
	{
		openOnTheSamplePlan();
		// Results arrive later, so the row count is polled before the exact count of 4 is checked.
		final JTable results = find(myPanel.myValidationPanel, JTable.class, null);
		waitFor(() -> results.getRowCount() != 0);
		assertEquals(4, results.getRowCount());
		assertEquals("LNCEL-1", myPanel.getSelectedNode().getName());
		assertEquals("1", find(myPanel, JTextField.class, "lncelIdTextField").getText());
		assertTrue(myThrown.toString(), myThrown.isEmpty());
	}

	@Test
	public void newCopyAndDeleteShowInTheTreeTheResultsAndTheWrittenFile() throws Exception
	{
		openOnTheSamplePlan();
		final JTable results = find(myPanel.myValidationPanel, JTable.class, null);
		// Waits both for the first results and for the Copy button, which the selection labels
		// with the node name.
		waitFor(() -> results.getRowCount() == 4 && findButton(myPanel, "Copy LNCEL-1") != null);
		// the copy gets the next free id, 3, and LNCEL-1's two faulty values
		SwingUtilities.invokeAndWait(() -> findButton(myPanel, "Copy LNCEL-1").doClick());
		// The two faulty values copied from LNCEL-1 add two result rows, so 4 becomes 6, and the
		// copy is selected.
		waitFor(() -> results.getRowCount() == 6 && "LNCEL-3".equals(myPanel.getSelectedNode().getName()));
		// Delete > Delete LNCEL-1, which asks nothing (only Delete all does)
		SwingUtilities.invokeAndWait(() -> myPanel.setSelectedNode(myRoot.getChilds().get(0)));
		waitFor(() -> find(myPanel, RAMLMenuButton.class, "DeleteMenuButton") != null
				&& findButton(find(myPanel, RAMLMenuButton.class, "DeleteMenuButton").getPopupMenu(), "Delete LNCEL-1") != null);
		SwingUtilities.invokeAndWait(() -> findButton(find(myPanel, RAMLMenuButton.class, "DeleteMenuButton").getPopupMenu(), "Delete LNCEL-1").doClick());
		// Removing LNCEL-1 and its two faults brings the count back to 4.
		waitFor(() -> results.getRowCount() == 4);
		// New takes the next free id, 1, and selects it
		SwingUtilities.invokeAndWait(() -> myPanel.setSelectedNode(myRoot));
		// Selecting the root relabels the New button with the child type it creates.
		waitFor(() -> "New LNCEL".equals(find(myPanel, JButton.class, "NewButton").getText()));
		SwingUtilities.invokeAndWait(() -> find(myPanel, JButton.class, "NewButton").doClick());
		waitFor(() -> "LNCEL-1".equals(myPanel.getSelectedNode().getName()));
		// One list gathers the tree rows, then column 1 of each result row, then each written
		// object with its cellName, all compared in a single assertion.
		final List<String> names = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = find(myPanel, JTree.class, "RAMLEditorTree");
			for (int i = 0; i < tree.getRowCount(); i++)
			{
				names.add(((RAMLNode) tree.getPathForRow(i).getLastPathComponent()).getName());
			}
			for (int i = 0; i < results.getRowCount(); i++)
			{
				names.add(results.getValueAt(i, 1) + "");
			}
		});
		// The edited plan is written to a temporary file and read back, so the assertion covers
		// what was saved and not only the model in memory.
		File out = File.createTempFile("site", ".xml");
		out.deleteOnExit();
		myFile.writeTo(out.getPath());
		RAMLFile written = new RAMLFile(out);
		for (RAMLManagedObject mo : written.getCMData().get(0).getMOs())
		{
			names.add(mo.getDistName() + " " + mo.getParameterValue("cellName"));
		}
		// Tree: MRBTS-1, then LNCEL-2, LNCEL-3 and the new LNCEL-1 last. Results: four rows, two
		// on MRBTS-1 and two on the copy. File: objects in creation order, with the copy keeping
		// its bad name and the new cell having no cellName.
		assertEquals(Arrays.asList("MRBTS-1", "LNCEL-2", "LNCEL-3", "LNCEL-1", "MRBTS-1", "MRBTS-1", "MRBTS-1/LNCEL-3", "MRBTS-1/LNCEL-3",
				"MRBTS-1 null", "MRBTS-1/LNCEL-2 cell_2", "MRBTS-1/LNCEL-3 bad name!", "MRBTS-1/LNCEL-1 null"), names);
		assertTrue(myThrown.toString(), myThrown.isEmpty());
	}

	/**
	 * Opens the panel, clicks the first Compare menu item and returns the modal dialog once it
	 * shows.
	 */
	private JDialog openCompareWindow() throws Exception
	{
		openOnTheSamplePlan();
		// The selection rebuilds the Compare menu later on the event thread.
		SwingUtilities.invokeAndWait(() -> find(myPanel.myCompareMOMenuButton.getPopupMenu(), JMenuItem.class).doClick());
		// The modal compare window runs on the event thread; this thread looks at it and clicks.
		waitFor(() -> showingWindow(JDialog.class) != null);
		return showingWindow(JDialog.class);
	}

	private void saveAndSeeTheCopiedValues(final JDialog dialog) throws Exception
	{
		// Saving writes the compared values into LNCEL-1. Results fall from 4 to 2 as its two
		// faulty values are replaced, and its fields then show cell_2 and 30.
		SwingUtilities.invokeAndWait(() -> findButton(dialog, "Save changes").doClick());
		final JTable results = find(myPanel.myValidationPanel, JTable.class, null);
		waitFor(() -> results.getRowCount() == 2 && "cell_2".equals(find(myPanel, JTextField.class, "cellNameTextField").getText()));
		assertEquals("30", find(myPanel, JTextField.class, "txPowerTextField").getText());
		assertTrue(myThrown.toString(), myThrown.isEmpty());
	}

	@Test
	public void comparingCopiesTheOtherCellsValuesIntoTheSelectedOne() throws Exception
	{
		final JDialog dialog = openCompareWindow();
		assertEquals("Compare LNCEL", dialog.getTitle());
		// Three parameter rows are listed when the window opens.
		assertEquals(3, find(dialog.getContentPane(), CompareMOTable.class).getRowCount());
		SwingUtilities.invokeAndWait(() -> findButton(dialog, "Copy right to left").doClick());
		saveAndSeeTheCopiedValues(dialog);
	}

	@Test
	public void copyDataToTitlesItsDialogWithTheSelectedNode() throws Exception
	{
		openOnTheSamplePlan();
		// invokeLater rather than invokeAndWait, because the button opens a modal dialog that
		// would hold the event task until it closes.
		SwingUtilities.invokeLater(() -> myPanel.myCopyParaToButton.doClick());
		waitFor(() -> showingWindow(JDialog.class) != null);
		final JDialog dialog = showingWindow(JDialog.class);
		// The title names the node selected when the dialog opened.
		assertEquals("Copy data from LNCEL-1", dialog.getTitle());
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertTrue(myThrown.toString(), myThrown.isEmpty());
	}

	/** A node of a caller's own tree that can be hidden. */
	private static class ShowableNode extends RAMLNodeAdapter
	{
		private final String myName;
		private final boolean myShowable;
		private final List<RAMLNode> myChilds = new ArrayList<RAMLNode>();
		private ShowableNode myParent;

		/**
		 * Links each child back to this node as its parent and keeps the children in argument
		 * order.
		 */
		ShowableNode(String name, boolean showable, ShowableNode... childs)
		{
			myName = name;
			myShowable = showable;
			for (ShowableNode child : childs)
			{
				child.myParent = this;
				myChilds.add(child);
			}
		}

		@Override public String getName() { return myName; }
		@Override public List<RAMLNode> getChilds() { return myChilds; }
		@SuppressWarnings("unchecked") @Override public <T> T getParent() { return (T) myParent; }
		/**
		 * false hides the node from the tree model.
		 */
		@Override public boolean isShowable() { return myShowable; }
		@Override public void removeChild(RAMLNode child) { myChilds.remove(child); }
	}

	@Test
	public void aHiddenFirstChildLeavesTheOthersInTheTreeAndDeletable() throws Exception
	{
		final ShowableNode last = new ShowableNode("C-3", true);
		// A-1 is hidden and comes first, so the model has to skip it while B-2 and C-3 stay
		// reachable.
		final ShowableNode root = new ShowableNode("R-1", true, new ShowableNode("A-1", false), new ShowableNode("B-2", true), last);
		final RAMLTreeModel model = new RAMLTreeModel(root);
		final List<String> names = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = new JTree(model);
			for (int i = 0; i < tree.getRowCount(); i++)
			{
				names.add(((RAMLNode) tree.getPathForRow(i).getLastPathComponent()).getName());
			}
			// Removing the last visible child leaves B-2 selected, as the final list entry shows.
			model.setSelectedNode(last);
			model.removeSelectedNode();
			names.add(model.getSelectedRAMLNode().getName());
		});
		assertEquals(Arrays.asList("R-1", "B-2", "C-3", "B-2"), names);
	}

	@Test
	public void comparingSavesCopiesThatTheDifferencesViewHidesAgain() throws Exception
	{
		final JDialog dialog = openCompareWindow();
		// All, copy, then Differences again: the copied rows are equal now and hidden
		SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JComboBox.class).setSelectedIndex(0));
		SwingUtilities.invokeAndWait(() -> findButton(dialog, "Copy right to left").doClick());
		SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JComboBox.class).setSelectedIndex(1));
		// After the copy, only one row still differs, so the Differences view shows a single row.
		assertEquals(1, find(dialog.getContentPane(), CompareMOTable.class).getRowCount());
		saveAndSeeTheCopiedValues(dialog);
	}
}
