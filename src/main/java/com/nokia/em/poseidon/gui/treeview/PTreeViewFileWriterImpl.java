package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.helper.FileWriterHelper;
import com.nokia.em.poseidon.util.helper.WriterInterFace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DateFormat;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Text file writer used by the tree view.
 */
public class PTreeViewFileWriterImpl implements PTreeViewFileWriter,
                                                    WriterInterFace {

    /**
     * Spaces added per level when computing line widths.
     */
    private static final int CHILD_INDENTATION = 2;

    // minimum line length.
    private int myMaxLineLength = 100;

    private FileWriterHelper myFileWriterHelper;

    private String myTitle;
    // Writer used for writing information to a file.
    private PrintWriter myWriter;

    // Resource-bundle
    private ResourceBundle myResourceBundle;
    private PAbstractNode myNode;

    private Logger myLogger = Logger.getLogger(PTreeViewFileWriterImpl.class);

    public PTreeViewFileWriterImpl() {
        myResourceBundle = I18n.getI18n().getBundle(getClass());
    }

    /**
     * @param outputStream
     *            output stream
     * @param node
     *            PAbstractNode
     * @param title
     *            String
     */
    public void writeTreeInfo(final OutputStream outputStream, PAbstractNode node, String title) {
        initializeFields(outputStream, node, title);
        myFileWriterHelper = new FileWriterHelper(this);
        doWriteTreeInfo();
    }

    /**
     * @see com.nokia.em.poseidon.util.helper.WriterInterFace#getWriter()
     */
    public PrintWriter getWriter() {
        return myWriter;
    }

    /**
     * @see com.nokia.em.poseidon.util.helper.WriterInterFace#getTitle()
     */
    public String getTitle() {
        return myTitle;
    }

    /**
     * Initialize the text writer
     * @param outputStream the output stream
     * @param node the top-most node of the tree
     * @param title the tree model title
     */
    public void initializeFields(final OutputStream outputStream, PAbstractNode node, String title) {
        myLogger.debug("Default charset is: " + Charset.defaultCharset());
        try {
            myLogger.debug("Try to write using UTF-8");
            // Output is UTF-8 when available; the charset name is fixed, so the fallback only runs
            // if UTF-8 is missing.
            myWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8")));
            // The size is -1 for any stream other than a FileOutputStream, and such streams get a
            // blank line rather than a BOM.
            long size = getFileSize(outputStream);
            // A BOM is written only at the start of an empty file, so appending keeps a single BOM
            // at the top.
            if (size == 0) {
                // Write BOM at the start of an empty file
                myWriter.print((char) 0xFEFF);
            } else {
                // separate the existing data with one empty line
                myWriter.println();
            }
        } catch (UnsupportedEncodingException e) {
            myLogger.warn("UTF-8 not supported, use the default charset", e);
            myWriter = new PrintWriter(outputStream);
        }
        myNode = node;
        myTitle = title;

        // set default row length
        myMaxLineLength = Math.max(myMaxLineLength, calculateMaxLineLength(myNode, -CHILD_INDENTATION));
    }

    // Returns file size in bytes
    private long getFileSize(OutputStream outputStream) {
        long size = -1;
        if (outputStream instanceof FileOutputStream) {
            FileOutputStream fileOutputStream = (FileOutputStream) outputStream;
            try {
                size = fileOutputStream.getChannel().size();
            } catch (IOException e) {
                // An IOException while reading the channel size is turned into an unchecked
                // exception.
                throw new IllegalArgumentException("Invalid output stream");
            }
        }
        return size;
    }

    private void doWriteTreeInfo() {
        writeHeader();
        // The tree is locked while it is walked so other threads holding the node lock cannot
        // change it during the write.
        synchronized (myNode) {
            writeTreeNode(myNode, 0, false);
        }
        myWriter.println();
        writeFooter();

        myWriter.flush();
        // Closing the writer also closes the caller's output stream.
        myWriter.close();
    }

    /**
     * @return the File filter used
     */
    public FileFilter getFileFilter() {
        return new TreeInfoFileFilter();
    }

    /**
     * @return default file name
     */
    public String getDefaultFileName() {
        return null;
    }

    /**
     * @return default file extension
     */
    public String getDefaultFileExt() {
        return "txt";
    }

    /**
     * @return File chooser title
     */
    public String getFileChooserTitle() {
        return myResourceBundle.getString("TreeViewSave_SaveDialog_Title");
    }

    public void setDateFormat(DateFormat format) {
    }

    // Returns spaces for creating indentation
    private String getIndentation(final int spaceCount) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spaceCount; i++) {
            text.append(" ");
        }
        return text.toString();
    }

    // Writes the tree's (sub) tree
    private void writeTreeNode(PAbstractNode node, int spaceCount, boolean isMainTitleWritten) {

        int newSpaceCount;

        // Level 0 is the root, level 1 a title node, level 2 a leaf; other levels are skipped.
        switch (node.getLevel()) {
            case 1:
                // write parent title
                if (!isMainTitleWritten) {
                    // For a level-1 start the parent title is written one space less indented, but
                    // never below zero.
                    newSpaceCount = spaceCount > 0 ? spaceCount - 1 : 0;
                    writeNodeTitle(node.getParent(), newSpaceCount);
                }
                // continues to next case
            case 0:
                // writes the title
                writeNodeTitle(node, spaceCount);
                // writes sub nodes
                PAbstractNode[] children = null;
                try {
                    // Both title levels are cast to PTitleNode; an unsupported getChildren leaves
                    // the node childless in the output.
                    children = ((PTitleNode) node).getChildren();
                } catch (UnsupportedOperationException unsupportedOpEx) {
                    // at least in theory, we can be here
                }
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        // A blank line goes before every non-leaf child except the first, so
                        // leaves stay packed together.
                        if ((i != 0) && !(children[i] instanceof PLeafNode)) {
                            myWriter.println();
                        }
                        writeTreeNode(children[i], spaceCount + 1, true);
                    }
                }
                break;
            case 2:

                Object[] format = ((PLeafNode) node).getSaveFormat();
                if (format != null) {
                    for (int i = 0; i < format.length; i++) {

                        myWriter.println(getIndentation(spaceCount) + format[i]);
                    }
                }
                break;
            default:
                break;
        }
    }

    // Writes title
    private void writeNodeTitle(PAbstractNode node, int spaceCount) {
        // dummy root node will not be written
        if (!(((PTitleNode) node).getTitle().equals("DUMMY_ROOT"))) {
            writeSeparatorLine(spaceCount);
            myWriter.println(getIndentation(spaceCount) + ((PTitleNode) node).getTitle());
            writeSeparatorLine(spaceCount);
        }
    }

    // Writes eye catcher which title
    private void writeHeader() {
        myFileWriterHelper.writeHeader();
    }

    // Writes closing eye catcher which title
    private void writeFooter() {
        myFileWriterHelper.writeFooter();
    }

    // Write separator line.
    protected void writeSeparatorLine(final int spaceCount) {
        // Each separator is myMaxLineLength characters: spaces up to the indent, dashes after, for
        // example 2 spaces and 98 dashes.
        for (int index = 0; index < myMaxLineLength; index++) {
            if (index >= spaceCount) {
                myWriter.print("-");
            } else {
                myWriter.print(" ");
            }
        }
        myWriter.println();
    }

    // Calculates the max row length for setting the title separetors.
    private int calculateMaxLineLength(PAbstractNode node, int spaceCount) {
        int maxRowLength = 0;
        switch (node.getLevel()) {
            case 0:
            case 1:

                // length of title
                if (!(((PTitleNode) node).getTitle().equals("DUMMY_ROOT"))) {
                    maxRowLength = Math.max(maxRowLength,
                                            (getIndentation(spaceCount) + ((PTitleNode) node).getTitle()).length());
                }

                // get length of sub nodes.
                PAbstractNode[] children = null;
                // Unlike writeTreeNode, an UnsupportedOperationException here is not caught and
                // would stop initializeFields.
                children = ((PTitleNode) node).getChildren();
                // updates max of sub nodes.
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        maxRowLength = Math.max(maxRowLength, calculateMaxLineLength(children[i], spaceCount
                                + CHILD_INDENTATION));
                    }
                }
                break;
            case 2:
                Object[] format = ((PLeafNode) node).getSaveFormat();
                if (format != null) {
                    for (int i = 0; i < format.length; i++) {

                        maxRowLength = Math.max(maxRowLength,
                                                (getIndentation(spaceCount) + format[i])
                                                        .length());
                    }
                }
                break;
            default:
                break;
        }
        return maxRowLength;
    }

    // FileFilter for .txt.
    private static class TreeInfoFileFilter extends FileFilter {

        private String myTxt = ".txt";

        public TreeInfoFileFilter() {
        }

        /**
         * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
         */
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            } else {
                // The match is case sensitive, so "A.TXT" is rejected; directories always pass so
                // they can be browsed.
                return file.getName().endsWith(myTxt);
            }
        }

        /**
         * @see javax.swing.filechooser.FileFilter#getDescription()
         */
        public String getDescription() {
            return "Text Only(*.txt)";
        }

    }

}
