package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

/**
 * Utility class for {@link CompareMOView CompareMOView}.
 *
 */
public class CompareMOUtils {

    /**
     * Filtering of RAML Parameters in Compare MO View.
     * @param metaParam a meta parameter to be evaluated
     * @return {@code true} if evaluated parameter is shown in the Compare MO table
     */
    public static boolean isParameterShownInCompareMOTable(RAMLMetaParameter metaParam) {
        // Only visible, non-hidden simple parameters that occur exactly once are shown in the
        // table.
        return !(metaParam.isHidden() || !metaParam.isVisibleInGUI()
                || !metaParam.isSimpleType() || metaParam.getMaxOccurs() != 1);
    }
}
