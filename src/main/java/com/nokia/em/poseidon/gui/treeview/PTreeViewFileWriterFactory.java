package com.nokia.em.poseidon.gui.treeview;

/**
 * Factory class used for generating file writers used to save information
 * received form the Tree view.
 */
public class PTreeViewFileWriterFactory {
    
    /**
     * Writes Tree Info to a Text file.
     */
    public static final int TEXT_WRITER = 0;

    /**
     * Writes Tree Info to a XML file.
     */
    public static final int XML_WRITER = 1;

    /**
     * Writes Tree Info to a HTML file.
     */
    public static final int HTML_WRITER = 2;
    
    /**
     * Returns a Tree View File Writer for the given type, or null if the type is not supported.
     * @param writerType Writer Type - PTreeViewFileWriterFactory.TEXT_WRITER
     * @return - PTreeViewFileWriter
     */
    public static PTreeViewFileWriter getCurrentWriter(int writerType) {
        // Only TEXT_WRITER is implemented; XML_WRITER and HTML_WRITER return null, so callers must
        // check the result.
        if (writerType == TEXT_WRITER) {
            return new PTreeViewFileWriterImpl();
        }
        
        return null;
    }

}
