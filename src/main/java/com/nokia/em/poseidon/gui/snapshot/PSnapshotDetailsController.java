/*
 * Loads the current snapshot's info from the service, stamps it with the running version and
 * build, and opens the details view in the main frame. Without info, the view is still built so it
 * can show the NO_INFORMATION message, and then the controller is destroyed instead of shown.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.ui.UserInterface;

import javax.swing.JFrame;

public class PSnapshotDetailsController extends PSnapshotController
{
    public PSnapshotDetailsController()
    {
        myLogger.debug("Snapshot details controller initialized.");
        
        SnapshotInfo info = myService.getSnapshotInfo();
        if(info != null) {
        	// A version "5.1" and a build "42" give the opening version "5.1 (42)".
        	info.setOpeningVersion((String)PoseidonRuntime.getRuntime().getRuntimeProperty("version")
        			+ " (" + (String)PoseidonRuntime.getRuntime().getRuntimeProperty("build") + ")");
        }
        
        JFrame mainFrame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame(); 
        setView( new PSnapshotDetailsView(this, mainFrame, info));
        
        // couldn't fetch snapshot info for some reason
        if(info == null)
        {
            ((PSnapshotDetailsView)getView()).showMessage( ErrorType.NO_INFORMATION );
            destroy();
            return;
        }
        
        setVisible(true);
    }
}
