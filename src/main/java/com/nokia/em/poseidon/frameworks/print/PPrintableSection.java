package com.nokia.em.poseidon.frameworks.print;

/**
 * Section of the Printable Document. Section should not contain "configuration" 
 * related data of the page(like Margins, Header, Footer).Those should be passed
 * as Object data to the Document.
 *
 */
public interface PPrintableSection {

    /**
     * @return Defines the name of the document section.
     */
    public String getReportName();
    
    /**
     * @return Defines the alignment of whole document section contents
     */
    public PPrintText.ALIGN getAlignment();
}
