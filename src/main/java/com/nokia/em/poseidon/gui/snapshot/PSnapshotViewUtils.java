package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.util.file.PFileFilter;

import java.text.MessageFormat;

/**
 * Helpers shared by the snapshot views.
 */
public final class PSnapshotViewUtils
{
    /**
     * Only static helpers; no instances.
     */
    private PSnapshotViewUtils()
    {
    }

    /**
     * Creates the filter of snapshot files with the given extension, e.g. "zip".
     */
    public static PFileFilter createFileFilter(String extension)
    {
        // The localized description is a MessageFormat pattern that gets the extension as its
        // argument.
        String description = I18n.getI18n().getBundle(PSnapshotViewUtils.class).getString("PSnapshotFileFilter_Description");
        return new PFileFilter(extension, MessageFormat.format(description, extension));
    }
}
