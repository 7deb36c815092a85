/*
 * Splits a comma-separated ID string into a list after removing all whitespace; null or empty
 * input gives an empty Optional.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.PatternSyntaxException;

public class LncelIDParser {
    public Optional<List<String>> getLncelIds(String lncelIds) {
        if (lncelIds == null || lncelIds.isEmpty()) {
            return Optional.empty();
        }

        List<String> asList = null;
        try {
            // Example: " 1, 2 ,,3," becomes "1,2,,3," and splits to 1, 2, an empty string and 3;
            // split drops only trailing empties.
            asList = Arrays.asList(lncelIds.replaceAll("\\s+", "").split("\\s*,\\s*"));
        } catch (PatternSyntaxException e) {
            // Intentionally left empty, null-safety
        }
        return Optional.ofNullable(asList);
    }
}
