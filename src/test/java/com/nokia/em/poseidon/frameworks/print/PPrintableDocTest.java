package com.nokia.em.poseidon.frameworks.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.nokia.widgets.table.PTable;

public class PPrintableDocTest {

    /** Text followed by a table of the given number of rows. */
    private static PPrintableDoc document(final int rows) {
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
        paper.setSize(8.27, 11.69);
        paper.setImageableArea(1, 1, 6.27, 9.69);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    private static int print(PPrintableDoc doc, int page) {
        Graphics2D g = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB).createGraphics();
        try {
            return doc.print(g, a4(), page);
        } finally {
            g.dispose();
        }
    }

    @Test
    public void longTableFlowsOntoFurtherPagesAndEveryPagePrints() {
        assertEquals(1, document(5).getPrintablePageCount(a4()));

        PPrintableDoc doc = document(200);
        int pages = doc.getPrintablePageCount(a4());
        assertTrue("pages " + pages, pages >= 3);
        for (int page = 0; page < pages; page++) {
            assertEquals(Printable.PAGE_EXISTS, print(doc, page));
        }
        assertEquals(Printable.NO_SUCH_PAGE, print(doc, pages));
    }

    @Test
    public void pTableWithoutHeaderGroupsPrints() {
        PPrintableDoc doc = new PPrintableDoc() {
            protected void doPrinting() {
                add(new PPrintPTable(new PTable(new Object[][] { { "Unit 1", "Working" } },
                        new Object[] { "Unit", "State" }), this));
            }
        };
        doc.doPrinting();
        assertEquals(1, doc.getPrintablePageCount(a4()));
        assertEquals(Printable.PAGE_EXISTS, print(doc, 0));
    }
}
