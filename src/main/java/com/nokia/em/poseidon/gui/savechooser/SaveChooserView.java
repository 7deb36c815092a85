package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.GuiEvent;
import com.nokia.em.poseidon.frameworks.mvc.GuiListener;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.notification.PAppMessage;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.widgets.balloon.Balloon;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implements a file save dialog.
 */
@SuppressWarnings("serial")
public class SaveChooserView extends FileChooserBase
   implements View
{

   /** Reference to the resources. */
   protected ResourceBundle myResourceBundle;

   /** Indicates when a file is to be replaced. */
   protected boolean myFileSelected = false;

   /** Parent component for the dialog. */
   protected Component myParentComponent;

   /** Indicate if the object is disposed.*/
   protected boolean myIsDisposed;

   /** Reference to the controller. */
   private SaveChooserController myController;

   /** Return value from this dialog. */
   private int myReturnValue;

   /** Reference to the dialog. */
   private JDialog myDialog = null;
   
   /**
    * Minimum disk space to save is 1KB
    * By default. */
   private long minDiskSpace = 1024;
   
   private Logger myLogger = Logger.getLogger(SaveChooserView.class);
	
   /**May be null*/
   private PAppMessage myDiskSpaceLimitMessage;
   
   /** Indicates if save dialog should not appear again. */
   private boolean shouldNotAppearSaveAsDialog = false;
   
   public SaveChooserView(SaveChooserController ctrl)
   {
       this(ctrl, null);
   }


   /**
    * Creates a new instance of the SaveFileChooser.
    *
    * @param ctrl controller that maintains the data for this view.
    * @param parent owner component for this dialog.
    */
   public SaveChooserView(SaveChooserController ctrl, Component parent)
   {
      myController = ctrl;
      setSettingsKey(myController.getModel().getSettingsKey());

      myResourceBundle = I18n.getI18n().getBundle(getClass());

      myParentComponent = parent;
      setUseQuickSelection(false);
   }


   /**
    * Initializes the file chooser.
    */
   private void initFileChooser()
   {

      setAcceptAllFileFilterUsed(false);

      File selectedDirectory = new File(myController.getFolder());
      // A missing or non-directory folder from the controller falls back to the model's default
      // path.
      if ( !selectedDirectory.isDirectory() )
      {
    	  selectedDirectory = new File(myController.getModel().getDefaultPath());
    	  
      }
      setCurrentDirectory(selectedDirectory);

      // An explicit title string takes priority over the resource key; the same rule is used by
      // every message this view shows.
      setDialogTitle(
            (myController.getDialogTitleString() != null) ?
                  myController.getDialogTitleString() :
                  myResourceBundle.getString(myController.getDialogTitleKey()));
      if (myController.getDefaultFileName() != null)
      {
          setSelectedFile(resolveDefaultFileName());
    	
      }
      
      if (myController.getFileFilter() != null)
      {
        setFileFilter(myController.getFileFilter());
      }
   }


   protected File resolveDefaultFileName()
   {
	   	String currentDirectory = getCurrentDirectory() + System.getProperty("file.separator");
	   	File defaultFile = new File(currentDirectory +
	   								myController.getDefaultFileName());
	    // An existing default file is never proposed as-is; a numbered sibling is offered instead
	    // so the user does not overwrite it by just pressing save.
	    return (defaultFile.exists())? createAlternativeDefaultFile(defaultFile):defaultFile;   	   
   }
   
   public File createAlternativeDefaultFile(File defaultFile)
   {
       String currentDirectory = getCurrentDirectory() + System.getProperty("file.separator");
       String fileName = PFileUtils.getFileNameWithoutExtension(defaultFile);
       String fileExtension = PFileUtils.getFileExtension(defaultFile);
       int i = 1;
	   File tempFile = defaultFile;
       // Tries name(1).ext, name(2).ext and so on, for example report.txt becomes report(1).txt;
       // the search gives up after 998 candidates and then returns that last name even if it
       // exists.
       do   
 	   {tempFile = new File(currentDirectory + fileName + "(" + i + ")."+fileExtension);
 	    i++;      
	   }while(tempFile.exists() && i < 999);
                  
	   return tempFile;   	   
   }



   /**
    * Checks available disk space on the given file system.
    * If disk space is lower than minDiskSpace value
    * a message is shown and this method
    * will return false.
    * Default minimum value is 1 KB.
    * 
    * @param file new file where to save.
    * @return true if disk has enough space.
    * Otherwise returns false.
    */
   public boolean confirmDiskSpace(File file)
   {
	   String fileName = TextUtils.forcedTextWrap(file.getName());
	   int index = file.getAbsolutePath().lastIndexOf(File.separatorChar);
	   // A path with no separator, or only a leading one such as a root-level file, has no parent
	   // to measure and is accepted without a space check.
	   if(index < 1)
	   {
		   return true;
	   }
	   String filePath = file.getAbsolutePath().substring(
			   0,
			   index);
	   File tempFile = new File(filePath);
	   // getFreeSpace returns 0 when the folder does not exist, which with the default 1024-byte
	   // limit makes the check fail and show the limit message.
	   long freeSpace = tempFile.getFreeSpace();
	   // The comparison is strict, so exactly minDiskSpace free bytes is enough to save.
	   if(freeSpace < getMinDiskSpace())
	   {
		   myLogger.debug("Free space in the disk is " + freeSpace +
				   " byte.");
		   createDiskSpaceLimitMessage(fileName);
		   return false;
	   }
	   
	   return true;
   }
   
   private void createDiskSpaceLimitMessage(String fileName)
   {
	   String title = (myController.getDialogTitleString() != null ?
               myController.getDialogTitleString() :
               myResourceBundle.getString(myController.getDialogTitleKey()));
	   
	   String headline = myResourceBundle.getString("SaveFileChooser.LimitSpace_Headline");
	   
	   String message = MessageFormat.format(myResourceBundle.getString("SaveFileChooser.LimitSpace_Message"),
			   fileName);
	   Action[] actions = new Action[] {
				PStaticDialogs.getEmptyAction(myResourceBundle.getString("CloseAction_Text")) };
	   myDiskSpaceLimitMessage = new PAppMessage(title, headline, message, null,actions);
	   myDiskSpaceLimitMessage.setMessageLevel(PAppMessage.MessageLevel.INFO);
	   PStaticDialogs.showMessage(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame(),
			   myDiskSpaceLimitMessage);
   }
   
   /**
    * 
    * Sets new minimum disk space value. The saving is not allowed
    * if disk space under this value.
    * 
    * @param space the new value of disk limit space in bytes.
    */
   public void setMinDiskSpace(long space)
   {
	   minDiskSpace = space;
   }
   
   /**
    * Returns minimum disk space for saving to the file.
    * 
    * @return minimum value of disk space.
    */
   public long getMinDiskSpace()
   {
	   return minDiskSpace;
   }
   
   /**
    * Checks the state of the file and prompts a dialog about actions
    * to be taken in case, if the file already exists or some restricted operation
    * is tried to perform.
    *
    * @param file the file to be checked.
    * @param state state of the file.
    * @return true if file not exist, is allowed and writable for current user.
    * Otherwise returns false and shows an information of the problem.
    */
   public boolean confirmFileState(File file, PFileUtils.FileState state)
   {
      boolean retval = false;

      String fileName = TextUtils.forcedTextWrap(file.getName());
      
      if (state.equals(PFileUtils.FileState.EXISTS))
      {
         if ( !myController.getOverwriteQuery() )
         {
            retval = true;
         }
         else
         {
            myFileSelected = false;
            PStaticDialogs.showQuestionMessage(
            myParentComponent,
            (myController.getDialogTitleString() != null ?
            myController.getDialogTitleString() :
             myResourceBundle.getString(myController.getDialogTitleKey())),
             myResourceBundle.getString("SaveFileChooser.FileExists_Headline"),
             MessageFormat.format(myResourceBundle.getString("SaveFileChooser.FileExists_Message"), fileName),
             null,
             new Action[]{new ReplaceAction(),
                          PStaticDialogs.getEmptyAction(myResourceBundle.getString("CancelAction_Text"), '\0')});

            // myFileSelected is reset before the question and set to true only by ReplaceAction;
            // the question dialog must block until closed for this read to reflect the choice.
            retval = myFileSelected;
         }
      }
      else if (state.equals(PFileUtils.FileState.HIDDEN))
      {
         PStaticDialogs.showInformationDialog(
            myParentComponent,
            (myController.getDialogTitleString() != null ?
              myController.getDialogTitleString() :
              myResourceBundle.getString(myController.getDialogTitleKey())),
              myResourceBundle.getString("SaveFileChooser.Hidden_File_Headline"),
              MessageFormat.format(myResourceBundle.getString("SaveFileChooser.Hidden_File_Message"), fileName),
              null);

         retval = false;
      }
      else if (state.equals(PFileUtils.FileState.CANNOT_WRITE))
      {
         PStaticDialogs.showInformationDialog(
            myParentComponent,
            (myController.getDialogTitleString() != null ?
              myController.getDialogTitleString() :
              myResourceBundle.getString(myController.getDialogTitleKey())),
              myResourceBundle.getString("SaveFileChooser.Readonly_File_Headline"),
              MessageFormat.format(myResourceBundle.getString("SaveFileChooser.Readonly_File_Message"),fileName),
              null);

         retval = false;
      }
      else if  (state.equals(PFileUtils.FileState.PATH_NOT_EXISTS))
      {
          PStaticDialogs.showInformationDialog(
                  myParentComponent,
                  (myController.getDialogTitleString() != null ?
                    myController.getDialogTitleString() :
                    myResourceBundle.getString(myController.getDialogTitleKey())),
                    myResourceBundle.getString("SaveFileChooser.Not_Writable_File_Headline"),
                    myResourceBundle.getString("SaveFileChooser.Not_Writable_File_Message"),
                    null);
          retval = false;
      }
      else if (state.equals(PFileUtils.FileState.WRITABLE))
      {
         retval = true;
      }

      return retval;
   }


   /**
    * Fires a GuiEvent to all registered listeners.
    *
    * @param event to be sent.
    */
   protected void fireGuiEvent(GuiEvent event)
   {
      for (GuiListener curListener : listenerList.getListeners(GuiListener.class) )
      {
         curListener.processGuiEvent(event);
      }
   }


   /**
    * Requests a file from the user.
    *
    * @return true if user selected a file.
    */
   protected boolean requestFile()
   {
	  // Set by closeMessages after a cancel or dispose, so the save dialog is not reopened until
	  // setVisible(true) clears the flag.
	  if(shouldNotAppearSaveAsDialog)
	  {
		  return false;
	  }
      if ( myParentComponent == null )
      {
         return showSaveDialog(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame()) == JFileChooser.APPROVE_OPTION;
      }
      else
      {
         return showSaveDialog(myParentComponent) == JFileChooser.APPROVE_OPTION;
      }

   }

   /**
    * Check for valid file types.
    *
    * If the user input is not valid, a balloon window is showned..
    *
    * @param file user selection
    *
    * @return true if the selection is valid.
    */
   protected boolean checkSelection (File file)
   {
      boolean valid = true;
      if(myController.getFileValidator() == null)
      {
          return valid;
      }
      valid = myController.getFileValidator().validateSelection(file);
      if (!valid)
      {

         Map<String, String> messages = myController.getFileValidator().getValidationFailMessage();
         // Either text may be null if the validator's map lacks the key; the balloon is still
         // shown.
         String strErrorMsg = messages.get("Save.InvalidFileBody");
         String strErrorHdr = messages.get("Save.InvalidFileHeader");

        /** Close any previous balloon before showing the new one. */
        closeBalloon();
        // The balloon is built later on the event thread so the previous one is closed first and
        // the dialog has settled before the new one is anchored to the file name field.
        SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            myBalloon = new Balloon(myFilenameField,
                             myDialog,
                             strErrorMsg,
                             strErrorHdr,
                             0,
                             0);

         myBalloon.showBalloon();
         }});
        }
      
      return valid;
   }

@Override
public void setVisible(boolean visible) {
	super.setVisible(visible);
	if(visible)
	{
		// Showing the view again re-enables requestFile and reloads directory, title, default name
		// and filter from the controller.
		shouldNotAppearSaveAsDialog = false;
		initFileChooser();
	}
	
}


   /**
    * Returns the selected file. This can be set either by the
    * program with <code>setSelectedFile</code> or through user
    * action, such as typing the filename into the UI then
    * clicking the <code>ApproveButton</code>.
    *
    * @return the selected file.
    *
    * @see #setSelectedFile
	*
    */
   @Override
   public File getSelectedFile() {
		// When a PFileFilter is active and the selection is a file, the first extension of the
		// filter is appended if the name carries none of its extensions; for example "data" with
		// extensions [csv, txt] becomes "data.csv".
		if (this.getFileFilter() instanceof PFileFilter && super.getSelectedFile() != null && !super.getSelectedFile().isDirectory()) {
			PFileFilter filter = (PFileFilter)this.getFileFilter();
			String fileName = super.getSelectedFile().getName();
			boolean fileNameHasExtension = false;
			List<String> extensions = filter.getExtensions();
			for (String extension : extensions) {
				if(PFileUtils.isFileExtensionAppended(fileName, extension)) {
					fileNameHasExtension = true;
					break;
				}
			}
			if(extensions.size()>0 && !fileNameHasExtension) {
				return new File(super.getSelectedFile().getPath() + "." + extensions.get(0));
			}
		}
	    return super.getSelectedFile();
	}

   /**
    * Notifies the listeners that the dialog is closed.
    */
   @Override
   public final void approveSelection()
   {
	  // Validation runs on the name after extension completion, so the validator sees the file
	  // that will actually be written.
	  if (checkSelection(getSelectedFile()))
	  {
      	// Settings are only saved and the dialog only hidden when a dialog exists; the approve
      	// event and return value are set in either case.
      	if (myDialog != null)
      	{
      	  saveSettings();

      	  myDialog.setVisible(false);
      	}

      	myReturnValue = JFileChooser.APPROVE_OPTION;
      	fireActionPerformed(APPROVE_SELECTION);
	  }
   }

   /**
    * Shows the dialog.
    *
    * @param parent
    * @param approveButtonText
	*
	* @return a return code describing how the dialog was closed.
	*
	* @throws HeadlessException
	*
    */
   @Override
   public int showDialog(Component parent, String approveButtonText)
      throws HeadlessException
   {
      if ( myController == null )
      {
         return CANCEL_OPTION;
      }

      // A new dialog is created on every call; the window listener below maps closing the window
      // to CANCEL_OPTION.
      myDialog = createDialog(parent);

      myDialog.addWindowListener(
         new WindowAdapter()
         {
            @Override
            public void windowClosing(WindowEvent e)
            {
               setSelectedFile(null);
               myReturnValue = JFileChooser.CANCEL_OPTION;
            }
         });

      // ERROR_OPTION stays as the result unless approve or window closing changes it while the
      // modal dialog is shown.
      myReturnValue = JFileChooser.ERROR_OPTION;
      rescanCurrentDirectory();

      // Validates a preselected file before the default name replaces it, so a balloon can appear
      // for the earlier selection.
      if (getSelectedFile() != null) {
    	  checkSelection(getSelectedFile());
      }
      if (myController.getDefaultFileName() != null)
      {
          setSelectedFile(resolveDefaultFileName());
    	
      }      
      // Blocks until the modal dialog is hidden, after which myReturnValue holds how it was
      // closed.
      myDialog.setVisible(true);
      return myReturnValue;
   }

   /**
    * Cancels the dialog.
    */
   @Override
   public void cancelSelection()
   {
      if (myDialog != null)
      {
    	  // Open messages are closed and further save dialogs are suppressed before the selection
    	  // is cleared.
    	  closeMessages();
          myDialog.setVisible(false);
          setSelectedFile(null);
      }

      fireActionPerformed(CANCEL_SELECTION);
   }

   private void closeMessages()
   {
	   if(myDiskSpaceLimitMessage != null)
	   {
		   PStaticDialogs.closeOpenMessageDialog(myDiskSpaceLimitMessage.getID());
		   myDiskSpaceLimitMessage = null;
	   }
	   // Blocks requestFile until the view is made visible again.
	   shouldNotAppearSaveAsDialog = true;
	   PStaticDialogs.closeOpenDialogs();
   }
   
   /**
    * Adds a listener to the view.
    *
    * @param listener to be added.
    */
   @Override
   public void addGuiListener(GuiListener listener)
   {
      listenerList.add(GuiListener.class, listener);
   }


   /**
    * Removes a listener to the view.
    *
    * @param listener to be removed.
    */
   @Override
   public void removeGuiListener(GuiListener listener)
   {
      listenerList.remove(GuiListener.class, listener);
   }

   public void setDialog(JDialog myDialog)
   {
       this.myDialog = myDialog;
   }

   /**
    * Returns the controller associated with the view.
    *
    * @return the controller.
    */
   @Override
   public Controller getController()
   {
      return myController;
   }


   /**
    * Sets the controller for this view.
    *
    * @param ctrl the new controller for this view.
    */
   @Override
   public void setController(Controller ctrl)
   {
      // A null controller removes the current one as a listener; a non-null one is added, but the
      // previous controller is not removed in that case.
      if (ctrl == null)
      {
          removeGuiListener(myController);
      }
      else
      {
          addGuiListener(ctrl);
      }
      // The cast requires any non-null controller to be a SaveChooserController.
      myController = (SaveChooserController)ctrl;
   }


   /**
    * Verifies if the object is already disposed.
    *
    * @return true if the resource is disposed.
    */
   @Override
   public boolean isDisposed()
   {
      return myIsDisposed;
   }


   /**
    * Disposes the associated resources.
    */
   @Override
   public void dispose()
   {
      // Repeated calls do nothing once disposed.
      if ( isDisposed() )
      {
         return;
      }

      Container parent = getParent();
      if ( parent != null )
      {
         parent.remove(this);
         parent.validate();
         parent.repaint();
      }

      // getListeners returns an array copy, so removing entries while looping over it does not
      // disturb the loop.
      for (GuiListener curListener : listenerList.getListeners(GuiListener.class) )
      {
         listenerList.remove(GuiListener.class, curListener);
      }
      closeMessages();
      closeBalloon();
   	  myIsDisposed = true;
      // After disposal the controller is null, so showDialog returns CANCEL_OPTION at once.
      myController = null;

      if (myDialog != null)
      {
         myDialog.dispose();
         myDialog = null;
      }
   }


   /**
    * Shows the view.
    */
   public void showRequest()
   {
      setVisible(true);
   }


   /**
    * Hides the view.
    */
   public void hideRequest()
   {
      setVisible(false);
   }


   /**
    * Verifies if the view is shown on screen.
    *
    * @return true if the view is shown on screen.
    */
   public boolean isShown()
   {
      return isVisible();
   }


   /**
    * Replacement action for this dialog
    */
   protected final class ReplaceAction extends AbstractAction
   {

      /**
       * Creates an instance of ReplaceAction.
       */
      private ReplaceAction()
      {
         putValue(Action.NAME, myResourceBundle.getString("SaveFileChooser.Replace_Action"));
         putValue(Action.MNEMONIC_KEY, myResourceBundle.getMnemonic("SaveFileChooser.Replace_Action_Mnemonic"));
         // Marks Replace as the default button of the overwrite question.
         putValue(Action.DEFAULT, Boolean.TRUE);
      }


      /**
       * Sets the replace output flag.
       *
       * @param event that triggered this method.
       */
      @Override
      public void actionPerformed( ActionEvent event )
      {
         // Read by confirmFileState once the question dialog returns.
         myFileSelected = true;
      }
   }
}
