package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserView;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileFilter;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.filechooser.FileFilter;

/**
 * UI for the file selector used by the tree view.
 * The selected file can be received with the getSelectedFile method.
 */
public class PTreeViewFileSelector {

    /**
     * Settings key under which the save chooser keeps its last choices.
     */
    private final static String SETTINGS_KEY_SAVING_FILE = "TreeInfoFile";
    private static String myDefaultFileName;
    private static String myDefaultFileExt;
    private static String myChooserTitle;

    /**
     * Open SaveChooser dialog.
     * @param parent the dialog's parent component.
     * @param title title displayed by the dialog.
     * @param siteName name of the site or null.
     * @return File selected file.
     */
    public static File getSelectedFile(Component parent, String title, String siteName) {
        // Create controller.
        SaveChooserController saveController = SaveChooserFactory.createFileChooserController(parent);
        // All model parameters are set before the chooser is shown.
        SaveChooserModel model = saveController.getModel();

        // set model parameters.
        model.setDefaultFileName(createFileName(removeSpaces(title), removeSpaces(siteName)));
        model.setSettingsKey(SETTINGS_KEY_SAVING_FILE);
        model.setSettings(PSettings.getInstance());
        model.setDefaultPath(PoseidonRuntime.getRuntime().getUserHome());
        // myChooserTitle must be set through setFileChooserTitle first, or MessageFormat.format
        // receives a null pattern.
        model.setDialogTitle(MessageFormat.format(myChooserTitle, title));
        ((SaveChooserView) saveController.getView()).setSettingsKey(model.getSettingsKey());

        // Add file filter
        final ResourceBundle myResourceBundle = I18n.getI18n().getBundle(PTreeViewFileSelector.class);
        // Both format arguments are the extension, filling the two placeholders of the description
        // text.
        Object[] param = { "txt", "txt" };
        String description = MessageFormat.format(myResourceBundle.getString("SaveFileChooser.File_Description"),
                param);
        model.setFileFilter(new PFileFilter("txt", description));

        // The chooser is modal, so selectFile runs after the user closes it.
        saveController.setVisible(true);

        // Return selected file.
        return saveController.selectFile();
    }

    /**
     * Currently has no effect.
     * @param filter the file filter
     */
    public static void setFileFilter(FileFilter filter) {
    }

    /**
     * Set the default file name used with FileChooser
     * @param fileName the default file name
     */
    public static void setDefaultFileName(String fileName) {
        myDefaultFileName = fileName;
    }

    /**
     * Set the default file extension used with FileChooser
     * @param ext the default file extension
     */
    public static void setDefaultFileExt(String ext) {
        myDefaultFileExt = ext;
    }

    /**
     * Set the title used with FileChooser dialogs
     * A message format with one parameter ("{0}")can be defined in the title. The title given to
     * getSelectedFile will be included in that position.
     * 
     * @param title the title of the dialog
     */
    public static void setFileChooserTitle(String title) {
        myChooserTitle = title;
    }

    /**
     * The site name can be composed by two strings. Remove the spaces for clean file name.
     * 
     * @param origValue
     * @return value without spaces.
     */
    private static String removeSpaces(String origValue) {
        // A null value is returned unchanged; otherwise all spaces are removed, not only the outer
        // ones, so "North Site" becomes "NorthSite".
        String value = origValue;
        if (value == null) {
            return value;
        }
        value = value.trim();
        return value.replace(" ", "");

    }

    // Creates file name if default file name is not set
    private static String createFileName(String title, String siteName) {
        // A configured default name wins over the generated one; its extension is added only when
        // set.
        if (myDefaultFileName != null) {
            if (myDefaultFileExt == null) {
                return myDefaultFileName;
            }
            return (myDefaultFileName + "." + myDefaultFileExt);
        }
        // Otherwise the name is title_site_date, for example "Tree_NorthSite_20240131.txt" with
        // extension "txt", and null parts are left out.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        StringBuffer fileName = new StringBuffer();
        if (title != null) {
            fileName.append(title + "_");
        }
        if (siteName != null) {
            fileName.append(siteName + "_");
        }
        fileName.append(dateFormat.format(new Date()));

        if (myDefaultFileExt != null) {
            fileName.append("." + myDefaultFileExt);
        }
        return fileName.toString();
    }

}
