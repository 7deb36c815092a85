package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserView;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceException;
import com.nokia.widgets.balloon.Balloon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Save dialog view for snapshots; a filename error raised before the view is showing is kept and
 * shown as a balloon once the hierarchy reports a showing change.
 */
public class PSaveSnapshotView extends SaveChooserView implements HierarchyListener 
{
	
    static
    {
        // Registers the UI class under the default ID returned by getUIClassID, so UIManager can
        // build the delegate when no provider is registered.
        UIManager.put("PSaveSnapshotUI", PSaveSnapshotUI.class.getName());
    }
    	
	//constants
	private static final int STEPS_INDEX_DISK_FULL = 1;
	/**
	 * Indexes into the varargs of showMessage: the first argument is the path or steps text, the
	 * second the failure cause.
	 */
	private static final int STEPS_INDEX = 0;
	private static final int PREFERRED_ERROR_WIDTH = 50;
	private static final int PATH_INDEX = 0;
	private static final int CAUSE_INDEX = 1;
	
	
	// Keep the error msg and header until the view is shown
	private String myStrErrorHdr;
	/**
	 * Both fields must be non-null for hierarchyChanged to show the deferred balloon.
	 */
	private String myStrErrorMsg;
	
	/**
	 * constructor
	 * @param ctrl
	 * @param parent
	 */
	public PSaveSnapshotView(SaveChooserController ctrl, Component parent)
	{
		super(ctrl, parent);
		
		// Check if there is errors to display every time parents hierarchy changes
		addHierarchyListener(this);
		
	}
	
	/**
	 * set disabled levels and fire property
	 * @param disabledLevels
	 */
	public void setDisabledLevels(List<PSnapshotConst.SNAPSHOT_LEVEL> disabledLevels)
	{
		// Only fires a change event with a null old value, so every call notifies listeners even
		// when the list is unchanged.
		firePropertyChange("disabledlevels", null, disabledLevels);
	}

	/**
	 * show platform specific error message
	 * @param type
	 * @param param
	 */
	public void showMessage(PSnapshotController.ErrorType type, Object... param)
	{
		JFrame mainFrame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();
		// Error types not tested here, such as NO_INFORMATION and NO_COMMISSIONABLE_ELEMENTS, show
		// nothing.
		if (type.equals(PSnapshotController.ErrorType.CANNOT_CREATE_TEMP_DIR))
		{
			PStaticDialogs.showErrorDialog(mainFrame,
										   getSnapshotDialogTitle(),
										   myResourceBundle.getString("PSaveSnapshotView_Saving_Start_Fail_Header"),
										   myResourceBundle.getString("PSaveSnapshotView_Saving_Start_Fail_Message"),
							               null);

		}
		else if (type.equals(PSnapshotController.ErrorType.MEDIATOR_FAILED_DISK_FULL))
		{
			showElementFailureDiskIsFull(mainFrame, param);
		}
		else if (type.equals(PSnapshotController.ErrorType.MEDIATORS_FAILED_SAVING))
		{
			// Expects at least one argument; param[0] is appended as the steps text.
			showElementFailure(mainFrame, param);
		}
		else if (type.equals(PSnapshotController.ErrorType.SAVING_FAILED))
		{
			showGeneralFailure(mainFrame, param);
		}
		else if (type.equals(PSnapshotController.ErrorType.COPYING_FAILED))
		{						
			showCopyFailure(mainFrame, param);
		}
		
	}
	
	private String getSnapshotDialogTitle()
	{
		return myResourceBundle.getString("PSaveSnapshotView_Title");
	}

	/*
     * Shows an error dialog in case of element failure.
     */
    private void showElementFailure(JFrame mainFrame, Object... param)
    {

        String message = myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Fail_Message");
        
        // Only the fixed text is wrapped to 50 columns; the appended steps and retry text are not
        // wrapped.
        message = TextUtils.textWrap(message, PREFERRED_ERROR_WIDTH) 
                + param[STEPS_INDEX] + myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Fail_Try_Again");

		PStaticDialogs.showErrorDialog(mainFrame,
				getSnapshotDialogTitle(),
				myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Fail_Header"),
				message,
				null);
    }
    
    /*
     * Shows an error dialog when saving an element failed because the disk is full.
     */
    private void showElementFailureDiskIsFull(JFrame mainFrame, Object... param)
    {
        // Needs at least two arguments: param[0] is the path and param[1] the cause appended after
        // the message.
        String message = getErrorMessage("", 
        								 myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Disk_Full_Fail_Message"),
        								 param)
                         + param[CAUSE_INDEX];        		
    	
		PStaticDialogs.showErrorDialog(mainFrame,
				getSnapshotDialogTitle(),
				myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Fail_Header"),
				message,
				null);
    }
    
    /*
     * Gets an error message for disk full situation.
     */
    private String getErrorMessage(String originalMessage, String alternativeMessage, Object... param)
    {
		String newMessage = originalMessage;
		// With null arguments the original message is returned unchanged; this is how the general
		// failure tells a plain failure from a disk-full one.
		if (param != null) {
        	// The path goes into placeholder {0} of the alternative message after path-aware
        	// wrapping to 50 columns.
        	Object[] wrapPath = new Object[]{TextUtils.textWrapPath(param[PATH_INDEX].toString(), PREFERRED_ERROR_WIDTH)};            
            newMessage = TextUtils.textWrap(MessageFormat.format(alternativeMessage
										        				, wrapPath)
										   );		
			
		}
    	return newMessage;
    }
    
    
    /**
     * Shows an error dialog in case of failure general failure.
     */
    private void showGeneralFailure(JFrame mainFrame, Object... param)
    {
        
        String message = getErrorMessage(myResourceBundle.getString("PSaveSnapshotView_Saving_Fail_Message"),
        								 myResourceBundle.getString("PSaveSnapshotView_Saving_Fail_Disk_Full_Message"),
        								 param);
        
                
        // Must match the null test in getErrorMessage so that the header and the message describe
        // the same case.
        String header = (param == null)? myResourceBundle.getString("PSaveSnapshotView_Saving_Fail_Header"):
        								 myResourceBundle.getString("PSaveSnapshotView_Saving_Fail_Disk_Full_Header");


		PStaticDialogs.showErrorDialog(mainFrame,                
				getSnapshotDialogTitle(),
				header,
				message,
				null);
    }

    /**
     * Shows an error dialog in case of failure in copying progress.
     */
	private void showCopyFailure(JFrame mainFrame, Object ...param)
	{
		String message = myResourceBundle.getString("PSaveSnapshotView_Copying_Fail_Message");

		String header = myResourceBundle.getString("PSaveSnapshotView_Copying_Fail_Header");
		
		// The disk-full text is used only when a second argument exists and is a
		// DiskSpaceException; otherwise the generic copy message stays.
		if (param.length > 1 && param[CAUSE_INDEX] instanceof DiskSpaceException) {
						
			header = myResourceBundle.getString("PSaveSnapshotView_Copying_Fail_Disk_Full_Header");
        	Object[] wrapPath = new Object[]{TextUtils.textWrapPath(param[PATH_INDEX].toString(), PREFERRED_ERROR_WIDTH)};            
        	message = TextUtils.textWrap(MessageFormat.format(myResourceBundle.getString("PSaveSnapshotView_Copying_Fail_Disk_Full_Message"), 
										        	  wrapPath));
		}
				
		// Copy failures get a single Close button rather than the default dialog actions.
		Action[] actions = {PStaticDialogs.getEmptyAction(myResourceBundle.getString("CloseAction_Text"))};
		
		PStaticDialogs.showErrorDialog(mainFrame,
				getCopyDialogTitle(),
				header,
				message,
				null,
				actions);
	}
	
	private String getCopyDialogTitle() {
		return myResourceBundle.getString("PSaveSnapshotView_Copying_Fail_Title");
	}
		
    /**
     * invalid filename error needs deferred execution
     */
    public void showError(String strErrorHdr, String strErrorMsg)
    {   
    	// Any earlier balloon is closed first so that two balloons never stack.
    	closeBalloon();
    	
    	
    	/**
    	 * Shows filename error balloon only if we are shown in an internal frame.
    	 * Otherwise it's shown when the hierarchy is changed i.e. we've been shown.
    	 */
	    if (null != SwingUtilities.getAncestorOfClass(JInternalFrame.class,
	    											  this))
	    {
	        myBalloon = createBalloon(strErrorHdr, strErrorMsg, myFilenameField);                         
	        myBalloon.showBalloon();
	    }
	    else
	    {
	        // Otherwise store the error msg and header and wait for hierarchy to change
	        myStrErrorHdr = strErrorHdr;
	        myStrErrorMsg = strErrorMsg;
	    }
    }
	
    /**
     * Shows balloon for Save button
     * @param strErrorHdr
     * @param strErrorMsg
     */
    public void showSaveButtonBalloon(String strErrorHdr, String strErrorMsg)
    {
    	// Does nothing while the Save button already hosts the balloon, which avoids flicker on
    	// repeated calls.
    	if (!isSaveButtonBalloonShown())
        {
    		closeBalloon();
            myBalloon = createBalloon(strErrorHdr, strErrorMsg, myApproveButton);
            myBalloon.showBalloon();
        }
    }
    
    /**
     * Closes Balloon for Save button
     */	 
    public void closeSaveButtonBalloon()
    {    	
        if (isSaveButtonBalloonShown())
        {
        	closeBalloon();
        }
    }
    
    private boolean isSaveButtonBalloonShown()
    {
    	if (myBalloon == null)
    	{
    		return false;
    	}
    	
    	// The balloon host tells whether the current balloon belongs to the Save button or to the
    	// filename field.
    	return myBalloon.getHost() == myApproveButton;
    }
    
    private Balloon createBalloon(String strErrorHdr, String strErrorMsg, JComponent component)
    {
        return new Balloon(component, this, 
                                  strErrorMsg, 
                                  strErrorHdr,
                                  0,
                                  0);
    }
    

   /**
    * Returns a string that specifies the name of the UI class that
      should be used to create the UI of this component.
    */
    @Override
    public String getUIClassID()
    {    	
    	// A runtime-registered provider overrides the UI class ID; without one the default
    	// registered in the static block is used.
    	Optional<UIClassIDProvider> uiClassIDProvider = Optional.ofNullable(PoseidonRuntime.getRuntime().
				  						getObject(UIClassIDProvider.class));
    	
    	return uiClassIDProvider.map(classProvider -> {
    		return classProvider.getUIClassID();
    	}).orElse("PSaveSnapshotUI");
    }
    
   /**
    * Checks filename uniqueness. If a file with same name already exists,
    * create an alternative file.
    */
    protected File checkFileNameUniqueness(String defaultFilename)
    {
        // Example: directory /tmp and name a.zip give /tmp/a.zip; if that file exists an
        // alternative file is returned.
        String currentDirectory = getCurrentDirectory() + System.getProperty("file.separator");
        
        File defaultFile = new File(currentDirectory + defaultFilename);
        
        // Return alternative name
        return defaultFile.exists() ? createAlternativeDefaultFile(defaultFile) : defaultFile;
    }
    /**
     * creates dialog (sets minimum size)
     * @param parent component
     * @return JDialog
     * @throws HeadlessException
     */
    @Override
	protected JDialog createDialog(Component parent) throws HeadlessException
	{
	 	final JDialog retVal = super.createDialog(parent);
	 	retVal.setMinimumSize(new Dimension(780, 700));
	 	// Force location relative to destination window
	 	if (retVal.getX() == getDefaultXCoordinate() && retVal.getY() ==getDefaultYCoordinate())
	 	{
	 		retVal.setLocationRelativeTo(parent);
	 	}	 	
	 	return retVal;
	}
    
    /**
     * removes tool tip text
     */
    @Override
    protected void removeTooltipText()
    {
    	// removing tooltip texts
		myApproveButton.setToolTipText(null);
		myRejectButton.setToolTipText(null);
		
		// Clears the tooltip again every time a property changes while the button is enabled, so
		// the tooltip stays empty after later updates.
		myApproveButton.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
            {
				if(myApproveButton != null && myApproveButton.isEnabled())
				{
					myApproveButton.setToolTipText(null);
				}
            }
		});
    }

 // --------------------------------  HIERARCHY LISTENER  --------------------------------
 	/**
 	 * hierarchyChanged
 	 * @param e
 	 */
 	public void hierarchyChanged(HierarchyEvent e)
	{
		long changeFlags = e.getChangeFlags();

		// Show filename error once, as soon as the view is shown
		if ((((changeFlags & HierarchyEvent.SHOWING_CHANGED) != 0) && isShowing()) &&
				((myStrErrorHdr != null) && myStrErrorMsg != null))
		{
			// Close the stored balloon that has been shown in the old parent
			closeBalloon();
			
			// Create new and show
			myBalloon = createBalloon(myStrErrorHdr, myStrErrorMsg, myFilenameField);                     
			myBalloon.showBalloon();    
			myStrErrorHdr = null;
			myStrErrorMsg = null;
		}
	}

	@Override
	public void dispose() 
	{
		// Lets the snapshot UI delegate release its resources before the base class disposes of
		// the view.
		if (getUI() instanceof PSaveSnapshotUI)
		{
			PSaveSnapshotUI saveSnapshotUI = (PSaveSnapshotUI) getUI();
			saveSnapshotUI.handleDispose();
		}
		
		super.dispose();
	}
	
	public void closeDialogs()
    {
		// Hides every open JDialog whose title matches the snapshot or copy error title; the
		// dialogs are hidden, not disposed.
		List<Window> openedDialogs = Arrays.asList(Window.getWindows());
		openedDialogs.stream().filter(window -> {
					return isDialogBelongsSnapshotView(window);
				})
				.forEach(window -> window.setVisible(false));	
	 }

	private boolean isDialogBelongsSnapshotView(Window window) {
		if (!(window instanceof JDialog)) {
			return false;
		}
		JDialog dialog = (JDialog)window;
		// Matching is done by localized title only, so any other dialog with the same title is
		// hidden as well.
		return getSnapshotDialogTitle().equals(dialog.getTitle())
				|| getCopyDialogTitle().equals(dialog.getTitle());
	}
    
}
