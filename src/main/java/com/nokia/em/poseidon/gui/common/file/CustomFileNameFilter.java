package com.nokia.em.poseidon.gui.common.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * The filter adds FileName filter option. It will wrap the old FileFilter so
 * both filters have to be satisfied.
 * 
 * "C:\" -> show directories in C drive (without filename filter)
 * 
 * "C:\xy" -> show directory C:\xy and all files containing xy in C drive
 * (with filename filter)
 * 
 * "C:\xy\xy" -> show directory C:\xy\xy and all files containing xy in C
 * drive (with filename filter)
 * 
 * "C:\xy\" -> show files filtered on C drive (filename filter off or matches all
 * files)
 * 
 * @see FileFilter
 */
public class CustomFileNameFilter extends FileFilter {

   /**
    * Previous file filter
    */
   private FileFilter myPreviousFileFilter;

   /**
    * Searched text which the file name has to contain.
    */
   private String mySearchedText = ""; //$NON-NLS-1$

   /**
    * Logger
    */
   private final Logger myLogger;

   /**
    * File separator string
    */
   private final static String FILE_SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$


   /**
    * Constructor
    * 
    * @param prev
    *           .Previous filter .
    */
   public CustomFileNameFilter(FileFilter prev) {
      myPreviousFileFilter = prev;
      myLogger = Logger.getLogger(getClass());
   }


   /**
    * Accepts the file if name is parent child or parent of the parent or has the
    * same name.
    * 
    * @param f
    *           .old file check
    * @return True if path or file it is satisfies previous filefilter. Also
    *         true, if the name of the file is parent child or parent of the
    *         parent or has the same name. Also check if the typed file is
    *         directory.
    */
   @Override
   public boolean accept(File f) {

      // Without a wrapped filter, only the name-contains test applies. An empty search text then
      // matches every file.
      if (myPreviousFileFilter != null) {

         if (myPreviousFileFilter.accept(f)) {

            // An empty search text skips every directory check below and falls through to the
            // contains test, which accepts everything the wrapped filter accepts.
            File typedFile = new File(mySearchedText);

            // entered file name is a existing directory ?
            if (mySearchedText.length() != 0 && typedFile.exists() && typedFile.isDirectory()) {
               return true;
            }

            // Handles a relative path whose directory lies below the parent of
            // the file: parent path and relative path are checked together.
            File parentFile = new File(f.getParent() + mySearchedText);
            // f.getParent() is joined to the text with no separator. For example, parent "C:\a"
            // with text "\b" tests "C:\a\b".
            if (mySearchedText.length() != 0 && parentFile.exists() && parentFile.isDirectory()) {
               return true;
            }

            // Checks the parent of the parent and if the relative search path
            // is child of the parent of the parent return true.
            if (mySearchedText.length() != 0 && f.getParentFile() != null) {
               parentFile = f.getParentFile();
               // A separator is added only when the text lacks a leading one. For example,
               // grandparent "C:\" with text "xy" gives "C:\" + separator + "xy".
               if (mySearchedText.startsWith(FILE_SEPARATOR)) {
                  typedFile = new File(parentFile.getParent() + mySearchedText);
               } else {
                  typedFile = new File(parentFile.getParent() + FILE_SEPARATOR + mySearchedText);
               }

               if (typedFile.exists() && typedFile.isDirectory()) {
                  return true;
               }
            }

            // entered file name represents path
            if (mySearchedText.startsWith(f.getParent() + FILE_SEPARATOR)) {
               try {
                  mySearchedText = mySearchedText.substring(f.getParent().length() + 1,
                        mySearchedText.length());
               } catch (StringIndexOutOfBoundsException e) {
                  myLogger.error("String index out of bounds, String :" + mySearchedText + " subString index:[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        (f.getParent().length() + 1) + ", " + mySearchedText.length() + "] " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        e.getMessage());

                  // Use previous file->can be child of parent of file.
                  mySearchedText = typedFile.getName();
                  myLogger.debug("adjust search text :" + mySearchedText); //$NON-NLS-1$
               }
            }

            // This is a case-sensitive substring match on the file name only, not on the full
            // path.
            if (f.getName().contains(mySearchedText)) {
               return true;
            }

         }
      } else {
         // no filter -> only the file name has to contain the searched text
         if (f.getName().contains(mySearchedText)) {
            return true;
         }
      }
      return false;
   }


   /**
    * Returns description of inner filter object.
    * 
    * @return Description of inner filter object.
    */
   @Override
   public String getDescription() {
      // This delegates to the wrapped filter, so a wrapped filter must be set before a description
      // is asked for.
      return myPreviousFileFilter.getDescription();
   }


   /**
    * Sets the wrapped filter.
    * 
    * @param filter
    *           The old filter.
    */
   public void setPreviousFilter(FileFilter filter) {
      myPreviousFileFilter = filter;
   }


   /**
    * Sets the file filter text data.
    * 
    * @param txt
    *           The new searched text.
    */
   public void setSearchedText(String txt) {
      // A text that is an existing directory makes accept return true for every file the wrapped
      // filter accepts.
      mySearchedText = txt;
   }
}
