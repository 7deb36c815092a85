package com.nokia.em.poseidon.gui.treeview;

import java.io.OutputStream;
import java.text.DateFormat;

import javax.swing.filechooser.FileFilter;

/**
 * Interface used with FileWriters, e.g. PTreeViewFileWriterImpl.
 */
public interface PTreeViewFileWriter {

    /**
     * Writes the tree below node to the stream, headed by title.
     */
    public void writeTreeInfo(OutputStream outputStream, PAbstractNode node, String title);

    public FileFilter getFileFilter();

    public String getDefaultFileName();

    public String getDefaultFileExt();

    public String getFileChooserTitle();

    /**
     * Set the date format used by the messages.
     * @param format the data format.
     */
    public void setDateFormat(DateFormat format);
}
