package com.nokia.em.poseidon.gui.common.edittable;

import com.nokia.widgets.icons.PEmptyIcon;

import javax.swing.Icon;

/**
 * Class to represent a value for a text table cell from which an icon can be retrieved. The icon
 * can also be 'empty' (defined by PEmptyIcon).
 *
 */
public class PTextIconValue implements PRowModifyStatusCapable {

    /**
     * Member variables.
     */
    private Icon myIcon;
    private String myText;
    /**
     * Stays false until setIsRowModifyStatusCell is called.
     */
    private boolean myIsModifyStatusCell;

    /**
     * Constructor. Creates the value with an empty icon instead of a <code>null</code> icon.
     *
     * @param new_text text to show in cell
     * @see com.nokia.widgets.icons.PEmptyIcon
     */
    public PTextIconValue( String new_text ) {
        // The icon has zero size, so text-only values still return a non-null icon.
        this( new PEmptyIcon(0, 0), new_text );
    }


    /**
     * Constructor.
     *
     * @param newicon
     */
    public PTextIconValue( Icon newicon ) {
        // The text defaults to an empty string, not null.
        this( newicon, "" );
    }

    /**
     * Constructor.
     *
     * @param icon
     * @param text
     */
    public PTextIconValue( Icon icon, String text ) {
        myIcon = icon;
        myText = text;
    }


    /**
     * Returns the icon of this PTextIconValue
     *
     * @return  the icon to be shown or <code>null</code> if one does not exist
     */
    public Icon getIcon( ) {
        // The icon is null only if null was passed to setIcon or to a constructor.
        return myIcon;
    }


    /**
     * Sets the icon of this PTextIconValue.
     *
     * @param icon  the icon to be shown or <code>null</code> if icon should be removed
     */
    public void setIcon( Icon icon ) {
        myIcon = icon;
    }


    /**
     * Returns the text of this PTextIconValue
     *
     * @return  the text to be shown or <code>null</code> if one does not exist
     */
    public String getText( ) {
        return myText;
    }


    /**
     * Sets the text of this PTextIconValue
     *
     * @param text  the text to be shown
     */
    public void setText( String text ) {
        myText = text;
    }


    /**
     * @return <code>true</code> if this object is able to represent modified status of a row,
     *         else <code>false</code>.
     */
    public boolean isRowModifyStatusCell() {
        return myIsModifyStatusCell;
    }


    /**
     * Explicitly sets the flag if this object is able to represent modified status of a row.
     */
    public void setIsRowModifyStatusCell(boolean yesNo) {
        myIsModifyStatusCell = yesNo;
    }

} // End of class PTextIconValue
