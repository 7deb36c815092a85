package com.nokia.em.poseidon.gui.treeview;

import javax.swing.Icon;

/**
 * Title node of the tree.
 */
public class PTitleNode extends PAbstractNode {

    // Data state
    public static final int DATA_AVAILABLE = 0;
    /**
     * Only the reading, unavailable and stopped states expose the state text and icon.
     */
    public static final int DATA_READING = 1;
    public static final int DATA_UNAVAILABLE = 2;
    public static final int DATA_INVALID = 3;
    public static final int STOPPED = 4;
    
    public static final String DUMMY_ROOT_NODE_TITLE = "DUMMY_ROOT";
    private Icon myIcon = null;

    private boolean myPrintAvailable = false;
    private boolean mySaveAvailable = false;
    private int myState;
    private PTreeViewFileWriter myFileWriter;
    private PTreeViewPrinter myPrintHandler;
    private String myDataStateText;
    private Icon myDataStateIcon;
    private boolean myHideStateIcon;
    private PTreeViewCommandHandler myCommandHandler;
    
    /**
     * Constructor.
     *
     * @param title     the title
     * @param selected  true if selected
     * @param level     the level of the node
     * @param icon      the icon
     */
    public PTitleNode(String title, boolean selected, int level, Icon icon) {
        super(title, selected, level);
        myIcon = icon;
    }

    /**
     * method to clear memory.
     */
    public void clear() {
        myCommandHandler = null;
        myFileWriter = null;
        myPrintHandler = null;
        myDataStateIcon = null;
        myIcon = null;
        super.clear();
    }

    /**
     * get the icon.
     *
     * @return the icon of this node.
     */
    public Icon getIcon() {
        return myIcon;
    }

    /**
     * Set new icon.
     *
     * @param icon the new icon.
     */
    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    public void setHideStateIcon(boolean hideStateIcon) {
        myHideStateIcon = hideStateIcon;
    }
    
    /**
     * Set printable for node.
     *
     * @param value true if this node is printable.
     */
    public void setPrintable(boolean value) {
        myPrintAvailable = value;
    }
    
    /**
     * Set title save availability.
     *
     * @param value true if this node has save function.
     */
    public void setSaveAvailability(boolean value) {
        mySaveAvailable = value;
    }

    /**
     * Is Printable.
     *
     * @return True if this node can be printed.
     */
    public boolean isPrintable() {
        return myPrintAvailable;
    }
    
    /**
     * Has Save function
     *
     * @return True if this node can be saved.
     */
    public boolean isSaveAvailable() {
        return mySaveAvailable;
    }

    /**
     * Set data state.
     *
     * @param state         new data state.
     * @param dataStateText visible title for data state
     */
    public void setDataState(int state, String dataStateText, Icon dataStateIcon) {
        setDataState(state, dataStateText, dataStateIcon, false);
    }
    
    /**
     * Set data state
     * 
     * @param state
     * @param dataStateText
     * @param dataStateIcon
     * @param hideStateIcon
     */
    public void setDataState(int state, String dataStateText, Icon dataStateIcon, boolean hideStateIcon) {
        myState = state;
        myDataStateText = dataStateText;
        myDataStateIcon = dataStateIcon;
        myHideStateIcon = hideStateIcon;
        // Fired after all fields are set, so listeners read the new text and icon.
        firePropertyChange("DATA_STATE_CHANGED", myState);
    }

    /**
     * Get data state.
     *
     * @return      Data state.
     */
    public int getDataState() {
        return myState;
    }
    
    public String getDataStateText() {
        // In any other state the text is hidden, even when one was set.
        if (myState != DATA_READING && myState != DATA_UNAVAILABLE && myState != STOPPED) {
            return null;
        }
        return myDataStateText;
    }
    
    public Icon getDataStateIcon() {
        if (myState != DATA_READING && myState != DATA_UNAVAILABLE && myState != STOPPED) {
            return null;
        }
        return myDataStateIcon;
    }
    
    public boolean isStateIconHidden() {
        return myHideStateIcon;
    }

    /**
     * Set file writer
     * @param fileWriter
     */
    public void setFileWriter(PTreeViewFileWriter fileWriter) {
        myFileWriter = fileWriter;
    }
    
    /**
     * Set prinatble doc
     * @param prinatbleDoc
     */
    public void setPrinter(PTreeViewPrinter prinatbleDoc) {
        myPrintHandler = prinatbleDoc;
    }
    
    /**
     * Get file writer
     * @return file writer
     */
    public PTreeViewFileWriter getFileWriter() {
        return myFileWriter; 
    }
    
    /**
     * Get printable doc
     * @return printable doc
     */
    public PTreeViewPrinter getPrinter() {
        return myPrintHandler;
    }

    public void setCommandHandler(PTreeViewCommandHandler cmdHandler) {        
        myCommandHandler = cmdHandler;
    }

    public PTreeViewCommandHandler getCommandHandler() {        
        return myCommandHandler;
    }
    
    public String[] getValues() {
        // Returns the stored state text whatever the state, unlike getDataStateText.
        return new String[] { myTitle, myDataStateText };
    }
}
