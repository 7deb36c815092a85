package com.nokia.em.poseidon.gui.treeview;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * Builds a controller and attaches either a dialog view or a panel view to it.
 */
public class PTreeViewFactory {

    public static enum ViewType {
        DIALOG,
        PANEL
    }
    
    @Deprecated
    public static PTreeViewController createTreeView(ViewType viewType,
                                                     Frame parent,
                                                     PTreeViewModel treeViewModel,
                                                     String siteName) {
        // Same as the five argument form with no default size.
        return createTreeView(viewType, parent, treeViewModel, siteName, null);
    }
    
    /**
     * Factory method that creates a PTreeView controller with the defined type.
     * 
     * @param viewType
     * @param parent
     *            - Parent frame of the view
     * @param treeViewModel
     * @param siteName
     *            - The name of the site or null. If a name exists this name
     *            will be shown in the tree tittle.
     * @param defaultSize
     *            - The dialog size or null
     * @return the created controller
     */
    public static PTreeViewController createTreeView(ViewType viewType,
                                                     Frame parent,
                                                     PTreeViewModel treeViewModel,
                                                     String siteName,
                                                     Dimension defaultSize) {
        PTreeViewController ctrl = new PTreeViewController(treeViewModel, siteName);
        
        // The size is set before the view is created because the dialog reads it in initialise to
        // pick its minimum size.
        if (defaultSize != null) {
            ctrl.setTreeViewDialogSize(defaultSize);
        }
        
        // A null viewType throws a NullPointerException here; the controller is returned with no
        // view only if neither type matches.
        if (viewType.equals(ViewType.DIALOG)) {
            ctrl.setView(new PTreeViewDialogView(parent, ctrl, siteName));
        } else if (viewType.equals(ViewType.PANEL)) {
            ctrl.setView(new PTreeViewPanelView(ctrl, siteName));
        }
        
        return ctrl;
    }
}
