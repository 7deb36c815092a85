/*
 * Orders RAMLMetaParameter and RAMLBit objects by creation priority. Items with a non-empty
 * creation type come first, ranked mandatory, then optional, then set by the system, then any
 * other text. When neither item has a creation type, they fall back to name order, ignoring case.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;

import java.util.Comparator;

/**
 * Sort by Creaton order
 */
public class CreationPriorityComparator implements Comparator {

    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {

        // only meta parameters have a creation type
        String creationType1 = (o1 instanceof RAMLMetaParameter) ? ((RAMLMetaParameter) o1).getCreationType() : "";
        String creationType2 = (o2 instanceof RAMLMetaParameter) ? ((RAMLMetaParameter) o2).getCreationType() : "";

        if (creationType1.isEmpty() && creationType2.isEmpty()) {

            // no creation types, sort alphabetically
            String o1String = (o1 instanceof RAMLBit) ? ((RAMLBit) o1).getText().toUpperCase() : ((RAMLMetaParameter) o1)
                .getFullName().toUpperCase();
            String o2String = (o2 instanceof RAMLBit) ? ((RAMLBit) o2).getText().toUpperCase() : ((RAMLMetaParameter) o2)
                .getFullName().toUpperCase();

            return o1String.compareTo(o2String);
        } else if (creationType2.isEmpty()) {
            return -1;
        } else if (creationType1.isEmpty()) {
            return 1;
        }

        // Example: "optional" against "mandatory" maps to 1 and 0, so the result is positive and
        // the mandatory item sorts first. Two unrecognised types both map to 3 and count as equal.
        Integer creationTypeInt1 = switchCreationStringToInt(creationType1);
        Integer creationTypeInt2 = switchCreationStringToInt(creationType2);

        return creationTypeInt1.compareTo(creationTypeInt2);
    }

    /**
     * Maps a creation type to its sort priority.
     * 
     * @param creationType creation type text
     * @return priority, lower values sort first
     */
    private int switchCreationStringToInt(String creationType) {

        // Matching is exact and case-sensitive, so "Mandatory" would get priority 3.
        if ("mandatory".equals(creationType)) {
            return 0;
        } else if ("optional".equals(creationType)) {
            return 1;
        } else if ("Value set by the system".equals(creationType)) {
            return 2;
        }

        return 3;
    }
}
