/*
 * Base controller for the snapshot screens. Its constructor fetches the snapshot service from the
 * runtime, and subclasses use it through the protected field. It also declares the error kinds
 * that views such as PSaveSnapshotView turn into dialogs. Help is shown through a help service
 * that is looked up only when first needed.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;

import java.awt.Window;

import org.apache.log4j.Logger;

public class PSnapshotController extends ControllerBase
{
    public enum ErrorType {
    	CANNOT_CREATE_TEMP_DIR,
        MEDIATORS_FAILED_SAVING,
		SAVING_FAILED,
		NO_INFORMATION,
		NO_COMMISSIONABLE_ELEMENTS,
		COPYING_FAILED,
		MEDIATOR_FAILED_DISK_FULL};
    /**
     * member variables
     * */
    protected PSnapshotService myService;
    protected Logger myLogger = Logger.getLogger( getClass() );
    protected PHelp myHelpService;
        
    /**
     * constructor
     * */
    public PSnapshotController()
    {
        myService = PoseidonRuntime.getRuntime().
        							   getService(PSnapshotService.class);
        myLogger.debug("Snapshot controller initialized.");
    }
    
    /**
     * The help service is cached once found; while the runtime has none, each call looks it up
     * again and shows nothing.
     */
    protected void showHelp(Window window, String helpID)
    {
        // get the help service from runtime
        if (myHelpService == null)
            myHelpService = PoseidonRuntime.getRuntime().
                             getService(PHelp.class);
        
        // show help if the service is available
        if (myHelpService != null)
            myHelpService.showHelp(window, helpID);
    }
}
