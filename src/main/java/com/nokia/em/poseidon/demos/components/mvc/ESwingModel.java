package com.nokia.em.poseidon.demos.components.mvc;

import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.widgets.text.IntegerDocument;

import javax.swing.ComboBoxModel;

public class ESwingModel extends ModelBase {

    // Main model
    private final EModel myMainModel;

    // Swing related models
    private ComboBoxModel myRepeatSelectionModel;
    private IntegerDocument myDelayDoc;
    private String myTextValue;

    /**
     * Constructor.
     */
    public ESwingModel(EModel model)
    {
        myMainModel = model;
        init();
        // The swing model observes the main model so modelUpdated refreshes the text value on each
        // roll.
        addModel(model);
    }

    @Override
    public void init()
    {
        myTextValue = "-";

        // Create models for the swing view
        myRepeatSelectionModel = new RepeatComboBoxModel(myMainModel);

        // The delay document accepts integers from 0 to 10, matching the view's range validator.
        myDelayDoc = new IntegerDocument(0, 10);
        myDelayDoc.addDocumentListener(new DelayUpdater(myMainModel));
    }

    /**
     * Get model for repeat selection combo box.
     *
     * @return Repeat selection combo box model.
     */
    public ComboBoxModel getRepeatSelectionModel()
    {
        return myRepeatSelectionModel;
    }

    /**
     * Get document for delay setting.
     * @return  Document for delay setting.
     */
    public IntegerDocument getDelayDoc()
    {
        return myDelayDoc;
    }

    /**
     * Get text value for result field.
     * @return Returns textual value for result field.
     */
    public String getTextValue()
    {
        return myTextValue;
    }

    @Override
    public void modelUpdated(Model model)
    {
        // The text is computed before observers are notified so views read the new value, not the
        // previous one.
        myTextValue = (myMainModel.getValue() != -1) ? String.valueOf(myMainModel.getValue()) : "-";
        super.modelUpdated(model);
    }
}
