/*
 * Builds a dialog that lists the parts of a snapshot's description as label and value rows in a
 * two-column grid, with a Close button below. getRows turns the SnapshotInfo into pairs of a
 * resource key and a text, where the text is null for any absent part. buildUI then drops every
 * pair whose text is null or empty, so only the parts present get a row. The dialog is built,
 * packed and placed only for a non-null info.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.services.snapshot.desc.FailedMediator;
import com.nokia.em.poseidon.services.snapshot.desc.ManagerVersion;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.snapshot.desc.SystemDescription;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the description of an opened snapshot (snapshotDesc.xml): file, manager, saving date,
 * user, level, modules, notes and the system it was saved on. Parts missing from the description
 * are left out.
 */
public class PSnapshotDetailsView extends JDialogViewBase
{
    /**
     * Every title, label and message key used below is read from this bundle.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());

    public PSnapshotDetailsView(PSnapshotController controller, JFrame owner, SnapshotInfo info)
    {
        super(controller, owner);
        setTitle(myResourceBundle.getString("PSnapshotDetailsView_Title"));
        // Without info, nothing is added and pack is not called, so the dialog only gets its
        // title.
        if (info != null)
        {
            buildUI(info);
            // pack comes before setLocationRelativeTo, so the placement uses the final size.
            pack();
            setLocationRelativeTo(owner);
        }
    }

    private void buildUI(SnapshotInfo info)
    {
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        GridBagConstraints gbc = new GridBagConstraints();
        // FIRST_LINE_START keeps each label at the top of its row when the value is the taller
        // notes area; the right inset of 12 separates the two columns.
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new Insets(2, 0, 2, 12);
        gbc.gridy = 0;
        for (String[] row : getRows(info))
        {
            // gridy advances only for rows that are shown, so skipped parts leave no blank lines
            // in the grid.
            if (row[1] == null || row[1].length() == 0)
            {
                continue;
            }
            // The one constraints object is reused for every cell, so gridx, weightx and fill must
            // be set again for each cell. The label column takes no extra width, and the value
            // column takes all of it.
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            fields.add(new JLabel(myResourceBundle.getString(row[0])), gbc);
            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // The notes row gets a read-only, word-wrapping text area of 4 rows by 30 columns
            // inside a scroll pane instead of a label.
            if ("PSnapshotDetailsView_Notes".equals(row[0]))
            {
                JTextArea notes = new JTextArea(row[1], 4, 30);
                notes.setEditable(false);
                notes.setLineWrap(true);
                notes.setWrapStyleWord(true);
                fields.add(new JScrollPane(notes), gbc);
            }
            else
            {
                fields.add(new JLabel(row[1]), gbc);
            }
            gbc.gridy++;
        }
        getContentPane().add(fields, BorderLayout.CENTER);

        JButton closeButton = new JButton(myResourceBundle.getString("CloseAction_Text"));
        // Close goes through the controller's destroy rather than disposing the dialog here.
        closeButton.addActionListener(e -> getController().destroy());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // As the default button, Close is pressed by Enter.
        getRootPane().setDefaultButton(closeButton);
    }

    private List<String[]> getRows(SnapshotInfo info)
    {
        List<String[]> rows = new ArrayList<String[]>();
        // Each row is {resource key, text}. The key is also the marker buildUI compares with to
        // find the notes row.
        rows.add(new String[] {"PSnapshotDetailsView_FileName", info.getFileName()});
        rows.add(new String[] {"PSnapshotDetailsView_Description",
            info.getSnapshotDescription() == null ? null : info.getSnapshotDescription().getDescripion()});
        rows.add(new String[] {"PSnapshotDetailsView_ManagerType",
            info.getManagerType() == null ? null : info.getManagerType().getManagerType()});
        rows.add(new String[] {"PSnapshotDetailsView_ManagerShortName",
            info.getManagerShortName() == null ? null : info.getManagerShortName().getManagerShortName()});
        ManagerVersion version = info.getManagerVersion();
        // For example, major 3, minor 2 and build 15 give "3.2 (15)".
        rows.add(new String[] {"PSnapshotDetailsView_ManagerVersion",
            version == null ? null : version.getMajor() + "." + version.getMinor() + " (" + version.getBuild() + ")"});
        rows.add(new String[] {"PSnapshotDetailsView_SoftwareReleaseVersion",
            info.getSoftwareReleaseVersion() == null ? null : info.getSoftwareReleaseVersion().getSoftwareReleaseVersion()});
        rows.add(new String[] {"PSnapshotDetailsView_OpeningVersion", info.getOpeningVersion()});
        rows.add(new String[] {"PSnapshotDetailsView_SavingDate",
            info.getSavingDate() == null ? null : info.getSavingDate().getSavingDate()});
        rows.add(new String[] {"PSnapshotDetailsView_UserName",
            info.getUserName() == null ? null : info.getUserName().getUserName()});
        rows.add(new String[] {"PSnapshotDetailsView_LogCoverage",
            info.getLogCoverage() == null ? null : info.getLogCoverage().getLogCoverge()});
        rows.add(new String[] {"PSnapshotDetailsView_ModuleCoverage",
            info.getModuleCoverage() == null ? null : info.getModuleCoverage().getModuleCoverge()});
        rows.add(new String[] {"PSnapshotDetailsView_SplitParts",
            info.getSplitParts() == null ? null : info.getSplitParts().getSplitParts()});
        // Mediator names are joined with ", ", so names A and B give "A, B". An empty list gives
        // an empty text, and buildUI then drops that row.
        if (info.getSavingFailed() != null && info.getSavingFailed().getFailedMediators() != null)
        {
            StringBuilder failed = new StringBuilder();
            for (FailedMediator mediator : info.getSavingFailed().getFailedMediators())
            {
                failed.append(failed.length() == 0 ? "" : ", ").append(mediator.getName());
            }
            rows.add(new String[] {"PSnapshotDetailsView_FailedMediators", failed.toString()});
        }
        // The five system rows are added only when a system description exists, and each is still
        // dropped on its own when empty.
        SystemDescription system = info.getSystemDescription();
        if (system != null)
        {
            rows.add(new String[] {"PSnapshotDetailsView_Os", system.getOs()});
            rows.add(new String[] {"PSnapshotDetailsView_Java", system.getJava()});
            rows.add(new String[] {"PSnapshotDetailsView_Locale", system.getLocale()});
            rows.add(new String[] {"PSnapshotDetailsView_Cpu", system.getCpu()});
            rows.add(new String[] {"PSnapshotDetailsView_Path", system.getPath()});
        }
        // Notes is added last, so its text area sits below all the other rows.
        rows.add(new String[] {"PSnapshotDetailsView_Notes", info.getNotes() == null ? null : info.getNotes().getNotes()});
        return rows;
    }

    /**
     * Shows an error about the snapshot; NO_INFORMATION when its description could not be read.
     */
    public void showMessage(PSnapshotController.ErrorType type)
    {
        // Only NO_INFORMATION shows a dialog, which uses the owner frame and this view's title;
        // any other type is ignored.
        if (PSnapshotController.ErrorType.NO_INFORMATION.equals(type))
        {
            PStaticDialogs.showErrorDialog(getOwner(), getTitle(),
                myResourceBundle.getString("PSnapshotDetailsView_NoInformation_Header"),
                myResourceBundle.getString("PSnapshotDetailsView_NoInformation_Message"), null);
        }
    }
}
