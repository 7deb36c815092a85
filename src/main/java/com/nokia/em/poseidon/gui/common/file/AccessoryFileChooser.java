package com.nokia.em.poseidon.gui.common.file;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class AccessoryFileChooser extends FileChooserBase {

   /**
    * The UI class is registered statically because Swing can ask for the UI
    * before any AccessoryFileChooser instance has been created.
    */
   static {
      // The mapping from the UI class ID to the UI class name must be in UIManager before the
      // first instance calls updateUI. Otherwise the UI lookup for getUIClassID fails.
      UIManager.put("AccessoryFileChooserUI", AccessoryFileChooserUI.class.getName());
   }


   public AccessoryFileChooser() {
      super();

   }


   public AccessoryFileChooser(String currentDirectoryPath) {
      super(currentDirectoryPath);

   }


   public AccessoryFileChooser(File currentDirectory) {
      super(currentDirectory);

   }


   public AccessoryFileChooser(FileSystemView fsv) {
      super(fsv);

   }


   public AccessoryFileChooser(File currentDirectory, FileSystemView fsv) {
      super(currentDirectory, fsv);

   }


   public AccessoryFileChooser(String currentDirectoryPath, FileSystemView fsv) {
      super(currentDirectoryPath, fsv);

   }


   /**
    * Creates and returns a new <code>JDialog</code> wrapping <code>this</code>.
    * 
    * @param parent
    *          the wrapping component for the dialog
    * @return a new <code>JDialog</code> containing this instance
    * @exception HeadlessException
    *              if GraphicsEnvironment.isHeadless() returns true.
    */
   @Override
   protected JDialog createDialog(Component parent) throws HeadlessException {
      return super.createDialog(parent);
   }


   /**
    * This ID must match the key registered in the static block. Swing uses it to find
    * AccessoryFileChooserUI.
    */
   @Override
   public String getUIClassID() {
      return "AccessoryFileChooserUI";
   }
}
