/*
 * Coordinates saving snapshots of the registered mediators and opening saved snapshot archives. A
 * saveSnapshot overload installs a progress handler and builds the task list: mediator tasks
 * first, then the common operations, then one finished task. It creates a temporary directory and
 * hands the mediators to an execution handler. Mediators report back through taskStarted,
 * taskUpdated and the saving callbacks, which update per-mediator state and timers. Once every
 * mediator has finished, CommonTaskExecutor runs the common operations on a separate thread and
 * notifies the GUI listeners. start() must run before any other call, because it creates the
 * logger, bundle, lists and mediator handler.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressEvent;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressListener;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressSource;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryEvent;
import com.nokia.em.poseidon.plugin.registry.PluginRegistryListener;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.snapshot.cancelling.DefaultSnapshotCancellingHandler;
import com.nokia.em.poseidon.services.snapshot.cancelling.SnapshotCancellingHandler;
import com.nokia.em.poseidon.services.snapshot.cancelling.SnapshotCancellingListener;
import com.nokia.em.poseidon.services.snapshot.cancelling.SnapshotCancellingObserverManager;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.snapshot.event.SnapshotCompletionEventListener;
import com.nokia.em.poseidon.services.snapshot.observer.manager.SnapshotSavingObserverManager;
import com.nokia.em.poseidon.services.snapshot.operations.PCopySnapshotFileOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PPackSnapshotOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;
import com.nokia.em.poseidon.snapshot.view.handler.CommonOperationsHandler;
import com.nokia.em.poseidon.snapshot.view.handler.DefaultProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.ExecutionHandler;
import com.nokia.em.poseidon.snapshot.view.handler.MediatorStatusHandler;
import com.nokia.em.poseidon.snapshot.view.handler.OperationsHandler;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotExecutionHandler;
import com.nokia.em.poseidon.snapshot.view.handler.ThreadedExecutionHandler;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.FileWriteAccessException;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceChecker;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceException;
import com.nokia.widgets.systeminfo.SystemInfoInterface;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;

import org.apache.log4j.Logger;

public class PSnapshotServiceImpl implements PSnapshotServiceListenable, PSnapshotChangeListener, 
			PluginRegistryListener, PStepProgressSource, Service, LifecycleListener {
	
	/**
	 * Per-mediator states kept by MediatorStatusHandler. A mediator that hits a failed step is
	 * moved to RUNNING_WITH_ERRORS, and savingCompleted later turns that into FAILED rather than
	 * COMPLETED.
	 */
	public static enum State {FAILED, COMPLETED, CANCELLED, RUNNING, RUNNING_WITH_ERRORS, RUNNING_WITH_DISK_FULL, FAILED_DISK_FULL};

	/**
	 * Each submitted job runs on a fresh thread from ThreadPerTaskExecutor. It is shared with the
	 * lazily created ThreadedExecutionHandler, and the common tasks are also submitted here.
	 */
	private ExecutorCompletionService<Boolean> myExecutorService = new ExecutorCompletionService<Boolean>(new ThreadPerTaskExecutor());
	private List<PStepProgressTask> myProgressTasklist;
	/**
	 * Written by taskUpdated under the service monitor and read by getFailedSteps on the
	 * common-task thread. Both places hold the list's own monitor while they work on it.
	 */
	private List<PStepProgressTask> myFailedProgresTasks;
	private File mySnapshotLocation;
	private String mySnapshotNotes;
	private File mySnapshotTempDir;
	private File mySnapshotTempFile;
	/**
	 * Set by cancel and cleared by resetDataStructures. While it is set, updateProgress drops
	 * events, no new timers are started, and the common tasks stop unless interrupt data is kept.
	 */
	private boolean myCancelled = false;    


	private PTaskTimerHandler myTimerHandler;
	private PSnapshotFileModel mySnapshotFileModel;
	/**
	 * When true, a cancel becomes a "stop": once the mediators finish, the common operations still
	 * run, so the partial data is packed and copied instead of discarded.
	 */
	private boolean myKeepInterruptData = false;
	private String mySaveLocation = "";
	private List<PSnapshotGuiListener> myGuiListeners;

	private Logger myLogger;
	protected PStepProgressTask myFinishedTask;
	private ResourceBundle myBundle;
	/**
	 * Guards handleMediatorFinished so CommonTaskExecutor is submitted at most once between
	 * resets, even if further mediator callbacks arrive.
	 */
	private boolean myCommonTaskExceutionStarted;
	private boolean mySnapshotOngoing;
	protected List<PSnapshotCommonOperation> mySavingCommonTasks;
	/**
	 * The same map instance is passed to every progress handler that saveSnapshot creates, so
	 * those handlers can see the tasks added later by addCommonTasks.
	 */
	private Map<PSnapshotCommonOperation, PStepProgressTask> myOperationToTasks;
	protected PPackSnapshotOperation myPackingOperation;
	protected PCopySnapshotFileOperation myCopyOperation;
	private String mySnapshotLogCoverage;
	private String mySnapshotModuleCoverage;
	private List<PSaveSnapshotModules> mySnapshotModules = Collections.emptyList();
	private String myAdditionalInfo = null;
	/**
	 * Gate for finalizeCancelling. It is set only by SnapshotServiceCancellingListener, so cleanup
	 * waits for the cancelling handler's signal; resetDataStructures clears it again, which makes
	 * repeated finalize calls return early.
	 */
	protected boolean myLastMediatorFinishedCancel;

	/**
	 * Backs isCancellable. It is cleared by prepareSavingSnapshot, not by resetDataStructures, so
	 * cancelling stays disabled after a cancel until the next save begins.
	 */
	private boolean myRecentlyCancelled = false;

	private SnapshotExecutionHandler myExecutionHandler;
	private OperationsHandler myOperationsHandler;


	@Override
	public void setExecutionHandler(SnapshotExecutionHandler executionHandler) {
		this.myExecutionHandler = executionHandler;

	}

	private SnapshotCancellingHandler mySnapshotCancelThreadedHandler;
	private ProgressHandler myProgressHandler;
	private MediatorStatusHandler myMediatorHandler;
	@Override
	public void setProgressHandler(ProgressHandler progressHandler) {
		this.myProgressHandler = progressHandler;

	}


	public void setOperationsHandler(OperationsHandler operationsHandler) {
		this.myOperationsHandler = operationsHandler;

	}

	/**
	 * Notified once when a save finishes without cancel, then emptied, so each registration covers
	 * a single save.
	 */
	private Optional<SnapshotCompletionEventListener> myCompletionEventListener = Optional.empty();

	/**
	 * Order matters here: the bundle must exist before createSavingCommonTasks reads operation
	 * names. The mediator handler must exist before registering for registry events, because
	 * itemAdded forwards to it.
	 */
	@Override
	public void start() {
		myLogger = Logger.getLogger(getClass());
		myBundle = I18n.getI18n().getBundle(getClass());	    
		initTasks();
		myMediatorHandler = new MediatorStatusHandler(this);     
		setSaveLocation(PoseidonRuntime.getRuntime().getUserHome());
		myTimerHandler = new PTaskTimerHandler();
		PoseidonRuntime.getRuntime().getRegistry(ObjectRegistry.class).addRegistryListener(this);
		LifecycleManager.getInstance().addLifecycleListener(this);
		createSavingCommonTasks();
		myLogger.debug("Snapshot service initialized");
	}

	private void initTasks(){
		mySavingCommonTasks = new ArrayList<PSnapshotCommonOperation>();
		myProgressTasklist = new ArrayList<PStepProgressTask>();
		myGuiListeners= new ArrayList<PSnapshotGuiListener>();
		// The failed-task list is synchronized because it is touched from the mediator callbacks
		// and from the common-task thread.
		myFailedProgresTasks = Collections.synchronizedList(new ArrayList<PStepProgressTask>());
		myOperationToTasks = new HashMap<PSnapshotCommonOperation, PStepProgressTask>();
	}

	@Override
	public void stop() {
		PoseidonRuntime.getRuntime().getRegistry(ObjectRegistry.class).removeRegistryListener(this);
		myMediatorHandler.clearMediators(this);
		myTimerHandler.reset();
		mySavingCommonTasks.clear();
		myProgressTasklist.clear();
		myFailedProgresTasks.clear();
		myGuiListeners.clear();
		SnapshotSavingObserverManager.removeAll();

	}

	public void setKeepInterruptData(boolean value) {
		this.myKeepInterruptData = value;

	}

	@Override
	public void setSaveLocation(String location) {
		this.mySaveLocation = location;
	}

	@Override
	public String getSaveLocation() {
		return mySaveLocation;
	}

	public File getSnapshotTempDir() {
		return mySnapshotTempDir;
	}

	public File getSnapshotTempFile() {
		return mySnapshotTempFile;
	}

	public String getNotes(){
		return mySnapshotNotes;
	}

	public List<PSnapshotMediator> getMediators(State state){
		return myMediatorHandler.getMediators(state);
	}

	public File getSnapshotLocation(){
		return mySnapshotLocation;
	}

	public void updateStepDescription(PSnapshotCommonOperation operation){

		myProgressHandler.updateStepDescription(operation);
	}    

	/**
	 * Events that arrive after cancel are dropped, so late mediator updates do not overwrite the
	 * CANCELLED state that cancelTasks already published.
	 */
	public void updateProgress(PStepProgressEvent event){
		if(!myCancelled){    	   		
			myProgressHandler.taskUpdated(event);
		}
	}

	/**
	 * Appends to mySavingCommonTasks without clearing it. addCommonTasks clears the list first so
	 * a new save does not run the operations twice.
	 */
	protected void createSavingCommonTasks() {
		createCommonTasks();    	
		createFinishedTask();
	}

	/**
	 * Falls back to CommonOperationsHandler when none was injected. The insertion order is the
	 * execution order in CommonTaskExecutor: log, properties, description, pack, copy. The pack
	 * and copy operations are also kept in fields so cancel can stop them directly.
	 */
	private void createCommonTasks() {
		if(getOperationsHandler()==null){
			setOperationsHandler(new CommonOperationsHandler());
		}
		mySavingCommonTasks.add(getOperationsHandler().createSaveLogOperation(myBundle.getString("PSaveLogOperation.Name"), this));
		mySavingCommonTasks.add(getOperationsHandler().createSavePropertiesOperation(myBundle.getString("PSavePropertiesOperation.Name"), this));
		mySavingCommonTasks.add(getOperationsHandler().createWriteDescOperation(myBundle.getString("PWriteDescOperation.Name"), this));
		myPackingOperation = getOperationsHandler().createPackSnapshotOperation(myBundle.getString("PPackSnapshotOperation.Name"), this);
		mySavingCommonTasks.add(myPackingOperation);
		myCopyOperation = getOperationsHandler().createCopySnapshotFileOperation(myBundle.getString("PCopySnapshotFileOperation.Name"),this);
		mySavingCommonTasks.add(myCopyOperation);
	}

	/**
	 * A single task instance is reused across saves; addFinishedTask and the cancel and finish
	 * paths rename it and reset its state.
	 */
	private void createFinishedTask(){
		myFinishedTask = new PStepProgressTask(myBundle.getString("FinishedTask.Name"),"service");
	}




	/**
	 * Called from handleMediatorFinished, CommonTaskExecutor and the cancelling listener. It does
	 * nothing until the listener has set the gate. It then deletes the temporary data, marks the
	 * finished task completed under the cancelled label, resets, and reports a SUCCESS event.
	 */
	private void finalizeCancelling() {
		myLogger.debug("Finalizing cancel");
		if(!myLastMediatorFinishedCancel){
			myLogger.debug("Pending mediator");
			return;
		}
		deleteSnapshotTemporaryData();
		myFinishedTask.setOperationName(myBundle.getString("CancelledTask.Name"));
		myFinishedTask.setState(PStepProgressTask.State.COMPLETED);
		myProgressHandler.operationCompleted(new PStepProgressEvent(myFinishedTask));       
		resetDataStructures();
		reportOperationFinished(createSuccessEvent());
	}

	/**
	 * Each field is nulled after it is handled, so a second call, for example on CLOSING after a
	 * cancel, finds nothing to delete.
	 */
	private void deleteSnapshotTemporaryData() {
		if(mySnapshotFileModel != null) {
			mySnapshotFileModel.clear();
			mySnapshotFileModel = null;
		}
		if (mySnapshotTempDir != null) {
			deleteSnapshotTemp(mySnapshotTempDir, "Could not delete snapshot temporary directory");
			mySnapshotTempDir = null;
		}
		if (mySnapshotTempFile != null) {
			deleteSnapshotTemp(mySnapshotTempFile, "Could not delete snapshot temporary file");
			mySnapshotTempFile = null;
		}
	}

	/**
	 * Only RuntimeException from the delete is caught and logged, so a failed delete does not stop
	 * the cancel or finish sequence that called this.
	 */
	private void deleteSnapshotTemp(File snapshotTemp,
			String errorMsg) {
		if(snapshotTemp != null) {
			try {
				PFileUtils.delete(snapshotTemp);
			} catch (RuntimeException ex) {
				myLogger.error(errorMsg, ex);
			}   
		}
	} 

	@Override
	public void setCompletionEventListener(SnapshotCompletionEventListener listener) {
		myCompletionEventListener = Optional.ofNullable(listener);
	}

	/**
	 * Iterates over a copy so a listener can add or remove GUI listeners from inside
	 * operationFinished without disturbing the loop.
	 */
	private void reportOperationFinished(PSnapshotGuiListenerEvent event) {
		List<PSnapshotGuiListener> copyOfGuiListeners = new ArrayList<PSnapshotGuiListener>();
		copyOfGuiListeners.addAll(myGuiListeners);
		copyOfGuiListeners.forEach(listener -> listener.operationFinished(event));
	}

	/**
	 * After a stop (cancelled with kept data), a plain SUCCESS event is sent. Failed mediators and
	 * the completion listener are not consulted on that path.
	 */
	private void reportSavingFinished() {
		if(!myCancelled){
			reportOperationSuccessfulFinished();
		}else{
			reportOperationFinished(createSuccessEvent());
		}
	}

	/**
	 * Any mediator in FAILED makes the result partial: the completion listener gets the partial
	 * callback and the GUI gets MEDIATORS_FAILED_SAVING with the failed-step text. Otherwise the
	 * result counts as full success.
	 */
	private void reportOperationSuccessfulFinished() {
		List failedMediators = getMediators(State.FAILED);
		if(failedMediators.isEmpty()){
			myCompletionEventListener.ifPresent(SnapshotCompletionEventListener::updateEventSnapshotCompletedSuccessfully);
			reportOperationFinished(createSuccessEvent());
		}else{
			myCompletionEventListener.ifPresent(SnapshotCompletionEventListener::updateEventSnapshotCompletedPartially);
			reportOperationFinished(createFailedEvent());
		}
		myCompletionEventListener = Optional.empty();
	}

	private PSnapshotGuiListenerEvent createSuccessEvent(){
		return new PSnapshotGuiListenerEvent(this, PSnapshotGuiListenerEvent.Type.SUCCESS);
	}
	private PSnapshotGuiListenerEvent createFailedEvent(){
		return new PSnapshotGuiListenerEvent(
				this, 
				PSnapshotGuiListenerEvent.Type.MEDIATORS_FAILED_SAVING, 
				getFailedSteps());
	}

	/**
	 * Groups failed tasks by the mediator that owns them. For example, tasks A1 and A2 of mediator
	 * A and B1 of mediator B give "A: \n  - A1\n  - A2\n" followed by "B: \n  - B1\n", using each
	 * mediator's elementName property. The mediator order follows HashMap iteration, not the order
	 * of failure.
	 */
	private String getFailedSteps() {
		Map<PSnapshotMediator,List<PStepProgressTask>> mediatorsToFailedTasks = new HashMap<PSnapshotMediator, List<PStepProgressTask>>();

		synchronized (myFailedProgresTasks) {
			for(PStepProgressTask task : myFailedProgresTasks){
				PSnapshotMediator mediator = myMediatorHandler.getMediatorUsingTask(task);
				List<PStepProgressTask> tasks = mediatorsToFailedTasks.get(mediator);
				if(tasks == null){
					tasks = new ArrayList<PStepProgressTask>();
					tasks.add(task);
					mediatorsToFailedTasks.put(mediator, tasks);
				}else{
					tasks.add(task);
				}
			}
		}

		StringBuilder mediatorList = new StringBuilder();
		Set<PSnapshotMediator> failedMediators = mediatorsToFailedTasks.keySet();
		for(PSnapshotMediator mediator : failedMediators){
			mediatorList.append(mediator.getDescription().getStringProperty("elementName")+": \n");
			for(PStepProgressTask task : mediatorsToFailedTasks.get(mediator)){
				mediatorList.append("  - "+task.getOperationName()+"\n");
			}
		}		
		return mediatorList.toString();
	}

	/**
	 * Recurses into child tasks so nested steps are also shown as cancelled. It iterates over a
	 * copy of the given list.
	 */
	private void cancelTasks(List<PStepProgressTask> tasks){

		List<PStepProgressTask> copyOfTasks = new ArrayList<PStepProgressTask>();
		copyOfTasks.addAll(tasks);
		for(PStepProgressTask task : copyOfTasks){
			task.setState(PStepProgressTask.State.CANCELLED);
			myProgressHandler.taskCancelled(new PStepProgressEvent(task));
			if (task.getChildTasks() != null && task.getChildTasks().size() > 0) {
				cancelTasks(task.getChildTasks());
			}
		}
	}

	/**
	 * Runs under the service monitor from the saving callbacks. Once every mediator has finished,
	 * it either finalizes the cancel (which waits for the cancelling signal) or starts the common
	 * operations, unless they were already started.
	 */
	private void handleMediatorFinished(){
		if(myCommonTaskExceutionStarted == false){
			if(myMediatorHandler.isAllMediatorFinished()){
				myTimerHandler.reset();
				if(myCancelled && !myKeepInterruptData ){
					finalizeCancelling();
				}else{       			   
					myExecutorService.submit(new CommonTaskExecutor(),true);		   	          			   
					myCommonTaskExceutionStarted = true;
				}
			}        			          		 
		}      	 
	}

	/**
	 * Rebuilds the per-save task list from scratch: mediator tasks for the level, then the common
	 * operations, and finally the finished task. It returns the live field rather than a copy.
	 */
	@Override
	public List<PStepProgressTask> getSnapshotSavingProgressTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
		myLogger.debug("Get Snapshot saving progress tasks");
		resetDataStructures();
		myMediatorHandler.addTasksFromMediators(level,myProgressTasklist);
		addCommonTasks();	
		addFinishedTask();
		return myProgressTasklist;
	}

	/**
	 * Leaves the GUI listeners, the recently-cancelled flag, the module list and the coverage
	 * strings unchanged. Only per-save progress and cancel state is cleared.
	 */
	protected void resetDataStructures() {
		myLogger.debug("Resetting snapshot service");
		myMediatorHandler.resetMediators();
		myProgressTasklist.clear();
		myFailedProgresTasks.clear();
		mySnapshotLocation = null;
		mySnapshotNotes = null;
		mySnapshotTempDir = null;
		mySnapshotTempFile = null;
		myCancelled = false;
		myTimerHandler.reset();
		myCommonTaskExceutionStarted = false;
		mySnapshotOngoing = false;
		myLastMediatorFinishedCancel = false;
	}

	/**
	 * Creates fresh operation objects for each save. Each progress task's ID is the operation's
	 * hashCode, which is how CommonTaskExecutor.findTask matches operations to their tasks.
	 */
	private void addCommonTasks() {
		mySavingCommonTasks.clear();
		createSavingCommonTasks();
		for(PSnapshotCommonOperation operation : mySavingCommonTasks){
			PStepProgressTask task = new PStepProgressTask(operation.getName(),"service",operation.hashCode());
			myOperationToTasks.put(operation, task);
			myProgressTasklist.add(task);
		}       
	}

	private void addFinishedTask(){
		myFinishedTask.setState(PStepProgressTask.State.NOT_RUNNING);
		myFinishedTask.setOperationName(myBundle.getString("FinishedTask.Name"));
		myProgressTasklist.add(myFinishedTask);
	}    

	/**
	 * Log coverage is the level name in lower case with underscores turned into spaces, so a
	 * constant A_B becomes "a b". Module coverage joins the module names with ", ": modules X, Y,
	 * Z give "X, Y, Z", and an empty list gives "". This overload uses getName; the overload
	 * without a listener uses getValue.
	 */
	@Override
	public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes, PStepProgressListener listener, List<PSaveSnapshotModules> modules) throws MalformedURLException {
		mySnapshotModules = modules;
		mySnapshotLogCoverage = level.toString().toLowerCase().replaceAll("_", " ");
		StringBuilder builder = new StringBuilder();
		int size = modules.size();
		for(int i=0; i < size; i++) {
			builder.append(modules.get(i).getName());
			if (i < size -1) {
				builder.append(", ");
			}
		}
		mySnapshotModuleCoverage = builder.toString();
		saveSnapshot(level, location, notes, listener);
	}

	/**
	 * Uses a DefaultProgressHandler that forwards to the caller's listener. The preparation step
	 * must come first because it creates the temporary directory the mediators write into.
	 */
	@Override
	public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes, PStepProgressListener listener) throws MalformedURLException {
		ProgressHandler progressHandler = new DefaultProgressHandler(myOperationToTasks, listener);
		prepareSavingSnapshot(level, location, notes, progressHandler);
		executeMediatorSnapshotSavers(level, mySnapshotTempDir);
	}

	/**
	 * Same as the listener overload, except progress goes to a CustomProgressHandler and module
	 * coverage is built from getValue instead of getName.
	 */
	@Override
	public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location,
			String notes, List<PSaveSnapshotModules> modules)
					throws MalformedURLException {
		mySnapshotModules = modules;
		mySnapshotLogCoverage = level.toString().toLowerCase().replaceAll("_", " ");
		StringBuilder builder = new StringBuilder();
		int size = modules.size();
		for(int i=0; i < size; i++) {
			builder.append(modules.get(i).getValue());
			if (i < size -1) {
				builder.append(", ");
			}
		}
		mySnapshotModuleCoverage = builder.toString();
		prepareSavingSnapshot(level, location, notes, new CustomProgressHandler(myOperationToTasks));
		executeMediatorSnapshotSavers(level, mySnapshotTempDir);
	}

	@Override
	public void saveSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location, String notes)
			throws MalformedURLException {
		// mySnapshotModules is set back to Collections.emptyList(), so a list passed by an earlier
		// call is left untouched.
		mySnapshotModules = Collections.emptyList();
		mySnapshotModuleCoverage = "";
		prepareSavingSnapshot(level, location, notes, new CustomProgressHandler(myOperationToTasks));
		executeMediatorSnapshotSavers(level, mySnapshotTempDir);
	}

	/**
	 * Location and notes are stored after getSnapshotSavingProgressTasks, because the reset it
	 * performs would otherwise null them. The zip path is the temporary directory's path plus
	 * ".zip", so /t/SnapshotTempN becomes /t/SnapshotTempN.zip.
	 */
	private void prepareSavingSnapshot(PSnapshotConst.SNAPSHOT_LEVEL level, File location,
			String notes, ProgressHandler progressHandler) {
		myProgressHandler = progressHandler;
		myProgressHandler.setProgressTasks(getSnapshotSavingProgressTasks(level));

		myLogger.debug("Save Snapshot requested level: " +level +" location: "+location);
		myRecentlyCancelled = false;
		mySnapshotLocation = location;
		mySnapshotNotes = notes;     

		File snapshotTempDir = PFileUtils.createTempDir("SnapshotTemp");
		mySnapshotTempDir = snapshotTempDir;   
		mySnapshotOngoing = true;
		mySnapshotTempFile = new File(snapshotTempDir.getAbsolutePath()+".zip");
	}

	/**
	 * An execution handler injected through setExecutionHandler takes precedence. Otherwise a
	 * ThreadedExecutionHandler is created once and reused, sharing the mediator handler and the
	 * executor service.
	 */
	private void executeMediatorSnapshotSavers(PSnapshotConst.SNAPSHOT_LEVEL level, File snapshotTempDir) throws MalformedURLException{
		if(myExecutionHandler==null){
			this.myExecutionHandler = new ThreadedExecutionHandler(this.myMediatorHandler, myExecutorService);    
		}    	
		myExecutionHandler.execute(level, snapshotTempDir);
	}

	@Override
	public long getSnapshotOpeningTimeout() {		
		return 30L;
	}

	/**
	 * Deletes any previous temporary data and model first, then unzips into a new temporary
	 * directory. If converting the URL to a URI or unzipping from it throws, it retries with the
	 * URL's file part. The model is named after the last path element of the URL.
	 */
	@Override
	public Map<String,URL> openSnapshot(URL snapshotFileUrl) throws IOException {
		myLogger.debug("Open Snapshot called, URL: "+snapshotFileUrl);
		deleteSnapshotTemporaryData();
		File snapshotTempDir = PFileUtils.createTempDir("SnapshotTemp");
		mySnapshotTempDir = snapshotTempDir;
		File snapshotFileRootDir = null;
		if(!myCancelled){
			try{
				snapshotFileRootDir = PFileUtils.unZip(new File(snapshotFileUrl.toURI()), mySnapshotTempDir);
			}catch(Exception e){
				snapshotFileRootDir = PFileUtils.unZip(new File(snapshotFileUrl.getFile()), mySnapshotTempDir);
			}
		}			
		if(!myCancelled){
			mySnapshotFileModel = new PSnapshotFileModel(snapshotFileRootDir,new File(snapshotFileUrl.getFile()).getName());
		}
		// If myCancelled is set, no model is created here. After the clear above,
		// mySnapshotFileModel is then null, and an empty map is returned.
		if(mySnapshotFileModel == null){
			return Collections.emptyMap();
		}
		return mySnapshotFileModel.getMediatorURLs();
	}

	/**
	 * This getter and the two after it return null until openSnapshot has built a file model, and
	 * again after that model is deleted.
	 */
	@Override
	public SnapshotInfo getSnapshotInfo() {
		if(mySnapshotFileModel != null){
			return mySnapshotFileModel.getSnapshotInfo();
		}
		return null;
	}

	@Override
	public PSettings getSnapshotSettings() {
		if(mySnapshotFileModel != null){
			return mySnapshotFileModel.getSettings();
		}
		return null;
	}

	@Override
	public SystemInfoInterface getSnapshotSystemInfo() {
		if(mySnapshotFileModel != null){
			return mySnapshotFileModel.getSystemInformation();
		}
		return null;
	}

	@Override
	public void addGuiListener(PSnapshotGuiListener listener) {
		myLogger.debug("Added Gui Listener, listener: "+listener);
		myGuiListeners.add(listener);
	}

	@Override   
	public void removeGuiListener(PSnapshotGuiListener listener) {
		myLogger.debug("Removed Gui Listener, listener: "+listener);
		myGuiListeners.remove(listener);
	}

	@Override 
	public boolean isDataKeptInInterrupt() {
		return myKeepInterruptData;
	}

	/**
	 * A mediator already in FAILED or FAILED_DISK_FULL that starts another step moves to
	 * RUNNING_WITH_ERRORS, so savingCompleted still reports it as failed. A timeout timer is
	 * started only when not cancelled and when the task's mediator is known.
	 */
	@Override
	public synchronized void taskStarted(PStepProgressEvent event, int timeout) {
		PSnapshotMediator mediator = myMediatorHandler.getMediatorUsingTask(event.getUpdatedTask());
		State stateOfMediator = myMediatorHandler.getStateOfMediator(mediator);
		boolean isMediatorFailedState = State.FAILED.equals(stateOfMediator);
		if(isMediatorFailedState || State.FAILED_DISK_FULL.equals(stateOfMediator)){
			myMediatorHandler.setMediatorState(mediator, State.RUNNING_WITH_ERRORS);
		}
		updateProgress(event);   
		if(!myCancelled && mediator != null){
			myTimerHandler.createNewTimer(mediator, event, timeout, this);
		}
	}

	/**
	 * A failure counts if either the step's own state or the mediator's state says failed or disk
	 * full. The step is then recorded once in the failed list, and its mediator moves to
	 * RUNNING_WITH_ERRORS so completion ends in FAILED.
	 */
	@Override
	public synchronized void taskUpdated(PStepProgressEvent event) {
		PSnapshotMediator mediator = myMediatorHandler.getMediatorUsingTask(event.getUpdatedTask());

		boolean isStepDiskIsFullState = event.getUpdatedTask().getState() == PStepProgressTask.State.FAILED_DISK_FULL || 
				State.FAILED_DISK_FULL.equals(myMediatorHandler.getStateOfMediator(mediator));
		boolean isStepFailedState = event.getUpdatedTask().getState() == PStepProgressTask.State.FAILED || 
				State.FAILED.equals(myMediatorHandler.getStateOfMediator(mediator));

		if(isStepDiskIsFullState || isStepFailedState){			
			myMediatorHandler.setMediatorState(mediator, State.RUNNING_WITH_ERRORS);
			synchronized (myFailedProgresTasks) {
				if(!myFailedProgresTasks.contains(event.getUpdatedTask())){
					myFailedProgresTasks.add(event.getUpdatedTask());
				}   
			}

		}
		myTimerHandler.updateProgressTimerTasks(event);
		updateProgress(event);   
	}

	/**
	 * This is where step-level errors become a mediator result: RUNNING_WITH_ERRORS and
	 * RUNNING_WITH_DISK_FULL end as FAILED, and any other state ends as COMPLETED.
	 */
	@Override
	public synchronized void savingCompleted(PSnapshotMediator source) {
		myLogger.debug("Service Saving completed, source: "+source);
		State state = myMediatorHandler.getStateOfMediator(source);
		if(State.RUNNING_WITH_ERRORS.equals(state) || State.RUNNING_WITH_DISK_FULL.equals(state)){
			myMediatorHandler.setMediatorState(source, State.FAILED);
		}else{
			myMediatorHandler.setMediatorState(source, State.COMPLETED);
		}
		myTimerHandler.stopTimersFor(source);
		handleMediatorFinished();                                  
	}    


	@Override
	public synchronized void savingCancelled(PSnapshotMediator source) {
		myLogger.debug("Saving cancelled, source: "+source);
		myMediatorHandler.setMediatorState(source, State.CANCELLED);
		myTimerHandler.stopTimersFor(source);
		handleMediatorFinished();
	}

	/**
	 * Marks every task owned by the mediator as FAILED and sends progress for each, which is
	 * dropped after cancel. These tasks are not added to the failed-task list, so getFailedSteps
	 * lists only steps reported through taskUpdated.
	 */
	@Override
	public synchronized void savingFailed(PSnapshotMediator source) {
		myLogger.debug("Saving failed, source: "+source);
		for(PStepProgressTask task : myProgressTasklist){
			if(source.equals(myMediatorHandler.getMediatorUsingTask(task))){
				task.setState(PStepProgressTask.State.FAILED);
				updateProgress(new PStepProgressEvent(task));
			}
		}
		myTimerHandler.stopTimersFor(source);
		myMediatorHandler.setMediatorState(source, State.FAILED);
		handleMediatorFinished();      	
	}


	@Override
	public void itemAdded(PluginRegistryEvent event) {
		myMediatorHandler.add(event, this);
	}

	@Override
	public void itemRemoved(PluginRegistryEvent event) {
		myMediatorHandler.remove(event);
	}

	/**
	 * Temporary data from an opened or saved snapshot is removed when the application is closing.
	 */
	@Override
	public void lifecycleUpdated(LifecycleStatus event) {
		if(LifecycleStatus.CLOSING.equals(event)){
			deleteSnapshotTemporaryData();
		}

	}

	@Override
	public boolean isCloseable() {
		return true;
	}

	@Override
	public boolean isCancellable() {
		return !myRecentlyCancelled;
	}

	@Override
	public boolean cancel() {
		DefaultSnapshotCancellingHandler defaultCancellingHandler =new DefaultSnapshotCancellingHandler(this.myGuiListeners, this.myMediatorHandler, new SnapshotCancellingObserverManager());
		return cancel(defaultCancellingHandler,defaultCancellingHandler);

	}


	/**
	 * A repeated cancel returns true at once. The finished task is relabelled "stopping" when data
	 * is kept and "cancelling" otherwise. The final cleanup is deferred to a listener on the
	 * handler's cancelling subject. If the execution handler throws MalformedURLException, the
	 * result is false, but the service stays marked cancelled.
	 */
	public boolean cancel(SnapshotCancellingHandler cancellingHandler, ExecutionHandler executionHandler) {
		myLogger.debug("Save snapshot cancelled");
		if(myCancelled){
			return true;
		}       
		cancelTasks(myProgressTasklist);
		if(myPackingOperation != null){
			myPackingOperation.cancel();
		}
		if(myCopyOperation != null){
			myCopyOperation.cancel();      		
		}
		if(myKeepInterruptData){
			myFinishedTask.setOperationName(myBundle.getString("StoppingTask.Name"));
		}else{
			myFinishedTask.setOperationName(myBundle.getString("CancellingTask.Name"));
		}
		myFinishedTask.setState(PStepProgressTask.State.STARTED);
		myProgressHandler.taskStarted(new PStepProgressEvent(myFinishedTask));
		myRecentlyCancelled = true;
		myCancelled = true;
		this.mySnapshotCancelThreadedHandler = cancellingHandler;
		SnapshotCancellingObserverManager cancellingSubject = this.mySnapshotCancelThreadedHandler.getCancellingSubject();
		cancellingSubject.addListener(new SnapshotServiceCancellingListener());
		try {
			executionHandler.execute();
			return true;

		} catch (MalformedURLException e) {
			return false;
		}		
	}


	@Override
	public boolean isSnapshotOngoing() {	
		return mySnapshotOngoing;
	}


	public String getSnapshotLogCoverage() {
		return mySnapshotLogCoverage;
	}

	public String getSnapshotModuleCoverage() {
		return mySnapshotModuleCoverage;
	}

	/**
	 * Uses each module's getValue, so the result matches the module coverage built by the
	 * listener-less saveSnapshot overload. A null module list gives an empty result.
	 */
	public List<String> getSnapshotModules() {
		List<String> modules = new ArrayList<String>();       

		if(mySnapshotModules != null){
			for(PSaveSnapshotModules module : mySnapshotModules) {
				modules.add(module.getValue());
			}
		}

		return modules;
	}

	@Override
	public String getAdditionalInfo() {
		return myAdditionalInfo;
	}


	@Override
	public void setAdditionalInfo(String addInfo) {
		myAdditionalInfo = addInfo;		
	}	
	public OperationsHandler getOperationsHandler() {
		return myOperationsHandler;
	}

	/**
	 * Fired by the cancelling handler once the mediators have stopped. It opens the finalize gate,
	 * clears the ongoing flag, finalizes, and then removes every listener so this one does not
	 * fire again for a later cancel.
	 */
	private class SnapshotServiceCancellingListener implements SnapshotCancellingListener {

		@Override
		public void handleCancelling(){
			myLastMediatorFinishedCancel = true;
			mySnapshotOngoing = false;
			finalizeCancelling(); 
			if(mySnapshotCancelThreadedHandler!=null && mySnapshotCancelThreadedHandler.getCancellingSubject()!=null){
				mySnapshotCancelThreadedHandler.getCancellingSubject().removeAllListeners();
			}
		}
	}

	/**
	 * Runs each job on a new, unpooled thread.
	 */
	private static class ThreadPerTaskExecutor implements Executor {
		@Override
		public void execute(Runnable r) {
			new Thread(r).start();
		}
	}

	/**
	 * Runs on its own thread and is not synchronized with the mediator callbacks; it relies on the
	 * cancel and keep flags, which it rereads before each step.
	 */
	private class CommonTaskExecutor implements Runnable{
		/**
		 * Progress is skipped once cancelled, and also when the task can no longer be found
		 * because the list was reset.
		 */
		private void updateTask(int taskID, PStepProgressTask.State state){
			PStepProgressTask foundTask = findTask(taskID);
			if(foundTask!=null && !myCancelled) {
				foundTask.setState(state);
				updateProgress(new PStepProgressEvent(foundTask));
			}                 
		}   
		/**
		 * Linear search by ID, where the ID is the operation's hashCode given in addCommonTasks.
		 * It returns null if no task matches, for example after a reset.
		 */
		private PStepProgressTask findTask(int taskID) {
			for (PStepProgressTask task : myProgressTasklist){
				if(task.getID()==taskID){
					return task;
				}
			}      		
			return null;
		}

		/**
		 * Each operation is marked started and invoked unless the save was cancelled without
		 * keeping data, in which case it finalizes the cancel and stops. On OperationException it
		 * removes the temporary files, marks the step failed, reports the failure and resets, so
		 * the remaining operations do not run. After the last operation, the finished task is
		 * labelled "stopped" or "finished" before reporting.
		 */
		@Override
		public void run() {
			myLogger.debug("Starting the common tasks execution");
			for (PSnapshotCommonOperation operation : mySavingCommonTasks){
				myLogger.debug("Starting common task: "+operation.getName());
				updateTask(operation.hashCode(), PStepProgressTask.State.STARTED);
				try {					
					if(!myCancelled || myKeepInterruptData){                   
						operation.invoke();
						updateTask(operation.hashCode(), PStepProgressTask.State.COMPLETED);
						myLogger.debug("Common task: "+operation.getName()+" finished succesfully");
					}else{
						finalizeCancelling();
						return;
					}
				} catch (OperationException operationException) {
					deleteSnapshotTempFiles();
					myLogger.error("Common task: "+operation.getName()+" failed , ending snapshot saving.",operationException);
					updateTask(operation.hashCode(), PStepProgressTask.State.FAILED);
					myProgressHandler.operationCompleted(new PStepProgressEvent(findTask(operation.hashCode())));					
					reportFailedOperation(operation, operationException);
					PSnapshotServiceImpl.this.resetDataStructures();
					return;
				}
			}
			deleteSnapshotTempFiles();
			if(!myCancelled || myKeepInterruptData){
				if(myCancelled){
					myFinishedTask.setOperationName(myBundle.getString("StoppedTask.Name"));
				}else{
					myFinishedTask.setOperationName(myBundle.getString("FinishedTask.Name"));
				}
				myFinishedTask.setState(PStepProgressTask.State.COMPLETED);
				myProgressHandler.operationCompleted(new PStepProgressEvent(myFinishedTask));
				reportSavingFinished();
				PSnapshotServiceImpl.this.resetDataStructures();
			}else{
				finalizeCancelling();
			}
		}

		/**
		 * The reset runs after this call, so the location and temporary paths are still available
		 * here. For the copy operation, a disk-space cause or a root FileWriteAccessException adds
		 * the destination path; in the write-access case the root cause is also passed on. For any
		 * other operation, only a disk-space cause adds the temporary directory path, and no cause
		 * is attached.
		 */
		private void reportFailedOperation(PSnapshotCommonOperation operation, OperationException operationException) {
			DiskSpaceChecker checker = new DiskSpaceChecker.Builder(operationException).build();

			PSnapshotGuiListenerEvent failedEvent = null;

			String additionalDetails = null;
			Throwable cause = checker.getCause();	
			if(operation instanceof PCopySnapshotFileOperation){

				if(cause instanceof DiskSpaceException){
					additionalDetails = PSnapshotServiceImpl.this.getSnapshotLocation().getAbsolutePath();
				} else if(getRootCause(cause) instanceof FileWriteAccessException){
					additionalDetails = PSnapshotServiceImpl.this.getSnapshotLocation().getAbsolutePath();
					cause = getRootCause(cause);
				}
				failedEvent = new PSnapshotGuiListenerEvent(this,PSnapshotGuiListenerEvent.Type.SNAPSHOT_COPYING_FAILED, additionalDetails, cause);										
			}else{
				if(cause instanceof DiskSpaceException){
					additionalDetails = PSnapshotServiceImpl.this.getSnapshotTempDir().getAbsolutePath();
				}
				failedEvent = new PSnapshotGuiListenerEvent(this,PSnapshotGuiListenerEvent.Type.SNAPSHOT_SAVING_FAILED, additionalDetails);
			}
			reportOperationFinished(failedEvent);					
		}

		/**
		 * Follows getCause to the end of the chain. For example, a wrapper around an IOException
		 * that wraps a FileWriteAccessException returns the FileWriteAccessException.
		 */
		private Throwable getRootCause(Throwable cause) {
			if(cause.getCause() != null){
				return getRootCause(cause.getCause());
			}else{
				return cause;
			}
		}

		/**
		 * Deletes the temporary directory and zip but does not null the fields, so a later
		 * deleteSnapshotTemporaryData may try the same paths again, which only logs on failure.
		 */
		private void deleteSnapshotTempFiles() {
			deleteSnapshotTemp(PSnapshotServiceImpl.this.getSnapshotTempDir(), "Failed to delete snapshot temporary directory: ");
			deleteSnapshotTemp(PSnapshotServiceImpl.this.getSnapshotTempFile(), "Failed to delete snapshot temporary file: ");
			System.gc();
		}		
	}
}
