package com.nokia.em.poseidon.gui.raml.edit.pddbbrowser;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLRelatedParameter;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.widgets.infotip.InfoTip;

import java.awt.Container;
import java.awt.Window;
import java.util.Stack;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * A controller class for PDDBBrowser GUI
 * 
 */
public class PDDBBrowserController implements HyperlinkListener {

	/**
	 * UI component
	 */
	private PDDBBrowserView myView = null;
	/**
	 * Service that shows help files
	 */
	private PHelp myHelpService;
	/**
	 * File chooser controller
	 */
	private SaveChooserController mySaveChooserController;
	/**
	 * File chooser model used by the file chooser controller
	 */
	private SaveChooserModel mySaveChooserModel;
	/**
	 * Logger
	 */
	private Logger myLogger = Logger.getLogger(getClass());
	/**
	 * Current history stack
	 */
	private Stack<String> myBack = new Stack<String>();
	/**
	 * Current distinguishedName
	 */
	private String myCurrentDistName = "";
	/**
	 * Current forward stack
	 */
	private Stack<String> myForward = new Stack<String>();
	/**
	 * Current metadata file
	 */
	private RAMLMetaDataFile myMetaDataFile = null;

	/**
	 * Constructor
	 */
	public PDDBBrowserController(Container parent) {
		// A Window parent lets the view be owned by that window; any other container gets a
		// parentless view.
		if (parent instanceof Window)
			myView = new PDDBBrowserView(this, (Window)parent);
		else
			myView = new PDDBBrowserView(this);
		// The model is configured here but the chooser controller is only built in init, so these
		// values are in place before it exists.
		mySaveChooserModel = new SaveChooserModel();
		mySaveChooserModel.setDialogTitleKey("PDDB_Parameter_BrowserSaveAsDialog_Title");
		mySaveChooserModel.setDefaultFileName("Parameter.html");
		mySaveChooserModel.setSettings(PSettings.getInstance());
		mySaveChooserModel.setSettingsKey("btsgui.pddbBrowserContentSaveKey");
		mySaveChooserModel.setFileFilter(new PFileFilter(new String[] { "html", "htm" }, "HTML Files") );
	}
	
	protected boolean isBackwardButtonEnabled(){
		return !myBack.isEmpty();
	}
	
	protected void backAction() {
		if(myBack.isEmpty()) {
			return;
		}
		// Back moves the current location onto the forward stack, so repeated back and forward
		// calls walk the same sequence in both directions.
		String distName = myBack.pop();
		myForward.push(myCurrentDistName);
		myCurrentDistName = distName;
		// openPDDBLink needs init to have set the metadata file; called before that it fails on a
		// null file.
		openPDDBLink(distName);
	}

	/**
	 * Emptying the current location means the next link jump pushes nothing onto the back stack.
	 */
	protected void clearHistory() {
		myBack.clear();
		myForward.clear();
		myCurrentDistName = "";
	}
	/**
	 * Disposes UI component
	 */
	public void disposeView() {
		myView.setVisible(false);
		myView.dispose();
	}

	protected void forwardAction() {
		if(myForward.isEmpty()) {
			return;
		}
		// Mirror of backAction: the current location goes onto the back stack before moving
		// forward.
		String distName = myForward.pop();
		myBack.push(myCurrentDistName);
		myCurrentDistName = distName;
		openPDDBLink(distName);
	}

	protected boolean isForwardButtonEnabled(){
		return !myForward.isEmpty();
	}

	protected SaveChooserController getSaveChooserController(){
		return mySaveChooserController;
	}
	
	/**
	 * When a new link is clicked, opens the reference
	 * @param e Contains info about event source and target
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Links are ignored until init has supplied a metadata file, and hover events are ignored
		// entirely.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && myMetaDataFile != null) {
			Object source = e.getSource();
			if (source instanceof JEditorPane) {
				Container parent = ((JEditorPane)source).getParent();
				// A link clicked inside an info tip hides the tip before navigating.
				if (parent instanceof InfoTip) {
					((InfoTip)parent).setVisible(false);
				}
			}
			String distName = e.getDescription();
			//jump by the hyperlink - add old location to back and clear forward stack
			if (!myCurrentDistName.equals(distName)) {
				pushToBack(distName);
				myForward.clear();
			}
			openPDDBLink(distName);
			// The current location is updated even if the lookup fails, so a missing target still
			// becomes the location that back returns from.
			myCurrentDistName = distName;
		}
	}

	/**
	 * Initializes the backend for MO & Parameter showing with given metadata file
	 * @param metaDataFile MetaDataFile object for MO & Parameter lookup
	 */
	public void init(RAMLMetaDataFile metaDataFile) {
		myMetaDataFile = metaDataFile;
		// The chooser controller is created once; later init calls only swap the metadata file.
		if(mySaveChooserController == null){
			mySaveChooserController = SaveChooserFactory.createFileChooserController(mySaveChooserModel, myView);
			// The default path is set only on first init, so the user home is the starting folder
			// unless settings hold a stored one.
			mySaveChooserModel.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
		}
	}

	/**
	 * Shows the MO or Parameter using metadata file
	 * @param distName Path to MO or Parameter to show. Path e.g ConnectedSTGM
	 * or CellRS.Cell.realTimeFaultRecoveryMode
	 */
	private void openPDDBLink(String distName) {
		// One part opens an MO, two parts an MO parameter, three parts a parameter inside a list;
		// for "CellRS.Cell.realTimeFaultRecoveryMode" the list is "Cell". Parts beyond the third
		// are ignored.
		String[] name = distName.split("\\.");
		RAMLMetaManagedObject metaMo = myMetaDataFile.getMetaManagedObject(name[0]);
		if (metaMo == null) {
			// Unknown names are only logged, so the view keeps showing its previous content.
			myLogger.debug("Managed object " + name[0] + " is not found and cannot be opened.");
			return;
		}
 		//we are opening the mo
		if (name.length == 1) {
			myView.showMO(metaMo);
			return;
		}
		RAMLMetaParameter metaParam = null;
		if (name.length == 3) {
			metaParam = metaMo.getMetaParameterFromList(name[1], name[2]);
		} else {
			metaParam = metaMo.getMetaParameter(name[1]);
		}
		if (metaParam == null) {
			myLogger.debug("Parameter " + distName + " is not found and cannot be opened.");
			return;
		}
		myView.showParameter(metaParam);
	}

	/**
	 * Adds the current location to back stack
	 * @param elemName Target of the jump
	 */
	private void pushToBack(String elemName) {
		// Nothing is recorded when either the target or the current location is empty, as right
		// after clearHistory.
		if(!elemName.isEmpty() && !myCurrentDistName.isEmpty()){
			// Skips pushing a location already on top, so the stack never holds two equal
			// neighbours.
			if(myBack.isEmpty() || !myBack.peek().equals(myCurrentDistName)){
				myBack.push(myCurrentDistName);
			}
		} else{
			return;
		}
	}

	/**
	 * Shows the help with the given identifier.
	 * @param helpID identifier of the help file to be opened.
	 */
	protected void showHelp(String helpID){
		// The help service is looked up lazily and retried on each call until the runtime supplies
		// one.
		if (myHelpService == null) {
			myHelpService = PoseidonRuntime.getRuntime().getService(PHelp.class);
		}
		if (myHelpService != null) {
			myHelpService.showHelp(helpID);
		}
	}

	/**
	 * Returns true if MO with name moName exists in metaData
	 * @param moName name of MO to look for
	 */
	protected boolean isMOExisting(String moName) {
		return myMetaDataFile.getMetaManagedObject(moName) != null;
	}

	/**
	 * Returns true if the given related parameter exists in its MO
	 * @param relatedParam
	 */
	protected boolean isExisting(RAMLRelatedParameter relatedParam) {
		String moName = relatedParam.getClassName();
		String listName = relatedParam.getListName();
		String name = relatedParam.getParamName();
		RAMLMetaManagedObject metaMo = myMetaDataFile.getMetaManagedObject(moName);
		if (metaMo == null) {
			return false;
		}
		RAMLMetaParameter metaParam = null;
		// A null or empty list name means the parameter lives directly in the MO, matching the
		// two-part path form in openPDDBLink.
		if (listName != null && !listName.isEmpty()) {
			metaParam = metaMo.getMetaParameterFromList(listName, name);
		} else {
			metaParam = metaMo.getMetaParameter(name);
		}
		return metaParam != null;
	
	}

	/**
	 * Sets the text of search field
	 * @param text
	 */
	public void setSearchText(String text) {
		myView.setSearchText(text);
		
	}
}
