package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.print.PPrintHelper;
import com.nokia.em.poseidon.frameworks.print.PPrintTable;
import com.nokia.em.poseidon.frameworks.print.PPrintText;
import com.nokia.em.poseidon.frameworks.print.PPrintableArea;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;
import com.nokia.em.poseidon.frameworks.print.PPrintableSection;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.widgets.table.PTable;

import java.awt.Font;
import java.text.DateFormat;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Default printer for the PTreeView UI.
 * 
 */
public class PTreeViewDefaultPrinter extends PPrintableDoc implements PPrintableSection {

    /**
     * The font is built once when the class loads, from the look and feel's user text font at size
     * 9.
     */
    static final String FONT_NAME_PTREEVIEW = NetLookAndFeel.getUserTextFont().getName();
    static final int FONT_SIZE_PTREEVIEW = 9;
    static final Font DEFAULfT_FONT = new Font( FONT_NAME_PTREEVIEW, Font.PLAIN, FONT_SIZE_PTREEVIEW );
    
    private PAbstractNode myNode;
    
    /** Page footer area (content) of the print page. */
    protected PPrintableArea myFooter;
    /** Header area (content) of a print page. */
    protected PPrintableArea myHeader;
    /** Printables' resource bundle. */
    protected ResourceBundle myResourceBundle;
    
    protected String myTitle;
    
    /**
     * A formatter for date-time values.
     */
    protected DateFormat myDateFormat;
    
    private PPrintHelper myPrintHelper;
    
    private PPrintText.ALIGN myAlignment;
    
    /**
     * Constructor.
     * 
     * @param node display title and icons
     * @param title of the report title.
     */
    public PTreeViewDefaultPrinter( PAbstractNode node, String title, DateFormat dateFormat ) {
        
        // Initialize data members.

        myAlignment = PPrintText.ALIGN.CENTER;
        // The bundle is looked up per concrete class, so a subclass gets its own bundle.
        myResourceBundle = I18n.getI18n().getBundle( getClass() );
        
        myTitle = title;

        myNode = node;
        
        myDateFormat = dateFormat;
        
        setDefaultFont( DEFAULfT_FONT );
        
        // The helper is given this document and builds the page header and footer.
        myPrintHelper = new PPrintHelper( this );
        
    }
   
    /**
     * @see PPrintableDoc#doPrinting()
     */
    public void doPrinting() {
        createTreeInfoPrintOut();
    }
    
    /**
     * @see PPrintableDoc#createPageHeader()
     */
    @Override
    public PPrintableArea createPageHeader() {
        return myPrintHelper.createPageHeader();
    }
    
    /**
     * Creates print out for the tree info.
     */
    private void createTreeInfoPrintOut() {

        // The header is set before any content is added so that it applies to every page.
        setPageHeader( createPageHeader() );

        // Start to build the print.
        synchronized( myNode ) {            
            
            // The node is locked while the tree is printed, so other code that synchronizes on it
            // cannot change it halfway through.
            createTreeInfoNodePrintOut( myNode, 0, false );    
            
        }
        
        // Add the page footer content.
        add( createPageFooter() );
    }

    /**
     * spaceCount is the indentation depth in steps of 6 units; level 0 is the root title, 1 a
     * sub-title and 2 a leaf, and other levels print nothing.
     */
    private void createTreeInfoNodePrintOut( PAbstractNode node, int origSpaceCount, boolean isMainTitlePrinted ){
        PPrintTable data;
        PPrintText blankData;
        int spaceCount = origSpaceCount;
        switch( node.getLevel() ) {
            //If the node is a Title / Sub-Title node
            case 1 :                
                // A level-1 node printed on its own first prints its parent's title, which assumes
                // the parent is a PTitleNode.
                if( !isMainTitlePrinted ){
                    //Print the main title before printing the table
                    add( createTitlePrintTable( (PTitleNode) node.getParent(), spaceCount ) );
                }
                
            // Case 1 falls through on purpose so that a sub-title is printed the same way as the
            // root title.
            case 0 :
                PTitleNode titleNode = (PTitleNode)node;
                
                // The DUMMY_ROOT node is printed as a blank row one step to the left, so its
                // children line up at depth 0; the top call then indents by -1 * 6 = -6.
                if( titleNode.getTitle().equals( "DUMMY_ROOT" ) ) {
                    // If the tree is being printed make sure the main title node is not ident
                    spaceCount--;
                }
                add( createTitlePrintTable( titleNode, spaceCount ) );
                
                PAbstractNode[] children = null;
                try {
                    children = titleNode.getChildren();
                } catch (UnsupportedOperationException uoe) {
                    // Nothing to do here, it just means that the title node has no children
                }
                if ( children != null ) {
                    for ( int i=0; i<children.length; i++ ) {
                        // A blank line separates non-leaf siblings but is never put before the
                        // first child, which avoids a gap straight under the title.
                        if ( i!=0 && !(children[i] instanceof PLeafNode)) {
                            //Indent the data to align with the titles
                            blankData = new PPrintText( " ", this );
                            blankData.setIndentation( spaceCount * 6 );                            
                            add( blankData );                                
                        }                    
                        createTreeInfoNodePrintOut( children[i], (spaceCount+1), true );
                    }
                }

                break;
                
            //If the node is a Leaf node
            case 2 :
                // Each format entry prints as a table if it is a TableModel or PTable, and as
                // indented text otherwise; a null format prints nothing.
                Object[] format = ((PLeafNode) node).getPrintFormat();
                TableModel tableModel;
                PTable table;
                if ( format != null ) {
                    for ( int i = 0; i < format.length; i++ ) {
                        if ( format[i] instanceof TableModel ) {
                            tableModel = (TableModel) format[i];
                            data = new PPrintTable( tableModel, this );
                            setPPrintTableProperties( spaceCount, tableModel, data );                        
                        } else if( format[i] instanceof PTable ) {
                            table = (PTable) format[i];
                            data = new PPrintTable( table, this );
                            setPPrintTableProperties( spaceCount, table.getModel(), data ); 
                        } else {
                            //The display info is just simple data, so we print it just as text
                            blankData = new PPrintText( " ", this );
                            //Indent the data to align with the parent's data
                            blankData.setIndentation( spaceCount * 6 );
                            // Concatenating with "" turns a null entry into the text "null"
                            // instead of throwing.
                            blankData.setText( "" + format[i] );
                            add( blankData );
                        }
                    }
                }
            break;
            
            }

    }
    
    /**
     * Set some parameters for print table
     * 
     * @param spaceCount how many nodes is the current node placed under the root node that the tree is being printed from, starting from 0
     * @param tableModel normal table
     * @param data printing table
     */
    private void setPPrintTableProperties( int spaceCount, TableModel tableModel, PPrintTable data ) {
        data.setIndentation( spaceCount * 6 );
        data.setDrawTableLines( false );
        // The header is printed only when the first column has a real name; empty names and "A",
        // the default name of the first column, are treated as no header.
        if( tableModel.getColumnName( 0 ) != null && !"".equals( tableModel.getColumnName( 0 ) ) && !"A".equals( tableModel.getColumnName( 0 ) ) ) {
            data.setPaintHeaderLine( true );
            data.setPaintTableHeader( true );
        }
        // These margins match createTitlePrintTable so that data cells line up with the title
        // cells.
        data.setCellBottomMarginal( 2 );
        data.setCellLeftMarginal( 2 );
        data.setCellRightMarginal( 6 );
        data.setCellTopMarginal( 2 );
        add( data );
    }
    
    /**
     * Create title print table
     * 
     * @param titleNode titleNode
     * @param spaceCount how many nodes is the current node placed under the root node that the tree is being printed from, starting from 0
     * @return a Print Table that has title node content
     */
    private PPrintTable createTitlePrintTable( PTitleNode titleNode, int spaceCount ) {
        // The table is 1 row by 5 columns, with the icon in column 0 and the title in column 1;
        // the rest stay empty to keep the width.
        DefaultTableModel titleTableModel = new DefaultTableModel( 1, 5 );                
        if( titleNode.getIcon() != null ) {
            titleTableModel.setValueAt( titleNode.getIcon(), 0, 0 );
        }
        // The DUMMY_ROOT marker text is never printed; a blank stands in for it so the row still
        // takes up space.
        if( titleNode.getTitle().equals( "DUMMY_ROOT" ) ) {
            titleTableModel.setValueAt( " ", 0, 1 );  
        } else {
            titleTableModel.setValueAt( titleNode.getTitle(), 0, 1 );                
        }
        PPrintTable printTable = new PPrintTable( titleTableModel, this );                
        //Indent the title to the level it's in
        printTable.setIndentation( spaceCount * 6 );
        printTable.setDrawTableLines( false );//Do not print lines between cells 
        printTable.setCellBottomMarginal( 2 );
        printTable.setCellLeftMarginal( 2 );
        printTable.setCellRightMarginal( 6 );
        printTable.setCellTopMarginal( 2 );
        return printTable;
    }
    
    /**
     * Creates the page footer.
     */
    public PPrintableArea createPageFooter() {
        // The footer is added once, at the end of the content.
        return myPrintHelper.createPageFooter( 1 );
    }
    
    /**
     * @see PPrintableDoc#getReportName().
     */
    public String getReportName() {
        return myTitle;
    }

    /**
     * Returns the text alignment.
     */
    public PPrintText.ALIGN getAlignment() {
        return myAlignment;
    }
}
