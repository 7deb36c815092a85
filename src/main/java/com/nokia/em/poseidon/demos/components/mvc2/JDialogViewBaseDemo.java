/*
 * Opens a 300 by 200 dialog view owned by the runtime's main frame, titled "JDialogViewBase".
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.Dimension;

public class JDialogViewBaseDemo extends JDialogViewBase {

    public JDialogViewBaseDemo(Controller controller)
    {
        super(
            controller,
            PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame(),
            "JDialogViewBase");

        // The default size is set before restoreSettings, so any restored settings are applied
        // after it.
        setSize(new Dimension(300, 200));
        restoreSettings();
    }
}
