/*
 * Handles save and print commands for a tree view, using the writer or printer passed in, or one
 * from its factory when the argument is null. Save points the file selector at the writer's
 * settings, asks the user for a file, opens a stream on it and hands that stream, the root node
 * and the title to the writer.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * Implementation of the {@link PTreeViewCommandHandler} interface.
 * 
 * 
 */
public class PTreeViewCommandHandlerImpl implements PTreeViewCommandHandler {

    Logger myLogger = Logger.getLogger( getClass() );

    /**
     * @see PTreeViewCommandHandler#handleSaveAction(PTreeViewFileWriter, Component, PAbstractNode, String, String)
     */
    public void handleSaveAction( PTreeViewFileWriter writer, Component view, PAbstractNode rootNode, String title, String siteName ) {

        PTreeViewFileWriter fileWriter = writer;
        if ( writer == null ) {
            fileWriter = PTreeViewFileWriterFactory.getCurrentWriter( 0 );
        }
        
        // The selector is configured through static setters, so these run before getSelectedFile
        // for the dialog to use this writer's filter, default name, extension and title.
        PTreeViewFileSelector.setFileFilter( fileWriter.getFileFilter() );
        PTreeViewFileSelector.setDefaultFileName( fileWriter.getDefaultFileName() );
        PTreeViewFileSelector.setDefaultFileExt( fileWriter.getDefaultFileExt() );
        PTreeViewFileSelector.setFileChooserTitle( fileWriter.getFileChooserTitle() );
        
        File file = PTreeViewFileSelector.getSelectedFile( view, title, siteName );
        // A null file means the user chose nothing, so nothing is written.
        if ( file == null ) {
            return;
        }
        FileOutputStream outputStream = null;
        
        try {
            outputStream = new FileOutputStream( file );
        } catch ( Exception e ) {
            // A file that cannot be opened is logged and the save ends without calling the writer.
            myLogger.error( "Failure in opening output stream", e );
            return;
        }
        fileWriter.writeTreeInfo( outputStream, rootNode, title );
    }
    
    /**
     * @see PTreeViewCommandHandler#handlePrintAction(PTreeViewPrinter, PAbstractNode, String)
     */
    public void handlePrintAction( PTreeViewPrinter printer, PAbstractNode rootNode, String title ) {
        // With no printer given, the factory supplies one, as for saving.
        if ( printer == null ) {
            PTreeViewPrinter printerImpl = PTreeViewPrinterFactory.getCurrentPrinter( 0 );
            printerImpl.printTreeInfo( rootNode, title );
        } else {
            printer.printTreeInfo( rootNode, title );
        }
    }
    
}
