/*
 * Checks how printable documents made of a heading text and a table are paginated. It covers the
 * page count for short and long tables, and checks that each counted page prints while the next
 * index does not. It also checks that a table with header groups, split over pages by hand, yields
 * every data row exactly once, and that a PTable without header groups prints. Pages are A4 in
 * inches, drawn into an off-screen image so that only return codes are checked.
 */
package com.nokia.em.poseidon.frameworks.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.nokia.widgets.table.PTable;

public class PPrintableDocTest {

    /** Text followed by a table of the given number of rows. */
    private static PPrintableDoc document(final int rows) {
        // The anonymous subclass adds a heading and a two-column table of the given size.
        // doPrinting is called directly so that the parts exist before any page is counted.
        PPrintableDoc doc = new PPrintableDoc() {
            protected void doPrinting() {
                add(new PPrintText("Inventory report", this));
                DefaultTableModel model = new DefaultTableModel(new Object[] { "Unit", "State" }, 0);
                for (int i = 0; i < rows; i++) {
                    model.addRow(new Object[] { "Unit " + i, "Working" });
                }
                add(new PPrintTable(model, this));
            }
        };
        doc.doPrinting();
        return doc;
    }

    /** A4 with one inch margins, in inches as the print control paginates. */
    private static PageFormat a4() {
        Paper paper = new Paper();
        // 8.27 x 11.69 inches is A4; a 1-inch margin on every side leaves 8.27 - 2 = 6.27 by 11.69
        // - 2 = 9.69.
        paper.setSize(8.27, 11.69);
        paper.setImageableArea(1, 1, 6.27, 9.69);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    private static int print(PPrintableDoc doc, int page) {
        // An off-screen RGB image supplies the Graphics2D; its pixels are never inspected.
        Graphics2D g = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB).createGraphics();
        try {
            return doc.print(g, a4(), page);
        } finally {
            g.dispose();
        }
    }

    @Test
    public void longTableFlowsOntoFurtherPagesAndEveryPagePrints() {
        // Five rows fit on one page with the heading, while 200 rows must spill onto three pages
        // or more.
        assertEquals(1, document(5).getPrintablePageCount(a4()));

        PPrintableDoc doc = document(200);
        int pages = doc.getPrintablePageCount(a4());
        assertTrue("pages " + pages, pages >= 3);
        for (int page = 0; page < pages; page++) {
            assertEquals(Printable.PAGE_EXISTS, print(doc, page));
        }
        // The index equal to the page count is one past the last page, so it must report
        // NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, print(doc, pages));
    }

    @Test
    public void groupedTableSplitOverPagesPrintsEveryRowOnce() {
        // The empty document only serves as the owner of the table part; pagination is driven page
        // by page below.
        PPrintableDoc doc = document(0);
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Unit", "State" }, 0);
        List<Object> expected = new ArrayList<Object>();
        for (int i = 0; i < 60; i++) {
            model.addRow(new Object[] { "Unit " + i, "Working" });
            expected.add("Unit " + i);
        }
        JTable table = new JTable(model);
        // Mapping column 0 to a group title puts a group row above the column header row.
        table.putClientProperty("OrangeTouch.headerGroups", Collections.singletonMap(0, "Units"));
        PPrintTable part = new PPrintTable(table, doc);
        part.setPaintTableHeader(true);

        List<Object> printed = new ArrayList<Object>();
        // Each pass lays out one page: countPrintableObjectSize returns the part that did not fit,
        // or null once the rest fitted. The cap of 10 passes ends the loop if splitting never
        // finishes.
        for (int pages = 0; part != null && pages < 10; pages++) {
            PPrintablePage page = new PPrintablePage(pages + 1, a4(), doc);
            page.setPageAvailableArea(page.calculatePageImageableArea());
            PPrintTable rest = (PPrintTable) page.countPrintableObjectSize(part, true);
            // draw paints layout rows 0 to getRowsInFirstPage: the group row, the column header
            // row, then the data rows
            int dataRows = rest == null ? part.myTable.getRowCount() : part.getRowsInFirstPage() - 1;
            for (int row = 0; row < dataRows; row++) {
                printed.add(part.myTable.getValueAt(row, 0));
            }
            part = rest;
        }
        // Unit 0 to Unit 59 in order, so any row lost or repeated at a page break fails here.
        assertEquals(expected, printed);
    }

    @Test
    public void pTableWithoutHeaderGroupsPrints() {
        PPrintableDoc doc = new PPrintableDoc() {
            protected void doPrinting() {
                // A PTable with no header-group property, so the PTable print path runs without
                // groups.
                add(new PPrintPTable(new PTable(new Object[][] { { "Unit 1", "Working" } },
                        new Object[] { "Unit", "State" }), this));
            }
        };
        doc.doPrinting();
        assertEquals(1, doc.getPrintablePageCount(a4()));
        assertEquals(Printable.PAGE_EXISTS, print(doc, 0));
    }
}
