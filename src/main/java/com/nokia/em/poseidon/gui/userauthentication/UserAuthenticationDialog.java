package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.taskview.PTaskViewButtonBar;
import com.nokia.em.poseidon.services.userauthentication.event.CurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;
import com.nokia.widgets.buttons.PHelpButton;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * UserAuthenticationDialog contains buttons to display user interface into a Dialog interface.
 */
public class UserAuthenticationDialog extends JDialogViewBase implements UserAuthenticationView {

    // Panel displayed inside a dialog
    private UserAuthenticationPanel myInnerPanel;

    private Logger myLogger;

    /** Button used for closing user authentication table */
    private JButton myCloseButton;

    /** whether operation is ongoing or not */
    private boolean isOperationOngoing;

    private int myPasswordMinLen = UserAuthenticationPanel.DEFAULT_PASSWORD_MIN_LEN;
    private int myNonAlphaNumber = UserAuthenticationPanel.DEFAULT_NONALPHA_NUMBER;

    @Override
    protected void handleWindowClosing() {
        // The close button is shown as pressed, then the same close logic as the button runs, with
        // a null event.
        myCloseButton.getModel().setPressed(true);
        ClosingListener cl = new ClosingListener();
        cl.actionPerformed(null);
    }

    /**
     * Constructor.
     * @param controller   Controller
     * @param owner        View's parent frame
     * @param modal        If the dialog should be modal
     * @throws HeadlessException When headless
     */
    public UserAuthenticationDialog(Controller controller, Frame owner, boolean modal) throws HeadlessException {
        // This constructor uses the panel's default password length and non-alphanumeric limits.
        super(controller, owner, modal);
        myLogger = Logger.getLogger(getClass());
        buildUI(controller);
        restoreSettings();
        myLogger.debug("User authentication dialog view created.");
    }

    /**
     * Constructor.
     * @param controller   Controller
     * @param owner        View's parent frame
     * @param modal        If the dialog should be modal
     * @param passwordMinLen  Minimum password length
     * @param nonAlphaNumber  No. of non alpha numeric characters present
     * @throws HeadlessException When headless
     */
    public UserAuthenticationDialog(Controller controller,
                                    Frame owner,
                                    boolean modal,
                                    int passwordMinLen,
                                    int nonAlphaNumber) throws HeadlessException {
        super(controller, owner, modal);
        myLogger = Logger.getLogger(getClass());
        // The limits must be set before buildUI, because the panel is built with them.
        myPasswordMinLen = passwordMinLen;
        myNonAlphaNumber = nonAlphaNumber;

        buildUI(controller);
        restoreSettings();
        myLogger.debug("User authentication dialog view created.");
    }

    // Helper methods

    /**
     * Builds the UI.
     * @param controller Controller
     */
    protected void buildUI(Controller controller) {
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
        setTitle(bundle.getString("UserAuthenticationDialog.UserAuthentication_Title"));

        myInnerPanel = new UserAuthenticationPanel(controller, false, myPasswordMinLen, myNonAlphaNumber);
        add(myInnerPanel);

        myCloseButton = createCloseButton();
        // The close button is excluded from validation so closing is not blocked by invalid input.
        myInnerPanel.addNoValidationComponents(myCloseButton);

        AbstractButton[] buttons = { myInnerPanel.getSendButton(), myCloseButton, createHelpButton() };
        add(new PTaskViewButtonBar(buttons));

        // Localization runs after all components exist; the named buttons get their text from the
        // bundle here.
        Localizer myLocalizer = LocalizerRegistry.lookup("swing");
        myLocalizer.setResourceBundle(bundle);
        myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));

        setResizable(false);
        // pack runs after the view is fixed at non-resizable, so its size comes from the preferred
        // sizes of its contents.
        pack();
    }
    /**
     * Creates the close button.
     * @return close button
     */
    protected JButton createCloseButton() {
        JButton button = new JButton();
        // The name is used as the localization key for the button text.
        button.setName("CloseAction");
        button.addActionListener(new ClosingListener());
        return button;
    }

    /**
     * Creates the help button.
     * @return the help button
     */
    protected JButton createHelpButton() {
        JButton button = new PHelpButton();
        button.setName("UserAuthenticationDialog.HelpButton");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((UserAuthenticationController) getController())
                     .showHelpRequest(UserAuthenticationDialog.this, "BTS_UserAuthentication");
            }
        });

        return button;
    }

    // UserAuthenticationView interface implementation

    /**
     * Sets a custom message factory used when balloons are shown.
     * @param factory Custom message factory
     */
    public void setMessageFactory(UserAuthenticationMessageFactory factory) {
        myInnerPanel.setMessageFactory(factory);
    }

    /** {@inheritDoc}*/
    public void processEvent(EventObject event) {
        if (event instanceof StatusEvent) {
            switch (((StatusEvent) event).getStatus()) {
                case SENDING_IN_PROGRESS:
                    // Closing is disabled while a send is running; isOperationOngoing makes a
                    // window close offer to stop the send instead.
                    myCloseButton.setEnabled(false);
                    isOperationOngoing = true;
                    break;

                case SENDING_FAILED:
                    myCloseButton.setEnabled(true);
                    isOperationOngoing = false;
                    break;

                case SENDING_FINISHED:
                    myCloseButton.setEnabled(true);
                    isOperationOngoing = false;
                    break;
                case NOT_AVAILABLE:
                    // The controller's destroy asks confirmClose, so the dialog may stay open.
                    getController().destroy();
                    isOperationOngoing = false;
                    break;
                case SENDING_NOT_SUPPORTED:
                    myCloseButton.setEnabled(true);
                    isOperationOngoing = false;
                    break;
                default:
                    break;
            }
        }

        if (event instanceof CurrentStateEvent) {
            CurrentStateEvent state = (CurrentStateEvent) event;

            if (StatusEvent.STATUS.SENDING_IN_PROGRESS.equals(state.getStatus())) {
                // A CurrentStateEvent only disables close; isOperationOngoing stays unchanged.
                myCloseButton.setEnabled(false);
            }
        }

        // Every event is also passed on to the inner panel, after the button state has been
        // updated.
        myInnerPanel.processEvent(event);
    }

    /**
     * Confirms the closing of user authentication dialog.
     * @return boolean value for confirming close operation.
     */
    public boolean confirmClose() {
        return myInnerPanel.confirmClose();
    }

    /** {@inheritDoc}*/
    public boolean confirmTimeout() {
        return myInnerPanel.confirmTimeout();
    }

    /** {@inheritDoc}*/
    public void updateElapsedTime(int timeInseconds) {
        myInnerPanel.updateElapsedTime(timeInseconds);
    }

    /**
     * Handles closing of the dialog.
     */
    private class ClosingListener implements ActionListener {

        /** Localized messages */
        ResourceBundle myBundle;

        /**
         * Constructor for the class.
         */
        public ClosingListener() {
            // getClass() here is ClosingListener, so strings come from that class's bundle.
            myBundle = I18n.getI18n().getBundle(getClass());
        }

        /**
         * Called when Close button is pressed.
         * @param e the event
         */
        public void actionPerformed(ActionEvent e) {
            // In snapshot or read-only mode, changed fields are ignored and the dialog closes
            // directly.
            if (isUserNameOrPwdChanged() && !isSnapshotMode() && !isReadOnlyMode()) {
                showUnsavedDataConfirmDialog();
            } else {
                getController().destroy();
            }
        }

        /**
         * Checks whether the user name has changed or a password field is non-empty.
         * @return flag denoting true if valid input present in Name or Password or Confirmation field and false if otherwise
         */
        private boolean isUserNameOrPwdChanged()  {
            if ((myInnerPanel.isUserNameChanged())
                    || (String.valueOf(myInnerPanel.getMyPassword().getPassword()).length() != 0)
                    || (String.valueOf(myInnerPanel.getMyConfirmPassword().getPassword()).length() != 0)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Shows unsaved data message before closing application.
         * It gives a possibility to cancel close operation if any fields have changed.
         */
        public void showUnsavedDataConfirmDialog() {
            // While sending, the user is offered a stop-and-disconnect prompt instead of a discard
            // prompt and the dialog closes when it is accepted; with no close message nothing happens.
            if (isOperationOngoing) {
                if (((UserAuthenticationController) getController()).getCloseMsg() != null) {
                    if (((UserAuthenticationController) getController())
                            .getCloseMsg().stopAndDisconnectRequested(null,
                                           myBundle.getString("UserAuthenticationDialog.UserAuthentication_Title"),
                                           myBundle.getString("UserAuthenticationPanel.StopOngoingAction"))) {
                        getController().destroy();
                    }
                    }
            } else {
                // Cancel is an empty action, so choosing it leaves the dialog open.
                Action[] actions = {
                        new DiscardAndCloseAction(),
                        PStaticDialogs.getEmptyAction(myBundle
                                .getString("UserAuthenticationPanel.CloseConfirm.Cancel_Text")) };
                    PStaticDialogs.showQuestionMessage(myInnerPanel, myBundle
                            .getString("UserAuthenticationPanel.CloseConfirm._Title"),
                            myBundle.getString("UserAuthenticationPanel.CloseConfirm._Header"),
                            myBundle.getString("UserAuthenticationPanel.CloseConfirm._Message"), null, actions);
            }
        }

        /**
         * Check if runtime property "isSnapshotMode" is set as true.
         *
         * @return true if Snapshot mode is enabled and false otherwise.
         */
        public boolean isSnapshotMode() {
            Object isSnapshot = PoseidonRuntime.getRuntime().getRuntimeProperty("isSnapshotMode");

            if (isSnapshot instanceof Boolean) {
                return (Boolean) isSnapshot;
            }

            return false;
        }

        /**
         * Check if runtime property "isReadOnlyMode" is set as true.
         *
         * @return true if read only mode is enabled and false otherwise.
         */
        public boolean isReadOnlyMode() {
            Object isReadOnly = PoseidonRuntime.getRuntime().getRuntimeProperty("isReadOnlyMode");

            if (isReadOnly instanceof Boolean) {
                return (Boolean) isReadOnly;
            }

            return false;
        }


        /**
         * Class for drop and close action
         */
        private class DiscardAndCloseAction extends AbstractAction {
            private static final long serialVersionUID = 5946765411496347115L;

            /** Default constructor */
            public DiscardAndCloseAction() {
                // This replaces the listener's shared myBundle with the bundle for this action
                // class.
                myBundle = I18n.getI18n().getBundle(this.getClass());
                putValue(NAME, myBundle.getString("UserAuthenticationPanel.CloseConfirm.Discard_And_Close_Text"));
                putValue(MNEMONIC_KEY, myBundle.getMnemonic("UserAuthenticationPanel.CloseConfirm.Discard_And_Close_Mnemonic"));
            }

            /** {@inheritDoc} **/
            public void actionPerformed(ActionEvent event) {
                getController().destroy();
            }
         }
    }

    /**
     * Adding child views is a no-op for this dialog.
     */
    public void add(View view, Object constraint) {
    }

}
