package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.PButtonPane;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.table.PDefaultCellEditor;
import com.nokia.widgets.table.PTableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

/**
 * <code>CompareMOView</code> performs following tasks: <br>
 * <ul>
 * <li>Creates UI dialog for comparing two Managed Objects.</li>
 * </ul>
 * <p/>
 */
public class CompareMOView implements ActionListener
{
    private static final ResourceBundle RB = I18n.getI18n().getBaseBundle();

    private JButton myCopyLeftToRightButton;
    private JButton myCopyRightToLeftButton;
    private JButton myFinishButton;
    private JButton myCancelButton;

    private CompareMOTable myTable;
    private JComboBox myShowComboBox;
    private JComboBox mySortComboBox;
    private CompareMOTableModel myTableModel;
    private TableRowSorter myTableRowSorter;

    private RAMLNode myFirstNode;
    private RAMLNode mySecondNode;
    private List<RAMLNode> myComparableMOs;
    private JDialog myDialog;
    private PHelpButton myHelpButton;
    private CompareMOHandler myHandler;
    private final static String HELP_ID = "RAML_CompareTo";
    private CompareMOHeader myHeader;


    /**
     * Compare MO view
     * 
     * @param handler compareMOHandler
     * @param strings text strings to be used in View
     * @param data table data
     * @param currentNode first node to compare
     * @param targetNode second node to compare
     * @param comparableMOs MO's to compare
     */
    public CompareMOView(CompareMOHandler handler, String[] strings,
                         Object[][] data, RAMLNode currentNode, RAMLNode targetNode,
                         List<RAMLNode> comparableMOs)
    {
        // Initialize class variables
        myHandler = handler;
        myDialog = new JDialog(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());
        // The title uses strings[0] and the path label uses strings[1], so the caller must pass at
        // least two entries.
        myDialog.setTitle(RB.getString("RAMLEdit.Compare") + " " + strings[0]);
        myDialog.setModal(true);
        // These fields must be set before buildUI runs, because the header combo boxes and node
        // column headers read myComparableMOs, myFirstNode and mySecondNode while the table is
        // built.
        setCurrentNode(currentNode);
        setTargetNode(targetNode);
        setComparableMOs(comparableMOs);

        // Panels are added to NORTH, CENTER and SOUTH of the BorderLayout, so the order of the
        // three create calls does not affect placement.
        buildUI(strings[1], myFirstNode, mySecondNode, data);

        // The minimum size is pinned to the preferred 735 x 400, so the user cannot shrink the
        // dialog below its initial size.
        myDialog.setPreferredSize(new Dimension(735, 400));
        myDialog.setMinimumSize(myDialog.getPreferredSize());
        myDialog.pack();
        // Passing null centres the dialog on the screen, not on its owner frame.
        myDialog.setLocationRelativeTo(null);
    }


    /**
     * Method used to build Compare MO dialog UI.
     *
     * @param path String for Current node's path
     * @param currentNode Current node
     * @param targetNode Compared node
     * @param data table data
     */
    private void buildUI(String path, RAMLNode currentNode, RAMLNode targetNode, Object[][] data)
    {
        // Set border layout to ensure the relative coordinates of components
        myDialog.setLayout(new BorderLayout());

        // Create label panel containing comboboxes and path label
        createLabelPanel(path);
        // Create Table
        createTablePanel(currentNode, targetNode, data);
        // Create buttons + help button
        createButtonPanel();
    }


    /**
     * Creates a JPanel that holds path label and comboboxes.
     *
     * @param path Parameter path in tree.
     */
    private void createLabelPanel(String path)
    {

        JPanel labelPanel = new JPanel(new MigLayout("fill, insets n 17 n 17"));

        JLabel showLabel = new JLabel(RB.getString("RAMLEdit.Compare.Show"));

        myShowComboBox = new JComboBox();
        myShowComboBox.addItem(RB.getString("RAMLEdit.Compare.Show.All"));
        myShowComboBox.addItem(RB.getString("RAMLEdit.Compare.Show.Differences"));
        // Make "Show only Differences" combobox selection visible by default.
        myShowComboBox.setSelectedIndex(1);

        // If necessary change insets so that this panel is left attached.
        JPanel sortPanel = new JPanel(new MigLayout("insets n n n n"));

        JLabel sortLabel = new JLabel(RB.getString("RAMLEdit.Compare.Sorting"));

        mySortComboBox = new JComboBox();
        mySortComboBox.addItem(RB.getString("RAMLEdit.Compare.Sorting.Alphabetical"));
        mySortComboBox.addItem(RB.getString("RAMLEdit.Compare.Sorting.RelatedFunctions"));
        mySortComboBox.addItem(RB.getString("RAMLEdit.Compare.Sorting.CreationPriority"));

        sortPanel.add(showLabel, "dock west");
        sortPanel.add(myShowComboBox, "dock west, gapx 11");
        sortPanel.add(mySortComboBox, "dock east, gapx 11");
        sortPanel.add(sortLabel, "dock east");

        // Listeners are attached after the default selection is set, so the setSelectedIndex call
        // above does not fire an action on a table that does not exist yet.
        myShowComboBox.addActionListener(this);
        mySortComboBox.addActionListener(this);

        // Create path label panel.
        JPanel pathPanel = new JPanel(new MigLayout("insets n 1 n 0"));
        pathPanel.add(new JLabel(RB.getString("RAMLEdit.Compare.Path")), "dock west");
        pathPanel.add(new PLabel(path), "dock west, gapx 10, wmin 10");

        labelPanel.add(pathPanel, "align left");
        labelPanel.add(sortPanel, "align right");

        labelPanel.setName("label");
        myDialog.add(labelPanel, BorderLayout.NORTH);
    }


    /**
     * Creates a JPanel that holds buttons.
     */
    private void createButtonPanel()
    {
        myCopyLeftToRightButton = new JButton(RB.getString("RAMLEdit.Compare.CopyLeftToRight"));
        myCopyLeftToRightButton.setMnemonic(RB.getMnemonic("RAMLEdit.Compare.CopyLeftToRight.Mnemonic"));
        // The displayed mnemonic index is a character position in the localized button text. It is
        // only right for translations where the mnemonic letter sits at position 9.
        myCopyLeftToRightButton.setDisplayedMnemonicIndex(9);

        myCopyRightToLeftButton = new JButton(RB.getString("RAMLEdit.Compare.CopyRightToLeft"));
        myCopyRightToLeftButton.setMnemonic(RB.getMnemonic("RAMLEdit.Compare.CopyRightToLeft.Mnemonic"));

        myFinishButton = new JButton(RB.getString("RAMLEdit.CompareMO.Save_Changes.Text"));
        myFinishButton.setMnemonic(RB.getMnemonic("RAMLEdit.CompareMO.Save_Changes.Mnemonic"));

        myCancelButton = new JButton(RB.getString("RAMLEdit.Compare.Cancel"));

        myCopyLeftToRightButton.addActionListener(this);
        myCopyRightToLeftButton.addActionListener(this);
        myFinishButton.addActionListener(this);
        myCancelButton.addActionListener(this);

        // Create Help Button
        myHelpButton = new PHelpButton();
        myHelpButton.addActionListener(this);

        // Add buttons to panel
        PButtonPane bp = new PButtonPane(new AbstractButton[]{myHelpButton, myCopyLeftToRightButton, myCopyRightToLeftButton}, null,
                new AbstractButton[]{myFinishButton, myCancelButton});
        
        bp.setName("button");
        // Add button panel to the dialog.
        myDialog.add(bp, BorderLayout.SOUTH);
    }


    /**
     * Creates a JPanel that holds table.
     *
     * @param firstNode first node to compare
     * @param secondNode second node to compare
     * @param data table data
     */
    private void createTablePanel(RAMLNode firstNode, RAMLNode secondNode, Object[][] data)
    {
        // The side insets of 16 roughly line up the table with the 17-pixel insets of the label
        // panel above it.
        JPanel tablePanel = new JPanel(new MigLayout("fill, insets 0 16 n 16"));

        // Table construction:
        // Consolidate data.
        CompareMOConsolidator dataConsolidator = new CompareMOConsolidator(firstNode, secondNode);
        // The table shows the consolidated rows, not the raw data passed in.
        Object[][] realData = dataConsolidator.consolidateAllData(data);

        // Create the table column names.
        String[] columnNames = getColumnNames(firstNode, secondNode);

        // Create table containing the merged data.
        myTableModel = new CompareMOTableModel(realData, columnNames, firstNode, secondNode);
        myTableRowSorter = new TableRowSorter();
        myTable = new CompareMOTable(myTableModel);
        // Auto-creation is turned off so the JTable does not replace the explicitly built sorter
        // whenever the model changes.
        myTable.setAutoCreateRowSorter(false);
        myTable.setRowSorter(myTableRowSorter);
        myTable.setFocusable(true);
        // The sorter gets its model only after the table exists. It is the same model the table
        // uses, so view and model indices map through this sorter.
        myTableRowSorter.setModel(myTable.getModel());

        // User sorting by clicking column headers is disabled. Ordering comes only from the sort
        // combo box.
        myTable.setSortableForAllColumns(myTableRowSorter, false);

        // Configure header, columns and key actions of the table.
        configureTable(myTable);

        // Create a scroll pane and add the table to
        // it.Disable vertical scroll bar, if table does not need it
        JScrollPane tableScrollPane = new JScrollPane(myTable);
        tableScrollPane.setPreferredSize(myDialog.getMinimumSize());
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Add the scroll pane to this panel (use complete size).
        tablePanel.add(tableScrollPane, "grow, shrink");

        // This cast only holds because configureTable has already replaced the default header with
        // a CompareMOHeader. It must stay after that call.
        myHeader = (CompareMOHeader) myTable.getTableHeader();

        // Add the panel to the dialog (BorderLayout.CENTER).
        tablePanel.setName("table");
        myDialog.add(tablePanel, BorderLayout.CENTER);

        // Set Differences Only as the default view
        myTable.showDifferencesOnly();

        // Sort alphabetically as the default case
        myTable.sortAlphabetically();

        // Mouse events on the dialog and resizing of the dialog stop editing of the table header.
        myDialog.addMouseListener(new CompareMOMouseAndComponentAdapter());
        // Resizing the dialog also ends any open header edit, so the header combo editor is not
        // left floating at a stale position.
        myDialog.addComponentListener(new CompareMOComponentAdapter());
    }


    /**
     * Give column names for the table.
     *
     * @param currentNode first column node
     * @param targetNode second column node
     * @return array of column names
     */
    private String[] getColumnNames(RAMLNode currentNode, RAMLNode targetNode)
    {
        // The column order is fixed. Index 0 is the parameter, 1 the first node, 2 the merge
        // buttons, 3 the second node and 4 the range. Indices 1, 2 and 3 are hard-coded throughout
        // this class.
        String[] columnNames = new String[]{
                                            RB.getString("RAMLEdit.Compare.Table.ParameterName"),                   // 0. Parameter name column.
                                            currentNode.getName(),                                                  // 1. Current node column.
                                            RB.getString("RAMLEdit.Compare.Table.Merge"),                           // 2. Button column.
                                            targetNode.getName(),                                                   // 3. Target/Second node column.
                                            RB.getString("RAMLEdit.Compare.Table.Range")};                          // 4. Range/range value column.

        return columnNames;
    }


    /**
     * Gets parameter value for UI typed ClearTextBox and ReadOnlyClearTextBox
     * parameters. Read-only text field parameter values are handled as if they
     * were clear text field values for convenience.
     * 
     * @param node RAML node
     * @param metaParam RAML meta parameter which value is wanted
     * @return parameter value
     * @deprecated Use CompareMOConsolidator.getRAMLParameterUIValue() instead of this.
     */
    @Deprecated
    static protected String getRAMLParameterUIValue(RAMLNode node, RAMLMetaParameter metaParam)
    {
        // This only delegates, so callers get the same result as the consolidator method.
        return CompareMOConsolidator.getRAMLParameterUIValue(node, metaParam);
    }


    /**
     * This method initializes and configures the given table.
     *
     * @param table   the table to initialize.
     */
    private void configureTable(JTable table)
    {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Replace the default table header with a compareMOHeader
        JTableHeader oldHeader = table.getTableHeader();
        // The header is replaced before the columns are swapped. The new header wraps the old one
        // and receives the comparable MO list used for node selection.
        table.setTableHeader(new CompareMOHeader(oldHeader, myComparableMOs));
        
        TableColumnModel columnModel = table.getColumnModel();

        // Replace the node columns with CompareMOColumns.
        modifyColumnModel(columnModel);
        // A fixed preferred width of 160 for the name column and 30 for the merge column. The node
        // and range columns take the remaining width.
        initializeColumn(columnModel, 0, new CompareMOLabelRenderer(), 160);
        initializeColumn(columnModel, 2,
                         new CompareMOButtonEditorAndRenderer(),
                         new CompareMOButtonEditorAndRenderer(), 30);
        initializeColumn(columnModel, 4, new CompareMOLabelRenderer());
        // This must run after modifyColumnModel. setHeaderEditorAndRenderer only configures
        // columns that are already CompareMOColumn instances.
        initializeNodeHeader(columnModel);

        PTableHeaderRenderer headerRendererForMergeColumn = new PTableHeaderRenderer();
        headerRendererForMergeColumn.setHorizontalAlignment(SwingConstants.CENTER);
        columnModel.getColumn(2).setHeaderRenderer(headerRendererForMergeColumn);
        // Use the table's preferred size as the scrollable viewport size.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        // Traps <Tab> and <Shift> + <Tab> key events and tabs to the next/previous
        // editor from the previously edited component.
        CompareMOTableActions.handleTabActionOnMergeColumn(table, CompareMOTableActions.TabAction.SELECT_NEXT_COLUMN_CELL);
        CompareMOTableActions.handleTabActionOnMergeColumn(table, CompareMOTableActions.TabAction.SELECT_PREVIOUS_COLUMN_CELL);
        // Moves table selection downward when <Enter> keyevent is pressed.
        CompareMOTableActions.overrideEnterKeyEventOnMergeColumn(table);
    }


    /**
     * Replace columns containing node name.
     *
     * @param colModel table column model.
     */
    private void modifyColumnModel(TableColumnModel colModel)
    {
        // TableColumnModel has no replace-at-index operation, and addColumn always appends. So
        // every column is removed and all of them are re-added in their original order, with
        // indices 1 and 3 swapped for CompareMOColumn copies. The copies are taken before removal,
        // while the original columns are still in the model.
        int size = colModel.getColumnCount();
        TableColumn[] oldColumns = new TableColumn[size];
        CompareMOColumn newColumnNode1 = new CompareMOColumn();
        newColumnNode1.copyValues(colModel.getColumn(1));
        CompareMOColumn newColumnNode2 = new CompareMOColumn();
        newColumnNode2.copyValues(colModel.getColumn(3));

        // Add all columns to an array.
        for (int i = 0; i < size; i++)
        {
            oldColumns[i] = colModel.getColumn(i);
        }

        // Delete all columns.
        for (int i = 0; i < size; i++)
        {
            colModel.removeColumn(oldColumns[i]);
        }

        // Put back columns and replace the node columns.
        for (int i = 0; i < size; i++)
        {
            if (i == 1)
            {
                colModel.addColumn(newColumnNode1);
            }
            else if (i == 3)
            {
                colModel.addColumn(newColumnNode2);
            }
            else
            {
                colModel.addColumn(oldColumns[i]);
            }
        }
    }


    /**
     * Set Node headers on comparable Table.
     *
     * @param columnModel the column model.
     */
    private void initializeNodeHeader(TableColumnModel columnModel)
    {
        setHeaderEditorAndRenderer(columnModel, 1, myFirstNode);
        setHeaderEditorAndRenderer(columnModel, 3, mySecondNode);

    }


    /**
     * Set the header value, renderer and combo box editor of a node column.
     *
     * @param columnModel column model,
     * @param index position of column
     * @param currentNode the column node.
     */
    private void setHeaderEditorAndRenderer(TableColumnModel columnModel, int index, RAMLNode currentNode)
    {
        JComboBox comboBox = new JComboBox();

        // Create dropdown based on comparableMOs
        for (RAMLNode node : myComparableMOs)
        {
            // Each node column gets its own combo box and item objects, so the two header editors
            // do not share a selection.
            comboBox.addItem(new CompareMOHeaderNode(node));
        }

        Object column = columnModel.getColumn(index);

        // Only columns that modifyColumnModel replaced get a header editor. Any other column is
        // left unchanged.
        if (column instanceof CompareMOColumn)
        {
            ((CompareMOColumn) column).setHeaderValue(new CompareMOHeaderNode(currentNode));
            ((CompareMOColumn) column).setHeaderRenderer(new CompareMOHeaderCellRenderer());
            ((CompareMOColumn) column).setHeaderEditor(new PDefaultCellEditor(comboBox));
        }
    }


    /**
     * Configure the parameters of the given column.
     *
     * @param colModel        the table column model.
     * @param colIndex        the column index.
     * @param renderer        the renderer for the column.
     * @param minAndMaxWidthInPx the preferred width for the column in pixels.
     */
    private void initializeColumn(TableColumnModel colModel, int colIndex,
                                  TableCellRenderer renderer, int minAndMaxWidthInPx)
    {
        initializeColumn(colModel, colIndex, renderer);
        colModel.getColumn(colIndex).setPreferredWidth(minAndMaxWidthInPx);
    }


    /**
     * Configure the renderer the given column.
     *
     * @param colModel        the table column model.
     * @param colIndex        the column index.
     * @param renderer        the renderer for the column.
     */
    private void initializeColumn(TableColumnModel colModel, int colIndex,
                                  TableCellRenderer renderer) {
        colModel.getColumn(colIndex).setCellRenderer(renderer);
    }


    /**
     * Configure the parameters of the given column.
     *
     * @param colModel   the table column model.
     * @param colIndex   the column index.
     * @param renderer   the renderer for the column.
     * @param cellEditor the cell editor for the column.
     */
    private void initializeColumn(TableColumnModel colModel, int colIndex,
                                  TableCellRenderer renderer, TableCellEditor cellEditor)
    {
        initializeColumn(colModel, colIndex, renderer);
        colModel.getColumn(colIndex).setCellEditor(cellEditor);
    }


    /**
     * Configure the column parameters and set the preferred column width.
     *
     * @param colModel        the table column model.
     * @param colIndex        the column index.
     * @param renderer        the renderer.
     * @param editor          the cell editor for the column.
     * @param width           the column width.
     */
    private void initializeColumn(TableColumnModel colModel, int colIndex,
                                  TableCellRenderer renderer, TableCellEditor editor, int width)
    {
        initializeColumn(colModel, colIndex, renderer, editor);
        colModel.getColumn(colIndex).setPreferredWidth(width);
    }


    /**
     * Do actions when button or combobox is pressed.
     *
     * @param event button event
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        if (source instanceof JButton)
        {
            doButtonAction(source);
        }

        else if (source instanceof JComboBox)
        {
            doComboBoxAction(source);
        }
    }


    /**
     * Do ComboBox actions when a new selection is done.
     *
     * @param source ComboBox action
     */
    private void doComboBoxAction(Object source)
    {
        JComboBox comboBox = ((JComboBox) source);

        // Action on Show ComboBox
        if (source.equals(myShowComboBox))
        {

            // Selections are matched against the localized strings, so the items added in
            // createLabelPanel must use exactly the same resource keys.
            String showSelection = (String) comboBox.getSelectedItem();

            // Show all rows
            if ((RB.getString("RAMLEdit.Compare.Show.All")).equals(showSelection))
            {
                myTable.showAllCells();
            }

            // Show only different rows
            else if ((RB.getString("RAMLEdit.Compare.Show.Differences")).equals(showSelection))
            {
                myTable.showDifferencesOnly();
            }

        }

        // Action on Sort ComboBox
        else if (source.equals(mySortComboBox))
        {

            String sortSelection = (String) comboBox.getSelectedItem();

            // Alphabetical Sort
            if ((RB.getString("RAMLEdit.Compare.Sorting.Alphabetical").equals(sortSelection)))
            {
                // The table is only re-sorted when the model reports a different current ordering,
                // so choosing the active sort again does nothing.
                if (!myTableModel.isSortedAlphabetically())
                {
                    myTable.sortAlphabetically();
                }
            }

            // Related Sorting
            else if ((RB.getString("RAMLEdit.Compare.Sorting.RelatedFunctions")).equals(sortSelection))
            {
                if (!myTableModel.isSortedRelatedFunctionFlag())
                {
                    myTable.sortByRelatedFunctions();
                }
            }

            // Creation Priority Sorting
            else if ((RB.getString("RAMLEdit.Compare.Sorting.CreationPriority")).equals(sortSelection))
            {
                if (!myTableModel.isSortedCreationPriorityFlag())
                {
                    myTable.sortByCreationPriority();
                }
            }
        }

    }


    /**
     * Do button actions.
     *
     * @param source Button action
     */
    private void doButtonAction(Object source)
    {
        // Copy current node data to target node.
        if (source.equals(myCopyLeftToRightButton))
        {
            // JTable.getRowCount and getValueAt work in view coordinates. Only rows currently
            // shown by the sorter are copied, and setValueAt maps each one back to its model row.
            for (int i = 0; i < myTable.getRowCount(); i++)
            {
                if (isRowCopyEnabled(i))
                {
                    // Values are copied through the table, so the nodes themselves stay unchanged
                    // until Finish writes them in prepareUpdateTreeModel.
                    myTable.setValueAt(myTable.getValueAt(i, 1), i, 3);
                }
            }
            myTable.repaint();
        }

        // Copy target node data to current node.
        else if (source.equals(myCopyRightToLeftButton))
        {
            for (int i = 0; i < myTable.getRowCount(); i++)
            {
                if (isRowCopyEnabled(i))
                {
                    myTable.setValueAt(myTable.getValueAt(i, 3), i, 1);
                }
            }
            myTable.repaint();
        }

        // On completion, dispose and update UI with changed values.
        else if (source.equals(myFinishButton))
        {
            // The edited table values are written to the nodes before the dialog is disposed.
            // Cancel skips this step, so copies and edits made in the table are discarded.
            prepareUpdateTreeModel();
            myDialog.dispose();
        }

        // On cancellation, dispose
        else if (source.equals(myCancelButton))
        {
            myDialog.dispose();
        }
        else if (source instanceof PHelpButton)
        {
            myHandler.showHelp(getDialog(), HELP_ID);
        }
    }


    /**
     * Check whether parameter in table row is copyable or not.
     *
     * @param row row which parameter is checked
     * @return true/false
     */
    private boolean isRowCopyEnabled(int row)
    {
        // Column 0 holds either a RAMLBit or a RAMLMetaParameter. Any other object fails the cast
        // below.
        Object cellContent = myTable.getValueAt(row, 0);

        if (cellContent instanceof RAMLBit)
        {
            RAMLBit bit = (RAMLBit) cellContent;
            // A fixed bit is never copied. Otherwise a bit row follows its own flag, not the rules
            // for meta parameters.
            return !bit.isFixed();
        }
        else
        {
            RAMLMetaParameter metaParam = (RAMLMetaParameter) cellContent;
            return isParameterCopyable(metaParam);
        }
    }


    /**
     * Checks whether the parameter in question is copyable or not.
     *
     * @param metaParameter meta parameter to check
     * @return true if copyable, false otherwise
     */
    static protected boolean isParameterCopyable(RAMLMetaParameter metaParameter)
    {
        // A row is copyable only if it has a meta parameter that is not a bit list, not an
        // instance parameter, not system-set, not locked and not unchangeable. A null meta
        // parameter gives false.
        return metaParameter != null && !(metaParameter.getValueType() instanceof RAMLBitList)
               && !metaParameter.isInstanceParameter() && !metaParameter.isSetByTheSystem()
               && !metaParameter.isLocked() && !metaParameter.isUnChangeable();
    }


    /**
     * Update also treemodel.
     */
    private void prepareUpdateTreeModel()
    {
        TableColumnModel columnModel = myTable.getColumnModel();
        // Both node columns are written back, whichever direction values were copied in.
        updateTreeModel(columnModel, 1);
        updateTreeModel(columnModel, 3);
    }


    /**
     * Update tree model node.
     *
     * @param columnModel  column model
     * @param column       column to update
     */
    protected void updateTreeModel(TableColumnModel columnModel, int column)
    {
        TableColumn c = columnModel.getColumn(column);
        RAMLNode node;
        // The header value is the CompareMOHeaderNode set in setHeaderEditorAndRenderer. The user
        // may have switched it to another comparable MO through the header combo, so the node is
        // looked up from the header value, not from myFirstNode or mySecondNode.
        node = getNodeFromGroup((CompareMOHeaderNode) c.getHeaderValue(), myComparableMOs);
        updateTreeModelNode(node, column);
    }


    /**
     * Returns the node from matching group, based on the header name.
     *
     * @param header Node header
     * @param comparableMOs group where to loop
     * @return RAML node from matching header's group
     */
    static protected RAMLNode getNodeFromGroup(CompareMOHeaderNode header, List<RAMLNode> comparableMOs)
    {

        // Matching uses RAMLNode.equals against the header's node. The result is null when no
        // member of the group matches.
        for (RAMLNode node : comparableMOs)
        {
            if (node.equals(header.getNode()))
            {
                return node;
            }
        }
        return null;
    }


    /**
     * Update tree Model Node.
     *
     * @param thisNode current node
     * @param col table column holding the values of the node
     */
    private void updateTreeModelNode(RAMLNode thisNode, int col)
    {
        RAMLMetaParameter metaParam;
        int num = myTableModel.getRowCount();
        String newValue;
        String currentValue;
        RAMLParameter param;

        // Loop through the column 0 to evaluate all meta parameters
        for (int row = 0; row < num; row++)
        {
            // Bit rows are not written back here. Only meta parameter rows update the node. A row
            // the view hides is written only when its value was changed in the table.
            if (myTableModel.getValueAt(row, 0) instanceof RAMLBit
                || (myTable.convertRowIndexToView(row) < 0 && !myTableModel.isValueChanged(row, col)))
            {
                // in case of RAMLBit, we will skip this iteration
            }
            else
            {
                metaParam = (RAMLMetaParameter) myTableModel.getValueAt(row, 0);

                // Update only those parameters which are not set by the system.
                if (!metaParam.isSetByTheSystem())
                {
                    // The cell value is converted with toString, so each node-column cell must be
                    // non-null.
                    newValue = myTableModel.getValueAt(row, col).toString();

                    // For instance parameters use id string as value.
                    if (metaParam.isInstanceParameter())
                    {
                        // For an instance parameter, the node id is compared against the cell
                        // value.
                        currentValue = thisNode.getId();
                    }

                    // Else get the value of the parameter.
                    else
                    {
                        // Get the name of the meta parameter
                        String name = metaParam.getName();

                        param = thisNode.getParameter(name);

                        if (param == null)
                        {
                            // A parameter absent from the node compares as an empty string. An
                            // empty cell value then causes no write, and any other value creates
                            // the value through setValue.
                            currentValue = "";
                        }

                        else
                        {
                            currentValue = param.getValue();
                        }
                    }

                    // Make comparison and modify RAML and treemodel if necessary.
                    if ((null == currentValue && null != newValue) || !currentValue.equals(newValue))
                    {
                        // Update also the parameter value.
                        thisNode.setValue(metaParam, newValue);
                    }
                }
            }
        }
    }


    /**
     * Returns the dialog.
     *
     * @return Return compare MO Dialog
     */
    public JDialog getDialog()
    {
        // The dialog is also passed as the owner for the help window.
        return myDialog;
    }


    /**
     * Set the dialog visible.
     */
    public void showDialog()
    {
        // The dialog is modal, so this call blocks until Finish or Cancel disposes it.
        myDialog.setVisible(true);
    }


    /**
     * Setter for comparable mo's.
     *
     * @param comparableMOs group of comparable mo's
     */
    public void setComparableMOs(List<RAMLNode> comparableMOs)
    {
        this.myComparableMOs = comparableMOs;
    }


    /**
     * This is read while building the table, so it only has an effect before the constructor's
     * buildUI call.
     */
    public void setCurrentNode(RAMLNode currentNode)
    {
        this.myFirstNode = currentNode;
    }


    /**
     * This is read while building the table, so it only has an effect before the constructor's
     * buildUI call.
     */
    public void setTargetNode(RAMLNode targetNode)
    {
        this.mySecondNode = targetNode;
    }


    /**
     * Mouse adapter used to handle events that will
     * stop cell editing of the table header.
     */
    private class CompareMOMouseAndComponentAdapter extends MouseAdapter
    {

        /**
         * Any press, click or release on the dialog outside its child components commits the open
         * header edit.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            stopCellEditing();
        }


        @Override
        public void mouseClicked(MouseEvent e)
        {
            stopCellEditing();
        }


        @Override
        public void mouseReleased(MouseEvent e)
        {
            stopCellEditing();
        }

    }


    private class CompareMOComponentAdapter extends ComponentAdapter
    {

        @Override
        public void componentResized(ComponentEvent e)
        {
            stopCellEditing();
        }

    }


    /**
     * Stop cell editing, if editing is active.
     */
    private void stopCellEditing()
    {
        // The header is null until createTablePanel has run, and editing is only stopped when the
        // header editor is active.
        if (myHeader != null && myHeader.isEditing())
        {
            myHeader.getCellEditor().stopCellEditing();
        }
    }
    
}
