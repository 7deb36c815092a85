package com.nokia.em.poseidon.gui.raml.edit;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Puts the edit panel on the sample plan as a caller does: a selection shows the node's parameters
 * and fills the panel's validation results, and nothing is thrown on the event thread.
 */
public class RAMLEditPanelTest
{
	private final List<Throwable> myThrown = Collections.synchronizedList(new ArrayList<Throwable>());

	private RAMLEditPanel myPanel;

	@Test
	public void selectingANodeShowsItsParametersAndFillsTheValidationResults() throws Exception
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
		final JTable results = find(myPanel.myValidationPanel, JTable.class, null);
		final int[] rows = new int[1];
		for (int i = 0; i < 100 && rows[0] == 0; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> rows[0] = results.getRowCount());
		}
		assertEquals(4, rows[0]);
		assertEquals("LNCEL-1", myPanel.getSelectedNode().getName());
		assertEquals("1", find(myPanel, JTextField.class, "lncelIdTextField").getText());
		assertTrue(myThrown.toString(), myThrown.isEmpty());
	}
}
