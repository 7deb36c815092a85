/*
 * Swing action that, each time it fires, looks up ModuleService through the PoseidonRuntime and
 * shows the string the service returns in an information dialog.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.module.ModuleService;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExtensionModuleAction extends AbstractAction
{

    public ExtensionModuleAction()
    {
        // The constructor argument becomes the action's name, which is the text shown on a button
        // or menu item built from this action.
        super("Extension Module Action");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PoseidonRuntime pr = PoseidonRuntime.getRuntime();
        ModuleService service = pr.getService(ModuleService.class);
        String value = service.getServiceValue();
        PStaticDialogs.showInformationDialog(null,
                "Value from extension module service", null,
                value, null);
    }

}
