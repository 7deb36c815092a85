package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.laf.util.NetUtils;
import com.nokia.widgets.table.PTable;

import java.awt.FontMetrics;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Table class.
 */
public class PTableLeafNode extends PLeafNode {

    private boolean myShowTitle = false;
    private boolean myShowHeaders = true;
    private TableModel myTableModel = new DefaultTableModel();
    private boolean myHeadersAdded = false;
    private int myMaxWidthForLastColumn;
    private Map<Integer, PTableLeafNodeHeaderGroup> myHeaderGroups = new TreeMap<Integer, PTableLeafNodeHeaderGroup>();

    /**
     * Constructor.
     *
     * @param selected true if selected, false if not selected.
     */
    public PTableLeafNode(boolean selected) {
        super(selected);
    }

    /**
     * Constructor.
     *
     * @param selected     true if selected, false if not selected.
     * @param showHeaders  true if headers are displayed, false if not displayed.
     */
    public PTableLeafNode(boolean selected, boolean showHeaders) {
        super(selected);
        myShowHeaders = showHeaders;
    }

    /**
     * Constructor.
     *
     * @param title       the title of the node.
     * @param selected    true if selected, false if not selected.
     */
    public PTableLeafNode(String title, boolean selected) {
        super(selected);
        myTitle = title;
    }

    /**
     * set table model
     * @param tableModel
     */
    public void setTableModel(TableModel tableModel) {
        myTableModel = tableModel;
    }

    /**
     * get table model
     * @return
     */
    public TableModel getTableModel() {
        return myTableModel;
    }

    /**
     * get headers
     */
    public List getHeaders() {
        Vector<String> columnNames = new Vector<String>();
        for (int i = 0; i < myTableModel.getColumnCount(); i++) {
            columnNames.add(myTableModel.getColumnName(i));
        }
        return columnNames;
    }

    /**
     * set headers of tableModel.
     *
     * @param headers   the headers of node
     */
    public void setHeaders(Object[] headers) {
        ((DefaultTableModel)myTableModel).setColumnIdentifiers(headers);
        myHeadersAdded = true;
    }

    /**
     * get data.
     */
    public List getRows() {
        return ((DefaultTableModel)myTableModel).getDataVector();
    }

    /**
     * add row data.
     *
     * @param row   the data of each row.
     */
    public void addRow(Vector row) {
        if (row == null) {
            return;
        }
        
        if (!myHeadersAdded) {
            int columnCount = row.size();
            for (int i = 0; i < columnCount; i++) {
                ((DefaultTableModel)myTableModel).addColumn("");
            }
            myHeadersAdded = true;
        }
        
        ((DefaultTableModel)myTableModel).addRow(row);
    }

    /**
     * remove row data.
     *
     * @param index   the index of the row to be removed
     */
    public void removeRow(int index) {
        ((DefaultTableModel)myTableModel).removeRow(index);
    }

    /**
     * remove all row data.
     */
    public void removeRows() {
        while (myTableModel.getRowCount() > 0) {
            ((DefaultTableModel)myTableModel).removeRow(0);
        }
    }

    /**
     * set showHeaders to true or false
     *
     * @param showHeaders  the headers displayed
     */
    public void setShowHeaders(boolean showHeaders) {
        myShowHeaders = showHeaders;
    }

    /**
     * return showHeaders true or false.
     *
     * @return  showHeaders true or false
     */
    public boolean isShowHeaders() {
        return myShowHeaders;
    }
    
    /**
     * return showHeaderGroup true or false.
     *
     * @return  showHeaderGroup true or false
     */
    public boolean isShowHeaderGroup() {
        return !myHeaderGroups.isEmpty();
    }
    
    /**
     * add header group object
     * @param firstColumn
     */
    public void addHeaderGroup(int firstColumn, PTableLeafNodeHeaderGroup value) {
        myHeaderGroups.put(firstColumn, value);
    }
    
    /**
     * return header group Map. Map key value is the first column index of every header group. 
     * @return
     */
    public Map<Integer, PTableLeafNodeHeaderGroup> getHeaderGroup() {
        return myHeaderGroups;
    }

    /**
     * set showTitle to be true or false.
     *
     * @param showTitle   true or false to show title
     */
    public void setShowTitle(boolean showTitle) {
        myShowTitle = showTitle;
    }

    /**
     * get showTitle true or false.
     */
    public boolean isShowTitle() {
        return myShowTitle;
    }

    /**
     * save format.
     */
    public Object[] getSaveFormat() {

        // The array length must equal the lines written below: two for the title, one for the
        // group line, two for header and underline, one for the no-data line, plus one per row.
        String[] format = null;

        int addLines = 0;
        
        boolean dataUnavailable = checkIfParentUnavailableAndDataUndefined();
        
        if (isShowTitle() && getTitle() != null) {
            addLines += 2;
        }

        if (isShowHeaders()) {
            if (isShowHeaderGroup()) {
                addLines++;
            }
            
            addLines += 2;
        }

        // Must match the no-data branch further down, or the array is one slot too short or leaves
        // a trailing null.
        if (getRows().isEmpty() && checkIfParentUnavailable()) {
            // only when no data exists and parent node data is not available . add no data line to the report
            addLines++;
        }
        
        format = new String[addLines + getRows().size()];
        int index = 0;

        if (isShowTitle() && getTitle() != null) {
            format[index++] = ""; // Empty row between nodes.
            format[index++] = getTitle();
        }

        // Column widths are computed once so the header line, the group line and every row pad to
        // the same columns.
        int[] maxColLength = getMaxColLength();   // get the max length of every column
        /*** start parsing tableLeafNode headers ***/
        if (isShowHeaders()) {
            List headersList = getHeaders();
            int spanColumn = 0;
            String headerGroupText = "";
            String tempHeaderGroupText = "";
            String headerText = "";
            StringBuilder hb = new StringBuilder();
            for (int i = 0; i < headersList.size(); i++) {
                int maxColLegth = maxColLength[i];
                // The group line is built column by column; spanColumn counts the columns still
                // covered by the group that started earlier, and those add no text of their own.
                if (isShowHeaderGroup()) {
                    tempHeaderGroupText = "";
                    if (spanColumn > 0) {
                        spanColumn--;
                    } else {
                        Map<Integer, PTableLeafNodeHeaderGroup> headerGroups = getHeaderGroup();
                        if (headerGroups.keySet().contains(i)) {
                            PTableLeafNodeHeaderGroup headGroup = headerGroups.get(i);
                            // A group covering columns 2 to 4 gives spanColumn 2, so columns 3 and
                            // 4 are skipped and their widths are added to column 2's width.
                            spanColumn = headGroup.getEndColumn() - headGroup.getStartColumn();
                            tempHeaderGroupText = headGroup.getText();
                            for (int j = i + 1; j < (i + spanColumn + 1); j++)  {
                                maxColLegth += maxColLength[j];
                            }
                        }
                        // Pads the group text to the combined width plus the two-space column gap,
                        // e.g. width 20 and text length 8 give 14 spaces.
                        headerGroupText += tempHeaderGroupText + 
                                           getIndentation(maxColLegth - tempHeaderGroupText.length() + 2);
                        if (!"".equals(tempHeaderGroupText)) {
                            headerGroupText += getIndentation(2);
                        }
                    }
                }
            }

            for (int i = 0; i < headersList.size(); i++) {
                String tempText = (String) headersList.get(i);
                headerText += tempText + getIndentation(maxColLength[i] - tempText.length() + 2);
            }
            
            if (isShowHeaderGroup()) {
                format[index++] = headerGroupText;
            }
            
            // The underline copies the header's leading spaces, then has one dash per character of
            // the trimmed header.
            for (int i = 0; i < headerText.length() && headerText.charAt(i) == ' '; i++) {
                hb.append(" ");
            }
            
            for (int j = 0; j < headerText.trim().length(); j++) {
                hb.append("-");
            }
            format[index++] = headerText;
            format[index++] = hb.toString();
        } 
        /*** end of tableLeafNode headers ***/
        
        /*** start to parse tableLeafNode content ***/
        List rowList = getRows();
        // Same condition as the line count above; the two must stay in step.
        if (rowList.isEmpty() && checkIfParentUnavailable()) { // no data exists and parent data is not available
            format[index++] = myResourceBundle.getString("PDefaultRendererPanel.no_Data");
        } else {
            
            for (int i = 0; i < rowList.size(); i++) {
                List singleRowData = (List) rowList.get(i);
                StringBuilder sb = new StringBuilder();
    
                for (int j = 0; j < singleRowData.size(); j++) {
                    Object tempText = singleRowData.get(j);
    
                    // When the parent has no data and the table is a headerless two-column list,
                    // the second column prints the no-data text instead of its value.
                    if (dataUnavailable && j == 1) {
                        sb.append(" ");
                        sb.append(myResourceBundle.getString("PDefaultRendererPanel.no_Data"));
                    } else if (tempText != null && !(tempText instanceof Icon)) { // not null or icon type
                        sb.append(tempText.toString());
                        sb.append(getIndentation(maxColLength[j] - tempText.toString().length() + 2));
                    }
                }
                
                format[index++] = sb.toString();
            }
        }
        /*** end of tableLeafNode content ***/
        
        return format;
    }
    
        
    /**
     * Returns true when the parent data is not available and the table has exactly two columns,
     * no headers and no data in its second column.
     */
    public boolean checkIfParentUnavailableAndDataUndefined() {
        // check table header
        boolean hasHeader = isShowHeaders() && getHeaders() != null && getHeaders().size() != 0;
        
        // check parent data state
        if (getParent() != null && getParent() instanceof PTitleNode) {
            PTitleNode titleNode = (PTitleNode) getParent();
            if (titleNode.getDataState() == PTitleNode.DATA_UNAVAILABLE) {
                TableModel model = getTableModel(); 
                // Only a headerless two-column table whose second column is all null counts as
                // undefined; any non-null value returns false.
                if (model.getColumnCount() == 2 && !hasHeader) { // table has only 2 columns and no headers
                    //check 2nd column value e.g. data is all null
                    for (int i = 0; i < model.getRowCount(); i++) {
                        if (model.getValueAt(i, 1) != null) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * check if parent node data is not available.
     */
    public boolean checkIfParentUnavailable() {
        // check parent data state
        if (getParent() != null && getParent() instanceof PTitleNode) {
            PTitleNode titleNode = (PTitleNode) getParent();
            if (titleNode.getDataState() == PTitleNode.DATA_UNAVAILABLE) {
                return true;
            }
        } 
        
        return false;
    }

    /**
     * The indentation between two columns.
     */
    private String getIndentation(int spaceCount) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spaceCount; i++) {
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * get the max length for each column
     */
    private int[] getMaxColLength() {
        int max = 0;
        int[] hl = null;

        // Each header width is a running maximum, so a column is at least as wide as every header
        // before it, e.g. headers "Name","ID" give 4 and 4.
        if (isShowHeaders()) {
            List headersList = getHeaders();
            hl = new int[headersList.size()];
            for (int i = 0; i < headersList.size(); i++) {
                String text = (String) headersList.get(i);
                max = Math.max(max, text.length());
                hl[i] = max;
            }
        }

        List rowList = getRows();

        // widen the columns to fit the values of every row
        for (int i = 0; i < rowList.size(); i++) {
            List singleRowData = (List) rowList.get(i);

            if (hl != null) {
                // A row longer than the headers enlarges the array and keeps the earlier widths;
                // extra columns start at zero.
                if (hl.length < singleRowData.size()) { // get the bigger box which contains the old elements
                    int[] tempA = hl.clone();
                    hl = new int[singleRowData.size()];

                    for (int j = 0; j < tempA.length; j++) {
                        hl[j] = tempA[j];
                    }
                }
            } else { // set the box's size equals the size of first row's element
                // Without headers the array is sized by the first row; a later, longer row
                // enlarges it through the branch above.
                hl = new int[singleRowData.size()]; // initialize the
                // column
            }

            for (int j = 0; j < singleRowData.size(); j++) {
                if (singleRowData.get(j) == null) { // if j th column is null
                    // continue and go to the next column
                    continue;
                }

                String text = String.valueOf(singleRowData.get(j));
                if (text != null) {
                    hl[j] = Math.max(hl[j], text.length());
                }
            }
        }
        
        //consider about HeaderGroup
        if (isShowHeaderGroup()) {
            Map<Integer, PTableLeafNodeHeaderGroup> headerGroups = getHeaderGroup();
            List headersList = getHeaders();
            int spanHeaderGroupColumn = 0;
            String tempHeaderGroupText = "";
            int spanColumn = 0;
            for (int i = 0; i < headersList.size(); i++) {
                // The extra width from the group text is spread over the group's columns except
                // the last, and each gets one more character of slack.
                if (headerGroups.keySet().contains(i)) {
                    PTableLeafNodeHeaderGroup headGroup = headerGroups.get(i);
                    spanHeaderGroupColumn = headGroup.getEndColumn() - headGroup.getStartColumn();
                    
                    //Get the total column width 
                    tempHeaderGroupText = headGroup.getText();
                    for (int j = i; j < (i + spanHeaderGroupColumn + 1); j++) {
                        // spanColumn is not reset between groups, so a later group's total also
                        // includes the widths of earlier groups.
                        spanColumn += hl[j];
                    }
                    //Adjust the column width of the table
                    int totalRemain = Math.abs(tempHeaderGroupText.length() - spanColumn);
                    // A one-column group has start equal to end, so spanHeaderGroupColumn is 0 and
                    // no width is spread.
                    int averageColumnWidthRemain = spanHeaderGroupColumn == 0 ? 0 : totalRemain / spanHeaderGroupColumn + 1;//为了给每列加点缓冲，+1
                    for (int j = i; j < (i + spanHeaderGroupColumn); j++) {
                        hl[j] += averageColumnWidthRemain;
                    }
                    
                }
            }
        }

        return hl;
    }

    /**
     * print format.
     */
    public Object[] getPrintFormat() {
        ((DefaultTableModel)myTableModel).setColumnIdentifiers(getHeaders().toArray());
        Object[] printTable = null;
        String empty = " ";
        boolean dataUnavailable = checkIfParentUnavailableAndDataUndefined();
        
        StringBuilder title = new StringBuilder();
        
        TableModel tempTableModel = null;
        if (isShowTitle() && getTitle() != null) {
            title.append(getIndentation(6));
            title.append(getTitle());
        }
        
        // Prints a copy of the model with every second-column cell replaced by the no-data text;
        // the model itself stays unchanged.
        if (dataUnavailable) {
            
            String noData = myResourceBundle.getString("PDefaultRendererPanel.no_Data");
            
            tempTableModel = new DefaultTableModel(myTableModel.getRowCount(), myTableModel.getColumnCount());
            for (int row = 0; row < myTableModel.getRowCount(); row++) {
                for (int column = 0; column < myTableModel.getColumnCount(); column++) {
                    if (column == 1) {
                        tempTableModel.setValueAt(noData, row, 1);
                    } else {
                        tempTableModel.setValueAt(myTableModel.getValueAt(row, column), row, column);
                    }
                }
            }
        } else if (checkIfParentUnavailable() && myTableModel.getRowCount() == 0 && !getHeaders().isEmpty()) {
            // if the parent node is unavailable and the table leafNode is empty
            tempTableModel = new DefaultTableModel(1, myTableModel.getColumnCount());
            ((DefaultTableModel)tempTableModel).setColumnIdentifiers(getHeaders().toArray());
            tempTableModel.setValueAt(myResourceBundle.getString("PDefaultRendererPanel.no_Data"), 0, 0);
        }
        
        // With a title the result is a blank line, the title, then the model; header groups are
        // only drawn when there is no title and no substitute model.
        if (title.length() > 0) {
            if (tempTableModel == null) {
                printTable = new Object[] { empty.toString(), title.toString(), myTableModel };
            } else {
                printTable = new Object[] { empty.toString(), title.toString(), tempTableModel };
            }
        } else {
            if (tempTableModel == null) {
                if (getHeaderGroup().isEmpty()) {
                    printTable = new Object[] {myTableModel};
                } else {
                    PTable table = new PTable(myTableModel);
                    for (Integer startColumn : getHeaderGroup().keySet()) {
                        table.addHeaderGroup(startColumn, getHeaderGroup().get(startColumn).getText());
                    }
                    printTable = new Object[] {table};
                }
            } else {
                printTable = new Object[] { tempTableModel };
            }
        }

        return printTable;
    }

    public String[] getValues() {
        if (myTableModel == null) {
            return new String[0];
        }

        int index = 0;
        // Values are laid out row by row, so cell (i, j) is at i * columnCount + j; null and image
        // cells become empty strings.
        String[] values = new String[(myTableModel.getRowCount() * myTableModel.getColumnCount())];
        for (int i = 0; i < myTableModel.getRowCount(); i++) {
            for (int j = 0; j < myTableModel.getColumnCount(); j++) {
                if (myTableModel.getValueAt(i,j) == null) {
                    values[index] = "";
                } else if (myTableModel.getValueAt(i,j) instanceof ImageIcon) {
                    values[index] = "";
                } else {
                    values[index] = myTableModel.getValueAt(i,j).toString();
                }
                index++;
            }
        }
        
        return values;
    }

    /**
     * get the number of lines the last cell of the given row occupies within the last column width.
     */
    public int getNumOfLinesInOneRow(int row, FontMetrics fontMetrics) {
        List rowList = getRows();
        if (row < rowList.size()) {
            List singleRowData = (List) rowList.get(row);
            // Only the last cell of the row is measured; an empty row makes this index -1 and
            // throws.
            Object cellData = singleRowData.get(singleRowData.size() - 1);
            if (cellData != null) {
                String textValue = cellData.toString();
                int maxWidth = getMaxWidthForLastColumn();
                int cellGapWidth = SwingUtilities.computeStringWidth(fontMetrics, "##");
                // Subtracts the width of two "#" characters as the gap between cells before the
                // text is wrapped.
                int columnMaxWidth = maxWidth - cellGapWidth;
                textValue = TextUtils.getFormatTextByLimitedFontWidth(fontMetrics, textValue, columnMaxWidth);
                String[] lines = NetUtils.breakupLines(textValue);
                return lines.length;
            }
        }

        // Rows past the end and null last cells count as one line.
        return 1;
    }

    /**
     * set the max width for last column for calculating the number of trace lines in the row of last column.
     */
    public void setMaxWidthForLastColumn(int maxWidth) {
        myMaxWidthForLastColumn = maxWidth;
    }

    /**
     * get the max width for the last column.
     */
    public int getMaxWidthForLastColumn() {
        return myMaxWidthForLastColumn;
    }
}
