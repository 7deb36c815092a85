package com.nokia.em.poseidon.demos.components.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.gui.treeview.PTitleNode;
import com.nokia.em.poseidon.gui.treeview.PTreeViewFileWriterFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreeViewPanelTest {

    @Test
    public void savedFileHoldsHeaderTitlesAndTableRowsIndentedByLevel() throws Exception {
        TreeViewPanel.DemoTreeViewModel model = new TreeViewPanel.DemoTreeViewModel();
        model.initialise(null);
        // the panel view saves from a hidden root holding the main level nodes
        PTitleNode root = new PTitleNode(PTitleNode.DUMMY_ROOT_NODE_TITLE, false, 0, null);
        root.addChildren(model.getMainLevelNodes());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PTreeViewFileWriterFactory.getCurrentWriter(PTreeViewFileWriterFactory.TEXT_WRITER)
            .writeTreeInfo(out, root, TreeViewPanel.TITLE);
        List<String> lines = new ArrayList<String>();
        for (String line : out.toString("UTF-8").split("\r?\n")) {
            lines.add(line.replaceAll("\\s+$", ""));
        }

        // a stream other than a new file gets an empty line first, then the header
        assertTrue(lines.get(2).startsWith(TreeViewPanel.TITLE + ", "));
        assertTrue(lines.contains(" Cabinet 1"));
        assertTrue(lines.contains("  Cabinet 1 software"));
        assertTrue(lines.contains("  Unit          State    Version"));
        assertTrue(lines.contains("  Radio unit 2  Faulty   1.4"));
        assertTrue(lines.contains("   BTS_SW_2.1  Passive"));
        assertEquals("End of " + TreeViewPanel.TITLE, lines.get(lines.size() - 2));
        assertTrue(lines.indexOf(" Cabinet 1") < lines.indexOf(" Cabinet 2"));
    }
}
