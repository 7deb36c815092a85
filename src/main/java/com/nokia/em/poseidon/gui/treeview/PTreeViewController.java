package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.gui.common.events.DialogCloseEvent;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.buttons.PToolButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Controller for Plain tree view UI. 
 * 
 */
public class PTreeViewController extends ControllerBase
							     implements EventProcessor {
	
    private PTreeViewModel myTreeViewModel;
    private String mySiteName;
    private String myTitle;
    private PTreeViewFileWriter myFileWriter;
    private PTreeViewPrinter myPrinter;
    private String myHelpId;
    private Vector<PTreeViewCloseListener> myClosingListeners;
    private PTreeViewCommandHandler myCommandHandler;
    private Dimension myDialogSize;

    /**
     * Constructor.
     * 
     * @param model of the Plain tree view.
     * @param siteName name of the site passed to the save handler.
     */
    public PTreeViewController( PTreeViewModel model, String siteName ) {
        myTreeViewModel = model;
        mySiteName = siteName;
        myClosingListeners = new Vector<PTreeViewCloseListener>();
        // Save and print go through this default handler until setTreeViewHandler replaces it.
        myCommandHandler = new PTreeViewCommandHandlerImpl();
        // Title nodes that already exist in the model get a default handler; nodes added later
        // through addMainLevelNodes are not visited here.
        setCommandHandler( model.getMainLevelNodes() );
        // Registered with the runtime so it can receive events such as DialogCloseEvent; destroy
        // removes it again.
        PoseidonRuntime.getRuntime().addObject( this );
    }

	/**
	 * @see ControllerBase#destroy().
	 */
	public void destroy() {
        // Deregistering first stops further events from reaching a controller that is being taken
        // apart.
        PoseidonRuntime.getRuntime().removeObject( this );
        myTreeViewModel.clearModel();
        // Each listener is removed before it is notified, so a listener that removes itself or
        // calls destroy again cannot make it get notified twice.
        while ( !myClosingListeners.isEmpty() ) {
            myClosingListeners.remove( 0 ).treeViewClosed();//Remembering to explicitly call the treeViewClosed 
        }
        //To release the objects
        myTreeViewModel = null;
        // After destroy every field is null, so save, print or adding listeners will throw on a
        // destroyed controller.
        myFileWriter = null;
        myPrinter = null;
        myClosingListeners.clear();
        myClosingListeners = null;
        myCommandHandler = null;
		super.destroy();
	}
	
	/**
	 * @see ControllerBase#getModel()
	 */
	public PTreeViewModel getModel() {
		return myTreeViewModel;
	}

    /**
     * Set the file writer to which the report is saved.
     * 
     * @param writer to generate report to given location.
     */
    public void setFileWriter( PTreeViewFileWriter writer ) {
        myFileWriter = writer;
    }
    
    /**
     * Set the printing method to use.
     * 
     * @param printer to print report.
     */
    public void setPrinter( PTreeViewPrinter printer ) {
        myPrinter = printer;
    }

	/**
	 * Set the Help Id to handle Help button action.
	 * 
	 * @param helpId HelpId to set. 
	 */	
	public void setHelpButtonAction( String helpId ) {
		myHelpId = helpId;
	}
	
    /**
     * Set visiblity to Save button.
     * 
     * @param value to set save visiblity.
     */
    public void setSaveVisible( boolean value ) {
    	((PTreeViewUI)getView()).setSaveVisible( value );
    }
    
    /**
     * Set visiblity to Print button.
     * 
     * @param value to set print visiblity.
     */
    public void setPrintVisible( boolean value ) {
    	((PTreeViewUI)getView()).setPrintVisible( value );
    }
    
    /**
     * Set visiblity to Help button.
     * 
     * @param value to set the Help button visiblity.
     */
    public void setHelpVisible( boolean value ) {
    	((PTreeViewUI)getView()).setHelpVisible( value );
    }
    
    /**
     * Set enablement of Save button.
     * 
     * @param value to set the Save button enablement.
     */
    public void setSaveEnable( boolean value ) {
    	((PTreeViewUI)getView()).setSaveEnable( value );
    }
    
    /**
     * Set enablement of Print button.
     * 
     * @param value to set the Print button enablement.
     */
    public void setPrintEnable( boolean value ) {
    	((PTreeViewUI)getView()).setPrintEnable( value );
    }
    
    /**
     * Set enablement of Help button.
     * 
     * @param value to set the Help button enablement.
     */
    public void setHelpEnable( boolean value ) {
    	((PTreeViewUI)getView()).setHelpEnable( value );
    }
    
    /**
     * Set enablement of search field.
     * 
     * @param value to set the search field enablement.
     */
    public void setSearchFieldEnable( boolean value ) {
    	((PTreeViewUI)getView()).setSearchFieldEnable( value );
    }

    /**
     * Set visibility of search field.
     * 
     * @param value to set the search field visibility.
     */
    public void setSearchFieldVisible( boolean value ) {
    	((PTreeViewUI)getView()).setSearchFieldVisible( value );
    }

    /**
     * Set title of tree view .
     * 
     * @param title Title of tree view.
     */
    public void setTitle( String title ) {
    	// The title is kept even when no view exists yet, because save and print read myTitle
    	// rather than the view's title.
    	this.myTitle = title;
    	if( getView() != null ) {
    		((PTreeViewUI)getView()).setTitle( title );
    	}
    }
    
    /**
     * Set enablement of expand all nodes button.
     * 
     * @param value flag value.
     */
    public void setExpandAllEnabled( boolean value ) {
        ((PTreeViewUI)getView()).setExpandAllEnabled( value );
    }
    
    /**
     * Set enablement of collapse all nodes button.
     * 
     * @param value flag value.
     */
    public void setCollapseAllEnabled( boolean value ) {
        ((PTreeViewUI)getView()).setCollapseAllEnabled( value );
    }
    
    /**
     * Set default JTreeView  Tree.
     * 
     * @param value flag.
     */
    public void setTreeViewTreeEnabled(boolean value) {
        ((PTreeViewUI)getView()).setTreeViewTreeEnabled( value );
    }
    
	/**
	 * Adds custom button action to the custom toolbar.
	 * 
	 * @param customAction to add.
	 */
    public void addCustomAction( Action customAction ) {
    	((PTreeViewUI)getView()).addCustomAction( customAction );
    }
    
    /**
     * Delegates to the view, so the view must already be set.
     */
    public void addCustomToolButton(PToolButton customToolButton) {
        ((PTreeViewUI)getView()).addCustomToolButton( customToolButton );
    }
    /**
     * The alignment argument is not passed on; the button is added exactly as in the one-argument
     * form.
     */
    public void addCustomToolButton(PToolButton customToolButton,int alignment) {
        ((PTreeViewUI)getView()).addCustomToolButton( customToolButton );
    }
	/**
	 * Sets the context specific tooltip value.
	 * @param tooltip Used For Context specific Tooltip.
	 */
	public void setContextSpecificTooltipData(String tooltip) {
		((PTreeViewUI)getView()).setContextSpecificTooltipData(tooltip);
		
	}
    
    /**
     * Add Main Level nodes.
     * 
     * @param mainLevelNodes nodes in array
     */
    public void addMainLevelNodes( PAbstractNode[] mainLevelNodes ) {
    	((PTreeViewUI)getView()).addMainLevelNodes( mainLevelNodes );
    }
    
    /**
     * Remove Main level nodes.
     * 
     * @param mainLevelNodes nodes as array
     */
    public void removeMainLevelNodes( PAbstractNode[] mainLevelNodes ) {
    	((PTreeViewUI)getView()).removeMainLevelNodes( mainLevelNodes );
    }
    
    /**
     * Add listener for closing the tree view UI.
     * 
     * @param listener to add.
     */
    public void addTreeViewClosingListener( PTreeViewCloseListener listener ) {
        myClosingListeners.add( listener );
    }
    
    /**
     * Remove listener for closing the tree view UI.
     * 
     * @param listener to remove.
     */
    public void removeTreeViewClosingListener( PTreeViewCloseListener listener ) {
        myClosingListeners.remove(listener);
    }
    
    /**
     * Set dimension of preferred tree view.
     * 
     * @param size to set for preferred and minimum tree view.
     */
    public void setTreeViewDialogSize( Dimension size ) {
        // Size is applied only to a dialog view, as both preferred and minimum size, and is stored
        // either way so getTreeViewDialogSize returns it.
        if ( myView instanceof PTreeViewDialogView ) {
            ( (PTreeViewDialogView)myView ).setPreferredSize( size );
            ( (PTreeViewDialogView)myView ).setMinimumSize( size );
        }
        myDialogSize = size;
    }
    
    /**
     * Get dimension of preferred tree view.
     * 
     * @return views Dimension.
     */
    public Dimension getTreeViewDialogSize() {
        return myDialogSize;
    }
    
    /**
     * Override and delegate actions for print and save to given class.
     * 
     * @param handler to use when print or save is triggered.
     */
    public void setTreeViewHandler( PTreeViewCommandHandler handler ) {
        myCommandHandler = handler;
    }
    
    /**
     * Returns implementation that is used to handle print and save events.
     * 
     * @return implementation of command handling.
     */
    public PTreeViewCommandHandler getTreeViewHandler() {
        return myCommandHandler;
    }

    /**
     * Called when Save button is pressed.
     * 
     * @param view for dialogs.
     * @param rootNode to start save from.
     */
    void save( Component view, PAbstractNode rootNode ) {
        // A null myFileWriter or myPrinter is passed through, so the handler picks its default.
        myCommandHandler.handleSaveAction( myFileWriter, view, rootNode, myTitle, mySiteName );
    }
    
    /**
     * Called when Print button is pressed.
     * 
     * @param rootNode to start printing from.
     */
    void print( PAbstractNode rootNode ) {
        myCommandHandler.handlePrintAction( myPrinter, rootNode, myTitle );
    }
    
    /**
     * Called when help button is pressed.
     * 
     */
    void generateHelp() {
    	// The view is cast to Window, so help only works when the view is a window.
    	PoseidonRuntime.getRuntime().getService( PHelp.class ).showHelp( (Window) getView(), myHelpId );
    }
    
    /**
     * Walks the tree recursively and gives every PTitleNode without a handler its own default
     * handler; nodes that already have one keep it.
     */
    private void setCommandHandler( PAbstractNode nodes[] ) {
        for ( int i = 0; i < nodes.length; i++ ) {
            if ( nodes[i] instanceof PTitleNode ) {
                PTitleNode titleNode = (PTitleNode)nodes[i];
                if ( titleNode.getCommandHandler() == null ) {
                    titleNode.setCommandHandler( new PTreeViewCommandHandlerImpl() );
                }
                // Some title nodes throw UnsupportedOperationException from getChildren; only that
                // subtree is skipped and the walk goes on with the siblings.
                try {
                    if ( titleNode.getChildren() != null ) { 
                        setCommandHandler( titleNode.getChildren() );
                    }
                } catch ( UnsupportedOperationException ex ) {
                    // The node does not support children, so its subtree is skipped
                    Logger.getLogger( getClass() ).trace( "Cannot set action handler to all children" );
                }
            }
        }
    }
    
	/**
	 * @see EventProcessor#processEvent(EventObject)
	 */
	@Override
	public void processEvent(EventObject eventObject) {
	    
	    // Every other event type is ignored.
	    if ( !( eventObject instanceof DialogCloseEvent )) {
	        return;
	    }
	    
	    if ( getView() instanceof PTreeViewDialogView ) {
	        // Destroy is deferred to the event thread so the dialog's close handling finishes
	        // before the model and listeners are released.
	        SwingUtilities.invokeLater( new Runnable() {
                
                @Override
                public void run() {
                    destroy();
                }
            });
	    }
	}
}
