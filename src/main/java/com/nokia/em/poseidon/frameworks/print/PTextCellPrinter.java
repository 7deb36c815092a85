/*
 * Wraps a cell value's text into lines with a LineBreakMeasurer, both to size a table cell and to
 * draw it. divideTextToLines fills the shared layout list, the per-layout pen positions and the
 * line strings, and returns the wrapped size; drawCell and the dividing path of getPrintSize clear
 * that state first, so it holds only the latest value. Without dividing, getPrintSize returns a
 * one-line size measured from the table font's glyph bounds. drawCell, divideTextToLines and clear
 * are synchronized on the instance.
 */
package com.nokia.em.poseidon.frameworks.print;

import com.nokia.laf.NetLookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PTextCellPrinter implements PTableCellPrinter {
    
    /**
     * The name is read from the look and feel's user text font when the class loads; getFont falls
     * back to DEFAULT_FONT whenever no font was set.
     */
    static final String FONT_NAME = NetLookAndFeel.getUserTextFont().getName();
    
    static final int FONT_SIZE = 10;
    
    static final Font DEFAULT_FONT = new Font(FONT_NAME, Font.PLAIN, FONT_SIZE);
    
    private List<TextLayout> myTextLayouts  = new CopyOnWriteArrayList<TextLayout>();    
    
    /**
     * Keyed by layout identity, so each line keeps its own pen position even if two TextLayout
     * objects compare equal.
     */
    private Map<TextLayout, Point2D.Double> myTextLayoutLocations = new IdentityHashMap<TextLayout, Point2D.Double>();
    
    private Font myFont;
    
    /**
     * Holds the trimmed text of each wrapped line, in the same order as myTextLayouts.
     */
    private List<String> myTexts = new ArrayList<String>();
    
    @Override
    public synchronized void drawCell(Graphics graphics, Object value) {
        
        clear();
       
        // Wraps to the clip width of the given graphics, so the clip must be set to the cell
        // bounds; each line is then drawn at its pen position moved down by the font size, because
        // TextLayout.draw takes a baseline position.
        divideTextToLines(value, (int)graphics.getClipBounds().getWidth());
        
        Graphics2D g2d = (Graphics2D) graphics;
        
        Iterator<TextLayout> iter = myTextLayouts.iterator();
        TextLayout layout = null;
        
        while (iter.hasNext()) {
            
            layout = iter.next();
            Point2D.Double pen = myTextLayoutLocations.get(layout);
            layout.draw(g2d, (float)pen.x , (float)pen.y + getFont().getSize());
        }
    }

    @Override
    public Dimension getPrintSize(Object value, PPrintTable table, boolean divideToRows) {
     
        double width = 0d;
        Object inputValue = value;     
        
        // With dividing on, the result is the wrapped size at the column's content width minus a
        // margin. Example: max width 200 gives a margin of 200/20+1 = 11 and a wrap width of 189.
        if (divideToRows) {
           
            clear();
            int columnMaxWidth = table.getColumnContentMaxWidth();
            
            //string can be located really close
            //to another string, so we need to add a small 
            //width in order to do not get intersection
            //with column boundaries
            int scale = columnMaxWidth / 20 + 1;
            
            return divideTextToLines(inputValue, columnMaxWidth - scale);
        }
        
        // Without dividing, the result is one line as wide as the whole string plus one font size
        // of padding, and font size + 2 high; it is measured in the table's font but with this
        // printer's font transform.
        if(value instanceof String) {

            width = table.getFont().createGlyphVector(new FontRenderContext(
                    getFont().getTransform(), true, true), (String)value ).
                getLogicalBounds().getWidth() + table.getFont().getSize();
        }
        else{
            
            try{
                // A null value throws here and is caught, so it is measured as the fixed message
                // instead.
                value = value.toString();
            }
            catch(Exception e) {
                
                value = "value should be String";
            }
            
            
            width = table.getFont().createGlyphVector(new FontRenderContext(
                    getFont().getTransform(), true, true), (String)value ).
                getLogicalBounds().getWidth() + table.getFont().getSize();
        }
         
        return new Dimension((int)width, table.getFont().getSize() + 2);
    }

    @Override
    public void setFont(Font font) {

        myFont = font; 
    }

    @Override
    public Font getFont() {
        
        if(myFont == null) {
        
            return DEFAULT_FONT;
        }
       
       return myFont; 
    }
    
    private synchronized Dimension divideTextToLines(Object value, int cellMaxWidth) {
       
        // Appends to the shared collections without clearing them, so callers clear first. The pen
        // starts at 0,0, and the result is the given width by the total line height, or null if no
        // layout was produced.
        Point2D.Double pen = new Point2D.Double(0d, 0d);
       
        Map<TextAttribute, Font> attributes = new HashMap<TextAttribute, Font>();
        
        attributes.put(TextAttribute.FONT, getFont());
        
        String myText = null;
        
        if(value instanceof String) {

            myText = (String)value;
            
            if ((myText == null) || (myText.length() == 0)) {
                
                myText = " ";
            }
        }
        else {
            
            // Non-string values use toString; a null value throws inside the try and gets the
            // fixed message.
            try{
                
                myText = value.toString();
            }
            catch(Exception e) {
                
                myText = "value should be String";
            }
        }
        
        //TextLayout may not exist for "";
        if(myText.length() == 0) {
            
            myText = " ";
        }
        
        AttributedString attributedText = new AttributedString(myText, attributes);
        LineBreakMeasurer lineBreaker = new LineBreakMeasurer(attributedText.getIterator(),
                                    new FontRenderContext(getFont().getTransform() ,true, true));
        
        float wrappingWidth = cellMaxWidth;
             
        int startOffset = 0, endOffset = 0;
        
        TextLayout layout = null;
        
        // If the platform line separator remains after the current start, the next line is capped
        // to end just past it, so explicit breaks are kept; otherwise the text wraps only on
        // width. Example: with '\n' as the separator, "ab\ncd" yields "ab\n" as the first line
        // even if the whole text would fit.
        while(lineBreaker.getPosition() < myText.length()) {
            
            int position = myText.substring(startOffset).indexOf(System.getProperty("line.separator"));
            
            if(position != -1) {
                
                int offLimit = position + startOffset + System.getProperty("line.separator").length();
                
                layout = lineBreaker.nextLayout(wrappingWidth, offLimit, false);
            }
            else {
                
                layout = lineBreaker.nextLayout(wrappingWidth); 
            }
            
            endOffset = lineBreaker.getPosition();
            
            myTexts.add(myText.substring(startOffset,endOffset).trim());
            
            startOffset = endOffset;
            myTextLayouts.add(layout);
            
            Point2D.Double clone = (Point2D.Double)pen.clone(); 

            // alignment 4 means right-aligned cell content
            if((value instanceof PConfigurableCell) && 
                    (((PConfigurableCell)value).getAlignment() == 4)) {
                
                // Shifts the line right by the unused width less 2; for example, width 100 and
                // visible advance 60 give x 38.
                clone.x += (cellMaxWidth - (layout.getVisibleAdvance() + 2.0f));
            }
            
            myTextLayoutLocations.put(layout, clone );
            
            // Each line advances the pen by ascent + descent + leading, so the final pen y is the
            // total text height.
            pen.y += (layout.getDescent() + layout.getLeading() + layout.getAscent());
        }
        
        if(layout == null){ 
            
            return null;
        }
        
        return new Dimension(cellMaxWidth, (int)pen.y);
    }
    
    private synchronized void clear(){
        
        // All three collections are emptied together so that layouts, locations and texts stay in
        // step.
        myTextLayoutLocations.clear();
        myTextLayouts.clear();
        myTexts.clear();
    }
}
