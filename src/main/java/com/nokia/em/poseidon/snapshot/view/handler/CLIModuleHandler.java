/*
 * Builds a module handler either from a ready module list or from a comma-separated string of
 * module names given on the command line.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

public class CLIModuleHandler extends DefaultModuleHandler {

    public CLIModuleHandler(List<PSaveSnapshotModules> modules) {
        setModules(modules);
    }

    /**
     * The list is set to a fresh ArrayList first so that the parsed modules can be appended
     * through getModules()::add.
     */
    public CLIModuleHandler(String commaDelimitedModules) {
        setModules(new ArrayList<>());

        // Empty names are filtered out, so ",a,,b" yields two modules, a and b, each built with an
        // empty first argument.
        parse(commaDelimitedModules).stream().filter(module -> !module.isEmpty())
                .map(module -> new PSaveSnapshotModules("", module, true)).collect(Collectors.toList())
                .forEach(getModules()::add);
    }

    private List<String> parse(String modules) {
        return getModules(modules).orElse(new ArrayList<>());
    }

    private Optional<List<String>> getModules(String modules) {
        if (modules == null || modules.isEmpty()) {
            return Optional.empty();
        }

        List<String> asList = null;
        try {
            // All whitespace is removed before splitting, so " a , b " becomes "a,b" and then the
            // names a and b.
            asList = Arrays.asList(modules.replaceAll("\\s+", "").split("\\s*,\\s*"));
        } catch (PatternSyntaxException e) {
            // Intentionally left empty, null-safety
        }
        return Optional.ofNullable(asList);
    }
}
