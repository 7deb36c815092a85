/*
 * Collects validation results for one named source and moves them between memory, MSGML-style XML
 * and CSV. Callers set the object under validation and, optionally, its index, then call
 * addResult, which stamps each result with that source before storing it. The XML-string
 * constructor replays parsed messages through the same addResult. writeToStream and writeToFile
 * build a DOM under an msgml root and serialize it, while writeToFileCSV writes a title header, a
 * column row and one comma-separated line per result. The relationship-id flag adds an rId element
 * or an extra column to both outputs, and a lazily created thread pool is handed a reference back
 * to this context.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLManagedObjectValidationThreadPool;
import com.nokia.em.poseidon.util.helper.FileWriterHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Validation context contains set of RAMLValidationResult objects.
 * 
 * RAMLValidationContexts can be nested; copy the current context before nesting it.
 * 
 */
public class RAMLValidationContext implements Serializable
{

    private static final long serialVersionUID = 681435775950060028L;

    /**
     * Fixed at construction; it becomes the msgml source attribute in XML output and the heading
     * line of toString.
     */
    private final String myValidationSource;

    /**
     * Never reassigned, only cleared. getResults returns this same list, so callers see later
     * additions and can modify it. Only syncAddResult and syncAddResults lock on it.
     */
    private final List<RAMLValidationResult> myResults;

    /**
     * One RAMLValidationContext instance may be used to validate multiple
     * objects in a row. When objects are validated it iteratively adds results to validation context.
     * 
     * Every result may contain source information. Using validated object and/or it's index it is possible
     * to find original object which was validated. 
     * 
     */
    private Object myCurrentObject;
    
    
    /**
     * See myCurrentObject
     */
    private int myIndex = -1;

    /**
     * When true, XML output gets an rId element for each result with a non-empty id, and CSV
     * output gets a seventh column. copy carries the flag over.
     */
    private boolean relationshipIdEnabled = false; 
    
    /**
     * Supplies the localized column labels and the title used by the CSV writers.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle( getClass() );
    
    /**
     * Field separator for every CSV line; no field except details is quoted, so values containing
     * commas shift the columns.
     */
    private static final Character COMMA_CHAR = ',';
    
    /**
     * Constructor
     * 
     * @param source validation source name
     */
    public RAMLValidationContext (String source)
    {
        myValidationSource = source;
        myResults = new ArrayList <RAMLValidationResult> ();
    }
    
    /**
     * Constructor
     * 
     * @param source validation source name
     * @param xmlSource xml content string for validation results
     */
    public RAMLValidationContext (String source, String xmlSource)
    {
        myValidationSource = source;
        myResults = new ArrayList <RAMLValidationResult> ();
        // Parsed results go through addResult before any object has been set, so each gets a null
        // source and source index -1.
        readResultsFromString (xmlSource);
    }
    
    /**
     * Clears result list but does not remove the context.
     */
    public void clearResults ()
    {
        myResults.clear ();
    }
    
    /**
     * Sets the currently validated object. A RAMLItem is not replaced by a non-RAMLItem object.
     * 
     * @param validatedObject
     */
    public void setValidatedObject (Object validatedObject)
    {
        // A null argument always clears the current object. A non-null non-RAMLItem is ignored
        // while a RAMLItem is current, so nested calls cannot overwrite the item that results
        // should point back to.
        if ( myCurrentObject instanceof RAMLItem && 
             validatedObject != null &&
           ! ( validatedObject instanceof RAMLItem ) )
        {
            return;
        }
        
        myCurrentObject = validatedObject;
    }
    
    /**
     * 
     * @param idx
     */
    public void setValidatedObjectIndex (int idx)
    {
        // The index stays in effect for every later addResult until it is set again or reset to -1
        // by restoreObjectIndex.
        myIndex = idx;
    }
    
    /**
     * 
     * @param result
     */
    public void addResult (RAMLValidationResult result)
    {
        // For a list, the result points to the list's managed object and its source index is not
        // touched, so it keeps whatever the result already had (-1 by default).
        if (myCurrentObject instanceof RAMLItemList)
        {
            result.setSource (((RAMLItemList) myCurrentObject).getManagedObject ());
        }
        else
        {
            // Any other current object, including null, is stored as is together with the current
            // index.
            result.setSource (myCurrentObject);
            result.setSourceIndex (myIndex);
        }

        myResults.add (result);
    }
    
    public String getValidationSource ()
    {
        return myValidationSource;
    }

    public List <RAMLValidationResult> getResults ()
    {
        return myResults;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString ()
    {
        StringBuilder builder = new StringBuilder ();
        
        builder.append (getValidationSource ());
        builder.append (" validation results:");
        builder.append (System.getProperty ("line.separator"));
        
        // An empty context prints a single reassurance line instead of result lines.
        if (getResults ().size () == 0) 
        {
            builder.append ("...everything ok!");
        }
        else
        {
            for (RAMLValidationResult res : getResults ())
            {
                builder.append (res.toString ());
                builder.append (System.getProperty ("line.separator"));
            }
        }
        
        return builder.toString ();
    }
    
    /**
     * Writes validation results to stream in MSGML xml format
     * 
     * @param result
     * @throws Exception 
     */
    public void writeToStream (StreamResult result) throws Exception
    {
        // A fresh DOM is built on every call, so repeated writes reflect the current list and a
        // new timestamp.
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document domDocument = docBuilder.newDocument();
        
        addResultsToDOM (domDocument);
        
        // XML Stream Saver
        TransformerFactory transFact = TransformerFactory.newInstance();
        Transformer transformer = transFact.newTransformer();

        // Indentation makes each p element appear on its own line in the output.
        transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
        transformer.setOutputProperty( OutputKeys.METHOD, "xml" );
        transformer.setOutputProperty( OutputKeys.MEDIA_TYPE, "text/xml" );
        transformer.transform(new DOMSource(domDocument), result );
    }
    
    /**
     * Writes validation results to file in MSGML xml format
     * 
     * @param file
     * @throws IOException
     * @throws Exception 
     */
    public void writeToFile (File file) throws IOException, Exception
    {
        // The file is created or truncated, and the stream is closed only after writeToStream
        // returns normally.
        FileOutputStream output = new FileOutputStream (file);
        StreamResult stream = new StreamResult (output);
        writeToStream (stream);
        output.close ();
    }
    
    /**
     * Write Head into CSV
     */
    private void writeHeadCSV(PrintWriter printWriter, boolean isRIDEnabled) 
    {
        // Six labels in the same order as the fields written per row: version, state, managed
        // object, text, parameter, details.
        final StringBuilder headBuilder = new StringBuilder();
        
        headBuilder.append( myResourceBundle.getString("ValidationDetailsView.Version_Text") )
            .append( COMMA_CHAR.charValue() )
            .append( myResourceBundle.getString("ValidationDetailsView.Type_Text") )
            .append( COMMA_CHAR.charValue() )
            .append( myResourceBundle.getString("ValidationDetailsView.ManagedObject_Text") )
            .append( COMMA_CHAR.charValue() )
            .append( myResourceBundle.getString("ValidationDetailsView.ErrorDesc_Text") )
            .append( COMMA_CHAR.charValue() )
            .append( myResourceBundle.getString("ValidationDetailsView.Parameter_Text") )
            .append( COMMA_CHAR.charValue() )
            .append( myResourceBundle.getString("ValidationDetailsView.DetailErrorDesc_Text") );

        // The seventh label is added only with the same flag value that controls the row's seventh
        // field, keeping header and rows aligned.
        if (isRIDEnabled) 
        {
            headBuilder.append( COMMA_CHAR.charValue() )
                        .append( myResourceBundle.getString("ValidationDetailsView.RelationshipID_Text") );
        }

        printWriter.println(headBuilder);
    }
    
    /**
     * Write validationResult into CSV
     */
    private void writeValidationResultCSV(PrintWriter printWriter, boolean isRIDEnabled) 
    {
        // Write Head into CSV output file
        writeHeadCSV(printWriter, isRIDEnabled);

        // Rows follow list order, one line per result.
        for (int i = 0; i < myResults.size(); i++) 
        {
            RAMLValidationResult result = myResults.get(i);
            
            final StringBuilder contentBuilder = new StringBuilder();
            
            // Details go through getDetailsForCSV, which wraps them in quotes and doubles inner
            // quotes, e.g. a "b" becomes "a ""b""". The parameter column holds the bare name, or
            // an empty field when there is none.
            contentBuilder
                .append( result.getVersion() )
                .append( COMMA_CHAR.charValue() )
                .append( result.getState() )
                .append( COMMA_CHAR.charValue() )
                .append( result.getDistName() )
                .append( COMMA_CHAR.charValue() )
                .append( result.getText() ) 
                .append( COMMA_CHAR.charValue() )
                .append( result.getAdditionalTextForCSV() )
                .append( COMMA_CHAR.charValue() )
                .append( result.getDetailsForCSV() );

            if (isRIDEnabled) 
            {
                contentBuilder.append( COMMA_CHAR.charValue() )
                            .append( result.getRelationshipId() );

            }

            printWriter.println( contentBuilder );
        }
    }
    
    /**
     * Writes validation results to file in CSV format
     * 
     * @param file
     * @throws IOException
     * @throws Exception 
     */
    public void writeToFileCSV(File file) throws IOException, Exception
    {
        // Output uses the PrintWriter's default character encoding.
        final FileOutputStream output = new FileOutputStream (file);
        final PrintWriter printWriter  = new PrintWriter(output);

        final FileWriterHelper fileWriterHelper = 
                        new FileWriterHelper( 
                                myResourceBundle.getString("ValidationDetailsView.ResultTitle_Text") ); 
        
        fileWriterHelper.setHasPcTime();
        
        // The flag is read once so the header row and all data rows use the same column count.
        final boolean isRIDEnabled = isRelationshipIdEnabled();

        // The helper's header is framed by blank lines before the column row starts.
        printWriter.println(); 
        printWriter.println( fileWriterHelper.getHeaderForCsv() );   
        printWriter.println(); 
        
        //Write Validation Result
        writeValidationResultCSV(printWriter, isRIDEnabled);        

        // Flushing before close pushes the buffered rows into the file.
        printWriter.flush();
        printWriter.close();
    }
    
    /**
     * Reads validation results from MSGML xml content. Parse failures are logged.
     * 
     * @param xmlSource
     */
    private void readResultsFromString (String xmlSource)
    {
        // Failures inside the try leave doc unset, and the early return there keeps it from being
        // used.
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try
        {
            // Parsing is non-validating, and the features turn off loading of external DTDs and
            // external entities, so only the given string is read.
            factory.setValidating (false);
            factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            
            DocumentBuilder builder = factory.newDocumentBuilder ();
            // Malformed XML and a null source both end in the catch block below, leaving the
            // context with no results.
            doc = builder.parse (new InputSource (new StringReader (xmlSource)));
        }
        catch (Exception e)
        {
            Logger.getLogger (getClass ()).error ("Failed to create context from given xml source.", e);
            return;
        }
        
        // Only the first msgml element is used; if there is none, nothing is added.
        Node root = doc.getElementsByTagName ("msgml").item (0);
        if (root == null) return;
        
        // Only direct children named message become results. Whitespace text nodes and other
        // elements are skipped.
        NodeList messages = root.getChildNodes ();
        for (int i = 0; i < messages.getLength (); i++)
        {
            Node message = messages.item (i);
            if ("message".equals (message.getNodeName ()))
            {
                addResult (parseResult (message));
            }
        }
    }

    /**
     * Parse single result in message structure..: 
     * 
     *   <msgml>
     *     <message>
     *         <p name="version">...</p>
     *         <p name="dn">...</p>
     *         <p name="text">...</p>
     *         <p name="status">...</p>
     *         <p name="details">...</p>
     *         <p name="rId">...</p>
     *     </message>
     *   </msgml>
     *
     * @param message
     * @return
     */
    private RAMLValidationResult parseResult (Node message)
    {
        // Each field defaults to an empty string when its p element is missing or empty.
        NodeList messageDetails = message.getChildNodes ();
        String version = "";
        String dn = "";
        String text = "";
        String status = "";
        String details = "";
        String relationshipId = "";
        
        for (int i = 0; i < messageDetails.getLength (); i++)
        {
            Node p = messageDetails.item (i);
            if ("p".equals (p.getNodeName ()))
            {
                Node namedItem = p.getAttributes ().getNamedItem ("name");
                // Only the first child of each p is read, so text split into several nodes keeps
                // only its first part. Names outside this chain, such as lastFeedback, are
                // ignored, and a repeated name overwrites the earlier value.
                if ("version".equals (namedItem.getNodeValue ())) 
                {
                    Node firstChild = p.getFirstChild ();
                    if (firstChild != null)
                    {
                        version = firstChild.getNodeValue ();
                    }
                }
                else if ("dn".equals (namedItem.getNodeValue ())) 
                {
                    Node firstChild = p.getFirstChild ();
                    if (firstChild != null)
                    {
                        dn = firstChild.getNodeValue ();
                    }
                }
                else if ("text".equals (namedItem.getNodeValue ()))
                {
                    Node firstChild = p.getFirstChild ();
                    if (firstChild != null)
                    {
                        text = firstChild.getNodeValue ();
                    }
                }
                else if ("status".equals (namedItem.getNodeValue ()))
                {
                    Node firstChild = p.getFirstChild ();
                    if (firstChild != null)
                    {
                        status = firstChild.getNodeValue ();
                    }
                }
                else if ("details".equals (namedItem.getNodeValue ()))
                {
                    Node firstChild = p.getFirstChild ();
                    if (firstChild != null)
                    {
                        details = firstChild.getNodeValue ();
                    }
                }
                else if ("rId".equals (namedItem.getNodeValue ()))
                {
                    Node firstChild = p.getFirstChild ();
                    if (firstChild != null)
                    {
                        relationshipId = firstChild.getNodeValue ();
                    }
                } 

            }
        }

        // Status text is upper-cased to match enum constant names. For example, the written form
        // "Warning" becomes WARNING. A missing status leaves "", for which valueOf throws
        // IllegalArgumentException; readResultsFromString does not catch that. The parameter name
        // is not restored, since the text read back already carries the ": name" suffix.
        RAMLValidationResult result = new RAMLValidationResult (RAMLValidationResult.State.valueOf (status.toUpperCase ()), details, dn, version, text);
        // Without an rId element the id becomes an empty string, not null.
        result.setRelationshipId( relationshipId );
        
        return result;
    }
    
    /**
     * 
     * @param domDocument
     */
    private void addResultsToDOM (Document domDocument)
    {
        Element typeElement = domDocument.createElement( "msgml" );
        typeElement.setAttribute( "source", myValidationSource);
        typeElement.setAttribute( "action", "Validate");
        // The timestamp marks when the XML was written, not when validation ran.
        typeElement.setAttribute( "dateTime" , getTimeStamp());
        
        domDocument.appendChild( typeElement );
        
        for (int i = 0; i < myResults.size (); i++)
        {
            RAMLValidationResult result = myResults.get(i);
            
            Element message = domDocument.createElement( "message" );
            typeElement.appendChild( message );
            
            // The lastFeedback marker is emitted only for results flagged as last, and parseResult
            // does not read it back.
            if ( result.isLast() )
            {
                Element lastMsgElement = domDocument.createElement( "p" );
                lastMsgElement.setAttribute( "name", "lastFeedback");
                Text lastMsgValue = domDocument.createTextNode( "Yes" );
                lastMsgElement.appendChild( lastMsgValue );
                message.appendChild( lastMsgElement );
            }
            
            Element versionElement = domDocument.createElement( "p" );
            versionElement.setAttribute( "name", "version");
            // A null version is written as an empty element, which parses back as an empty string.
            Text versionValue = 
                result.getVersion () == null ? 
                domDocument.createTextNode ("") :
                domDocument.createTextNode ( result.getVersion () );
            versionElement.appendChild( versionValue );
            message.appendChild( versionElement );
            
            Element dnElement = domDocument.createElement( "p" );
            dnElement.setAttribute( "name", "dn");
            Text dnValue = domDocument.createTextNode ( result.getDistName() );
            dnElement.appendChild( dnValue );
            message.appendChild( dnElement );
            
            Element textElement = domDocument.createElement( "p" );
            textElement.setAttribute( "name", "text");
            // The parameter name is folded into the text. For example, text "Invalid value" with
            // parameter x is written as "Invalid value: x".
            Text textValue = domDocument.createTextNode ( result.getText() + result.getAdditionalText() );
            textElement.appendChild( textValue );
            message.appendChild( textElement );
            
            Element statusElement = domDocument.createElement( "p" );
            statusElement.setAttribute( "name", "status");
            // State.toString yields Ok, Warning or Error; parseResult upper-cases these to find
            // the constant again.
            Text statusValue = domDocument.createTextNode ( result.getState().toString() );
            statusElement.appendChild( statusValue );
            message.appendChild( statusElement );

            // Results without a relationship id get no rId element even when the flag is on.
            if (isRelationshipIdEnabled()) 
            {
                final String relationshipId = result.getRelationshipId();
                if (null != relationshipId && !relationshipId.isEmpty())
                {
                    final Element rIdElement = domDocument.createElement("p");
                    rIdElement.setAttribute("name", "rId");
                    final Text rIdValue = domDocument.createTextNode(relationshipId);
                    rIdElement.appendChild(rIdValue);
                    message.appendChild(rIdElement);
                }
            }
            
            // Details are written last, after the optional rId element; parseResult matches
            // elements by name, so this order is not needed when reading back.
            Element detailsElement = domDocument.createElement( "p" );
            detailsElement.setAttribute( "name", "details");
            Text detailsValue = domDocument.createTextNode ( result.getDetails() );
            detailsElement.appendChild( detailsValue );
            message.appendChild( detailsElement );
        }
    }
    
    /**
     * @return current time formatted as yyyy-MM-dd'T'HH:mm:ss
     */
    public static final String getTimeStamp() 
    {
        // A new formatter is created on each call, so callers never share a SimpleDateFormat
        // instance. The time is in the default time zone and carries no offset.
        return new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ).format(Calendar.getInstance().getTime());
    }

    /**
     * @return the relationshipIdEnabled
     */
    public boolean isRelationshipIdEnabled() 
    {
        return relationshipIdEnabled;
    }

    /**
     * @param relationshipIdEnabled the relationshipIdEnabled to set
     */
    public void setRelationshipIdEnabled(boolean relationshipIdEnabled) 
    {
        this.relationshipIdEnabled = relationshipIdEnabled;
    }
    
    /**
     * Resets the validated object index to -1.
     */
    public void restoreObjectIndex ()
    {
        myIndex = -1;
    }

    /**
     * Threadpool used to run object validation of the ones having object validators.
     */
    protected RAMLManagedObjectValidationThreadPool myManagedObjectValidationThreadPool;

    /**
     * Creates at most one pool per context until it is cleared. Synchronization stops two threads
     * from both seeing null and each starting a pool. The threads are started before the pool is
     * returned.
     */
    public synchronized RAMLManagedObjectValidationThreadPool createManagedObjectValidationThreadPool()
    {
        if (myManagedObjectValidationThreadPool == null)
        {
            myManagedObjectValidationThreadPool = new RAMLManagedObjectValidationThreadPool(this);
            myManagedObjectValidationThreadPool.startThreads();
        }

        return myManagedObjectValidationThreadPool;
    }

    public synchronized void clearRAMLManagedObjectValidationThreadPool()
    {
        if (myManagedObjectValidationThreadPool != null)
        {
            // Shuts the pool down before dropping it, so the next create call starts a new pool.
            myManagedObjectValidationThreadPool.shutdown();
        }

        myManagedObjectValidationThreadPool = null;
    }
    
    /**
     * Creates new validation context of this object.
     * 
     * @return new context having same attributes as this instance has
     */
    public RAMLValidationContext copy ()
    {
        // The copy starts with an empty result list and no thread pool. It shares only the source
        // name, current object, index and relationship-id flag, so results added to the nested
        // context do not reach this one.
        RAMLValidationContext newInstance = new RAMLValidationContext (myValidationSource);
        newInstance.myCurrentObject = myCurrentObject;
        newInstance.myIndex = myIndex;
        newInstance.relationshipIdEnabled = relationshipIdEnabled;
        return newInstance;
    }

    public void syncAddResult (RAMLValidationResult result)
    {
        // Locks on the result list itself, so concurrent callers of these two methods add one at a
        // time.
        synchronized (myResults)
        {
            myResults.add (result);
        }
    }

    public void syncAddResults (List<RAMLValidationResult> results)
    {
        synchronized (myResults)
        {
            // The batch is added while the lock is held, so it appears in the list without entries
            // from another syncAddResult call between its items.
            myResults.addAll (results);
        }
    }
}
