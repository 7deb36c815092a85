package com.nokia.em.poseidon.gui.common.edittable;

import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * EditorListenerFactory class is responsible for creating a document listener and using it in the 
 * editor box. Should be used in conjunction with PEditorListenerTableModel.
 * 
 * The document listener will listen to any changes in textboxes and will update the table model accordingly
 * so it can perform any necessary validation or processing.
 */
public final class EditorListenerFactory {

    /**
     * These fields are static and shared by all tables. Only the cell from the latest
     * createEditorListener call is tracked, and the single listener reports to that cell.
     */
    private static JTable theTable;
    private static int theRow;
    private static int theColumn;
    private static EditorListenerFactory theEditorListenerFactory = new EditorListenerFactory();
    /**
     * One listener instance is reused, so removeDocumentListener detaches exactly the instance
     * that was added.
     */
    private static MyDocumentListener theDocumentListener = theEditorListenerFactory.new MyDocumentListener();
    
    private EditorListenerFactory() {        
    }
    
    /**
     * Attaches the shared document listener to the editor, which updates the table model when the
     * editor box is changed through key presses. The table model is notified of the current text
     * immediately.
     */
    public static void createEditorListener(Object editor, JTable table, int row, int col) {
        theTable = table;
        theRow = row;
        theColumn = col;
        
        if (editor instanceof JTextComponent) {
            ((JTextComponent)editor).getDocument().addDocumentListener(theDocumentListener);
            
            // The model is cast without a check, so the table's model must implement
            // PEditorListenerTableModel. The current text is reported once before any typing.
            TableModel model = theTable.getModel();
            ((PEditorListenerTableModel)model).editorUpdated(((JTextComponent)editor).getText(), theRow, theColumn);
            
        } 
    }
    
    public static void removeEditorListener(JTable table, Object editor) {        
        if (editor instanceof JTextComponent) {
            ((JTextComponent)editor).getDocument().removeDocumentListener(theDocumentListener);
            
            TableModel model = table.getModel();
            ((PEditorListenerTableModel)model).editorStopped(((JTextComponent)editor).getText(), table.getEditingRow(), table.getEditingColumn());
        }
    }
    
    private class MyDocumentListener implements DocumentListener {
        
        /**
         * All three callbacks report the whole current text, not the change itself.
         */
        public void insertUpdate(DocumentEvent e) {
            TableModel model = theTable.getModel();
            ((PEditorListenerTableModel)model).editorUpdated(getStringFromDoc(e.getDocument()), theRow, theColumn);
        }
    
        public void removeUpdate(DocumentEvent e) {
            TableModel model = theTable.getModel();
            ((PEditorListenerTableModel)model).editorUpdated(getStringFromDoc(e.getDocument()), theRow, theColumn);
        }
        
        public void changedUpdate(DocumentEvent e) {
            TableModel model = theTable.getModel();
            ((PEditorListenerTableModel)model).editorUpdated(getStringFromDoc(e.getDocument()), theRow, theColumn);
        }

        private String getStringFromDoc(Document doc) {
            String docText = "";
            
            try {
                // On BadLocationException the stack trace is printed and empty text is reported.
                docText = doc.getText(0, doc.getLength());
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            
            return docText;
        }
    }
}
