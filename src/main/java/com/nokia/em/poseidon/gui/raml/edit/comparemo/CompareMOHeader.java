/*
 * Replaces a table's header with one whose column headers can be edited, so the user can pick
 * which node a column compares. Mouse presses from CompareMOHeaderUI call editCellAt. That method
 * overlays the column's header editor on the header cell, refills its items and listens for the
 * end of editing. When editing stops, the header value is swapped, with a confirmation if the
 * column was modified. The column's values are then reloaded from the chosen node and the editor
 * is removed. myCellEditor, myEditorComponent and myEditingColumnIndex describe one active edit
 * and are set and cleared together.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.gui.raml.edit.RAMLEditPanel;
import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class CompareMOHeader extends JTableHeader implements CellEditorListener {
	private TableCellEditor myCellEditor;
	private JComponent myEditorComponent;
	private int myEditingColumnIndex;
	private CompareMOTableModel myTableModel;
	private List<RAMLNode> myComparableMOs;
	/**
	 * Dialog texts come from the RAMLEditPanel bundle.
	 */
	protected static final ResourceBundle theRB = I18n.getI18n().getBundle(RAMLEditPanel.class);
	
	public CompareMOHeader(JTableHeader oldHeader, List<RAMLNode> comparableMOs){
		super();
		// Copies the old header's state into the protected JTableHeader fields so this header can
		// take its place.
		table = oldHeader.getTable();
	    columnModel = oldHeader.getColumnModel();
	    // Keeps view indexes fixed, which removeItemFromOtherColumn relies on when it looks up
	    // columns 1 and 3.
	    reorderingAllowed = false;
	    resizingAllowed = oldHeader.getResizingAllowed();
	    updateTableInRealTime = oldHeader.getUpdateTableInRealTime();
	    resizingColumn = oldHeader.getResizingColumn();
	    draggedColumn = oldHeader.getDraggedColumn();
	    draggedDistance = oldHeader.getDraggedDistance();
	    setDefaultRenderer(oldHeader.getDefaultRenderer());
	    // The table's model must be a CompareMOTableModel, or this cast fails.
	    myTableModel = (CompareMOTableModel) table.getModel();
	    myComparableMOs = comparableMOs;
	    setBorder(oldHeader.getBorder());
	}

	@Override
    public void updateUI() {
		setUI(new CompareMOHeaderUI());
		resizeAndRepaint();
        invalidate();
    }

	/**
	 * Header and editor values must be CompareMOHeaderNode objects. A different node is applied
	 * only if the column is unmodified or the user confirms. Every branch ends by removing the
	 * editor.
	 */
	public void editingStopped(ChangeEvent e) {
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			Object newValue = editor.getCellEditorValue();
			RAMLNode newNode = ((CompareMOHeaderNode)newValue).getNode();
			int columnIndex = getEditingColumnIndex();
			Object oldValue = columnModel.getColumn(columnIndex).getHeaderValue();
			RAMLNode oldNode = ((CompareMOHeaderNode)oldValue).getNode();
			//if old model node and new one is not same, modify header and table
			if (!newNode.equals(oldNode)) {
				//check if the column has been modified. If modified ask for confirmation
				if(!myTableModel.isColumnModified(columnIndex) ||
						isSureToUpdate()){
					columnModel.getColumn(columnIndex).setHeaderValue(newValue);
					//now update the table model with selected node
					RAMLNode selectedNode = CompareMOView.getNodeFromGroup((CompareMOHeaderNode)newValue, myComparableMOs);
					updateTableModel(selectedNode, columnIndex);
					removeEditor();
				}else{
					removeEditor();
				}
			}else{
				removeEditor();
			}
		}
	}
	
	/**
	 * Uses custom buttons with Cancel as the initial choice; each button stores an Integer result
	 * in the pane.
	 */
	private boolean isSureToUpdate() {
		JButton continueButton = new JButton(theRB.getString("RAMLEdit.CompareMO.OptionPane.Continue"));
		continueButton.setMnemonic(theRB.getMnemonic("RAMLEdit.CompareMO.OptionPane.Continue.Mnemonic"));
		JButton cancelButton = new JButton(theRB.getString("RAMLEdit.CompareMO.OptionPane.Cancel")); 
		Object[] options = { continueButton,cancelButton };
		final JOptionPane optionPane = new JOptionPane(
				theRB.getString("RAMLEdit.CompareMO.OptionPane_Text"),
				JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION,
				null,
				options,
				options[1]);
		continueButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				optionPane.setValue(new Integer(JOptionPane.OK_OPTION));
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				optionPane.setValue(new Integer(JOptionPane.NO_OPTION));
			}
		});
		JDialog dialog = optionPane.createDialog(this, theRB.getString("RAMLEdit.CompareMO.OptionPane_Title"));
		// The dialog from createDialog is modal, so show returns only after a button sets the
		// value or the window closes.
		dialog.show();
		dialog.dispose();
		// closing the dialog without a button leaves no Integer value; treat it as cancel
		Object value = optionPane.getValue();
		return value instanceof Integer && ((Integer)value).intValue() == JOptionPane.OK_OPTION;
	}

	/**
	 * Walks the node's parameters in order and advances the row only for shown parameters,
	 * skipping once past the row count. Instance parameters take the node id; the rest take the
	 * consolidated UI value. A cell is written only when the new value is non-null and differs
	 * from the old one.
	 */
	protected void updateTableModel(RAMLNode node, int column) {
		List<RAMLMetaParameter> metaParams = node.getMetaParameters();
		int rowIndex = 0;
		for (RAMLMetaParameter metaParam : metaParams) {
			if (rowIndex < myTableModel.getRowCount()) {
				if (CompareMOUtils.isParameterShownInCompareMOTable(metaParam)) {
					String oldValue = (String) myTableModel.getValueAt(rowIndex,
							column);
					String newValue = null;
					if (metaParam.isInstanceParameter()) {
						newValue = node.getId();
					} else {
						newValue = CompareMOConsolidator
								.getRAMLParameterUIValue(node, metaParam);
					}
					if (null != newValue && (!newValue.equals(oldValue))) {
						myTableModel.setValueAt(newValue, rowIndex, column);
					}
					rowIndex++;
				}
			}
		}
		// Binds the column to the node and clears its modified flag, so the next switch does not
		// ask for confirmation.
		myTableModel.setColumnNode(column, node);
		myTableModel.resetModifiedFlag(column);
		if(myTableModel.isShowingAll()){
			return;
		}
		((CompareMOTable) this.getTable()).showDifferencesOnly();
	}
		
	/**
	 * The header rectangle is read before the index is reset to -1, so the right cell is
	 * repainted.
	 */
	private void removeEditor() {
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			editor.removeCellEditorListener(this);
			requestFocus();
			remove(myEditorComponent);
			int index = getEditingColumnIndex();
			Rectangle cellRect = getHeaderRect(index);
			setCellEditor(null);
			setEditingColumnIndex(-1);
			myEditorComponent = null;
			repaint(cellRect);
		}
		
	}

	public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}

	public JComponent getEditorComponent() {
		return myEditorComponent;
	}

	/**
	 * An active edit must stop first; if it refuses, no new edit starts. Columns without a header
	 * editor, or an editor that rejects the event, return false.
	 */
	public boolean editCellAt(int index, MouseEvent e) {
		if (myCellEditor != null && !myCellEditor.stopCellEditing()) {
			return false;
		}
		TableCellEditor editor = getCellEditor(index);
		if (editor != null && editor.isCellEditable(e)) {
			myEditorComponent = prepareEditor(editor, index);
			removeItemFromOtherColumn(myEditorComponent,index);
			myEditorComponent.setBounds(getHeaderRect(index));
			add(myEditorComponent);
			myEditorComponent.validate();
			setCellEditor(editor);
			setEditingColumnIndex(index);
			editor.addCellEditorListener(this);
			return true;
		}
		return false;
	}

	/**
	 * Clears the combo and refills it from the comparable list. The current header item is
	 * re-added and selected, and each other node is added unless the opposite compared column
	 * shows it (column 3 when editing column 1, otherwise column 1). With A, B and C, and B shown
	 * in column 3, editing column 1 while it shows A lists A (selected) and C.
	 */
	private void removeItemFromOtherColumn(Component editorComponent, int index) {
		JComboBox comboBox = (JComboBox)editorComponent;
		Object selectedItem = columnModel.getColumn(index).getHeaderValue();
		while(null != comboBox.getItemAt(0)){
			comboBox.removeItemAt(0);
		}
		TableColumn column;
		if(index == 1){
			column = columnModel.getColumn(3);
		}else{
			column = columnModel.getColumn(1);
		}
		for (RAMLNode node : myComparableMOs) {
			if(node.equals(((CompareMOHeaderNode)selectedItem).getNode())){
				comboBox.addItem(selectedItem);
				comboBox.setSelectedItem(selectedItem);
			}else{
				if(!node.equals(((CompareMOHeaderNode)column.getHeaderValue()).getNode())){
					comboBox.addItem(new CompareMOHeaderNode(node));
				}
			}
		}
	}

	public int getEditingColumnIndex() {
		return myEditingColumnIndex;
	}

	public void setEditingColumnIndex(int editingColumnIndex) {
		this.myEditingColumnIndex = editingColumnIndex;
	}

	/**
	 * Moves listener registration from the old editor to the new one.
	 */
	public void setCellEditor(TableCellEditor newEditor) {
		TableCellEditor oldEditor = myCellEditor;
		myCellEditor = newEditor;
		if (oldEditor != null) {
			oldEditor.removeCellEditorListener(this);
		}
		if (newEditor != null) {
			newEditor.addCellEditorListener(this);
		}
	}

	/**
	 * The header value is the editor's starting value; Integer.MIN_VALUE stands for "no body row".
	 */
	private JComponent prepareEditor(TableCellEditor editor, int index) {
		JTable ownerTable = getTable();
		Object value = columnModel.getColumn(index).getHeaderValue();
		boolean isSelected = true;
		int row = Integer.MIN_VALUE;
		JComponent component = (JComponent) editor
				.getTableCellEditorComponent(ownerTable, value, isSelected,
						row, index);
		return component;
	}

	public TableCellEditor getCellEditor() {
		return myCellEditor;
	}

	/**
	 * Only CompareMOColumn columns supply a header editor; any other column returns null, so
	 * editCellAt declines.
	 */
	private TableCellEditor getCellEditor(int index) {
		int columnIndex = columnModel.getColumn(index).getModelIndex();
		if(columnModel.getColumn(columnIndex) instanceof CompareMOColumn){
			CompareMOColumn col = (CompareMOColumn) columnModel.getColumn(columnIndex);
			return col.getHeaderEditor();
		}
		return null;
	}
	
	public boolean isEditing() {
		return myCellEditor != null;
	}
	

}
