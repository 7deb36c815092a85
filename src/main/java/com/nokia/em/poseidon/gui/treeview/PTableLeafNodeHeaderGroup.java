package com.nokia.em.poseidon.gui.treeview;

/**
 * This class is used for PTableLeafNode element. If you want to group some columns of the table together, using this class.
 */
public class PTableLeafNodeHeaderGroup {
    
    /** start column index */
    private int myStartColumn;
    
    /** end column index */
    private int myEndColumn;
    
    /** group Title of columns */
    private String myText;
    
    /**
     * Constructor
     * 
     * @param startColumn start index of the headerGroup
     * @param endColumn end index of the headerGroup
     * @param text Group Text Title
     */
    public PTableLeafNodeHeaderGroup(int startColumn, int endColumn, String text) {
        myStartColumn = startColumn;
        myEndColumn = endColumn;
        myText = text;
    }

    /**
     * get start column index
     * 
     * @return start column index
     */
    public int getStartColumn() {
        return myStartColumn;
    }

    /**
     * set start column index
     * 
     * @param startColumn start column index
     */
    public void setStartColumn(int startColumn) {
        myStartColumn = startColumn;
    }

    /**
     * get end column index
     * 
     * @return end column index
     */
    public int getEndColumn() {
        return myEndColumn;
    }

    /**
     * set end column index
     * 
     * @param endColumn end column index
     */
    public void setEndColumn(int endColumn) {
        myEndColumn = endColumn;
    }

    /**
     * get group text
     * 
     * @return Group text
     */
    public String getText() {
        return myText;
    }

    /**
     * set group text
     * 
     * @param myText Group text
     */
    public void setMyText(String myText) {
        this.myText = myText;
    }
}
