/*
 * Controller for the licence options window, which edits whether a remote FTP server is used and
 * its host and user name. The constructor builds the view, fills it from saved settings and shows
 * it at once. Saving writes the flag, host and user to settings, copies host, user and password
 * into the connection info only when the remote option is on and clears them otherwise, passes
 * that info to the parent controller and closes the window. doOnClose drops every reference, and
 * the request methods depend on those references.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.comm.ftp.FtpConnectionInfo;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.util.PSettings;

public class PLicenceOptionsController extends ControllerBase
{

	// Parent related:
	private PLicenceController myParentController;
	private PLicenceOptionsView myLicenceView;
	private PLicenceView myParentView;

	// Settings & connection information related:
	private FtpConnectionInfo mySwInfo = new FtpConnectionInfo();
	private PSettings myPSettings;

	public PLicenceOptionsController(PLicenceController parentListener, PLicenceView parentView, FtpConnectionInfo swInfo)
	{

		// Set parent related:
		myParentController = parentListener;
		myParentView = parentView;

		// Connection info:
		mySwInfo = swInfo;
		
		// Settings:
		myPSettings = PSettings.getInstance();

		myLicenceView = new PLicenceOptionsView (this, myParentView);
		setView(myLicenceView);
		setGuiData();
		showWindow();
	}

	public void doOnClose()
	{
		myParentController = null;
		myParentView = null;
		mySwInfo = null;
		myPSettings = null;
		myLicenceView = null;
	}


	public void browseFilesRequest() {}

	public void saveChangesRequest() {

		// Store values into PSettings.
		myPSettings.set("PLicenceView.UseRemoteServer", myLicenceView.getUseExternal());
		myPSettings.set("PLicenceView.FtpHost", myLicenceView.getFtpHost());
		myPSettings.set("PLicenceView.User", myLicenceView.getFtpUsername()); // Note: password won't be stored

		// Store values into FtpConnectionInfo data object.
		if (mySwInfo == null) {
		    mySwInfo = new FtpConnectionInfo();
		}
		if ( myLicenceView.getUseExternal () ) {
			mySwInfo.myHost = myLicenceView.getFtpHost();
			mySwInfo.myUsername = myLicenceView.getFtpUsername();
			mySwInfo.myPassword = myLicenceView.getFtpPassword();
		}
		else {
			mySwInfo.myHost = null;
			mySwInfo.myUsername = null;
			mySwInfo.myPassword = null;
		}
		myParentController.updateTransferInfoRequest( mySwInfo );

		// Hide window.
		hideWindow();
	}

    public void cancelChangesRequest() {
        hideWindow();
    }

	public void openHelpRequest() {

		myParentController.licenceViewHelpRequested();
	}

    public void showWindow() {
        myLicenceView.setVisible(true);
    }

	public void hideWindow() {

		// The view may already be null after doOnClose, so it is disposed only when present.
		if ( myLicenceView != null ) {
			myLicenceView.dispose();
		}
	}
	
	private void setGuiData() 
	{
		// Missing settings fall back to false and empty strings. updateGuiState runs last so that
		// the view's state reflects the loaded values.
		myLicenceView.setUseExternal (myPSettings.get("PLicenceView.UseRemoteServer", false));
        myLicenceView.setFtpHost(myPSettings.get("PLicenceView.FtpHost", ""));
        myLicenceView.setFtpUsername(myPSettings.get("PLicenceView.User", ""));
        
        myLicenceView.updateGuiState();
    }
}
