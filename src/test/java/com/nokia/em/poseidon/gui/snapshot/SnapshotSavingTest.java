/*
 * Drives snapshot saving through the snapshot service with a scripted mediator and checks what the
 * step progress dialog shows, what the saved zip holds and what its description reads back. setUp
 * gives the runtime start-up parameters with a user name, registers a fresh PSnapshotServiceImpl,
 * and builds a step progress dialog and a temporary directory. tearDown unregisters the mediator
 * and service, destroys the dialog and empties and deletes the directory. startSaving registers a
 * TestMediator, links the dialog through a StepProgressAdapter and starts the saving;
 * waitUntilDone then polls until it has ended. Two further tests check the module table's select
 * column and when the save view shows its error balloon.
 */
package com.nokia.em.poseidon.gui.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotChangeListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.snapshot.view.factory.StepProgressAdapterFactory;
import com.nokia.em.poseidon.util.PCmdLineParams;
import com.nokia.widgets.progress.ProgressDialogController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.progress.models.ProgressDialogModel;
import com.nokia.widgets.progress.models.StepProgressModel;
import com.nokia.widgets.progress.views.ProgressGuiEvent;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Snapshot saving as the save dialog runs it: the service with a mediator, the progress shown by
 * StepProgressAdapter in a step progress dialog, and Cancel in that dialog. Needs a display
 * (xvfb-run).
 */
public class SnapshotSavingTest {

	/** A mediator with a main task and two steps that writes one file; it can wait until cancelled. */
	static class TestMediator implements PSnapshotMediator {
		/**
		 * Counted down once by cancelSnapshotSaving; saveSnapshot waits on it only when
		 * myWaitForCancel is set.
		 */
		final CountDownLatch myCancelled = new CountDownLatch(1);
		final boolean myWaitForCancel;
		/**
		 * Holds a single listener: adding another replaces it, and removing any listener clears
		 * it.
		 */
		PSnapshotChangeListener myListener;
		/**
		 * Rebuilt by each getSnapshotSavingTasks call, which must come before saveSnapshot,
		 * otherwise the loop has no tasks and only the file is written.
		 */
		List<PStepProgressTask> myTasks = new ArrayList<PStepProgressTask>();

		TestMediator(boolean waitForCancel) {
			myWaitForCancel = waitForCancel;
		}

		public AppDescription getDescription() {
			return new AppDescription("TestMediator", "Test Mediator");
		}

		public PStepProgressTask getSnapshotSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
			// The children First and Second are added to myTasks before Main, so Main is started
			// and completed last.
			PStepProgressTask main = new PStepProgressTask("Main", "test");
			myTasks = new ArrayList<PStepProgressTask>();
			for (String name : new String[] {"First", "Second"}) {
				PStepProgressTask task = new PStepProgressTask(name, "test");
				main.addChildTask(task);
				myTasks.add(task);
			}
			myTasks.add(main);
			return main;
		}

		public void addSnapshotChangeListener(PSnapshotChangeListener listener) {
			myListener = listener;
		}

		public void removeSnapshotChangeListener(PSnapshotChangeListener listener) {
			myListener = null;
		}

		public void cancelSnapshotSaving() {
			myCancelled.countDown();
		}

		/**
		 * Each task is marked started and reported with a 30000 timeout, then completed and
		 * reported; afterwards data.txt is written and completion sent, while any exception on the
		 * way reports failure instead.
		 */
		public void saveSnapshot(URL url, PSnapshotConst.SNAPSHOT_LEVEL level) {
			try {
				for (PStepProgressTask task : myTasks) {
					task.setState(PStepProgressTask.State.STARTED);
					myListener.taskStarted(new PStepProgressEvent(task), 30000);
					// await returns false on timeout, so without a cancel the saving goes on after
					// 20 seconds; on a cancel it stops before data.txt is written.
					if (myWaitForCancel && myCancelled.await(20, TimeUnit.SECONDS)) {
						myListener.savingCancelled(this);
						return;
					}
					task.setState(PStepProgressTask.State.COMPLETED);
					myListener.taskUpdated(new PStepProgressEvent(task));
				}
				try (FileWriter out = new FileWriter(new File(new File(url.toURI()), "data.txt"))) {
					out.write("test data");
				}
				myListener.savingCompleted(this);
			} catch (Exception e) {
				myListener.savingFailed(this);
			}
		}

		public boolean stillAlive() {
			return true;
		}

		public List<PSaveSnapshotModules> getModules() {
			// null here means the mediator offers no modules.
			return null;
		}
	}

	private PSnapshotServiceImpl myService;
	private TestMediator myMediator;
	private ProgressDialogController myDialog;
	private File myDir;

	@Before
	public void setUp() throws Exception {
		// the description names the user of the start-up parameters, which PoseidonStarter sets
		Method setParameters = PoseidonRuntime.class.getDeclaredMethod("setParameters", PCmdLineParams.class);
		// setParameters is not public, so it is reached by reflection with setAccessible.
		setParameters.setAccessible(true);
		setParameters.invoke(PoseidonRuntime.getRuntime(), new PCmdLineParams(new String[] {"-user", "tester"}));
		myService = new PSnapshotServiceImpl();
		// Registering under the interface name lets lookups for PSnapshotService find this
		// instance.
		PoseidonRuntime.getRuntime().addService(myService, PSnapshotService.class.getName(), true);
		myDialog = ProgressFactory.createStepProgressDialog(null, new ProgressDialogModel());
		myDir = Files.createTempDirectory("snapshottest").toFile();
	}

	@After
	public void tearDown() {
		if (myMediator != null) {
			PoseidonRuntime.getRuntime().removeObject(myMediator);
		}
		PoseidonRuntime.getRuntime().removeService(myService);
		myService.stop();
		myDialog.destroy();
		// Files go first, because File.delete removes a directory only when it is empty.
		for (File file : myDir.listFiles()) {
			file.delete();
		}
		myDir.delete();
	}

	private StepProgressModel startSaving(boolean waitForCancel, File file) throws Exception {
		myMediator = new TestMediator(waitForCancel);
		PoseidonRuntime.getRuntime().addObject(myMediator);
		// the adapter finds its progress source, the service, through the runtime
		StepProgressAdapter adapter = StepProgressAdapterFactory.createAdapter(myDialog);
		// The progress is started before saveSnapshot; the returned controller model is cast to
		// StepProgressModel, the type this step dialog uses.
		myDialog.getProgressController().start(true);
		myService.saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA, file, "my notes", adapter,
			Collections.<PSaveSnapshotModules>emptyList());
		return (StepProgressModel) myDialog.getProgressControllerModel();
	}

	private void waitUntilDone(StepProgressModel model) throws InterruptedException {
		// Polls every 50 ms until the service is idle and the model reports finished, for at most
		// 20 seconds; a timeout returns silently and leaves the failure to the asserts.
		long end = System.currentTimeMillis() + 20000;
		while ((myService.isSnapshotOngoing() || model.getProgressState() != ProgressBarModel.STATE_FINISHED)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	@Test
	public void savesEveryStepIntoTheFileAndReadsTheDescriptionBack() throws Exception {
		File file = new File(myDir, "snapshot.zip");
		StepProgressModel model = startSaving(false, file);
		waitUntilDone(model);

		// Expected steps are the mediator's tree, children indented four spaces, then the
		// service's own steps and Finished; startsWith allows text after each name.
		List<String> steps = model.getVisibleSteps();
		String[] expected = {"Main", "    First", "    Second", "Saving log files", "Saving settings",
			"Writing snapshot description", "Packing snapshot", "Copying snapshot file", "Finished"};
		assertEquals(steps.toString(), expected.length, steps.size());
		for (int i = 0; i < expected.length; i++) {
			assertTrue(steps.get(i), steps.get(i).startsWith(expected[i]));
			assertEquals(steps.get(i), StepProgressModel.STEP_DONE, model.getStepState(i));
		}
		assertEquals(ProgressBarModel.STATE_FINISHED, model.getProgressState());

		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(file)) {
			// ZipFile.stream lists every entry, and the lambda gathers their names for the checks
			// below.
			zip.stream().forEach(entry -> entries.add(entry.getName()));
		}
		assertTrue(entries.toString(), entries.contains("snapshotDesc.xml"));
		assertTrue(entries.toString(), entries.contains("TestMediator/data.txt"));
		assertTrue(entries.toString(), entries.contains("snapshot.properties"));

		// the description, read back from the saved file
		myService.openSnapshot(file.toURI().toURL());
		// The info now comes from the opened file, so each field proves what was written into
		// snapshotDesc.xml.
		SnapshotInfo info = myService.getSnapshotInfo();
		assertEquals("snapshot.zip", info.getFileName());
		assertEquals("my notes", info.getNotes().getNotes());
		assertEquals("tester", info.getUserName().getUserName());
		// The ALL_DATA level must read back as all data.
		assertEquals("all data", info.getLogCoverage().getLogCoverge());
		// A successful save records no failed mediators, either as null or as an empty list.
		assertTrue(info.getSavingFailed().getFailedMediators() == null
				|| info.getSavingFailed().getFailedMediators().isEmpty());
	}

	@Test
	public void selectingAllModulesShowsInTheCheckboxColumn() throws Exception {
		// The one module starts selected, so row 0 of the select column must begin as TRUE.
		final List<PSaveSnapshotModules> modules = Collections.singletonList(new PSaveSnapshotModules("Logs", "logs", true));
		// The anonymous subclass adds a short public name to the description and returns the fixed
		// module list.
		myMediator = new TestMediator(false) {
			public AppDescription getDescription() {
				AppDescription description = super.getDescription();
				description.setProperty("shortPublicName", "BTS Site Manager");
				return description;
			}

			public List<PSaveSnapshotModules> getModules() {
				return modules;
			}
		};
		PoseidonRuntime.getRuntime().addObject(myMediator);
		// The table is built only after the mediator is added to the runtime, and its row 0 must
		// show that mediator's module.
		PSaveSnapshotTableModel table = new PSaveSnapshotTableModel(new String[] {"", "Module"});
		assertEquals(Boolean.TRUE, table.getValueAt(0, PSaveSnapshotTableModel.COLUMN_SELECT));

		// Deselecting all must reach the module object itself as well as the value the table
		// shows.
		table.setAllModuleSelected(false);
		assertFalse(modules.get(0).isModuleSelected());
		assertEquals(Boolean.FALSE, table.getValueAt(0, PSaveSnapshotTableModel.COLUMN_SELECT));
	}

	@Test
	public void aFileNameErrorWaitsForTheViewToShowAndDoesNotShowWhenItHides() throws Exception {
		final JFrame frame = new JFrame();
		final JDialog dialog = new JDialog(frame);
		// All Swing work goes through invokeAndWait, so each balloon count runs after the previous
		// step has finished on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			PSaveSnapshotView view = new PSaveSnapshotView(
				SaveChooserFactory.createFileChooserController(new SaveChooserModel(), frame), frame);
			// The error is set while the view is in no visible window, so no balloon may show yet.
			view.showError("Invalid site name", "Characters were removed from the file name.");
			dialog.add(view);
			dialog.pack();
		});
		assertEquals(0, showingBalloons());
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
		// Showing the dialog must bring up exactly one balloon, and hiding it must remove it.
		assertEquals(1, showingBalloons());
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
		assertEquals(0, showingBalloons());
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	private static int showingBalloons() throws Exception {
		// Balloons are counted as showing JWindow instances; the one-element array lets the lambda
		// on the event thread pass the count back.
		final int[] count = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JWindow && window.isShowing()) {
					count[0]++;
				}
			}
		});
		return count[0];
	}

	@Test
	public void cancelInTheDialogStopsTheSaving() throws Exception {
		File file = new File(myDir, "cancelled.zip");
		StepProgressModel model = startSaving(true, file);
		// The pause gives the mediator time to reach its first wait before Cancel is sent.
		Thread.sleep(300);
		// Sends the dialog's Cancel action; the latch must then open within five seconds, proving
		// the cancel reached the mediator.
		myDialog.guiUpdated(new ProgressGuiEvent(ProgressGuiEvent.CANCEL_ACTION));
		assertTrue(myMediator.myCancelled.await(5, TimeUnit.SECONDS));
		waitUntilDone(model);

		// A cancelled saving must leave no zip file behind.
		assertFalse(file.exists());
		List<String> steps = model.getVisibleSteps();
		// The last visible step must read Cancelled.
		assertEquals("Cancelled", steps.get(steps.size() - 1));
		// the mediator's steps and the common steps show as not done
		assertEquals(StepProgressModel.STEP_FAILED, model.getStepState(0));
		// The step just before Cancelled, the last common one, must also show as failed.
		assertEquals(StepProgressModel.STEP_FAILED, model.getStepState(steps.size() - 2));
		assertFalse(myService.isSnapshotOngoing());
	}
}
