package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult.State;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.util.GradientUtils;
import com.nokia.laf.util.NetUtils;
import com.nokia.widgets.commandbar.CommandBar;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.icons.PEmptyIcon;
import com.nokia.widgets.labels.ItemCountLabel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableCellRenderer;
import com.nokia.widgets.table.PTableModelSorter;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ValidationDetailsPanel extends JPanelViewBase implements
	ValidationDetailsView, TableModelListener, TableColumnModelListener {

    // layout constants
    private static final int MINIMUM_COLUMN_WIDTH = 16;
    private static final int MARGIN = 12;
    private static final int ICON_WIDTH = 10; // width of the stripe
    protected static final int TYPE_COLUMN_WIDTH = 80;
    protected static final int MANAGED_OBJECT_COLUMN_WIDTH = 260;
    protected static final int DESC_COLUMN_WIDTH = 200;
    protected static final int PARAMETER_COLUMN_WIDTH = 140;
    protected static final int DETAILED_DESC_COLUMN_WIDTH = 250;
    private static final int DOUBLE_CLICK = 2;

    // Color problem stripe
    private static final Color[] ERROR_COLOR = new Color[] {
	NetUtils.decodeColor("#FF1A1A"), NetUtils.decodeColor("#E81515") };
    private static final Color[] WARNING_COLOR = new Color[] {
	NetUtils.decodeColor("#FED11A"), NetUtils.decodeColor("#E6B802") };

    /**
     * A 25×6 blank icon reserves horizontal space for the state stripe in the type column.
     */
    private static final PEmptyIcon EMPTY_ICON = new PEmptyIcon(25, 6);

    // localized resources
    protected ResourceBundle myResourceBundle;

    //
    // Components
    //
    protected ValidationDetailsTableModel myValidationDetailsTableModel;
    protected ItemCountLabel myHeaderLabel = new ItemCountLabel();
    protected boolean myIncludeHeader = false;
    protected PTable myValidationDetailsTable;
    protected JProgressBar myValidationProgress = new JProgressBar();
    protected JLabel myValidationLabel = PLabel.createValueText();
    protected CommandBar myCommandBar;
    protected AbstractAction mySaveValidationAction;

    // Map used to store column preferred width ratios.
    private Map<Integer, Double> myColumnWidthMap = new HashMap<Integer, Double>();

    // Compared against the resizing column in columnMarginChanged.
    private final TableColumn myDummyColumn = new TableColumn();

    private boolean myIsDevMode = false;

    /**
     * Constructor takes the controller for this view and a boolean specifying
     * if header information is displayed.
     * 
     * @param controller
     *            <code>ValidationDetailsController</code> used as controller of
     *            this view
     * @param includeHeader
     *            Set true if the header decorations should be shown.
     */
    public ValidationDetailsPanel(ValidationDetailsController controller,
	    boolean includeHeader) {
	super(controller);
	String devModeOn = PoseidonRuntime.getRuntime().getParameters()
		.getFirstValue("devmode");
	// Dev mode is on only when the runtime parameter is exactly "on". It adds a sixth "RID"
	// column, index 5, which the sizing code handles separately.
	myIsDevMode = "on".equals(devModeOn);
	myIncludeHeader = includeHeader;
	myResourceBundle = I18n.getI18n().getBundle(getClass());
	buildUI();
	// The controller is given the view only after buildUI, so its calls can already use the table
	// model.
	controller.setView(this);
    }

    /**
     * Constructor to take the controller for this view.
     * 
     * @param controller
     *            <code>ValidationDetailsController</code> used as controller of
     *            this view
     */
    public ValidationDetailsPanel(ValidationDetailsController controller) {
	this(controller, false);
    }

    /**
     * Helper method to build the UI of this view.
     */
    @SuppressWarnings("serial")
    protected void buildUI() {
	setLayout(new BorderLayout());

	if (myIncludeHeader) {
	    //
	    // Add Header using ItemCountLabel
	    //
	    JPanel header = new JPanel(new MigLayout("insets 2 6 2 2, gap 6"));
	    header.add(PLabel.createTitle(myResourceBundle
		    .getString("RAMLValidation.DetailsPanel.Errors")));
	    myHeaderLabel.setVisible(false);
	    header.add(myHeaderLabel, "growy");
	    header.add(createCommandBar(), "push, alignx right, aligny top");
	    add(header, BorderLayout.NORTH);
	}

	add(createValidationDetailsTable());
	myValidationProgress.setIndeterminate(true);
	myValidationProgress.setStringPainted(false);
	myValidationLabel.setText(myResourceBundle
		.getString("ValidationDetailsView.Validating"));
    }

    @SuppressWarnings("serial")
    protected CommandBar createCommandBar() {
	myCommandBar = new CommandBar() {
	    @Override
	    protected JButton createActionComponent(Action a) {
		JButton result = super.createActionComponent(a);
		result.setMargin(new Insets(3, 3, 3, 3));
		return result;
	    }
	};
	mySaveValidationAction = new AbstractAction() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		((ValidationDetailsController) getController())
		.saveValidationDetails("ValidationDetailsView.SaveDialogTitle_Text");
	    }
	};
	mySaveValidationAction.putValue(Action.SMALL_ICON,
		CommonIcons.getSaveAsIcon());
	myCommandBar.add(mySaveValidationAction, BorderLayout.EAST);
	return myCommandBar;
    }

    /**
     * Helper method to create the components of this view.
     */
    @SuppressWarnings("serial")
    protected JScrollPane createValidationDetailsTable() {
	// create table model with the column titles; dev mode adds a RID column
	String[] columnTitles = new String[(myIsDevMode) ? 6 : 5];
	columnTitles[0] = myResourceBundle
		.getString("ValidationDetailsView.Type_Text");
	columnTitles[1] = myResourceBundle
		.getString("ValidationDetailsView.ManagedObject_Text");
	columnTitles[3] = myResourceBundle
		.getString("ValidationDetailsView.Parameter_Text");
	columnTitles[2] = myResourceBundle
		.getString("ValidationDetailsView.ErrorDesc_Text");
	columnTitles[4] = myResourceBundle
		.getString("ValidationDetailsView.DetailErrorDesc_Text");
	if (myIsDevMode) {
	    columnTitles[5] = "RID";
	}
	myValidationDetailsTableModel = new ValidationDetailsTableModel(
		columnTitles);
	myValidationDetailsTableModel.addTableModelListener(this);
	final PTableModelSorter sorter = new PTableModelSorter(
		myValidationDetailsTableModel);
	// The sorter starts sorted on the type column, the first argument presumably giving the
	// direction.
	sorter.sort(true, 0);

	myValidationDetailsTable = new ValidationDetailsTable(sorter);
	if (myIncludeHeader) {
	    myValidationDetailsTable.setStandalone(false);
	    myValidationDetailsTable
	    .setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    JTableHeader header = myValidationDetailsTable.getTableHeader();
	    header.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
	}

	myValidationDetailsTable.setName("ValidationDetailsTable");

	// add mouse listener to select the clicked result
	myValidationDetailsTable.addMouseListener(new MouseAdapter() {

	    @Override
	    public void mousePressed(final MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt)) {
		    // get clicked row and click count
		    final int row = myValidationDetailsTable
			    .rowAtPoint(evt.getPoint());
		    final int clickCount = evt.getClickCount();
		    // Selection is handed to the controller later on the event thread, after the table has
		    // processed the press and updated its own selection.
		    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    if (row > -1 && myController != null) {
				// The view row is mapped through the sorter, because the model is indexed in
				// original, unsorted order.
				int originalRow = sorter.getOriginalIndex(row);
				// double click opens the result
				if (clickCount == DOUBLE_CLICK
					&& originalRow >= 0) {
				    ((ValidationDetailsController) myController)
				    .validationResultSelected(
					    myValidationDetailsTableModel
					    .getResult(originalRow),
					    true);
				} else {
				    if (originalRow >= 0) {
					((ValidationDetailsController) myController)
					.validationResultSelected(
						myValidationDetailsTableModel
						.getResult(originalRow),
						false);
				    }
				}
			    }
			}
		    });
		}
	    }
	});

	// change cursor over the detailed description of selected rows
	myValidationDetailsTable.addMouseMotionListener(new MouseMotionListener() {

	    private final Cursor textCursor = Cursor
		    .getPredefinedCursor(Cursor.TEXT_CURSOR);
	    // Despite its name, this is the hand cursor, shown everywhere except over a selected
	    // description cell.
	    private final Cursor defaultCursor = Cursor
		    .getPredefinedCursor(Cursor.HAND_CURSOR);

	    @Override
	    public void mouseMoved(MouseEvent e) {
		int rowAtPoint = myValidationDetailsTable.rowAtPoint(e
			.getPoint());
		int colAtPoint = myValidationDetailsTable.columnAtPoint(e
			.getPoint());
		if ((rowAtPoint == -1) || (colAtPoint == -1)) {
		    return;
		}
		// Column 4 uses a custom editor and renderer; the text cursor hints that the description
		// of a selected row can be selected as text.
		if ((colAtPoint == 4)
			&& myValidationDetailsTable.isRowSelected(rowAtPoint)) {
		    myValidationDetailsTable.setCursor(textCursor);
		} else {
		    myValidationDetailsTable.setCursor(defaultCursor);
		}
	    }

	    @Override
	    public void mouseDragged(MouseEvent e) {
	    }

	});

	// select result also with ENTER key
	@SuppressWarnings("serial")
	Action enterAction = new AbstractAction() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		int row = myValidationDetailsTable.getSelectedRow();
		if (row > -1 && myController != null) {
		    // Unlike the mouse path, this does not check for a negative original index before
		    // looking up the result.
		    int originalRow = sorter.getOriginalIndex(row);
		    ((ValidationDetailsController) myController)
		    .validationResultSelected(
			    myValidationDetailsTableModel
			    .getResult(originalRow),
			    false);
		}
	    }
	};
	myValidationDetailsTable.getInputMap(JComponent.WHEN_FOCUSED).put(
		KeyStroke.getKeyStroke("ENTER"), "selectResult");
	myValidationDetailsTable.getActionMap().put("selectResult", enterAction);

	// set only one row is selectable
	myValidationDetailsTable
	.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// set empty info text
	myValidationDetailsTable.setEmptyText(myResourceBundle
		.getString("ValidationDetailsView.No.Errors"));

	// set background
	myValidationDetailsTable.setBackground(getBackground());

	// do not paint the edit rectangle on table cells
	myValidationDetailsTable.putClientProperty(
		"OrangeTouch.paintEditRectOnTableCell", false);

	TableColumnModel columnModel = myValidationDetailsTable
		.getColumnModel();

	// listen to column width changes
	columnModel.addColumnModelListener(this);

	// add cell renderer
	columnModel.getColumn(0).setCellRenderer(new TypeColumnRender());

	// Initially set the column widths before the component is shown.
	updateColumnWidths();

	// create cell editor for detailed description column
	ValidationDetailsMessageCellEditor cellEditor = new ValidationDetailsMessageCellEditor();
	ValidationDetailsMessageCellRenderer cellRenderer = new ValidationDetailsMessageCellRenderer();
	// The renderer and editor are attached after updateColumnWidths.
	columnModel.getColumn(4).setCellRenderer(cellRenderer);
	columnModel.getColumn(4).setCellEditor(cellEditor);

	// disable reordering column
	JTableHeader tableHeader = myValidationDetailsTable.getTableHeader();
	// Reordering is disabled because all sizing code addresses columns by fixed model index 0 to
	// 5.
	tableHeader.setReorderingAllowed(false);

	tableHeader.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent mouseEvent) {
		if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
		    // Clicking a header, for example to sort, only relays out the table and keeps the
		    // current widths.
		    resizeTable();
		}
	    }
	});

	// set scroll
	JScrollPane tableScrollPanel = new JScrollPane(
		myValidationDetailsTable);
	tableScrollPanel
	.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	return tableScrollPanel;
    }

    private int getResultCount(List<RAMLValidationResult> results, State state) {
	int result = 0;
	for (RAMLValidationResult validationResult : results) {
	    if (validationResult.getState() == state) {
		result++;
	    }
	}
	return result;
    }

    /**
     * @see com.nokia.em.poseidon.gui.raml.ValidationDetailsView#setValidationResults(List)
     */
    @Override
    public void setValidationResults(List<RAMLValidationResult> validationResults) {
	myValidationDetailsTableModel.setContents(validationResults);
	int resultCount = getResultCount(validationResults,
		State.ERROR);
	myHeaderLabel.setItemCount(resultCount);
	// The header count is shown only when no progress bar is attached to the table, that is,
	// outside an active validation run.
	myHeaderLabel.setVisible(myValidationProgress.getParent() == null);
	myHeaderLabel.updateUI();
	if (mySaveValidationAction != null) {
	    // The action exists only when the header, and with it the command bar, was built. Saving
	    // is possible only when at least one ERROR result exists; warnings alone do not count.
	    mySaveValidationAction.setEnabled(resultCount > 0);
	}
    }

    /**
     * @see com.nokia.em.poseidon.gui.raml.ValidationDetailsView#showErrorDialog(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void showErrorDialog(String title, String headline, String message) {
	PStaticDialogs.showErrorDialog(PoseidonRuntime.getRuntime()
		.getService(UserInterface.class).getFrame(), title, headline,
		message, null);

    }

    public void setShowValidationProgress(boolean showProgress) {
	// Both children are removed first so that repeated calls never add them twice. Removing a
	// component that is not attached has no effect.
	myValidationDetailsTable.remove(myValidationProgress);
	myValidationDetailsTable.remove(myValidationLabel);
	if (showProgress) {
	    // The empty-table text is cleared while validating so it does not overlap the progress
	    // label and bar drawn inside the table.
	    myValidationDetailsTable.setEmptyText("");
	    myValidationDetailsTable.add(myValidationLabel);
	    myValidationDetailsTable.add(myValidationProgress);
	    // Positions and sizes go through ScaleUtils so the overlay follows the UI scaling factor.
	    myValidationLabel.setLocation(ScaleUtils.scale(new Point(5, 2)));
	    myValidationLabel.setSize(myValidationLabel.getPreferredSize());

	    myValidationProgress.setLocation(ScaleUtils.scale(new Point(80, 2)));
	    myValidationProgress.setSize(ScaleUtils.scale(new Dimension(100,
		    15)));
	    myHeaderLabel.setText("");
	} else {
	    myValidationDetailsTable.setEmptyText(myResourceBundle
		    .getString("ValidationDetailsView.No.Errors"));
	}
	myValidationDetailsTable.revalidate();
	myValidationDetailsTable.repaint();
    }

    /**
     * This method is called whenever a column has changed its width in the table
     * column model.
     * 
     * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void columnMarginChanged(ChangeEvent e) {
	JTableHeader header = myValidationDetailsTable.getTableHeader();
	TableColumnModel model = myValidationDetailsTable.getColumnModel();
	TableColumn detailedDescColumn = model.getColumn(4);
	TableColumn ridColumn = null;
	TableColumn column = header.getResizingColumn();

	if (myIsDevMode) {
	    ridColumn = model.getColumn(5);
	}

	/*
	 * Save the width ratio of a column only when that column is being
	 * resized. If there is no resizing column, or the resizing column is
	 * the detailed description column or the dev mode RID column, all
	 * column widths are recomputed instead.
	 */
	if ((column == null) || column.equals(myDummyColumn)
		|| (column == detailedDescColumn || column == ridColumn)) {
	    // Recompute all column widths.
	    updateColumnWidths();
	} else {
	    // The ratio is keyed by model index so it survives data changes. For example, a 130 px
	    // column in a 650 px table stores 0.2, and after the table grows to 1000 px it is restored
	    // as 200 px.
	    int index = model.getColumnIndex(column.getIdentifier());
	    int tableWidth = myValidationDetailsTable.getWidth();
	    // If the table has not been laid out yet, its width is 0 and the ratio becomes infinite or
	    // NaN.
	    double ratio = column.getWidth() * 1.0f / tableWidth;
	    myColumnWidthMap.put(index, ratio);
	}
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
	// do nothing
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
	// do nothing
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
	// do nothing
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
	// do nothing
    }

    @Override
    public void tableChanged(TableModelEvent e) {
	// Recompute the column widths whenever the table data changes.
	updateColumnWidths();
    }

    /**
     * Update column widht of all columns depending on the type and contents of
     * data.
     */
    private void updateColumnWidths() {
	TableColumnModel columnModel = myValidationDetailsTable
		.getColumnModel();
	/*
	 * Calling {@link TableColumn.setWidth()} and {@link
	 * TableColumn.setPreferredWidth()} may trigger firing of column
	 * movement events and column width changes. Remove column model
	 * listener, so that it won't be a loop where column width is updated in
	 * the {@link
	 * ValidationDetailsPanel.columnMarginChanged(ChangeEvent)} that itself
	 * calls {@link ValidationDetailsPanel.updateColumnWidths()} when the
	 * column is resized.
	 */
	columnModel.removeColumnModelListener(this);
	JTableHeader header = myValidationDetailsTable.getTableHeader();
	TableColumn column = columnModel.getColumn(4);
	// Marks the detailed description column as resizing so that any column margin event fired by
	// the width updates below is treated by columnMarginChanged as a full recompute, not as a user
	// resize whose ratio would be saved.
	header.setResizingColumn(column); // mark the detailed description
	// column as resizing while the widths
	// of the other columns are set.
	updateColumnWidth(0);
	updateColumnWidth(2);
	updateColumnWidth(1);
	updateColumnWidth(3);
	int rowCount = myValidationDetailsTableModel.getRowCount();
	// In dev mode the RID column is sized from its contents when rows exist. With no rows it is
	// given the whole table width, so the empty table still shows a single wide column.
	if (myIsDevMode) {
	    if (rowCount > 0) {
		updateColumnWidth(5);
	    } else {

		int width = myValidationDetailsTable.getWidth();
		setColumnWidth(5, columnModel, width);
	    }
	}
	// With an empty model, column 4 is sized too. Outside dev mode it takes the table width minus
	// the saved ratios of the other columns.
	if (rowCount == 0) {
	    updateColumnWidth(4);
	}
	resizeTable();
	doLayout();
	// Re-registering the listener only after resizeTable and doLayout means the layout's own
	// margin events never reach columnMarginChanged, so saved ratios reflect user drags only.
	columnModel.addColumnModelListener(this);
    }

    /**
     * Update column at columnIndex.
     * 
     * @param columnIndex
     */
    private void updateColumnWidth(int columnIndex) {
	TableColumnModel columnModel = myValidationDetailsTable
		.getColumnModel();

	int width = getColumnWidth(columnIndex);

	setColumnWidth(columnIndex, columnModel, width);
    }

    /**
     * Return the width for the column at columnIndex.
     * 
     * @param columnIndex
     *            Index of the column whose width is to be determined
     * @return Width for the column at columnIndex
     */
    private int getColumnWidth(int columnIndex) {
	/*
	 * Table rows are added or removed and data in columns are modified.
	 * Compute width for each column. If column width ratio from a previously
	 * resized column has been computed and saved, use that to compute
	 * width.
	 */
	int width = 0;
	if (myColumnWidthMap.containsKey(columnIndex)) {
	    width = computeColumnWidthFromSavedRatio(columnIndex,
		    myColumnWidthMap.get(columnIndex));
	} else {
	    width = computeColumnWidth(columnIndex);
	}
	return width;
    }

    /**
     * Compute and return the column width for columnIndex from the given column
     * ratio. If computed column width is not larger than the {@link
     * ValidationDetailsPanel#MINIMUM_COLUMN_WIDTH}, then the minimum column
     * width will be used. If the computed column width is larger than the
     * remaining available space in the table, then the remaining available
     * space will be used.
     * 
     * @param columnIndex
     *            Index of the column whose width is to be determined
     * @param ratio
     *            Ratio obtained by comparing the column width with the total
     *            table width
     * @return Newly computed column width for column at index columnIndex
     */
    private int computeColumnWidthFromSavedRatio(int columnIndex,
	    double ratio) {
	int tableWidth = myValidationDetailsTable.getWidth();
	// The ratio always comes from the table's current width. At or below 16 px the column
	// collapses to the minimum.
	int computedWidth = (int) (tableWidth * ratio);
	if (computedWidth > MINIMUM_COLUMN_WIDTH) {
	    int occupiedWidth = 0;
	    // Columns to the left are counted at their real width. Each column to the right reserves
	    // only the minimum, so a restored ratio cannot push later columns below 16 px. For
	    // example, with a table of 800 px, 300 px used on the left and two columns on the right,
	    // at most 468 px remain.
	    for (int i = 0; i < columnIndex; i++) {
		occupiedWidth += myValidationDetailsTable.getColumnModel()
			.getColumn(i).getWidth();
	    }
	    for (int i = columnIndex + 1; i < myValidationDetailsTable
		    .getColumnModel().getColumnCount(); i++) {
		occupiedWidth += MINIMUM_COLUMN_WIDTH;
	    }
	    int remainingWidth = tableWidth - occupiedWidth;
	    // The remaining width can be negative when the left columns already overflow the table.
	    // This method does not clamp that result.
	    return computedWidth > remainingWidth ? remainingWidth
		    : computedWidth;
	}
	return MINIMUM_COLUMN_WIDTH;
    }

    /**
     * Compute and return the column width for columnIndex from the widest cell
     * of that column and its header.
     * 
     * @param columnIndex
     *            Index of the column whose width is to be determined
     * @return Newly computed column width for column at index columnIndex
     */
    private int computeColumnWidth(int columnIndex) {
	int columnWidth;
	// In dev mode column 4 is measured like any other column, because the RID column follows it.
	if (columnIndex == 4 && !myIsDevMode) {
	    // Detailed description column takes the remaining space.
	    columnWidth = computeDetailedDescriptionColumnWidth();
	} else {
	    // Compute column width depending on the contents of the column.
	    int rowCount = myValidationDetailsTableModel.getRowCount();
	    int columnDataWidth = (rowCount > 0) ? computeColumnWidthFromTableData(
		    columnIndex, rowCount) : 0;
	    int columnHeaderWidth = computeColumnWidthFromTableHeader(columnIndex);
	    columnWidth = columnDataWidth > columnHeaderWidth ? columnDataWidth
		    : columnHeaderWidth;
	    // This adds padding on both sides: 2 × 12 − 2 gives 22 px added to the widest text or
	    // header.
	    columnWidth += MARGIN * 2 - 2;
	}
	return columnWidth;
    }

    /**
     * Compute the width of the Detailed Description column.
     * 
     * @return Width of the detailed description column which uses all available
     *         space apart from the space occupied by the other columns.
     */
    private int computeDetailedDescriptionColumnWidth() {
	int tableWidth = myValidationDetailsTable.getWidth();
	int occupiedWidth = 0;
	// Only ratios saved by user resizes are subtracted. Columns still auto-sized from content are
	// not counted here.
	for (int i : myColumnWidthMap.keySet()) {
	    if (i == 4) {
		continue;
	    }
	    // This is compound assignment on an int, so each product is truncated to a whole pixel
	    // before it is added.
	    occupiedWidth += myColumnWidthMap.get(i) * tableWidth;
	}
	return tableWidth - occupiedWidth;
    }

    /**
     * Compute column width from contents of the table.
     * 
     * @param columnIndex
     *            Index of the column whose width is to be determined
     * @param rowCount
     *            Number of rows in the table
     * @return Newly computed column width for column at columnIndex based on the
     *         table contents
     */
    private int computeColumnWidthFromTableData(int columnIndex, int rowCount) {
	int maxStringLength = 0;
	for (int i = 0; i < rowCount; i++) {
	    int stringLength = 0;
	    Object cellValue = myValidationDetailsTableModel.getValueAt(i,
		    columnIndex);
	    if (cellValue != null) {
		String value = cellValue.toString();
		// Text is measured with the panel's font, while the header width uses the table's font.
		stringLength = myValidationDetailsTable.getFontMetrics(getFont())
			.stringWidth(value);
	    }
	    maxStringLength = stringLength > maxStringLength ? stringLength
		    : maxStringLength;
	    // The parameter column is capped at PARAMETER_COLUMN_WIDTH. The scan stops early because
	    // no later row can widen it further.
	    if (columnIndex == 3 && maxStringLength >= PARAMETER_COLUMN_WIDTH) {
		maxStringLength = PARAMETER_COLUMN_WIDTH;
		break;
	    }
	}
	// First column displays the validation result icon; hence increase its
	// width so it accommodates the stripe and icon.
	if (columnIndex == 0) {
	    maxStringLength += ICON_WIDTH;
	}
	return maxStringLength;
    }

    /**
     * Compute column width from the name of the column in the table header.
     * 
     * @param columnIndex
     *            Index of the column whose width is to be determined
     * @return Newly computed column width for column at columnIndex based on the
     *         column name
     */
    private int computeColumnWidthFromTableHeader(int columnIndex) {
	String columnName = myValidationDetailsTableModel
		.getColumnName(columnIndex);
	int stringLength = myValidationDetailsTable.getFontMetrics(
		myValidationDetailsTable.getFont()).stringWidth(columnName);
	return stringLength;
    }

    /**
     * Set column width for the column at columnIndex in the given column model.
     * 
     * @param columnIndex
     *            Index of the column whose width is to be set
     * @param columnModel
     *            Column model of the table
     * @param width
     *            Width of the column
     */
    private void setColumnWidth(int columnIndex,
	    TableColumnModel columnModel, int width) {
	columnModel.getColumn(columnIndex).setPreferredWidth(width);
	columnModel.getColumn(columnIndex).setWidth(width);
    }

    public void resizeTable() {
	myValidationDetailsTable.revalidate();
	myValidationDetailsTable.doLayout();
	myValidationDetailsTable.repaint();
    }

    // render for type column
    private class TypeColumnRender extends PTableCellRenderer {

	private RAMLValidationResult.State myState = null;

	public TypeColumnRender() {
	    super(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int col) {
	    myState = (RAMLValidationResult.State) value;
	    // The empty icon shifts the text right so it clears the stripe painted over the left edge.
	    setIcon(EMPTY_ICON);
	    return super.getTableCellRendererComponent(table, value, isSelected,
		    hasFocus, row, col);
	}

	@Override
	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    Color[] stripe = getStripeColors();
	    if (stripe != null) {
		// The stripe is drawn after the normal paint, so it sits on top of the cell background at
		// the left 10 px. Only ERROR and WARNING states get one.
		GradientUtils.drawVerticalGradient(this, g, stripe, 0, 0,
			ICON_WIDTH, getHeight() - 1);
	    }
	}

	@Override
	protected void paintBorder(Graphics g) {
	    // Only the focus rectangle is painted, never the usual border. Focus comes from the
	    // table's client property or from real component focus.
	    boolean focused = Boolean.TRUE.equals(getClientProperty("Table.hasFocus")) || hasFocus();
	    if (focused) {
		Color outline = NetLookAndFeel.getFocusColor();
		g.setColor(outline);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	    }
	}

	private Color[] getStripeColors() {
	    if (State.ERROR.equals(myState))
		    return ERROR_COLOR;
	    else if (State.WARNING.equals(myState))
		    return WARNING_COLOR;
	    return null;
	}
    }
}
