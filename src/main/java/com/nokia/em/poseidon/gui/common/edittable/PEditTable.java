package com.nokia.em.poseidon.gui.common.edittable;

import com.nokia.em.poseidon.gui.common.edittable.editors.PComboValueEditor;
import com.nokia.em.poseidon.gui.common.edittable.editors.PEditTableEditor;
import com.nokia.em.poseidon.gui.common.edittable.renderers.PComboValueCellRenderer;
import com.nokia.em.poseidon.gui.common.edittable.renderers.PTextIconTableCellRenderer;
import com.nokia.em.poseidon.gui.common.edittable.renderers.PToggleCellRenderer;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.table.PDefaultCellEditor;
import com.nokia.widgets.table.PTable;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * PEditTable is an extension of the PTable class which provides common editing
 * capabilities to edittable components.
 *
 */
public class PEditTable extends PTable {

//-------------------------------------------------------------------------------------------------
//    Private instance variables
//-------------------------------------------------------------------------------------------------

    private KeyStroke[] myIgnoredKeyStrokes = null;

//-------------------------------------------------------------------------------------------------
//    Constructors
//-------------------------------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public PEditTable() {
        super(null);
        init();
    }

    /**
     * @param dm the model for the table
     */
    public PEditTable(TableModel dm) {
        super(dm);
        init();
    }

    /**
     * @param dm the model for the table
     * @param cm the column model for the table
     */
    public PEditTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        init();
    }

    /**
     * @param dm the model for the table
     * @param cm the column model for the table
     * @param sm the row selection model for the table
     */
    public PEditTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    /**
     * Creates a default table model with empty values.
     *
     * @param numRows the amount of empty rows
     * @param numColumns the amount of empty columns
     */
    public PEditTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    /**
     * Construct a <code>JTable</code> to display the values in the two dimensional Vector of Vectors, <code>rowData</code>,
     * with column names, <code>columnNames</code>.  The cells can be edited using the default cell editor.
     *
     * @param rowData Vector of rows containing values
     * @param columnNames Vector containing names of columns
     */
    public PEditTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        init();
    }

    /**
     * Construct a <code>JTable</code> to display the values in the two dimensional array, <code>rowData</code>,
     * with column names, <code>columnNames</code>. The cells can be edited using the default cell editor.
     *
     * @param rowData Array of rows containing values
     * @param columnNames Array containing names of columns
     */
    public PEditTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

//-------------------------------------------------------------------------------------------------
//    Public API
//-------------------------------------------------------------------------------------------------

    /**
     * Overriden for installing our own ui
     */
    public void updateUI() {
        super.updateUI();
        // super.updateUI installs the look-and-feel UI first. That UI is then replaced by
        // PEditTableUI, whose installDefaults sets the number, date, icon and Object renderers.
        this.setUI(PEditTableUI.createUI(this));
    }

    /**
     * This method can be used to manually tell the table, which key strokes should not be
     * processed by it. This prevents execution of table's default key actions for desired key
     * strokes, but otherwise does not affect the table's other functionality.
     *
     * Note: the ctrl+tab keystroke is always ignored in addition to the given key strokes.
     *
     * @param keyStrokes an array of javax.swing.KeyStroke-objects to be ignored by the table
     */
    public void setIgnoredKeyStrokes(KeyStroke[] keyStrokes) {

        // One extra slot holds ctrl+tab, which is always appended last. For example, 2 given
        // strokes give an array of 3. keyStrokes must not be null. An empty array ignores only
        // ctrl+tab, and each call replaces the previous list.
        myIgnoredKeyStrokes = new KeyStroke[keyStrokes.length + 1];

        System.arraycopy(keyStrokes, 0, myIgnoredKeyStrokes, 0, keyStrokes.length);

        myIgnoredKeyStrokes[keyStrokes.length] = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK);
    }

//-------------------------------------------------------------------------------------------------
//    JTable overrides
//-------------------------------------------------------------------------------------------------

    /**
     * Returns the appropriate renderer for the cell specified by this row and column. If the
     * <code>PEditTableModel</code> defines a cell specific class, the default renderer registered for
     * that class is returned; otherwise the renderer is resolved as in <code>JTable</code>.
     *
     * @param row
     * @param column
     * @return the assigned renderer; if <code>null</code> returns the default renderer for this table
     * @see JTable#setDefaultRenderer
     */
    public TableCellRenderer getCellRenderer(int row, int column) {

        Class cellClass = null;

        // try to get the class from the model.
        if (dataModel instanceof PEditTableModel) {
            // A non-null cell class from the model takes precedence over the column class. This
            // lets cells in one column use different renderers and editors.
            cellClass = ((PEditTableModel) dataModel).getCellClass(row, column);
        }

        TableCellRenderer renderer;
        
        if (null != cellClass) {
            renderer = getDefaultRenderer(cellClass);
        } else {
            renderer = super.getCellRenderer(row, column);
        }
        
        return renderer;
        
    }

    /**
     * Returns an appropriate editor for the cell specified by <code>row</code> and <code>column</code>. If the
     * <code>PEditTableModel</code> defines a cell specific class, the default editor registered for that class
     * is returned; otherwise the editor is resolved as in <code>JTable</code>.
     *
     * @param row
     * @param column
     * @return the editor
     */
    public TableCellEditor getCellEditor(int row, int column) {

        Class cellClass = null;

        // try to get the class from the model.
        if (dataModel instanceof PEditTableModel) {
            cellClass = ((PEditTableModel) dataModel).getCellClass(row, column);
        }

        TableCellEditor editor;
        
        if (null != cellClass) {
            // getDefaultEditor falls back to superclasses. PEditableComboValue has no editor of
            // its own in init, so it gets the PComboValue editor.
            editor = getDefaultEditor(cellClass);
        } else {
            editor = super.getCellEditor(row, column);
        }
        
        return editor;
    }

    /**
     * @param e The <code>MouseEvent</code> to fetch the tooltip text <code>String</code> for
     * @return the tooltip to be displayed, if <code>null</code> is returned no tooltip will be displayed
     */
    public String getToolTipText(MouseEvent e) {

        String toolTipText = null;
        Point point = e.getPoint();
        int row = rowAtPoint(point);
        int col = columnAtPoint(point);

        // Inside a cell, the model's cell tooltip is used. Outside any cell (index -1), or when
        // the model returns null, the table's own tooltip is used.
        if ( (row >= 0) && (col >= 0)) {
            if (dataModel instanceof PEditTableModel) {
                toolTipText = ((PEditTableModel) dataModel).getCellToolTipText(row, col);
            }
        } else {
            toolTipText = super.getToolTipText(e);
        }

        return (null == toolTipText) ? super.getToolTipText(e) : toolTipText;
    }

//-------------------------------------------------------------------------------------------------
//    Overriden API
//-------------------------------------------------------------------------------------------------

    /**
     * Initialization:
     * - Configures the table
     * - Installs the default renderers and editors
     */
    protected void init() {
        // Sets the selection mode
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Allows only row selection
        setRowSelectionAllowed(true);
        // Does not allow column selection
        setColumnSelectionAllowed(false);

        // set the table default editor for single selection boolean.
        setDefaultEditor(PSingleSelectionBoolean.class, new PDefaultCellEditor(new JRadioButton()));

        // set the table default editor for PComboValue.
        setDefaultEditor(PComboValue.class, new PComboValueEditor());

        // set the table default renderer for PTextIconValue.
        setDefaultRenderer(PTextIconValue.class, new PTextIconTableCellRenderer(CommonIcons.getEditIcon(), BorderLayout.WEST, SwingConstants.CENTER));

        // set the table default renderer for (boolean) Boolean.  This will overrride default
        // renderer from Basic.
        setDefaultRenderer(Boolean.class, new PToggleCellRenderer(1));
        
        // set the table default renderer for (single selection boolean) PSingleSelectionBoolean.
        setDefaultRenderer(PSingleSelectionBoolean.class, new PToggleCellRenderer(2));

        // set the table default renderer for PComboValue.
        // this will render PComboValue as combobox alike.
        setDefaultRenderer(PComboValue.class, new PComboValueCellRenderer(false));
        
        // set the table default renderer for editable combo value renderer
        setDefaultRenderer(PEditableComboValue.class, new PComboValueCellRenderer(true));
    }

    /**
     * Overridden so that a right mouse click also changes the selection (stopping any
     * ongoing editing first).
     *
     * @param e the mouse event to process
     */
    protected void processMouseEvent(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e))
        {
            int row = rowAtPoint(e.getPoint());
            int column = columnAtPoint(e.getPoint());

            // The CTRL and SHIFT modifiers map to JTable's toggle and extend, as they do for a
            // left click.
            boolean toggle = ((e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK);
            boolean extend = ((e.getModifiers() & MouseEvent.SHIFT_MASK) == MouseEvent.SHIFT_MASK);

            // Editing stops before the selection moves, so the editor's value is handled for the
            // old cell first.
            if (isEditing()) {
                getCellEditor().stopCellEditing();
            }

            changeSelection(row, column, toggle, extend);
        }
        // The event is still passed on, so normal mouse handling and listeners also receive right
        // clicks.
        super.processMouseEvent(e);
    }

    /**
     * Overridden for filtering key bindings we don't want to be processed (such as ctrl+tab).
     *
     * @param ks the keystroke
     * @param e the key event
     * @param condition the condition
     * @param pressed the flag
     * @return <code>true</code> if processing of the keystroke if allowed; else <code>false</code>
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Returning false leaves the keystroke unconsumed, so ancestor components may handle it
        // instead.
        if(!shouldProcessKeyEvent(ks)) {
            return false;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Overridden to support "in place" modifications.
     * <p>
     * When an editable cell of an already selected row is clicked without toggle or extend,
     * the row selection is kept and only the column selection is changed.
     *
     * @param rowIndex the row index of the cell to select
     * @param columnIndex the column index of the cell to select
     * @param toggle see JTable documentation.
     * @param extend see JTable documentation.
     *
     * @see JTable#changeSelection(int,int,boolean,boolean)
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        // Plain JTable selection applies unless the row is already selected, the cell is editable
        // and there is no modifier. In that case the multi-row selection is kept, so setValueAt
        // can apply one edit to all selected rows.
        if ((!getSelectionModel().isSelectedIndex(rowIndex)) ||
             (!isCellEditable(rowIndex, columnIndex)) ||
             (toggle) ||
             (extend))
        {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
        else if (columnIndex >= 0)
        {
            handleInplaceSelection(rowIndex, columnIndex, toggle, extend);
        }
    }

    /**
     * Handles selection in already selected rows.
     */
    protected void handleInplaceSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        // Only the column selection changes; the selected rows stay as they were.
        setColumnSelectionInterval(columnIndex, columnIndex);
    }

//-------------------------------------------------------------------------------------------------
//    Overriden editor install/uninstall mechanism
//-------------------------------------------------------------------------------------------------

    /**
     * Programmatically starts editing the cell at <code>row</code> and <code>column</code>,
     * if those indices are in the valid range, and the cell
     * at those indices is editable. A <code>PEditTableEditor</code> is told to edit the cell and,
     * for a <code>PEditorListenerTableModel</code>, an editor listener is attached.
     *
     * @param row the row to be edited
     * @param column the column to be edited
     * @param e event to pass into <code>shouldSelectCell</code>
     * @return false if for any reason the cell cannot be edited,
     *			or if the indices are invalid
     */
    public boolean editCellAt(int row, int column, java.util.EventObject e) {

        // The extra hooks run only after the superclass has installed editorComp.
        if(super.editCellAt(row, column, e)) {
            if ((editorComp instanceof PEditTableEditor)) {
                ((PEditTableEditor) editorComp).doEditCell(this);
            }
            // The listener is attached only for models implementing PEditorListenerTableModel,
            // because EditorListenerFactory casts to that type.
            if( (editorComp != null) && (this.getModel() instanceof PEditorListenerTableModel) ) {
                EditorListenerFactory.createEditorListener(editorComp, this, row, column);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Discards the editor object and frees the real estate it used for cell rendering.
     * This step aligns editor removal mechanism with editor installation method (editCellAt()).
     */
    public void removeEditor() {

        // This must run before super.removeEditor, which clears editorComp and the editing row and
        // column that removeEditorListener reads.
        if(this.getModel() instanceof PEditorListenerTableModel) {
            EditorListenerFactory.removeEditorListener(this, editorComp);
        }
        super.removeEditor();
    }

//-------------------------------------------------------------------------------------------------
//    Overriden modification mechanism
//-------------------------------------------------------------------------------------------------

    /**
     * Sets the object value for the cell at <code>column</code> and <code>row</code>.
     * ALL selected rows will be updated with this value.
     * <code>value</code> is the new value, an <code>Object</code>
     * but cast to the class specified by <code>getColumnClass</code>.
     *
     * @param   value           the new value
     * @param   row             the row of the cell to be changed
     * @param   column          the column of the cell to be changed
     * @see     #getValueAt
     */
    public void setValueAt(Object value, int row, int column) {

        Object obj;
        // The value goes to every selected row, and the row argument is not used. With no row
        // selected, nothing is written.
        int[] rows = getSelectedRows();

        for (int i = 0; i < rows.length; i++) {

                // only for combo value, check that the value is allowed for the cell (e.g. a proper type)
                if (value instanceof PComboValue) {
                    // For combo values, each target row's own available list decides. For example,
                    // choosing B across rows with lists {A,B} and {A,C} updates only the first
                    // row.
                    obj = getValueAt(rows[i], column);
                    // just in case someone has overridden the getValueAt method in a weird way, only
                    // perform the value setting if the right object is got.
                    if (obj instanceof PComboValue) {
                        if ( ((PComboValue)obj).isAvailableValue(((PComboValue)value).getCurrentValue()) ) {
                            super.setValueAt(value, rows[i], column);
                        }
                    }
                } else {
                    super.setValueAt(value, rows[i], column);        
                }
        }

        // A single repaint after the loop covers every updated row.
        repaint();
    }

//-------------------------------------------------------------------------------------------------
//    Private
//-------------------------------------------------------------------------------------------------

    /**
     * Determines whether the key event should be processed, i.e. whether the keystroke is
     * not one of the ignored key strokes.
     *
     * @param ks the keystroke that originated the event
     * @return <ul>
     *         <li> <code>true</code> if the event should be processed</li>
     *         <li> <code>false</code> if it should not</li>
     *         </ul>
     */
    private boolean shouldProcessKeyEvent(KeyStroke ks) {

        if(null != myIgnoredKeyStrokes) {

            // determine if we should ignore this key stroke
            for(int i = 0; i < myIgnoredKeyStrokes.length; i++) {

                // KeyStroke equality compares key code, key char, modifiers and press/release
                // type, so only an exact match is ignored.
                if(ks.equals(myIgnoredKeyStrokes[i])) {
                    return false;
                }
            }
        }
        return true;
    }
} // End of class PEditTable
