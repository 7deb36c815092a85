package com.nokia.em.poseidon.gui.common.edittable;

/**
 * This interface is used together with EditorListenerFactory class to provide means to attach
 * a document listener to the box.
 * 
 * @see EditorListenerFactory
 */
public interface PEditorListenerTableModel extends PEditTableModel {

        /**
         * Method is triggered by key presses on text box (or other document-like element) allowing
         * the value changes to be validated, for example.
         * 
         * @param value the new value (or rather, partially new)
         * @param row the row of table
         * @param column the column of table
         */
        void editorUpdated(Object value, int row, int column);
        
        /**
         * Method is triggered when one stops editing in the text box.
         * 
         * @param value the new value (or rather, partially new)
         * @param row the row of table
         * @param column the column of table
         */
       void editorStopped(Object value, int row, int column);
}
