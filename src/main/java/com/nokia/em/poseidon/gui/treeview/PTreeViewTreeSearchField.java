/*
 * Finds pattern matches inside PTreeViewTree nodes and records each one as a TreeViewTreeHighlight
 * with a row and a column. A table leaf node's texts are laid out as a flat list of cells: an
 * optional padded title row, then header-group markers, then optional headers, then values. A
 * running index over those cells becomes a row and a column by dividing by the column count. The
 * first match of the search scrolls the tree, and the first match in each node expands its parent.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.widgets.tree.TreeSearchTextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PTreeViewTreeSearchField extends TreeSearchTextField {
	private static final String HEADER_GROUP_POSTFIX = "_headergroup";

	public PTreeViewTreeSearchField(JTree tree) {		
		super(tree);
	}

	protected void collectMatches(Iterator<?> iter, Pattern pattern) {
				
        PTreeViewTree tree = (PTreeViewTree) getTree();
        boolean isFirstMatchInTree = true;

        // A limit of -1 means no limit; otherwise the count is checked only before each node, so
        // all matches in one node are added and the total can pass the limit.
        while (iter.hasNext() && (myMaxSearchCount == -1 || getMatches().size() <= myMaxSearchCount )) {
            Object nextNode = iter.next();            
            if (! (nextNode instanceof DefaultMutableTreeNode)) {
            	continue;
        	}

            DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)nextNode;
            // If Root Node is not displayed don't include it in search.
            if (!tree.isRootVisible() && defaultMutableTreeNode.isRoot()) {
            	continue;
            }

			TreePath path = new TreePath( defaultMutableTreeNode.getPath());			
			PAbstractNode node = (PAbstractNode)defaultMutableTreeNode.getUserObject();			
			String[] text = node.getValues();
			boolean isFirstMatchInNode = true;		

			List<String> nodeTexts = new ArrayList<String>();
			int idx = 0;
			// For non-table nodes the column count is the number of values, so the index modulo
			// gives the value's position and the row stays 0.
			int columnCount = node.getValues().length;
			boolean isLeaf = false;
			
			if ( node instanceof PTableLeafNode) {
				isLeaf = true;				
				PTableLeafNode tableNode = (PTableLeafNode)node;
				columnCount = tableNode.getTableModel().getColumnCount();
		        String title = tableNode.getTitle();
				// The title is padded to a full row so later cells keep their places: with 3
				// columns the title takes index 0, blanks take 1 and 2, and the first header lands
				// at index 3, row 1 column 0.
				if ((tableNode).isShowTitle() && title != null && columnCount > 0) {
					// Include title in list of texts to be searched. Prepend to list of texts.
			        List<String> titleRow = getTitleRow(columnCount, title);
			        nodeTexts.addAll(0, titleRow);
				}
				
				if (tableNode.getHeaderGroup() != null) {
					for (PTableLeafNodeHeaderGroup group : tableNode.getHeaderGroup().values()) {
						// The group's start column is encoded into the text, e.g. text A with
						// start column 2 becomes A_2_headergroup.
						String groupText = group.getText() + "_" + group.getStartColumn() + HEADER_GROUP_POSTFIX;
						nodeTexts.add(groupText);
					}
				}
				
				List headers = tableNode.getHeaders();
			    if ((tableNode).isShowHeaders() && headers != null) { 
			    	nodeTexts.addAll(headers);
			    }
			}
			
			nodeTexts.addAll(Arrays.asList(text));
						
            for (String nodeText : nodeTexts) {
				// A null cell still takes an index so the cells after it keep their row and
				// column.
				if ( nodeText == null ) {
					++idx;
					continue;
				}
				
				boolean isHeaderGroup = nodeText.endsWith( HEADER_GROUP_POSTFIX );
				final String toSearch = isHeaderGroup ? removeHeaderGroupText ( nodeText ) : nodeText;
			
                // The text is upper-cased before matching; the pattern is used as given.
                Matcher m = pattern.matcher(toSearch.toUpperCase());
				
                while (m.find()) {
					int row = 0;
					int column = 0;
					
					// E.g. with 3 columns, index 4 gives row 1 and column 1.
					if (isLeaf && columnCount > 0) {
						row = idx / columnCount;			
					}
					
					if (columnCount > 0) {
						column = idx % columnCount;
					}
					
					if (isHeaderGroup) {
						// The start column is the second to last part; the group text may contain "_" itself.
						String[] headerGroup = nodeText.split("_");
						// Header-group matches get row -2 and the start column decoded from the
						// marker text.
						row = -2;
						column = Integer.parseInt(headerGroup[headerGroup.length - 2]);						
					}						
					
                    // One highlight per occurrence; m.start() is the offset within the searched
                    // text.
                    getMatches().add(new TreeViewTreeHighlight(path, row, column, pattern.pattern(), m.start()));

                    if (isFirstMatchInTree) {
                    	tree.scrollRowToVisible(path, row);
                        isFirstMatchInTree = false;
                    }

                    if (isFirstMatchInNode) {                    	
                    	// Expanding the parent path makes the matching node itself visible.
                    	tree.expandPath(path.getParentPath());
                        isFirstMatchInNode = false;
                    }
                }
                
				// Header group texts do not take up a cell index in the table
                if (!nodeText.endsWith(HEADER_GROUP_POSTFIX)) {
                	// This check keeps marker texts from shifting the row and column of the cells
                	// that follow them.
                	++idx;        	
                }
        	}
        }
	}

	/**
	 * Strips the _<digits>_headergroup ending, so A_2_headergroup becomes A.
	 */
	private String removeHeaderGroupText(String input) {		
		String withoutPostfix = input.replaceAll("_[0-9]+" + HEADER_GROUP_POSTFIX, "");		
		return withoutPostfix;
	}

	private List<String> getTitleRow(int columnCount, String title) {
		// Title can only be added to the first column.
		List<String> titleRow = new ArrayList<String>();
		titleRow.add(title);
		
		// Yields columnCount entries in total, e.g. 3 gives the title followed by two blanks.
		for (int i = 0; i < columnCount - 1; i++) {
			titleRow.add(" ");
		}
		return titleRow;
	}
	
}
