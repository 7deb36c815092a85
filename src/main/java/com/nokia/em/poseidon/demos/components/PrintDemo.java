/*
 * Builds a form for editing header, content and footer text and for choosing page numbers, then
 * opens a print dialog for a document assembled from those inputs. Each button press creates a
 * MyPrintableDoc, whose constructor copies the checkbox and builds the header and footer areas
 * from their text areas; doPrinting then appends the body text, a blank row, a logo image and a
 * two-row table. The filled document and a property map holding the application frame go to a new
 * PPrintControl. Because the inputs are read at click time, each document reflects the form as it
 * stands when the button is pressed.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.print.PPrintImage;
import com.nokia.em.poseidon.frameworks.print.PPrintLine;
import com.nokia.em.poseidon.frameworks.print.PPrintTable;
import com.nokia.em.poseidon.frameworks.print.PPrintText;
import com.nokia.em.poseidon.frameworks.print.PPrintableArea;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;
import com.nokia.em.poseidon.frameworks.print.PPrintableObject;
import com.nokia.em.poseidon.gui.print.PPrintControl;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.labels.PLabel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class PrintDemo extends JPanel
{
    /**
     * Body text of the printed document; doPrinting reads it when the Print Dialog button is
     * pressed, not while the user types.
     */
    private JTextArea myPrintArea;
    /**
     * Header text, copied into the page header of each new MyPrintableDoc when that document is
     * constructed.
     */
    private JTextArea myPrintHeader;
    private JTextArea myPrintFooter;
    /**
     * Decides whether the printed header carries page numbers; its state is sampled once per
     * document.
     */
    private JCheckBox myPageNumber;

    public PrintDemo()
    {
        JPanel printPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every cell, so anchor, padding and insets are
        // shared and only gridx and gridy change between adds.
        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 20;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(6, 12, 6, 12);
        c.gridx = 1;
        c.gridy = 1;
        printPanel.add(PLabel.createTitle("Header"), c);
        c.gridy++;
        printPanel.add(PLabel.createTitle("Content"), c);
        c.gridy++;
        printPanel.add(PLabel.createTitle("Footer"), c);
        myPrintHeader = new JTextArea();
        JScrollPane printHeaderPane = new JScrollPane(myPrintHeader);
        printHeaderPane.setPreferredSize(new Dimension(400, 35));
        myPrintHeader.setWrapStyleWord(true);
        myPrintHeader.setLineWrap(true);
        myPrintHeader.setText("Lorem ipsum dolor sit amet");
        // Switching to column 2 and back to row 1 puts each text area beside its title: the header
        // in row 1, the content in row 2 and the footer in row 3.
        c.gridx++;
        c.gridy = 1;
        printPanel.add(printHeaderPane, c);
        myPrintArea = new JTextArea();
        JScrollPane printAreaPane = new JScrollPane(myPrintArea);
        printAreaPane.setPreferredSize(new Dimension(400, 80));
        myPrintArea.setWrapStyleWord(true);
        myPrintArea.setLineWrap(true);
        myPrintArea.setText(
        "Lorem ipsum dolor sit amet, consectetur adipisicing elit, sed do eiusmod " +
        "tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, " +
        "quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. " +
        "Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu " + 
        "fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in " + 
        "culpa qui officia deserunt mollit anim id est laborum.");
        c.gridy++;
        printPanel.add(printAreaPane, c);
        myPrintFooter = new JTextArea();
        JScrollPane printFooterPane = new JScrollPane(myPrintFooter);
        printFooterPane.setPreferredSize(new Dimension(400, 35));
        myPrintFooter.setWrapStyleWord(true);
        myPrintFooter.setLineWrap(true);
        myPrintFooter.setText("Lorem ipsum dolor sit amet");
        c.gridy++;
        printPanel.add(printFooterPane, c);
        // The checkbox and then the button continue down column 2 at rows 4 and 5, with no title
        // beside them.
        c.gridy++;
        myPageNumber = new JCheckBox("Print page number");
        myPageNumber.setSelected(true);
        printPanel.add(myPageNumber, c);
        JButton printButton = new JButton(new AbstractAction("Print Dialog")
        {
            public void actionPerformed(ActionEvent e)
            {
                Map<String, Object> properties = new HashMap<String, Object>();
                // The map carries the main frame, taken from the UserInterface service at click
                // time, for PPrintControl to use.
                properties.put("parentfame", PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());
                // The document is built and filled before PPrintControl is constructed, so the
                // control receives it complete; each click makes a fresh document from the current
                // inputs.
                MyPrintableDoc doc = new MyPrintableDoc();
                doc.doPrinting();                
                new PPrintControl(doc, properties);
            }
        });
        c.gridy++;
        printPanel.add(printButton, c);
        add(DemoUtils.createDemoPanel("Print Dialog", printPanel));
    }

    /**
     * Inner (non-static) class so it can read the outer panel's inputs. The header, the footer and
     * the page-number setting are captured in the constructor, while the body content is added
     * only when doPrinting runs.
     */
    private class MyPrintableDoc extends PPrintableDoc
    {
        public MyPrintableDoc()
        {
            // Copies the checkbox state once; changing the checkbox later does not affect this
            // document.
            if (myPageNumber.isSelected())
            {
                setHeaderPageNumberVisible(true);
            }
            else
            {
                setHeaderPageNumberVisible(false);
            }
            PPrintableArea header = createHeader();
            setPageHeader(header);

            PPrintableArea footer = createFooter();
            setPageFooter(footer);
        }

        protected void doPrinting()
        {
            
            // Objects are appended in print order: body text, a blank row, the logo image, then
            // the table.
            PPrintText textObject = new PPrintText(myPrintArea.getText(), this);
            add(textObject);
            
            // an empty row
            PPrintText emptyRow = new PPrintText("", this);
            add(emptyRow);
            
            // The bundle is looked up by this inner class's runtime class, and the icon within it
            // by key.
            ImageIcon imageIcon = I18n.getI18n().getBundle(getClass()).getImageIcon("CompanyLogo_Icon");
            // The icon is redrawn into an off-screen image of the same size, made by the outer
            // panel, because PPrintImage is given a BufferedImage rather than an icon; the outer
            // panel also serves as the image observer.
            BufferedImage bufferedImage = (BufferedImage)PrintDemo.this.createImage(imageIcon.getIconWidth(), imageIcon.getIconHeight());
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.drawImage(imageIcon.getImage(), 0, 0, PrintDemo.this);
            PPrintableObject imageObject = new PPrintImage(bufferedImage, this);
            add(imageObject);
            
            String[] columnNames = new String[] {
                    "First Column",
                    "Second Column"
            };
            Object[][] data = new Object[][] {
                    new Object[] {"Lorem ipsum dolor sit amet", "Consectetur adipisicing elit"},
                    new Object[] {"Di laoreet dolore magna", "Aliquam erat volupat"}
                };
            
            // The JTable only turns the arrays into a TableModel; PPrintTable receives just the
            // model, which has two rows and two columns.
            JTable table = new JTable(data, columnNames);
            PPrintableObject tableObject = new PPrintTable(table.getModel(), this);
            add(tableObject);
        }

        private PPrintableArea createHeader()
        {
            PPrintableArea header = new PPrintableArea(this);
            // Two separate PPrintLine objects with the same arguments are created so that one can
            // be added above the text and the other below it.
            PPrintLine line1 = new PPrintLine(0.0, 1.0, 0.0, 0.0, header);
            PPrintLine line2 = new PPrintLine(0.0, 1.0, 0.0, 0.0, header);
            header.add(line1);
            // use JTextArea instead of JTextField,
            // so that also new lines are added to header
            header.add(new PPrintText(myPrintHeader.getText(), header));
            header.add(line2);
            return header;
        }

        private PPrintableArea createFooter()
        {
            // Built the same way as the header: a line, the footer text and another line, each
            // with the footer area as its parent.
            PPrintableArea footer = new PPrintableArea(this);
            PPrintLine line1 = new PPrintLine(0.0, 1.0, 0.0, 0.0, footer);
            PPrintLine line2 = new PPrintLine(0.0, 1.0, 0.0, 0.0, footer);
            footer.add(line1);
            // use JTextArea instead of JTextField,
            // so that also new lines are added to footer
            footer.add(new PPrintText(myPrintFooter.getText(), footer));
            footer.add(line2);
            return footer;
        }
    }
}
