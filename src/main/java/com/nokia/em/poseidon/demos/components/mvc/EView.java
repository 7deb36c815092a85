/*
 * Builds a fixed-size dialog with a delay field, a repeat combo box, a result label and a Roll
 * button, each bound to a model from ESwingModel or to the controller's action. The view observes
 * the swing model and copies its text value into the result label whenever notified. The label is
 * created before the view registers as an observer.
 */
package com.nokia.em.poseidon.demos.components.mvc;

import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;
import com.nokia.widgets.text.NumberRangeValidator;
import com.nokia.widgets.text.PTextField;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * View to E class (in MVC pattern).
 */
public class EView extends JDialogViewBase implements ModelObserver {

    private final ESwingModel mySwingModel;
    private PLabel myResultLabel;

    public EView(Controller controller, ESwingModel swingModel)
    {
        super(controller);
        mySwingModel = swingModel;
        // buildUI must come before observing the swing model, since modelUpdated dereferences
        // myResultLabel.
        buildUI();

        // Attach listeners
        mySwingModel.addObserver(this);
    }

    private void buildUI()
    {
        // Create and initialize the components.
        PLabel comboTitle = new PLabel("Repeat:");
        PLabel delayTitle = new PLabel("Delay:");
        PLabel resultTitle = new PLabel("Result:");
        myResultLabel = new PLabel();
        PTextField delayField = new PTextField();
        // The field edits the swing model's shared IntegerDocument, so typing reaches DelayUpdater
        // and from there the delay in EModel.
        delayField.setDocument(mySwingModel.getDelayDoc());
        // The 0 to 10 range mirrors the bounds the IntegerDocument is created with in ESwingModel.
        delayField.addValidationListener(new NumberRangeValidator(0.0, 10.0));
        JButton randomButton = new JButton("Roll");
        // The cast relies on the controller being an EController, which passes itself to this
        // constructor.
        randomButton.addActionListener(((EController)getController()).getRollAction());
        PComboBox repeatCombo = new PComboBox(mySwingModel.getRepeatSelectionModel());

        // Set title
        setTitle("MVC Demo");

        // Create content pane
        PPanel mainPanel = new PPanel(new GridBagLayout());
        ExtendedGridBagConstraints c = new ExtendedGridBagConstraints();

        // Place the components
        // Delay row
        c.ipadx       = 75;
        // The same constraints object is reused for every cell, so ipadx and later settings carry
        // over to all components added after them.
        mainPanel.add(delayTitle, c);
        c.nextColumn();
        c.fillHorizontal();
        mainPanel.add(delayField, c);

        // Repeat row
        c.nextRow();
        mainPanel.add(comboTitle, c);
        c.nextColumn();
        mainPanel.add(repeatCombo, c);

        // Result row
        c.nextRow();
        mainPanel.add(resultTitle, c);
        c.nextColumn();
        mainPanel.add(myResultLabel, c);

        // Roll button
        c.nextRow();
        c.nextColumn();
        c.weightx = 1;
        c.weighty = 1;
        mainPanel.add(randomButton, c);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // pack sizes the dialog to its contents before resizing is switched off, so the packed
        // size is the final one.
        pack();
        setResizable(false);
    }

    @Override
    public void modelUpdated(Model model)
    {
        // EModel notifies from its timer thread, so the label update is handed to the AWT event
        // thread instead of running here.
        Runnable run = new Runnable() {
            @Override
            public void run()
            {
                myResultLabel.setText(mySwingModel.getTextValue());
            }
        };

        // Make sure the update happens in AWT thread.
        SwingUtilities.invokeLater(run);
    }
}
