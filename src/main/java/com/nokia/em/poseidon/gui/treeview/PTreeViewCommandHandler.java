/*
 * Callback contract a title node stores; implementations receive its file writer or printer, with
 * the node, to save or print.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;

public interface PTreeViewCommandHandler {
    
    public void handleSaveAction(PTreeViewFileWriter fileWriter, Component parent, PAbstractNode treeNode, String site, String page);

    public void handlePrintAction(PTreeViewPrinter pTreeViewPrinter, PAbstractNode node, String titleNode);

}
