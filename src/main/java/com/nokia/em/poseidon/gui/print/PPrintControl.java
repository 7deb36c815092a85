package com.nokia.em.poseidon.gui.print;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.ControllerBase;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;
import com.nokia.em.poseidon.gui.common.events.DialogCloseEvent;
import com.nokia.em.poseidon.services.help.PHelp;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * This is a print controller for controlling the printing.
 *
 */

public class PPrintControl extends ControllerBase implements EventProcessor{

    //the print dialog itself
    private PPrintDialog myPrintDialog;

    //default print service
    private PrintService myDefaultPrintService;

    //print services
    private PrintService[] myPrintServices;

    //printable adapter
    private PPrintableDoc myPrintableDoc;

    //PrintRequestAttributeSet
    private HashPrintRequestAttributeSet myPrintReqAttrSet;

    //properties for print service
    private Map myProperties;

    //i18Bundle
    private ResourceBundle myBundle;

    /**
     * Constructor, shows dialog.
     * @param printableDoc  Printable adapter
     * @param properties        Properties, defines title for the Dialog,
     */
    public PPrintControl(PPrintableDoc printableDoc, Map properties){

    	myBundle = I18n.getI18n().getBundle(getClass());    	
    	
        // Registered with the runtime here and removed again only in destroy, which runs on a
        // DialogCloseEvent; a dialog that never closes keeps this controller registered.
        PoseidonRuntime.getRuntime().addObject(this);
        //save input
        myPrintableDoc = printableDoc;
        myProperties = properties;

        //initialize printing
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

        // The attribute set is still empty here, so the lookup below does not filter services by
        // any request attribute, only by the printable flavor.
        myPrintReqAttrSet = new HashPrintRequestAttributeSet();

        myDefaultPrintService = PrintServiceLookup.lookupDefaultPrintService();

        // May return an empty array when no printer supports the flavor; getPrintService then
        // always returns null.
        myPrintServices = PrintServiceLookup.lookupPrintServices ( flavor, myPrintReqAttrSet );

        //create print dialog
        if (properties != null && properties.containsKey(PPrintConstants.PARENT_FRAME)){
            // PARENT_FRAME wins when both parent keys are present; PARENT_DIALOG is only consulted
            // if no frame was given.
            myPrintDialog = new PPrintDialog(this, (Frame) properties.get(PPrintConstants.PARENT_FRAME));
        } else if (properties != null && properties.containsKey(PPrintConstants.PARENT_DIALOG)){
            myPrintDialog = new PPrintDialog(this, (Dialog) properties.get(PPrintConstants.PARENT_DIALOG));
        } else {
            myPrintDialog = new PPrintDialog(this);
        }

        //repaginate
        repaginate();

        // Pagination runs before the media selections are updated and before the dialog is shown,
        // so the dialog already holds a page count when it opens.
        myPrintDialog.updateMediaSelections();
        //show dialog
        myPrintDialog.setVisible(true);



    }

    /**
     * Returns the view.
     * @return  Dialog
     */
    public PPrintDialog getView() {
        return myPrintDialog;
    }

    /**
     * Returns the property value.
     * @param key
     * @return  Object
     */
    public Object getProperty(String key){
       // Throws NullPointerException if the controller was built with a null properties map; the
       // factory always passes a non-null map.
       return myProperties.get(key);
    }

    /**
     * Set the property value.
     * @param key
     * @param value
     */
    public void setProperty(String key, Object value){
       myProperties.put(key, value);
    }

    /**
     * Return true if the property is defined.
     * @param key
     * @return boolean
     */
    public boolean isDefined(String key){
       return myProperties.containsKey(key);
    }

    /**
     * Return map containing all properties.
     * @return Map
     */
    public Map getProperties(){
       return myProperties;
    }

    /**
     * Start printing with print service.
     * @param printService
     */
    public void startPrinting(PrintService printService){
        final DocPrintJob printJob = printService.createPrintJob();
        final Doc printDoc = new SimpleDoc( myPrintableDoc, DocFlavor.SERVICE_FORMATTED.PRINTABLE,
                                            new HashDocAttributeSet());

        // Printing runs on its own thread so the calling thread is not blocked while the job is
        // spooled. The request attributes are read from the dialog when the thread runs, not when
        // this method is called.
        Thread printThread = new Thread(){
            public void run() {
                try {
            		Logger.getLogger(getClass()).debug("Start printing document.");
                    printJob.print(printDoc, createPrintRequestAttributeSet());
                } catch (PrintException e) {
                	// Print failures are only logged; the caller gets no signal that the job
                	// failed.
                	Logger.getLogger(getClass()).error("Exception thrown when printing document", e);
                }
            }
        };
        printThread.start();

    }


    /**
     * Releases the controller and disposes the dialog.
     */
    public void destroy(){
        PoseidonRuntime.getRuntime().removeObject(this);
        if (myPrintDialog != null) {
            myPrintDialog.dispose();
        }


    }

    /**
     * Get default print service
     * @return PrintService
     */
    public PrintService  getDefaultPrintService(){
       return myDefaultPrintService;
    }

    /**
     * Get print services
     * @return PrintService[]
     */
    public PrintService[]  getPrintServices(){
        return myPrintServices;
    }

    /**
     * Get print service.
     * @param index print service index
     * @return PrintService
     */
    public PrintService getPrintService(int index){
        PrintService printService = null;
        // Out-of-range indices, including negative ones, yield null instead of throwing.
        if ((index < myPrintServices.length) && (index > -1)){
            printService = myPrintServices[index];
        }
        return printService;
    }

    /**
     * Help has been requested from the dialog. In case a help action has been defined,
     * that action is called and if not, the Poseidon help is used.
     */
    public void helpRequested(){
        if (this.isDefined(PPrintConstants.HELP_ACTION)){
            Action helpAction = (Action) this.getProperty(PPrintConstants.HELP_ACTION);
            // The help action receives a null event, so it must not depend on the ActionEvent
            // argument.
            helpAction.actionPerformed(null);
        } else { 
            PoseidonRuntime.getRuntime().getService(PHelp.class).showHelp(this.getView(), "Poseidon_Print");
        }
    }

    /**
     * Get the location of the selected printer.
     * @param printService
     * @return String
     */
    public String getLocation(PrintService printService){
        PrinterLocation location = printService.getAttribute(PrinterLocation.class);
        return (location != null) ? location.getValue() : myBundle.getString("PPrintDialog.printServiceLocationNotAvailable_Text") ;
    }

    /**
     * Get status string for the selected printer.
     * @param printService
     * @return String
     */
    public String getStatus(PrintService printService){
        PrinterIsAcceptingJobs state =
            printService.getAttribute(PrinterIsAcceptingJobs.class);
        // A printer that does not report the attribute (null) is shown as accepting jobs; only an
        // explicit NOT_ACCEPTING_JOBS gives the other text.
        return state == PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS ?
               myBundle.getString("PPrintDialog.printServiceNotAcceptingJob_Text") : myBundle.getString("PPrintDialog.printServiceAcceptingJob_Text");
    }

    /**
     * Get model and make string for the selected printer.
     * @param printService
     * @return String
     */
    public String getMakeAndModel(PrintService printService){
        PrinterMakeAndModel makeAndModel = printService.getAttribute(PrinterMakeAndModel.class);
        return (makeAndModel != null) ? makeAndModel.getValue() : myBundle.getString("PPrintDialog.printServiceTypeNotAvailable_Text") ;
    }

    /**
     * Get available sources
     * @param printService
     * @return Media[]
     */
    public Media[] getAvailableSources(PrintService printService){
        return getAvailableMediaForType(printService, MediaTray.class);
    }

    /**
     * Get available sizes
     * @param printService
     * @return Media[]
     */
    public Media[] getAvailableSizes(PrintService printService){
        return getAvailableMediaForType(printService, MediaSizeName.class);
    }

    /**
     * Get default size
     * @param printService
     * @return Media
     */
    public Media getDefaultSize(PrintService printService){
        return (Media) printService.getDefaultAttributeValue(Media.class);
    }


    /**
     * Repaginate the document.
     */
    public void repaginate(){

        //create temporary print page format from current constraints
        PageFormat pFormat = createPageFormat();

        //get page count
        myPrintDialog.setPageCount(myPrintableDoc.getPrintablePageCount(pFormat));
    }

    /**
     * Creates a print dialog constraints.
     * @return print dialog print request attribute set.
     */
    private PrintRequestAttributeSet createPrintRequestAttributeSet() {
        PrintRequestAttributeSet praset = new HashPrintRequestAttributeSet();
        MediaSizeName size = myPrintDialog.getSelectedMediaSize();
        Media source = myPrintDialog.getSelectedMediaSource();
        MediaSize mediaSize = null;

        // Create an attribute suitable for the given selections.
        if ( !myPrintDialog.isAutomaticSourceSelected() && source != null ){
            praset.add(source);
        } else {
            praset.add(size != null ? size : MediaSizeName.ISO_A4);
        }
        praset.add(new Copies(myPrintDialog.getNumberOfCopies()));
        // A range whose start is past its end is dropped and the whole document prints.
        if (myPrintDialog.isRangePages() &&  (myPrintDialog.getPrintPagesFrom() <= myPrintDialog.getPrintPagesTo())) {
            praset.add(new PageRanges(myPrintDialog.getPrintPagesFrom(), myPrintDialog.getPrintPagesTo()));
        }
        praset.add(myPrintDialog.isPortraitSelected() ? OrientationRequested.PORTRAIT
                : OrientationRequested.LANDSCAPE);
        // The printable area is always computed from the selected size, or A4, even when a tray
        // was requested instead.
        mediaSize = size != null ? MediaSize.getMediaSizeForName(size) :
                MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
        praset.add(createPrintableArea(mediaSize));

        return praset;
    }

    /**
     * All margins are in inches. Example: A4 is about 8.27 x 11.69 in, so with 1 in margins on
     * every side the area is x=1, y=1, width 6.27, height 9.69.
     */
    private MediaPrintableArea createPrintableArea(MediaSize mediaSize) {
        float[] maxSize = mediaSize.getSize(MediaSize.INCH);
        float x = (float)myPrintDialog.getLeftMargin();
        float y = (float)myPrintDialog.getTopMargin();
        float width = maxSize[0] - (float)myPrintDialog.getRightMargin() - x;
        float height = maxSize[1] - (float)myPrintDialog.getBottomMargin() - y;
        // Margins that meet or overlap give a 0.1 in width or height instead of zero or negative,
        // which MediaPrintableArea would reject.
        if (width <= 0f) {
            width = 0.1f;
        }

        if (height <= 0f) {
            height = 0.1f;
        }
        MediaPrintableArea area =
            new MediaPrintableArea(x, y, width, height, MediaPrintableArea.INCH);
        return area;
    }

    /**
     * Builds the same geometry as createPrintableArea for pagination only. Paper works in 1/72
     * inch units, yet these sizes are in inches, so the two must stay consistent with how
     * PPrintableDoc reads them.
     */
    private PageFormat createPageFormat() {

        PageFormat pFormat = new PageFormat();
        Paper paper = new Paper();

        MediaSizeName size = myPrintDialog.getSelectedMediaSize();
        MediaSize mediaSize = null;

        // Orientation is taken from isLandscapeSelected here, but from isPortraitSelected when the
        // job is sent; the two must stay opposite to each other.
        pFormat.setOrientation(myPrintDialog.isLandscapeSelected() ?
                PageFormat.LANDSCAPE : PageFormat.PORTRAIT);

        mediaSize = size != null ? MediaSize.getMediaSizeForName(size) :
                MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);

        int unit = MediaSize.INCH;
        float[] maxSize = mediaSize.getSize(unit);
        double x = myPrintDialog.getLeftMargin();
        double y = myPrintDialog.getTopMargin();
        double width = maxSize[0] -  myPrintDialog.getRightMargin() - x;
        double height = maxSize[1] -  myPrintDialog.getBottomMargin() - y;
        if (width <= 0d) {
            width = 0.1;
        }
        if (height <= 0d) {
            height = 0.1;
        }
        paper.setSize(maxSize[0], maxSize[1]);
        paper.setImageableArea(x, y, width, height);
        pFormat.setPaper(paper);

        return pFormat;
    }

    /**
     * Get available media types for print service.
     * @param printService  print service
     * @param mediaClass    Type of media class
     * @return Media[]
     */
    private Media[] getAvailableMediaForType(PrintService printService, Class mediaClass){

        List<Media> result = new ArrayList<Media>();

        if (printService != null) {
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
            // Only Media values supported for the printable flavor are queried; a null result is
            // treated the same as no values.
            Media[] mediaTypes = (Media[])printService.getSupportedAttributeValues(Media.class, flavor, null);
            for (int mt = 0; mediaTypes != null &&  mt < mediaTypes.length; mt++) {
                Media mediaType = mediaTypes[mt];
                // Filters by the subclass, for example MediaTray for sources or MediaSizeName for
                // sizes, from the same mixed Media list.
                if (mediaClass.isAssignableFrom( mediaType.getClass())){
                   result.add(mediaType);
                }
            }
        }

        // Returns null instead of an empty array when nothing matches or printService is null, so
        // callers must check for null.
        if (result.isEmpty()){
            return null;
        } else {
            return result.toArray(new Media[result.size()]);
        }

    }

    /**
     * Process the received events.
     * @param event
     */
    public void processEvent(EventObject event) {

        if (event instanceof DialogCloseEvent){
            destroy();
        }
    }

}
