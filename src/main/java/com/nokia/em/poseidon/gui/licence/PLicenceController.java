package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpConnectionInfo;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.mvc.ControllerEvent;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.services.licence.PLicenceService;
import com.nokia.em.poseidon.services.licence.PLicenceServiceImpl;
import com.nokia.widgets.progress.models.ProgressBarModel;

import java.awt.Window;
import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/** 
 * License file controller.
 * <p>
 * Controller class initializes the licence management view, which then is
 * shown to user.
 * </p>
 */
public class PLicenceController extends ControllerBase implements PLicenceChangeListener {
    
    private PLicenceView myLicenceView;        
    private Logger myLogger;
    private ResourceBundle myResourceBundle;
    private PLicenceService myService;
    /**
     * Number of mediators expected to answer requestLicences; compared with
     * myMediatorsSendLicences to tell when all have replied.
     */
    private int myMediatorsCount;
    private int myMediatorsSendLicences;
    private String myUploadPath;
    /**
     * Shown in the view until a real target ID is set; set it before initView, which passes it on
     * once.
     */
    private String myTargetId = "-";
    private String myElementName;
    private boolean myIsSnapshotMode = false;
    private boolean myIsReadOnlyMode = false;
    /**
     * Controller Constructor
     */
    public PLicenceController() {
        myResourceBundle = I18n.getI18n().getBundle(getClass());
        myLogger = Logger.getLogger(getClass());
        // Falls back to a local, started service when the runtime has none registered, so
        // myService is never null after construction.
        myService = PoseidonRuntime.getRuntime().getService(PLicenceService.class);
        if (myService == null) {
            PLicenceServiceImpl service = new PLicenceServiceImpl();
            service.start();
            myService = service;
        }
        myLogger.info("Licence Management initialized."); //$NON-NLS-1$
    }
    /**
     * Returns array of booleans telling which operations are supported for
     * the selected licences.
     * 
     * @param aSelectedLicences - licences which selected in licence view
     * @return returns array with boolean value TRUE/FALSE 
     */
    protected boolean[] areOperationsSupported( List<PLicence> aSelectedLicences) {
        return myService.areOperationsSupported( aSelectedLicences);
    }
    
    /**
     * Target ID tells which managed element LM is managing.
     * 
     * @return the target ID
     */
    public String getTargetId() {
        return myTargetId;
    }
    /**
     * Target ID tells which managed element LM is managing.
     * 
     * @param aTargetId - the target ID
     */
    public void setTargetId(String aTargetId) {
        myTargetId = aTargetId;
    }
    
    /**
     * Returns the managed element name.
     * @return the managedElementName
     */
    public String getManagedElementName() {
        return myElementName;
    }
    
    /**
     * Sets the current managed element name.
     * @param aElementName the managedElementName to set
     */
    public void setManagedElementName(String aElementName) {
        myElementName = aElementName;
    }
    /**
     * This method initializes stuff.
     */
    public void initView() {

        // Always true after the constructor; the view is built only here, and the listener
        // callbacks dereference myLicenceView without a check.
        if( myService != null) {
            myLicenceView = new PLicenceView(this);
            // A null argument asks whether the operation is supported at all, not for a particular
            // licence.
            myLicenceView.showActivateFunctionality( myService.isActivateSupported(null));
            myLicenceView.showDeactivateFunctionality( myService.isDeactivateSupported(null));
            myLicenceView.showUploadFunctionality( myService.isUploadSupported(null));
            myLicenceView.showRemoteServerFunctionality( myService.remoteServerVisible());
            myLicenceView.pack();
            
            setView( myLicenceView);
            // Registers before requesting licences so replies from fast mediators reach
            // addLicences.
            myService.addLicenceChangeListener( this);
            myMediatorsCount = myService.getMediatorCount();
            // Reset for each initView, so a second call counts replies from zero again.
            myMediatorsSendLicences = 0;
            
            // Get Licences from mediator/mediators
            myService.requestLicences();
            this.myLicenceView.setTargetId( myTargetId);
            this.myLicenceView.setVisible( true);
        }
    }
    /**
     * this methods downloads licence to local drive from managed element.
     * 
     * @param aSelectedLicence
     *            - licence which will be downloaded
     * @param aProgressModel
     *            - observer which informs mediator when download is completed
     *            might be null
     * @return - returns true, if everything went ok, false if something goes
     *         wrong
     */
    protected boolean downloadLicence(PLicence aSelectedLicence, ProgressBarModel aProgressModel) {
        return myService.downloadLicence( aSelectedLicence, aProgressModel);
    }
    /**
     * this method uploads licence from local drive to managed element device.
     * 
     * @param aPath
     *            - absolute path name to file
     * @param aUploadList
     *            - licence which will be uploaded
     * @param aProgressModel
     *            - observer which informs mediator when upload is completed
     *            might be null
     */
    protected void uploadLicence(String aPath, List<PLicence> aUploadList,
            ProgressBarModel aProgressModel) {
        // Stored for uploadingCompleted, which renames the uploaded licence file to this path;
        // only one upload at a time is tracked.
        myUploadPath = aPath;
        myService.uploadLicences( aUploadList, aProgressModel);
        myLogger.debug( "Licence file uploading started. File(s): " + licenceFileNamesToString(aUploadList));
    }
    /**
     * this method deletes licence from managed element system space.
     * 
     * @param aDeleteList
     *            - licence which will be deleted
     * @param aProgressModel
     *            - observer which informs mediator when operation is completed
     *            might be null
     */
    protected void deleteLicence(List<PLicence> aDeleteList, ProgressBarModel aProgressModel) {
        myService.deleteLicence( aDeleteList, aProgressModel);
        myLogger.debug( "Licence file deleting started. File(s): " + licenceFileNamesToString(aDeleteList));
    }
    /**
     * this method activates licence(s).
     * 
     * @param aActivationList 
     *            - licence which will be activated
     */
    protected void activateLicence(List<PLicence> aActivationList) {
        myService.activateLicences( aActivationList);
        myLogger.debug( "Licence file activating started. File(s): " + licenceFileNamesToString(aActivationList));
    }
    /**
     * this method de-activates licence(s).
     * 
     * @param aDeactivationList
     *            - licence which will be de-activated
     */
    protected void deactivateLicence(List<PLicence> aDeactivationList) {
        myService.deactivateLicences( aDeactivationList);
        myLogger.debug( "Licence file deactivating started. File(s): " + licenceFileNamesToString(aDeactivationList));
    }
    /**
     * Method creates a simple log list of licences separated with "," characters.
     * @param aLicenceList
     * @return
     */
    private String licenceFileNamesToString( List<PLicence> aLicenceList){
        StringBuilder stringBuilder = new StringBuilder();
        for( PLicence lic : aLicenceList){
            stringBuilder.append( lic.getFileId() + ", ");
        }
        String arrayAsString = stringBuilder.toString();
        // Removes the trailing ", "; for "a, b, " the result is "a, b". An empty list gives "".
        if( arrayAsString.length() > 2){
            return arrayAsString.substring( 0, arrayAsString.length()-2);
        }
        return arrayAsString;
    }
    
    @Override
    public void removeLicences( String aNodeType) {
        myLicenceView.removeLicences( aNodeType);
    }
    /**
     * Sets the snapshot mode.
     * 
     * @param aValue the isSnapshotMode to set
     */
    public void setSnapshotMode(boolean aValue) {
        myIsSnapshotMode = aValue;
    }
    /**
     * @return the isSnapshotMode
     */
    public boolean isSnapshotMode() {
        return myIsSnapshotMode;
    }
    /**
     * This methods switches view to read only view.
     * In read only mode UI controls needs to be uneditable.
     * 
     * @param aValue true=read-only mode, false=editing is possible
     */
    public void setReadOnlyMode( boolean aValue){
        myIsReadOnlyMode = aValue;
    }
    /**
     * 
     * @return true if read-only mode is used; otherwise false
     */
    public boolean isReadOnlyMode(){
        return myIsReadOnlyMode;
    }
    
    // Interface methods of PLicenceChangeListener
    
    @Override
    public Collection<PLicence> getLicences() {
        return this.myLicenceView.getExistingLicences();
    }
    @Override
    public void deleteCompleted() {
        myLogger.debug( "Licence file deletion completed.");
        myService.notifyLicenceDeleted( myLicenceView.getOperatedLicence());
        myLicenceView.deleteCompleted();
    }
    @Override
    public void uploadingCompleted( List<PLicence> aLicenceList) {
        // Only the first licence is renamed and checked; the list must not be empty.
        PLicence uploadedLic = aLicenceList.get( 0);
        File licenceFile = uploadedLic.getLicenceFile();
        // The result of renameTo is not checked; a failed rename is silent.
        if( licenceFile != null) licenceFile.renameTo( new File( myUploadPath));
        myLogger.debug( "Licence file uploading completed.");
        myLicenceView.uploadCompleted( myService.isLicenceRemovedInUpload( uploadedLic));
    }
    @Override
    public void downloadingCompleted() {
        myLogger.debug( "Licence file download completed.");
        myService.notifyLicenceDownloaded( myLicenceView.getCurrentDownloadableLicence());
        myLicenceView.downloadCompleted();
    }
    @Override
    public void activatingCompleted() {
        myLogger.debug( "Licence file activating completed");
        myService.notifyLicenceActivated( myLicenceView.getOperatedLicence());
        myLicenceView.activateCompleted();
    }
    @Override
    public void deactivatingCompleted() {
        myLogger.debug( "Licence file deactivating completed");
        myService.notifyLicenceDeactivated( myLicenceView.getOperatedLicence());
        myLicenceView.deactivateCompleted();
    }
    
    /**
     * @param aLicence licence to check
     * @return true if licences was removed in upload step
     */
    public boolean isLicenceRemovedInUpload( PLicence aLicence){
        return myService.isLicenceRemovedInUpload( aLicence);
    }
    
    /**
     * This interface adds list of licences into Mediator view
     * @param aNewLicList            - list of licences
     */
    @Override
    public void addLicences( List<PLicence> aNewLicList)
    {
        myMediatorsSendLicences++;
        myLicenceView.updateLicenceTable( aNewLicList);
        // Signals completion once every mediator has replied; with zero mediators the first reply
        // already triggers it.
        if( myMediatorsSendLicences >= myMediatorsCount){
            myLicenceView.allLicencesGetNotify();
        }
        myService.notifyLicencesUpdated( aNewLicList);
    }
    
    @Override
    public void operationFailed(int aErrorCode, String aManagedElementName, String aFileName) {
        myLicenceView.operationFailed( aErrorCode, aManagedElementName, aFileName);
        String headLine = "";
        Object[] params = {aFileName, aManagedElementName};
        // Codes 1 to 9 map to headline keys; any other code leaves the headline empty, and it is
        // only logged.
        switch(aErrorCode){
            case 1 : headLine = myResourceBundle.getString( "PLicenceView.Cannot_Download_HeadLine"); break;
            case 2 : headLine = myResourceBundle.getString( "PLicenceView.Licence_Exists_HeadLine"); break;
            case 3 : headLine = myResourceBundle.getString( "PLicenceView.Code_Unknown_HeadLine"); break;
            case 4 : headLine = myResourceBundle.getString( "PLicenceView.Invalid_Licence_HeadLine"); break;
            case 5 : headLine = myResourceBundle.getString( "PLicenceView.Another_Element_HeadLine"); break;
            case 6 : headLine = myResourceBundle.getString( "PLicenceView.Cannot_Activate_HeadLine"); break;
            case 7 : headLine = myResourceBundle.getString( "PLicenceView.Cannot_Deactivate_HeadLine"); break;
            case 8 : headLine = myResourceBundle.getString( "PLicenceView.Cannot_Delete_HeadLine"); break;
            case 9 : headLine = myResourceBundle.getString( "PLicenceView.Cannot_Upload_HeadLine"); break;
            default: break;
        }
        myLogger.debug( headLine);
    }
    
    @Override
    public void operationFailed(int aErrorCode, String aTitle, String aHeadline, Object aMessage)
    {
        myLicenceView.operationFailed( aErrorCode, aTitle, aHeadline, aMessage);
        myLogger.debug(aHeadline);
    }
    
    @Override
    public void addLicenceFileValidator( PLicenceValidator aLicenceFileValidator) {
        this.myLicenceView.setLicenceFileValidator( aLicenceFileValidator);
    }
    
    /**
     * Help request
     */
    protected void licenceViewHelpRequested(){
        String helpId = myResourceBundle.getString("PLicenceView.ViewContextSensitiveHelp_Text");
        PoseidonRuntime.getRuntime().getService(PHelp.class).showHelp((Window)getView(), helpId);
    }

    /**
     * Open options view.
     */
    public void openOptionsRequest() {
        try {
            // The options controller is created for its side effects; failures while opening it
            // are swallowed.
            new PLicenceOptionsController( this, myLicenceView, null);
        } catch (Exception e) {
        }
    }
    
    /**
     * Required by the controller framework; no action is needed here.
     */
    public void controllerDestroyed(ControllerEvent aEvent){
    }
    
    public void controllerCreated(ControllerEvent aEvent)
    {
        // Do nothing
    }

    /**
     * Passes transfer information to the licence view.
     * @param aTransferInfo - transfer information
     */
    public void updateTransferInfoRequest(FtpConnectionInfo aTransferInfo)
    {
        myLicenceView.updateTransferInfoRequest( aTransferInfo);
    }

}
