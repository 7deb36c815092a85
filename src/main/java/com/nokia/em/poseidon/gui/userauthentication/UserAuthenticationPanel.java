package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.services.userauthentication.event.CurrentStateEvent;
import com.nokia.em.poseidon.services.userauthentication.event.PollingResultEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.PTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * Panel with the user name, new password and confirmation fields. The entry is validated through
 * the UserAuthenticationController, a failed field is shown with a message of the message factory,
 * and a valid entry is sent. It shows the sending status, the elapsed time and the time of the
 * last password change.
 */
public class UserAuthenticationPanel extends JPanelViewBase implements UserAuthenticationView {

    /** Default minimum password length. */
    public static final int DEFAULT_PASSWORD_MIN_LEN = 8;

    /** Default number of non-alphanumeric characters a password must contain. */
    public static final int DEFAULT_NONALPHA_NUMBER = 1;

    /**
     * Passed to the controller's validation and to the failure messages.
     */
    private final int myPasswordMinLen;
    private final int myNonAlphaNumber;

    private final ResourceBundle myBundle = I18n.getI18n().getBundle(getClass());

    private UserAuthenticationMessageFactory myMessageFactory = new UserAuthenticationMessageFactory();

    private final PTextField myUserName = new PTextField(20);
    private final JPasswordField myPassword = new NoCopyPastePasswordField();
    private final JPasswordField myConfirmPassword = new NoCopyPastePasswordField();
    private final JButton mySendButton = new JButton();
    /**
     * A single space keeps each empty label one line high.
     */
    private final PLabel myStatusLabel = new PLabel(" ");
    private final PLabel myElapsedLabel = new PLabel(" ");
    private final PLabel myChangeTimeLabel = new PLabel(" ");

    /** User name as last received or sent; isUserNameChanged compares with it. */
    private String myOriginalUserName = "";

    /** Whether a send is ongoing. */
    private boolean mySending;

    /**
     * Constructor with the default password rules.
     * @param controller   UserAuthenticationController
     * @param standAlone   true if the panel shows its own send button, false if its container
     *                     places getSendButton()
     */
    public UserAuthenticationPanel(Controller controller, boolean standAlone) {
        // Defaults: at least 8 characters, with 1 non-alphanumeric.
        this(controller, standAlone, DEFAULT_PASSWORD_MIN_LEN, DEFAULT_NONALPHA_NUMBER);
    }

    /**
     * Constructor.
     * @param controller      UserAuthenticationController
     * @param standAlone      true if the panel shows its own send button
     * @param passwordMinLen  Minimum password length
     * @param nonAlphaNumber  No. of non-alphanumeric characters a password must contain
     */
    public UserAuthenticationPanel(Controller controller, boolean standAlone, int passwordMinLen, int nonAlphaNumber) {
        super(controller, new GridBagLayout());
        myPasswordMinLen = passwordMinLen;
        myNonAlphaNumber = nonAlphaNumber;
        buildUI(standAlone);
    }

    /**
     * Builds the UI.
     * @param standAlone whether the send button is placed in the panel
     */
    private void buildUI(boolean standAlone) {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mySendButton.setName("UserAuthenticationPanel.SendButton");
        mySendButton.setText(myBundle.getString("UserAuthenticationPanel.SendButton_Text"));
        mySendButton.setMnemonic(myBundle.getMnemonic("UserAuthenticationPanel.SendButton_Mnemonic"));
        mySendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                send();
            }
        });

        // Rows 0-2 are the fields and rows 3-5 the status labels across both columns. Row 6 holds
        // the send button only in stand-alone mode; otherwise the container places
        // getSendButton().
        addRow(0, "UserAuthenticationPanel.UserName_Text", myUserName);
        addRow(1, "UserAuthenticationPanel.NewPassword_Text", myPassword);
        addRow(2, "UserAuthenticationPanel.ConfirmPassword_Text", myConfirmPassword);
        GridBagConstraints c = new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0);
        add(myStatusLabel, c);
        c.gridy = 4;
        c.insets = new Insets(2, 0, 0, 0);
        add(myElapsedLabel, c);
        c.gridy = 5;
        add(myChangeTimeLabel, c);
        if (standAlone) {
            c.gridy = 6;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(8, 0, 0, 0);
            add(mySendButton, c);
        }

        // One verifier serves all three fields. It validates the whole entry and only then looks
        // at which field failed.
        InputVerifier verifier = new FieldVerifier();
        myUserName.setInputVerifier(verifier);
        myPassword.setInputVerifier(verifier);
        myConfirmPassword.setInputVerifier(verifier);
    }

    /**
     * Adds a label and a field.
     */
    private void addRow(int row, String labelKey, JComponent field) {
        PLabel label = new PLabel(myBundle.getString(labelKey));
        label.setLabelFor(field);
        add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 0, 0, 8), 0, 0));
        add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    }

    /**
     * Validates the entry through the controller.
     * @return validation result
     */
    private UserAuthenticationValidationResult validateEntry() {
        // getPassword gives new arrays. They are zeroed after validation even when validate
        // throws.
        char[] password = myPassword.getPassword();
        char[] confirm = myConfirmPassword.getPassword();
        try {
            return ((UserAuthenticationController) getController()).validate(myUserName.getText(), password,
                    confirm, myPasswordMinLen, myNonAlphaNumber);
        } finally {
            Arrays.fill(password, '\0');
            Arrays.fill(confirm, '\0');
        }
    }

    /**
     * Shows the message of a failed validation at the failed field.
     * @param result validation result
     */
    private void showMessage(UserAuthenticationValidationResult result) {
        // Earlier messages are closed first, so only the current failure is shown.
        myMessageFactory.closeAllMessages();
        if (!result.isValid()) {
            myMessageFactory.showMessage(getField(result.getFailedFragment()), result, myPasswordMinLen,
                    myNonAlphaNumber);
        }
    }

    /**
     * @return the field of the fragment
     */
    private JComponent getField(UserAuthenticationValidationResult.FRAGMENT fragment) {
        switch (fragment) {
            case USERNAME:
                return myUserName;
            case PASSWORD:
                return myPassword;
            // Any other fragment maps to the confirmation field.
            default:
                return myConfirmPassword;
        }
    }

    /**
     * Sends the entry if it is valid, otherwise shows why it is not.
     */
    private void send() {
        // Validation runs again on send, since leaving a field never blocks the focus.
        UserAuthenticationValidationResult result = validateEntry();
        showMessage(result);
        if (result.isValid()) {
            ((UserAuthenticationController) getController()).sendRequest(myUserName.getText(),
                    myPassword.getPassword());
        }
    }

    /**
     * Enables or disables the entry while sending.
     */
    private void setSending(boolean sending) {
        // mySending makes confirmClose ask before closing.
        mySending = sending;
        myUserName.setEnabled(!sending);
        myPassword.setEnabled(!sending);
        myConfirmPassword.setEnabled(!sending);
        mySendButton.setEnabled(!sending);
    }

    /**
     * Components that take the focus without validating the field that loses it, e.g. a close
     * button.
     * @param components components
     */
    public void addNoValidationComponents(JComponent... components) {
        for (JComponent component : components) {
            // Moving the focus to these components does not call the leaving field's verifier, so
            // no validation message pops up on the way to them.
            component.setVerifyInputWhenFocusTarget(false);
        }
    }

    /**
     * @return the button that sends the entry
     */
    public AbstractButton getSendButton() {
        return mySendButton;
    }

    /**
     * @return true if the user name differs from the one last received or sent
     */
    public boolean isUserNameChanged() {
        // Exact, case-sensitive comparison. Before any state is received the original is "", so
        // any typed name counts as changed.
        return !myOriginalUserName.equals(myUserName.getText());
    }

    /**
     * @return the password field
     */
    public JPasswordField getMyPassword() {
        return myPassword;
    }

    /**
     * @return the confirm password field
     */
    public JPasswordField getMyConfirmPassword() {
        return myConfirmPassword;
    }

    // UserAuthenticationView interface implementation

    /** {@inheritDoc} */
    public void setMessageFactory(UserAuthenticationMessageFactory factory) {
        // The old factory's messages are closed before it is replaced, so none stay open with no
        // owner to close them.
        myMessageFactory.closeAllMessages();
        myMessageFactory = factory;
    }

    /** {@inheritDoc} */
    public void processEvent(EventObject event) {
        if (event instanceof StatusEvent) {
            StatusEvent status = (StatusEvent) event;
            // The resource key is built from the status's string form, so every status needs its
            // own "UserAuthenticationPanel.Status." entry.
            myStatusLabel.setText(myBundle.getString("UserAuthenticationPanel.Status." + status.getStatus()));
            // Any status other than sending in progress enables the entry again.
            setSending(status.getStatus() == StatusEvent.STATUS.SENDING_IN_PROGRESS);
            if (status.getStatus() == StatusEvent.STATUS.SENDING_FINISHED) {
                // A finished send makes the sent name the new baseline for isUserNameChanged and
                // clears both password fields.
                myOriginalUserName = myUserName.getText();
                myPassword.setText("");
                myConfirmPassword.setText("");
            } else if (status.getStatus() == StatusEvent.STATUS.SENDING_NOT_SUPPORTED) {
                myMessageFactory.cannotSendParams(this, status.getStatusType());
            }
        } else if (event instanceof CurrentStateEvent) {
            CurrentStateEvent state = (CurrentStateEvent) event;
            // A null user name is shown and kept as "".
            myOriginalUserName = state.getUsername() == null ? "" : state.getUsername();
            myUserName.setText(myOriginalUserName);
            setSending(state.getStatus() == StatusEvent.STATUS.SENDING_IN_PROGRESS);
            showChangeTime(state.getPasswordChangedTime());
        } else if (event instanceof PollingResultEvent) {
            showChangeTime(((PollingResultEvent) event).getPasswordChangeTime());
        }
    }

    /**
     * Shows the time of the last password change, if known.
     */
    private void showChangeTime(String time) {
        if (time != null) {
            // A null time leaves the last shown change time in place.
            myChangeTimeLabel.setText(MessageFormat.format(
                    myBundle.getString("UserAuthenticationPanel.PasswordChanged_Text"), time));
        }
    }

    /** {@inheritDoc} */
    public void updateElapsedTime(int timeInSeconds) {
        // For example, 125 seconds show as "2:05". Zero clears the label to a single space.
        myElapsedLabel.setText(timeInSeconds == 0 ? " " : MessageFormat.format(
                myBundle.getString("UserAuthenticationPanel.ElapsedTime_Text"),
                String.format("%d:%02d", timeInSeconds / 60, timeInSeconds % 60)));
    }

    /** {@inheritDoc} */
    public boolean confirmClose() {
        // While sending, the user must confirm closing. A refusal keeps the panel open and its
        // messages shown.
        if (mySending && !myMessageFactory.confirmCloseSending(this)) {
            return false;
        }
        myMessageFactory.closeAllMessages();
        return true;
    }

    /** {@inheritDoc} */
    public boolean confirmTimeout() {
        // The factory answers true for going on with the sending.
        return !myMessageFactory.sendingTimeout(this);
    }

    /**
     * Shows the message of the field that loses the focus when that field fails validation. The
     * focus always moves on.
     */
    private class FieldVerifier extends InputVerifier {
        /** {@inheritDoc} */
        @Override
        public boolean verify(JComponent input) {
            // Always true, so the focus is never held. The work is done in shouldYieldFocus.
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public boolean shouldYieldFocus(JComponent input) {
            UserAuthenticationValidationResult result = validateEntry();
            // A message appears only when the failing field is the one losing the focus. A failure
            // in any other field closes the messages instead, so fields not yet reached raise no
            // warning.
            if (!result.isValid() && getField(result.getFailedFragment()) == input) {
                showMessage(result);
            } else {
                myMessageFactory.closeAllMessages();
            }
            return true;
        }
    }
}
