/*
 * Wires the E demo together: it builds the roll action, the EModel and its ESwingModel adapter,
 * then the EView, and hands the view to the inherited controller base.
 */
package com.nokia.em.poseidon.demos.components.mvc;

import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EController extends ControllerBase {

    private Action myRollAction;
    private final EModel myEModel;

    /**
     * Constructor
     */
    public EController()
    {
        // Create actions and models
        createActions();
        // createActions has to run before EView is built, because the view's buildUI reads
        // getRollAction when it attaches the Roll button.
        myEModel = new EModel();
        ESwingModel swingModel = new ESwingModel(myEModel);

        // Create a view
        myView = new EView(this, swingModel);
        setView(myView);
    }

    /**
     * Roll action.
     */
    public void createActions()
    {
        myRollAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // generateRandomValue only schedules work on a timer thread, so the result arrives
                // later and off the Swing thread.
                myEModel.generateRandomValue();
            }
        };
    }

    public Action getRollAction()
    {
        return myRollAction;
    }

}
