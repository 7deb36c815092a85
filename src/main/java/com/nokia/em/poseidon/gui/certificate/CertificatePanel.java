/*
 * Builds the certificate management view from controller properties and forwards controller
 * callbacks to whichever sub-views exist. Four Boolean flags decide which of the remote, local,
 * CMP and vendor views are created; with more than one they go into a tabbed pane, otherwise the
 * single view is added directly. Each forwarding method checks its target for null, so a callback
 * aimed at a view that was not created is dropped. The constructor localizes the component tree
 * after buildUI, so the sub-views are covered too.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.gui.certificate.CertificateUIFactory.PROPERTY;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.OperationFailedEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCrlStatusEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.widgets.PTabbedPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is a view contains several tab pane. It's responsible for adding
 * the certificates to the different tab panes.
 */
public class CertificatePanel extends JPanelViewBase implements CertificateView {

    private CertificateController myController;
    private ResourceBundle myResourceBundle;
    /**
     * Each view field stays null when its flag is missing or false, and every use of it is
     * guarded.
     */
    private CertificateLocalView myLocalView;
    private CmpServerView myCmpView;
    private CertificateVendorView myVendorView;
    private CertificateRemoteView myRemoteView;

    public CertificatePanel(CertificateController controller) {
        super(controller);
        myController = controller;
        myResourceBundle = I18n.getI18n().getBundle(this.getClass());
        buildUI();
        
        // Runs after buildUI so the finished hierarchy, sub-views included, is localized with this
        // class's bundle.
        Localizer myLocalizer = LocalizerRegistry.lookup("swing");
        myLocalizer.setResourceBundle(myResourceBundle);
        myLocalizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));
        
        
        
    }

    /**
     * The flags are read in the order NE, EM, CMP, vendor, but the views are laid out in the order
     * remote, CMP, local, vendor.
     */
    private void buildUI() {
        //create tab panes with the views
        int viewCount = 0;
        // One set of constraints fills the whole panel; only gridx changes in the untabbed branch.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(8, 0, 0, 0);

        //EM name
        String emName = (String) myController.getProperty(PROPERTY.EM_NAME);
        // A missing name falls back to a default tab prefix from the bundle; the NE name below
        // does the same.
        if (emName == null) {
            emName = myResourceBundle.getString("CertificatePanel.EmTab_Text");
        }

        //NE name
        String neName = (String) myController.getProperty(PROPERTY.NE_NAME);
        if (neName == null) {
            neName = myResourceBundle.getString("CertificatePanel.NeTab_Text");
        }

        //check what tabs should be shown
        if (myController.getProperty(PROPERTY.NE_TAB) != null
                && ((Boolean) myController.getProperty(PROPERTY.NE_TAB)).booleanValue()) {

            // Created only when NE_TAB is present and true, and the other flags work the same way;
            // restoreLastUsedFiles runs right after construction.
            myRemoteView = new CertificateRemoteView(myController);

            myRemoteView.restoreLastUsedFiles();
            viewCount++;
        }

        if (myController.getProperty(PROPERTY.EM_TAB) != null
                && ((Boolean) myController.getProperty(PROPERTY.EM_TAB)).booleanValue()) {
            myLocalView = new CertificateLocalView(myController);
            viewCount++;
        }

        if (myController.getProperty(PROPERTY.CMP_TAB) != null
                && ((Boolean) myController.getProperty(PROPERTY.CMP_TAB)).booleanValue()) {

            myCmpView = new CmpServerView(myController);
            viewCount++;
        }

        if (myController.getProperty(PROPERTY.VENDOR_CERTIFICATE_SUPPORT) != null
                && ((Boolean) myController.getProperty(PROPERTY.VENDOR_CERTIFICATE_SUPPORT)).booleanValue()) {

            myVendorView = new CertificateVendorView(myController);
            viewCount++;
        }

        //if several tabs
        if (viewCount > 1) {

            PTabbedPane tPane = new PTabbedPane();
            tPane.setPaintedContentBorderSegments(new int[]{1});

            // Reset so that it counts tabs as they are added and gives each mnemonic its tab
            // index; with only remote and local views, for example, local gets index 1.
            viewCount = 0;

            if (myRemoteView != null) {
                tPane.addTab(neName + " " + myResourceBundle.getString("CertificatePanel.Certificates_Text"), myRemoteView);
                tPane.setMnemonicAt(viewCount, myResourceBundle.getMnemonic("CertificatePanel.NeCertificates_Mnemonic"));
                viewCount++;
            }

            // cmp tab is always between the ne and em tabs
            if (myCmpView != null) {
                tPane.addTab(myResourceBundle.getString("CertificatePanel.CmpTab_Text"), myCmpView);
                tPane.setMnemonicAt(viewCount, myResourceBundle.getMnemonic("CertificatePanel.CmpTab_Mnemonic"));
                viewCount++;
            }

            if (myLocalView != null) {
                tPane.addTab(emName + " " + myResourceBundle.getString("CertificatePanel.Certificates_Text"), myLocalView);
                tPane.setMnemonicAt(viewCount, myResourceBundle.getMnemonic("CertificatePanel.EmCertificates_Mnemonic"));
                viewCount++;
            }
            if (myVendorView != null) {
                tPane.addTab(myResourceBundle.getString("CertificatePanel.VendorCertificates_Text"), myVendorView);
                tPane.setMnemonicAt(viewCount, myResourceBundle.getMnemonic("CertificatePanel.VendorCertificates_Mnemonic"));
                viewCount++;
            }

            // Only the CMP view is told about tab switches; the listener reads myCmpView when the
            // event fires.
            tPane.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    if (myCmpView != null) {
                        myCmpView.tabbedPaneChanged(e);
                    }
                }
            });
            add(tPane, gbc);
        } else {
            // viewCount is at most one here, so at most one view is added, in column 0; with none
            // the panel stays empty.
            if (myRemoteView != null) {
                add(myRemoteView, gbc);
                gbc.gridx++;
            }
            if (myCmpView != null) {
                add(myCmpView, gbc);
                gbc.gridx++;
            }
            if (myLocalView != null) {
                add(myLocalView, gbc);
                gbc.gridx++;
            }
            if (myVendorView != null) {
                add(myVendorView, gbc);
                gbc.gridx++;
            }
        }
    }

    public void addLocalCertificates(List<X509Certificate> certificates) {
        if (myLocalView != null) {
            myLocalView.addCertificates(certificates);
        }
    }

    /**
     * Adds a new certificate to the view.
     */
    public void addRemoteCertificates(List<X509Certificate> caCertificates, X509Certificate neCertificate) {
        if (myRemoteView != null) {
            myRemoteView.addCertificates(caCertificates, neCertificate);
        }
    }

    /**
     * Adds a new certificate to the view.
     */
    public void addVendorCertificates(X509Certificate neCertificate) {
        if (myVendorView != null) {
            myVendorView.addVendorCertificate(neCertificate);
        }
    }

    /**
     * Removes certificate from the view. boolean: true if the certificate needs
     * to be removed from the local view false if removes from remote
     */
    public void removeCertificate(X509Certificate certificate, boolean local) {
        // True targets the local view and false the remote view's CA list; the call is skipped if
        // that view does not exist.
        if (local) {
            if (myLocalView != null) {
                myLocalView.removeCertificates(certificate);
            }
        } else {
            if (myRemoteView != null) {
                myRemoteView.removeCaCertificate(certificate);
            }
        }
    }

    /**
     * Each existing view is told first so it can end its ongoing operation. Then a dialog matching
     * the event's JOptionPane type is shown; any other type falls through to a plain message
     * dialog without the headline.
     */
    public void operationFailed(OperationFailedEvent event) {
        if (myRemoteView != null) {
            myRemoteView.ongoingOperationFailed(event.getHeadLine());
        }

        if (myCmpView != null) {
            myCmpView.ongoingOperationFailed();
        }

        if (myVendorView != null) {
            myVendorView.ongoingOperationFailed();
        }

        if (event.getType() == JOptionPane.INFORMATION_MESSAGE) {
            PStaticDialogs.showInformationDialog(this, event.getTitle(), event.getHeadLine(), event.getMessage(), null);
        } else if (event.getType() == JOptionPane.ERROR_MESSAGE) {
            PStaticDialogs.showErrorDialog(this, event.getTitle(), event.getHeadLine(), event.getMessage(), null);
        } else if (event.getType() == JOptionPane.WARNING_MESSAGE) {
            PStaticDialogs.showWarningDialog(this, event.getTitle(), event.getHeadLine(), event.getMessage(), null);
        } else //everything else is shown in a plain option pane with the event's type
        {
            JOptionPane.showMessageDialog(this, event.getMessage(), event.getTitle(), event.getType());
        }
    }

    public void updateCmpConfiguration(ReturnCmpConfigurationEvent event) {
        if (myCmpView != null) {
            myCmpView.updateCmpConfiguration(event);
        }
    }

    /**
     * Goes only to the remote view, while updateCmpConfiguration above goes to the CMP view.
     */
    public void cmpConfigurationUpdated() {
        if (myRemoteView != null) {
            myRemoteView.cmpConfigurationUpdated();
        }
    }

    /**
     * Both the CMP and remote views receive the status, the CMP view first.
     */
    public void statusUpdated(StatusEvent event) {
        if (myCmpView != null) {
            myCmpView.statusUpdated(event);
        }
        if (myRemoteView != null) {
            myRemoteView.statusUpdated(event);
        }
    }

    public void cmpRegenerated(CmpRegenerateCompletedEvent event) {
        if (myCmpView != null) {
            myCmpView.cmpRegenerateCompleted(event);
        }
    }

    public void updateCrlStatus(ReturnCrlStatusEvent event) {
        if (myCmpView != null) {
            myCmpView.updateCrlInformation(event);
        }
    }

    @Override
    public void dispose() {
        // Only the remote view is disposed explicitly before the base class disposes this panel.
        if (myRemoteView != null) {
            myRemoteView.dispose();
        }
        super.dispose();
    }
}
