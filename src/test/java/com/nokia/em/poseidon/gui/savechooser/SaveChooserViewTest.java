package com.nokia.em.poseidon.gui.savechooser;

import static com.nokia.em.poseidon.ComponentLookup.findButton;
import static com.nokia.em.poseidon.ComponentLookup.showingWindow;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.laf.NetLookAndFeel;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One chooser used for two saves over an existing file, as the PDDB browser uses it: Replace in the
 * first "file exists" question, Cancel in the second. Needs a display (xvfb-run).
 */
public class SaveChooserViewTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	@Test
	public void cancelAfterAnEarlierReplaceReturnsNoFile() throws Exception {
		// the program's look, which shows the question's actions as named buttons
		UIManager.setLookAndFeel(new NetLookAndFeel());
		File file = myFolder.newFile("saved.html");
		SaveChooserModel model = new SaveChooserModel();
		model.setDefaultPath(myFolder.getRoot().getPath());
		model.setDialogTitle("Save");
		SaveChooserController chooser = SaveChooserFactory.createFileChooserController(model, new JFrame());
		assertEquals(file, save(chooser, file, "Replace"));
		// the second save must give no file: Cancel in the question must not return the file that
		// the earlier Replace chose.
		assertNull(save(chooser, file, "Cancel"));
	}

	/** Approves the file in the save dialog, answers the question, and cancels the dialog if it opens again. */
	private static File save(SaveChooserController chooser, File file, String answer) throws Exception {
		SaveChooserView view = (SaveChooserView) chooser.getView();
		// Started with invokeLater so that the test thread stays free to drive the dialog;
		// selected is done once selectFile returns.
		FutureTask<File> selected = new FutureTask<File>(chooser::selectFile);
		SwingUtilities.invokeLater(selected);
		waitFor(view::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			view.setSelectedFile(file);
			view.approveSelection();
		});
		// Waits until the question shows and has a button with the answer's text.
		waitFor(() -> showingWindow(JDialog.class) != null && findButton(showingWindow(JDialog.class), answer) != null);
		SwingUtilities.invokeAndWait(() -> findButton(showingWindow(JDialog.class), answer).doClick());
		// After the answer, either selectFile has returned or the save dialog has opened again;
		// either one ends the wait.
		waitFor(() -> selected.isDone() || view.isShowing());
		if (!selected.isDone()) {
			// Cancelling the reopened dialog lets selectFile return, so the get below does not
			// time out.
			SwingUtilities.invokeAndWait(view::cancelSelection);
		}
		// The bound makes a hang fail the test rather than block it.
		return selected.get(5, TimeUnit.SECONDS);
	}
}
