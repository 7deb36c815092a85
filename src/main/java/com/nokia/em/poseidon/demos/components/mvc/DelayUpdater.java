/*
 * Pushes the delay typed into the delay field into the main model.
 */
package com.nokia.em.poseidon.demos.components.mvc;

import com.nokia.widgets.text.IntegerDocument;

import javax.swing.text.Document;

public class DelayUpdater extends DocumentModelUpdater {

    private final EModel myMainModel;

    /**
     * Constructor.
     *
     * @param mainModel  Main model that is to be updated.
     */
    public DelayUpdater(EModel mainModel)
    {
        myMainModel = mainModel;
    }

    @Override
    protected void update(Document doc)
    {
        // An empty field becomes -1, the unset delay; EModel then produces -1 instead of a random
        // number on the next roll. A non-empty document is cast, so it must be an IntegerDocument.
        if (doc.getLength() > 0) {
            IntegerDocument intDoc = (IntegerDocument)doc;
            myMainModel.setDelay(intDoc.getValue());
        } else {
            myMainModel.setDelay(-1);
        }
    }
}
