package com.nokia.em.poseidon.gui.raml.edit;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static com.nokia.em.poseidon.ComponentLookup.findButton;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.gui.raml.edit.comparemo.CompareMOTable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Compares the selected cell of the sample plan with the other one in the edit panel: the compare
 * window paints its differences, and copying right to left and saving writes the other cell's
 * values into the selected one, which the panel and its validation results then show.
 */
public class RAMLEditPanelCompareTest
{
	private final List<Throwable> myThrown = Collections.synchronizedList(new ArrayList<Throwable>());

	private RAMLEditPanel myPanel;

	@Test
	public void comparingCopiesTheOtherCellsValuesIntoTheSelectedOne() throws Exception
	{
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> myThrown.add(e));
		PoseidonStarter.init();
		final RAMLFile file = new RAMLFile(new File(getClass().getResource("/com/nokia/em/poseidon/frameworks/raml/site.xml").toURI()));
		file.addMetaData(new RAMLMetaDataFile(new File(getClass().getResource("/com/nokia/em/poseidon/frameworks/raml/meta.xml").toURI())));
		final RAMLManagedObjectNode root = new RAMLManagedObjectNode(file.getCMData().get(0).getMOsByDistName("MRBTS-1").get(0));
		SwingUtilities.invokeAndWait(() -> {
			myPanel = new RAMLEditPanel(new RAMLTreeModel(root), true, () -> {
				RAMLValidationContext context = new RAMLValidationContext("site.xml");
				file.validate(context);
				return context;
			});
			myPanel.addActionListener(e -> {
				if (e.getID() == RAMLEditPanel.ID_REVALIDATE)
				{
					myPanel.validateAndNotify();
				}
			});
			myPanel.setSelectedNode(root.getChilds().get(0));
		});
		// The selection rebuilds the Compare menu later on the event thread.
		SwingUtilities.invokeAndWait(() -> find(myPanel.myCompareMOMenuButton.getPopupMenu(), JMenuItem.class).doClick());
		// The modal compare window runs on the event thread; this thread looks at it and clicks.
		final JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
			{
				dialog[0] = window.isShowing() && window instanceof JDialog ? (JDialog) window : dialog[0];
			}
			return dialog[0] != null;
		});
		assertEquals("Compare LNCEL", dialog[0].getTitle());
		assertEquals(3, find(dialog[0].getContentPane(), CompareMOTable.class).getRowCount());
		SwingUtilities.invokeAndWait(() -> findButton(dialog[0], "Copy right to left").doClick());
		SwingUtilities.invokeAndWait(() -> findButton(dialog[0], "Save changes").doClick());
		final JTable results = find(myPanel.myValidationPanel, JTable.class, null);
		waitFor(() -> results.getRowCount() == 2 && "cell_2".equals(find(myPanel, JTextField.class, "cellNameTextField").getText()));
		assertEquals("30", find(myPanel, JTextField.class, "txPowerTextField").getText());
		assertTrue(myThrown.toString(), myThrown.isEmpty());
	}
}
