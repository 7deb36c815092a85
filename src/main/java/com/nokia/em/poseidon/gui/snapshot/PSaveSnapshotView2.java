/*
 * Chooser view for saving a snapshot, with its own UI delegate and a minimum dialog size. The
 * controller sends it the disabled snapshot levels as a "disabledlevels" property change. The
 * controller calls showMessage for error dialogs after a save fails, and showError for a balloon
 * over the file name field when the proposed name had to be changed.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserController;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserView;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.balloon.Balloon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class PSaveSnapshotView2 extends SaveChooserView {

    private Balloon myFileErrorBalloon;

    static {
        // Registers the delegate class under the ID that getUIClassID returns, so the look and
        // feel creates a PSaveSnapshotUI for this view. Doing this in a static block puts the
        // mapping in place before any instance is built.
        UIManager.put("PSaveSnapshotUI", PSaveSnapshotUI.class.getName());
    }

    public PSaveSnapshotView2(SaveChooserController controller, Component parent) {
        super(controller, parent);
    }

    public void setDisabledLevels(List<PSnapshotConst.SNAPSHOT_LEVEL> disabledLevels) {
        // Because the old value is null, the change is never suppressed as equal, so listeners
        // receive the list on every call, even when it is null.
        firePropertyChange("disabledlevels", null, disabledLevels);
    }

    /**
     * Each error type gets the fixed title plus its own header and message. Only
     * MEDIATORS_FAILED_SAVING uses param, as argument 0 of its message, and any other type shows
     * nothing.
     */
    public void showMessage(PSnapshotController.ErrorType type, String param) {
        JFrame mainFrame = PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame();

        if (type.equals(PSnapshotController.ErrorType.CANNOT_CREATE_TEMP_DIR)) {
            PStaticDialogs.showErrorDialog(mainFrame,
                    myResourceBundle.getString("PSaveSnapshotView_Title"),
                    myResourceBundle.getString("PSaveSnapshotView_Saving_Start_Fail_Header"),
                    myResourceBundle.getString("PSaveSnapshotView_Saving_Start_Fail_Message"),
                    null);
        } else if (type.equals(PSnapshotController.ErrorType.MEDIATORS_FAILED_SAVING)) {
            Object[] args = {param};
            PStaticDialogs.showErrorDialog(mainFrame,
                    myResourceBundle.getString("PSaveSnapshotView_Title"),
                    myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Fail_Header"),
                    MessageFormat.format(myResourceBundle.getString("PSaveSnapshotView_Saving_Partial_Fail_Message"), args),
                    null);
        } else if (type.equals(PSnapshotController.ErrorType.SAVING_FAILED)) {
            PStaticDialogs.showErrorDialog(mainFrame,
                    myResourceBundle.getString("PSaveSnapshotView_Title"),
                    myResourceBundle.getString("PSaveSnapshotView_Saving_Fail_Header"),
                    myResourceBundle.getString("PSaveSnapshotView_Saving_Fail_Message"),
                    null);
        }
    }

    public void showError(String strErrorHdr, String strErrorMsg) {

        // Any balloon already on screen is disposed first, so at most one error balloon exists at
        // a time.
        if (null != myFileErrorBalloon) {
            myFileErrorBalloon.dispose();
            myFileErrorBalloon = null;
        }

        myFileErrorBalloon = new Balloon(myFilenameField, this, strErrorMsg, strErrorHdr, 0, 0);
        myFileErrorBalloon.showBalloon();
    }

    @Override
    public String getUIClassID() {
        return "PSaveSnapshotUI";
    }

    @Override
    protected JDialog createDialog(Component parent)
            throws HeadlessException {
        JDialog result = super.createDialog(parent);
        // The dialog cannot be resized below 400 by 520 pixels.
        Dimension minimumSize = new Dimension(400, 520);
        result.setMinimumSize(minimumSize);
        return result;
    }
}
