package com.nokia.em.poseidon.demos.components.mvc;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Document listener that passes every change of the document to update(Document), so that a
 * subclass can copy the text into its model.
 */
public abstract class DocumentModelUpdater implements DocumentListener {

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // Inserts, removals and attribute changes all end in the same update, so a subclass copies
        // the whole text after any kind of change.
        update(e.getDocument());
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        update(e.getDocument());
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        // Attribute changes leave the text as it was, but the model is still updated from it.
        update(e.getDocument());
    }

    /**
     * Updates the model from the changed document.
     *
     * @param doc the changed document.
     */
    protected abstract void update(Document doc);
}
