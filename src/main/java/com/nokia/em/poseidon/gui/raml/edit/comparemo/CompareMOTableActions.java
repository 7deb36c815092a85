package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Custom table actions implementation for Compare MO Table. Contains logic for
 * key(e.g. tab key) actions on table.
 * 
 */
public class CompareMOTableActions {

    /**
     * Overrides table action for enter key.
     * 
     * @param table
     */
    public static void overrideEnterKeyEventOnMergeColumn(final JTable table) {
        KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        // The original action is looked up under its existing key before being replaced, so the
        // fallback still reaches it.
        String enterStringName = (String) table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(
                enterKeyStroke);

        final Action tabAction = table.getActionMap().get(enterStringName);

        Action modifiedEnterAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                int column = table.getSelectedColumn();

                // On the merge column Enter goes to the button editor with the focused button as
                // event source; everywhere else the table's original Enter action runs.
                if (column == CompareMOTableIndices.MERGE_INDEX) {
                    CompareMOButtonEditorAndRenderer cellEditor = (CompareMOButtonEditorAndRenderer) table
                            .getCellEditor(row, column);

                    if (cellEditor.getLeftButton().hasFocus()) {
                        e.setSource(cellEditor.getLeftButton());
                    } else if (cellEditor.getRightButton().hasFocus()) {
                        e.setSource(cellEditor.getRightButton());
                    }

                    cellEditor.actionPerformed(e);
                } else {
                    tabAction.actionPerformed(e);
                }

            }
        };

        table.getActionMap().put(enterStringName, modifiedEnterAction);
        table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enterKeyStroke, enterStringName);
    }

    /**
     * Overrides table actions for tab keys and tab key combinations (like
     * shift+tab).
     * 
     * @param table
     * @param tabAction
     *            select from {@link TabAction TabAction}
     */
    public static void handleTabActionOnMergeColumn(final JTable table, final TabAction tabAction) {
        final Action defaultTab = table.getActionMap().get(tabAction.getActionName());

        Action modifiedTab = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean isTabPressedOnMergeColumn = true;
                // Outside the merge column the default move runs first; the focus handling below
                // then sees the new selection, which may be the merge column.
                if (table.getSelectedColumn() != CompareMOTableIndices.MERGE_INDEX) {
                    defaultTab.actionPerformed(e);
                    isTabPressedOnMergeColumn = false;
                }
                handleFocusTraversalOnMergeColumn(table, tabAction, defaultTab, e, isTabPressedOnMergeColumn);
            }
        };

        table.getActionMap().put(tabAction.getActionName(), modifiedTab);
    }

    /**
     * Handle situations where keystroke is initiated on mergeColumn cell by
     * calling focus traversal of tab. If desired destination of focus (of
     * keystroke) is not a mergeButton return to default actionPerformed method
     * and ask table model for permission.
     * 
     * @param table
     * @param tabActionToOverride
     * @param defaultTabBehavior
     *            default key stroke action
     * @param event
     *            of type ActionEvent
     * @param isTabPressedOnMergeColumn
     */
    private static void handleFocusTraversalOnMergeColumn(JTable table, TabAction tabActionToOverride,
            Action defaultTabBehavior, ActionEvent event, boolean isTabPressedOnMergeColumn) {
        int column = table.getSelectedColumn();
        int row = table.getSelectedRow();

        if (column == CompareMOTableIndices.MERGE_INDEX) {
            // Editing starts first so the button editor exists and can take focus from the button
            // traversal.
            table.editCellAt(row, column);

            CompareMOButtonEditorAndRenderer cellEditor = (CompareMOButtonEditorAndRenderer) table.getCellEditor(row,
                    column);

            
            CompareMOButtonEditorAndRenderer.FocusTraversal forwardOrBackward = tabActionToOverride.hasShiftMask()
                    ? CompareMOButtonEditorAndRenderer.FocusTraversal.BACKWARD
                    : CompareMOButtonEditorAndRenderer.FocusTraversal.FORWARD;
            
            // transferFocus returns false when the cell is disabled or focus has passed its last
            // button in that direction.
            boolean isCellDisabledOrTraversalEnded = !cellEditor.transferFocus(forwardOrBackward);


            // A tab pressed on the merge column leaves the cell once traversal ends or the cell is
            // not editable; a tab that arrived from another column only stops editing.
            if (isTabPressedOnMergeColumn && (isCellDisabledOrTraversalEnded || !table.isCellEditable(row, column))) {
                defaultTabBehavior.actionPerformed(event);
            } else if (isCellDisabledOrTraversalEnded) {
                cellEditor.stopCellEditing();
            }
        }
    }

    /**
     * Map field's String action names on default tab key actions used in table
     * and boolean flag for keystroke of type shift.
     * 
     * 
     */
    public static enum TabAction {

        /**
         * The names are the standard JTable action keys for Tab and Shift+Tab.
         */
        SELECT_NEXT_COLUMN_CELL("selectNextColumnCell", false), SELECT_PREVIOUS_COLUMN_CELL("selectPreviousColumnCell",
                true);

        private String myActionName;
        private boolean myHasShiftMask;

        TabAction(String actionName, boolean hasShiftMask) {
            myActionName = actionName;
            myHasShiftMask = hasShiftMask;
        }

        public String getActionName() {
            return myActionName;
        }

        public boolean hasShiftMask() {
            return myHasShiftMask;
        }
    }

}
