package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.RAMLLogicalValidatorBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;

import java.util.List;

/**
* Utility for merge data consolidation needs. 
*/
public class CompareMOConsolidator{

	  private RAMLNode 	 myFirstNode;
	  private RAMLNode	 mySecondNode;

	/**
	 * Constructs new CompareMOConsolidator
	 * 
	 * @param currentNode first node
	 * @param targetNode second node

	 */
	  public CompareMOConsolidator(RAMLNode currentNode, RAMLNode targetNode) {
	   
	    this.myFirstNode = currentNode;
	    this.mySecondNode = targetNode;
	  }

	  
	  /**
	   * Extends data array with needed data and create final model with final data.
	   * @param data original data
	   * @return final data consolidated in needed columns.
	   */
	  public Object[][] consolidateAllData(Object[][] data)
	  {
	    // Output columns: 0 key, 1 first value, 2 unused, 3 second value, 4 the original column 1.
	    // With input width 2, each row has 6 columns. An empty input array throws here.
	    Object[][] d = new Object[data.length][data[0].length+4]; // Need extra 4 columns

	    int index = 0;

	    for(Object[] tableData : data)
	    {
	      // Replace missing values in the original data with empty strings
	      for (int type = 0; type < data[0].length; type++) {
	        // Nulls are replaced in the caller's array itself, not in a copy.
	        if (null == data[index][type]) {
	          data[index][type] = "";
	        }
	      }

	      d[index][0] = tableData[0]; // Key column
	      d[index][1] = new String(); // First node value
	      d[index][2] = new String(); // Not in use
	      d[index][3] = new String(); // Second node value

	      if (d[index][0] instanceof RAMLMetaParameter)
	      {
	        setDataForMetaParameter(d, index, tableData);
	      }
	      else if (d[index][0] instanceof RAMLBit)
	      {
	        setDataForBit(d, index, tableData);
	      }

	      // For a bit row this is the index of its parent row; for a bit list row setDataForBit
	      // expects a List[2] of selections.
	      d[index][4] = tableData[1];

	      index++;
	    }

	    return d;
	  }

	  /**
	   * Set suitable displayable values to the MetaParameter model
	   *
	   * @param d
	   *          final data Object[][]
	   * @param index
	   *          to find out the correct position in the data
	   * @param tableData
	   *          original data Object[]
	   */
	  private void setDataForMetaParameter(Object[][] d, int index, Object[] tableData)
	  {
	    RAMLMetaParameter metaParam = (RAMLMetaParameter) tableData[0];


	      if (metaParam.isInstanceParameter()) {
	      d[index][1] = myFirstNode.getId();
	      d[index][3] = mySecondNode.getId();
	      }
	      else {
	        d[index][1] = getRAMLParameterUIValue(myFirstNode, metaParam);
	        d[index][3] = getRAMLParameterUIValue(mySecondNode, metaParam);
	      }
	  }

	  /**
	   * Set suitable displayable values to the Bit model if needed
	   *
	   * @param d
	   *          final data Object[][]
	   * @param index
	   *          to find out the correct position in the data
	   * @param tableData
	   *          original data Object[]
	   */
	  private void setDataForBit(Object[][] d, int index, Object[] tableData)
	  {
	    RAMLBit bit = (RAMLBit) tableData[0];
	    // The parent bit list row must come before its bits, because its column 0 and column 4 are
	    // read from the already filled rows.
	    RAMLMetaParameter parentBitList = (RAMLMetaParameter) d[(Integer) tableData[1]][0];

	    d[index][1] = getRAMLBitUIValue(myFirstNode, bit, parentBitList);
	    d[index][3] = getRAMLBitUIValue(mySecondNode, bit, parentBitList);

	    // The parent bit list row holds the collected bit values of both nodes
	    Object parentSelections = d[(Integer) tableData[1]][4];

	    // The bit values are appended in row order, so selections[0] collects the first node's
	    // values and selections[1] the second node's.
	    if (parentSelections instanceof List[]) {
	      List[] selections = (List[]) parentSelections;
	      selections[0].add(d[index][1]);
	      selections[1].add(d[index][3]);
	    }

	  }

	  public static String getRAMLParameterUIValue(RAMLNode node, RAMLMetaParameter metaParam)
	  {

	    String name = metaParam.getName();
	    RAMLParameter parameter = node.getParameter(name);

	    if (null == parameter) {
	      // A missing parameter shows as empty, unless the system sets it, in which case a note is
	      // shown.
	      return metaParam.isSetByTheSystem() ? "Value set by the system" : "";
	    }

	    return RAMLLogicalValidatorBase.getUIValue(parameter);
	  }

	  private static Object getRAMLBitUIValue(RAMLNode node, RAMLBit bit, RAMLMetaParameter metaParam)
	  {

	    String name = metaParam.getName();
	    RAMLParameter parameter = node.getParameter(name);
	    String value = RAMLLogicalValidatorBase.getUIValue(parameter);

	    // A missing or empty value gives "" rather than a bit state.
	    if (value == null || value.isEmpty()) {
	      return "";
	    }

	    // The parameter value is parsed as a decimal integer, and the bit is read from it; a
	    // non-numeric value throws NumberFormatException.
	    return bit.isBitOn(Integer.parseInt(value)) ? "1" : "0";
	  }
}
