/*
 * Builds the data for comparing two MO nodes side by side and opens the comparison dialog. The
 * constructor does all the work in a fixed order. It counts the rows, sizes a two-column Object
 * table to that count, and fills it: column 0 holds a meta parameter or one of its bits, and
 * column 1 holds range or allowed-value information. It then collects the sibling nodes that can
 * be compared and passes everything to CompareMOView. The row count and the fill step apply the
 * same filter, so the rows they produce always match. The help service is looked up lazily and
 * kept for later calls.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnum;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLInteger;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLString;
import com.nokia.em.poseidon.gui.raml.edit.RAMLEditComponentFactory;
import com.nokia.em.poseidon.gui.raml.edit.RAMLEditPanel;
import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;
import com.nokia.em.poseidon.gui.raml.edit.RAMLTreeModel;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.util.SystemUtils;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the two compared nodes and the table rows shown for them; the table and comparable list
 * are fixed once the constructor has run.
 */
public class CompareMOHandler {
	private RAMLNode myFirstNode;
	private RAMLNode mySecondNode;
	private RAMLTreeModel myTreeModel;
	private String myPath;
	private Object[][] myTableData;
	private PHelp myHelpService; 

	/**
	 * Column indexes into myTableData: column 0 is the row label object, column 1 is range data
	 * or, for bit rows, the parent row index.
	 */
	protected final int META_PARAMETERS = 0;
	protected final int ALLOWED_VALUES = 1;
	private String myMOName;
	/**
	 * Replaced in the constructor by the real sibling list; getNode searches only this list.
	 */
	private List<RAMLNode> myComparableMOs = new ArrayList<RAMLNode>(0);
	private CompareMOView myView;

	public CompareMOHandler(RAMLNode current, RAMLNode target,
			RAMLTreeModel treeModel) {
		myFirstNode = current;
		mySecondNode = target;
		// Keeps the text before the first dash, so "ABC-12" gives "ABC"; a name without a dash is
		// kept whole.
		myMOName = myFirstNode.getName().split("-")[0];
		myTreeModel = treeModel;
		// Must run before populateTable, which writes exactly this many rows into the array sized
		// here.
		int paramCount = getTableRowCount(myFirstNode);
		myTableData = new Object[paramCount][2];
		// Both this and getComparableMOs dereference the parent, so the first node must not be a
		// root.
		myPath = getPath((RAMLNode) myFirstNode.getParent());
		myComparableMOs = getComparableMOs(myFirstNode);
		populateTable();
		String[] names = new String[] {myMOName,myPath,myFirstNode.getName(),mySecondNode.getName()};
		myView = new CompareMOView(this,names, myTableData, myFirstNode, mySecondNode, myComparableMOs);
		myView.showDialog();

	}

	/**
	 * Counts one row per shown parameter plus one per bit of a bit-list parameter; an integer
	 * parameter plus a three-bit list gives 1 + 1 + 3 = 5.
	 */
	private int getTableRowCount(RAMLNode currentNode) {
		int counter = 0;
		List<RAMLMetaParameter> metaPs = currentNode.getMetaParameters();
		for (RAMLMetaParameter metaP : metaPs) {
			if (CompareMOUtils.isParameterShownInCompareMOTable(metaP)) {
				counter++;
				if (metaP.getValueType() instanceof RAMLBitList) {
					List<RAMLBit> bitList = ((RAMLBitList) metaP.getValueType())
							.getBits();
					counter += bitList.size();
				}
			}
		}
		return counter;
	}

	/**
	 * Writes rows in parameter order, using the same filter as getTableRowCount. Each bit row
	 * stores its parent parameter's row as an Integer in column 1; a bit list at row 2 with two
	 * bits fills rows 3 and 4, each pointing to 2.
	 */
	public void populateTable() {
		List<RAMLMetaParameter> metaParams = myFirstNode.getMetaParameters();
		int index = 0;
		for (RAMLMetaParameter metaParam : metaParams) {
			if (CompareMOUtils.isParameterShownInCompareMOTable(metaParam)) {
				myTableData[index][META_PARAMETERS] = metaParam;
				insertLabelAndRange(metaParam, index);
				index++;
				if (metaParam.getValueType() instanceof RAMLBitList) {
					Integer parentRow = index - 1;
					for (RAMLBit bit : ((RAMLBitList) metaParam.getValueType())
							.getBits()) {
						myTableData[index][META_PARAMETERS] = bit;
						myTableData[index][ALLOWED_VALUES] = parentRow;
						index++;
					}
				}
			}
		}
	}

	private void insertLabelAndRange(RAMLMetaParameter metaParam, int index) {
		myTableData[index][ALLOWED_VALUES] = getUnitsAndRange(metaParam);
	}

	/**
	 * System-set parameters get fixed text whatever their type; otherwise the base-type string
	 * picks the result. That result is a unit/range String, a List of allowed texts, an Integer
	 * maximum length, a pair of empty bit lists, or null for any other base type.
	 */
	private Object getUnitsAndRange(RAMLMetaParameter metaParam) {
		RAMLSimpleType paramType = (RAMLSimpleType) metaParam.getValueType();
		if (metaParam.isSetByTheSystem()) {
			return "Value set by the system";
		} else {
			if (paramType.getBaseType().equals("integer")) {
				return getIntegerRange(paramType);
			} else if (paramType.getBaseType().equals("decimal")) {
				return getDecimalRange(paramType);
			} else if (paramType.getBaseType().equals("enumeration")) {
				List<String> texts = ((RAMLEnum)paramType).getTexts();
				return texts;
			} else if (paramType.getBaseType().equals("boolean")) {
				List<String> texts = new ArrayList<String>();
				texts.add(Boolean.toString(true));
				texts.add(Boolean.toString(false));
				return texts;
			} else if (paramType.getBaseType().equals("string")) {
				// For strings only the maximum length is kept, boxed so the label renderer can
				// recognise it and show it as empty.
				return new Integer(((RAMLString) paramType).getMaxLength());
			} else if (paramType.getBaseType().equals("bit")) {
				List[] selections = { new ArrayList<RAMLBit>(0),
						new ArrayList<RAMLBit>(0) };
				return selections;
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns the unit followed by the factory's range text. The fourth argument is min+step,
	 * unless step is null or min+step equals max by SystemUtils.isEqual. For example, min 0.0,
	 * step 0.5 and max 10.0 pass 0.5, while min 0.0, step 10.0 and max 10.0 pass null.
	 */
	private Object getDecimalRange(RAMLSimpleType paramType) {
		String label = ((RAMLDecimal) paramType).getUnitType();
		Double min = (Double) ((RAMLDecimal) paramType).getMinValue();
		Double max = (Double) ((RAMLDecimal) paramType).getMaxValue();
		Double step = (Double) ((RAMLDecimal) paramType).getStep();
		int digits =   ((RAMLDecimal) paramType).getDigits();
		return label
				+ " "
				+ RAMLEditComponentFactory
						.createRangeText(
								(RAMLDecimal) paramType,
								min,
								max,
								step != null
										&& !SystemUtils.isEqual(min
												.doubleValue()
												+ step.doubleValue(), max
												.doubleValue()) ? Double.valueOf(
										min.doubleValue() + step.doubleValue())
										: null, digits);
	}

	/**
	 * Integer version of getDecimalRange without digits: min 1, step 1, max 100 passes 2; min 0,
	 * step 5, max 5 passes null.
	 */
	private Object getIntegerRange(RAMLSimpleType paramType) {
		String label = ((RAMLInteger) paramType).getUnitType();
		Integer min = (Integer) ((RAMLInteger) paramType).getMinValue();
		Integer max = (Integer) ((RAMLInteger) paramType).getMaxValue();
		Integer step = (Integer) ((RAMLInteger) paramType).getStep();
		return label
				+ " "
				+ RAMLEditComponentFactory
						.createRangeText(
								(RAMLInteger) paramType,
								min,
								max,
								step != null
										&& !SystemUtils.isEqual(min
												.intValue()
												+ step.intValue(), max
												.intValue()) ? Integer.valueOf(
										min.intValue() + step.intValue()) : null);
	}

	/**
	 * Recurses to the root and appends each name with a backslash; a root "A" with child "B" gives
	 * "A\B\".
	 */
	private String getPath(RAMLNode node) {
		if (node.getParent() == null) {
			return node.getName() + "\\";
		} else {
			return getPath((RAMLNode) node.getParent()) + node.getName() + "\\";
		}
	}

	public RAMLNode getCurrentNode() {
		return myFirstNode;
	}

	public void setCurrentNode(RAMLNode currentNode) {
		myFirstNode = currentNode;
	}

	public RAMLNode getTargetNode() {
		return mySecondNode;
	}

	public void setTargetNode(RAMLNode targetNode) {
		mySecondNode = targetNode;
	}

	public RAMLTreeModel getTreeModel() {
		return myTreeModel;
	}

	public void setTreeModel(RAMLTreeModel treeModel) {
		myTreeModel = treeModel;
	}

	/**
	 * Keeps the node itself and those children that RAMLEditPanel.isSiblings accepts, in the
	 * parent's child order.
	 */
	public List<RAMLNode> getComparableMOs(RAMLNode selectedNode) {
		RAMLNode parent = (RAMLNode) selectedNode.getParent();
		List<RAMLNode> children = parent.getChilds();
		List<RAMLNode> comparableMOs = new ArrayList<RAMLNode>(0);
		for (Iterator<RAMLNode> iter = children.iterator(); iter.hasNext();) {
			RAMLNode child = iter.next();
			//filter nodes which are not eligible for comparison  
			if (selectedNode.equals(child)
					|| RAMLEditPanel.isSiblings(selectedNode, child)) {
				comparableMOs.add(child);
			}
		}
		return comparableMOs;
	}

	/**
	 * Linear search by id in the comparable list; returns null when no node matches.
	 */
	public RAMLNode getNode(String id) {
		for (Iterator<RAMLNode> iter = myComparableMOs.iterator(); iter
				.hasNext();) {
			RAMLNode node = iter.next();
			if (node.getId().equals(id))
				return node;
		}
		return null;
	}


	/**
	 * Shows help for the given help ID
	 * 
	 * @param parentView
	 *            for modal behavior
	 */
	protected void showHelp(Window parentView, String helpID) {
		// Lookup is retried on each call while no service is found; without one, no help is shown.
		if (myHelpService == null) {
			myHelpService = PoseidonRuntime.getRuntime().getService(
					PHelp.class);
		}
		if (myHelpService != null) {
			myHelpService.showHelp(parentView,
					helpID);
		}
	}
}
