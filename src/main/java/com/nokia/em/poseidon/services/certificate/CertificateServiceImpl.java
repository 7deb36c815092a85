/*
 * Routes certificate-management events between application-side listeners and mediators, which are
 * plugins or other services, and runs a one-at-a-time validation workflow for certificate chains.
 * processEvent dispatches on the event's type: some events are forwarded to mediators, some to
 * listeners, and the rest are handled here against a CertKeyStoreManager. Validation requests
 * enter through handleValidationEvent, which admits one request while myValidationOngoing is set
 * and queues the others. handleValidation either answers at once or sends a query to mediators and
 * waits for a ValidationResponseEvent, which handleValidationReturn records before it polls the
 * next queued request. start() must run first because it creates the collections, logger, keystore
 * manager and bundle; as a snapshot mediator the class copies the keystore file into snapshots and
 * refuses local keystore edits in snapshot mode.
 */
package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventProcessor;
import com.nokia.em.poseidon.frameworks.event.EventTransmitter;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.progress.step.PStepProgressTask;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.certificate.event.AddCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificateRemovedEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpKeyUpdateEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateCompletedEvent;
import com.nokia.em.poseidon.services.certificate.event.CmpRegenerateRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.CrlUpdateRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.InitializeServiceEvent;
import com.nokia.em.poseidon.services.certificate.event.OperationFailedEvent;
import com.nokia.em.poseidon.services.certificate.event.RefreshCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.RemoveCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.RequestCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.RestoreVendorCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCertificatesEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCmpKeyUpdateEvent;
import com.nokia.em.poseidon.services.certificate.event.ReturnCrlStatusEvent;
import com.nokia.em.poseidon.services.certificate.event.SendCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.SendCmpConfigurationEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateCancelEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseQueryEvent;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotChangeListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.util.concurrency.ThreadPool;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

/**
 * Class for communication of Certificate management service and
 * application.
 */

public class CertificateServiceImpl 
    implements Service, CertificateService, PSnapshotMediator  
    {

    /** Certificate thread name. */
    private static final String THREAD_NAME = "CertificateEventTransmitter";
    
    /** Certificate service snapshot name */
    private static final String SNAPSHOT_NAME = "CertificateServiceSnapshot";
    
    /** Mediators for communicating with plugins and other services. */
    private Set<EventProcessor> myMediators;
    
    /** Listeners for events sended by certificate service. */
    private Set<EventProcessor> myListeners;
    
    /** Logger for certificate management. */
    private Logger myLogger;

    /** Class for managing of certificates. */
    private CertKeyStoreManager myKeyStoreManager;
    
    /** Certificate validator. */
    private CertificateValidator myCertificateValidator; 
    
    /** Snapshot listener. */
    private PSnapshotChangeListener mySnapshotListener;
    
    /** Flag for cancelling snapshot saving.*/
    private boolean mySnapshotCancelled;
    
    /** Thread pool for sending events. */
    private ThreadPool myThreadPool = ThreadPool.getInstance();

    /** Certificate service language texts.*/
    private ResourceBundle myResourceBundle; 
    
    /** Flag for snapshot mode. */
    private boolean myIsSnapshot;
    
    /** Map to snapshot data what must be restored. */
    private Map<String, URL> mySnapshotMap;
    
    /** Certificate chain which is sent by NE and has been the last one to be 
     *  validated.
     */
    private X509Certificate[] myCertificateChain;
    
    /** Chains accepted during this session. */
    private List<X509Certificate[]> myAcceptedCertificateChains;
    
    /** Certificate chain comes from existing NE. */
    private Set<X509Certificate> myNeExistingCertificateChain;
    
    /** Existing vendor certificate coming from existing NE. */
    private Set<X509Certificate> myNeExistingVendorCertificate;
    
    /** Is validation ongoing. */
    private volatile boolean myValidationOngoing;
    
    /** Is user asked to accept certificate. */
    private boolean myValidationUserConfirmationOngoing;
    
    /** Requested certificate chains which has not been validated yet. */
    private ConcurrentLinkedQueue<ValidateCertificateEvent> myValidateRequestQueue;
    
    /** Certificate validation request event. */
    private ValidateCertificateEvent myValidateRequestEvent;
    
    /** Last certificate validation response event. */
    private ValidationResponseEvent myValidateResponseEvent;
    
    /** Validation of certificate chain is done only once. */
    private boolean myValidateChainOnce = false; 
    
    /** Flag to follow if timeout for certificate validation is set. */
    private boolean myTimeOut;
    
    /**
     * Listeners receive whatever sendEvent is given for myListeners. The lock is the same one
     * sendEvent holds while iterating, so adding a listener never changes the set during a send.
     * The set is a HashSet, so adding a listener twice has no effect.
     */
    public void addListener( final CertificateEventListener listener ){
        synchronized( myListeners ){
            myListeners.add( listener );
        }
    }
    
    public void removeListener( final CertificateEventListener listener ){
        synchronized( myListeners ){
            myListeners.remove( listener );
        }
    }
    
    /**
     * A new mediator is asked at once for its certificates and its status. These two calls go
     * straight to mediator.processEvent on the caller's thread while the mediator lock is held,
     * not through the thread pool.
     */
    public void addMediator( final CertificateMediator mediator ){
        synchronized( myMediators ){
            myMediators.add( mediator );
            mediator.processEvent( new RequestCertificatesEvent( this ) );
            mediator.processEvent( new StatusRequestEvent( this ));
         }
    }
    
    /**
     * After removal the status request runs through processEvent and handleStatusRequest, which
     * tells listeners NOT_AVAILABLE if no mediator is left. sendEvent locks myMediators again on
     * the same thread, which works because Java monitors are reentrant.
     */
    public void removeMediator( final CertificateMediator mediator ){
        synchronized( myMediators ){
            myMediators.remove( mediator );
            processEvent( new StatusRequestEvent( this ));
        }
    }

    
    /**
     * If no validator is set, validateChain creates a CertificateDefaultValidator on its first
     * use.
     */
    public void setCertificateValidator( final CertificateValidator certificateValidator ){
        myCertificateValidator = certificateValidator;
    }
    
    /**
     * Only the first branch whose instanceof test matches is taken, and an event of any type not
     * listed is dropped without notice. Requests bound for the NE side go to myMediators, while
     * results and notifications go to myListeners.
     */
    public void processEvent( final EventObject event ){
        
        if ( event instanceof AddCertificateEvent ){
            handleCertificateAdd( (AddCertificateEvent) event );
        }else if ( event instanceof RequestCertificatesEvent ){
            handleCertificateRequest(  );
        }else if ( event instanceof RemoveCertificateEvent ){
            handleCertificateRemove( (RemoveCertificateEvent) event );
        }else if ( event instanceof ReturnCertificatesEvent ){
            handleReturnCertificates( (ReturnCertificatesEvent) event );
        }else if ( event instanceof SendCertificateEvent ){
            handleSendCertificates( (SendCertificateEvent) event );
        }else if ( event instanceof ValidateCertificateEvent ){
            handleValidationEvent( (ValidateCertificateEvent) event );
        }else if ( event instanceof CertificateRemovedEvent ){
            sendEvent( myListeners, event );
        }else if ( event instanceof OperationFailedEvent ){
            sendEvent( myListeners, event );
            // While a validation is running, a failure also wakes any thread waiting on the
            // mediator set's monitor. notifyAll needs that monitor to be held, which is why the
            // synchronized block is there.
            if ( myValidationOngoing ){
                synchronized( myMediators ){
                    myMediators.notifyAll();
                }
            }
        }else if( event instanceof InitializeServiceEvent ){
            handleServiceInitialization( (InitializeServiceEvent) event );
        }else if( event instanceof ValidationResponseEvent ){
            handleValidationReturn ( (ValidationResponseEvent) event );
        }else if( event instanceof StatusEvent ){
            sendEvent( myListeners, event );
        }else if( event instanceof StatusRequestEvent ){
            handleStatusRequest( (StatusRequestEvent) event );
        }else if( event instanceof SendCmpConfigurationEvent ){
            handleCmpConfigurationSend( (SendCmpConfigurationEvent) event );
        }else if( event instanceof ReturnCmpConfigurationEvent ){
            sendEvent( myListeners, event );
        }else if( event instanceof CmpRegenerateRequestEvent   ){
            sendEvent( myMediators, event );
        }else if( event instanceof RefreshCertificatesEvent   ){
            sendEvent( myMediators, event );
        }else if( event instanceof RestoreVendorCertificatesEvent   ){
            sendEvent( myMediators, event );
        }else if( event instanceof ReturnCrlStatusEvent   ){
            sendEvent( myListeners, event );
        }else if( event instanceof CmpRegenerateCompletedEvent ){
        	sendEvent( myListeners, event);
        }else if( event instanceof CmpKeyUpdateEvent ){
        	sendEvent( myMediators, event );
        }else if( event instanceof ReturnCmpKeyUpdateEvent ){
        	sendEvent( myListeners, event );
        }else if( event instanceof CrlUpdateRequestEvent ){
            sendEvent( myMediators, event );
        }else if( event instanceof ValidateCertificateCancelEvent ){
            handleValidationCancel( ( ValidateCertificateCancelEvent ) event );
        }
    
            
    }

    /**
     * Handles cancelled certificate validation.
     * 
     * @param cancelEvent certificate validation event.
     */
    private void handleValidationCancel( 
            final ValidateCertificateCancelEvent cancelEvent ) {
        
        // Only queued requests whose source equals the cancel event's source are removed.
        // ConcurrentLinkedQueue's iterator is weakly consistent, so removing entries inside the
        // for-each does not throw. The request being validated is not in the queue, so it can only
        // be cancelled by the cancel event going to the mediators.
        if ( myValidationOngoing ){
                        
            for ( ValidateCertificateEvent validEvent : myValidateRequestQueue ){
                if ( validEvent.getSource().equals( cancelEvent.getSource() ) ){
                    myValidateRequestQueue.remove( validEvent );
                }
            }
            
            // The cancel goes to mediators only while a user query is pending, because that is
            // when a mediator holds an open confirmation for the current chain.
            if ( myValidationUserConfirmationOngoing ){
                sendEvent( myMediators, cancelEvent );
            }
        }
    }

    /**
     * Handles certificate validation.
     * 
     * @param validEvent Certificate validation request event.
     */
    private void handleValidation( final ValidateCertificateEvent validEvent ) {
        
        // Called only from handleValidationEvent after it has set myValidationOngoing. Each path
        // must either clear that flag and poll the queue, or leave it set while a user
        // confirmation is pending. A path that does neither would leave queued requests waiting
        // for good.
        myLogger.debug( "Validating certificate chain from: " + validEvent.getSource() );
        
        // Kept so that handleValidationReturn can address its response to this request.
        myValidateRequestEvent = validEvent;
        
        // Compare the chain with previous one if exists. 
        if ( myCertificateChain != null ){
            
            // A non-null myCertificateChain means some chain was validated since start or the last
            // reset. A first request skips this whole block and goes straight to keystore
            // validation.
            if ( ! checkChainsMatch( myCertificateChain, 
                    validEvent.getCertificateChain() ) ){
                
                myLogger.debug( "Certificate chain does not match with the previously validated one. " +
                                "Comparing to previously sent one." );
                logCertificateChain( validEvent );
                
                // check whether it is the same chain received from NE at connection init.
                if ( myNeExistingCertificateChain != null && 
                        checkChainMatchWithCurrentNeChain( 
                                validEvent.getCertificateChain(), 
                                myNeExistingCertificateChain ) ){
                    myLogger.debug("Accepting the chain because it is " +
                            "the same that was previously sent" );
                    // Each NE comparison checks only the end-entity certificate and its direct
                    // issuer, as checkChainMatchWithCurrentNeChain does. Response code 1 is the
                    // code used on every accepting path in this method.
                    sendEvent( myMediators, 
                            new ValidationResponseEvent( validEvent, 1 ) );
                    
                }else if ( myNeExistingVendorCertificate != null && 
                        checkChainMatchWithCurrentNeChain( 
                                validEvent.getCertificateChain(),
                                myNeExistingVendorCertificate ) ) {
                    myLogger.debug("Accepting the chain because existing vendor" +
                            " certificates is used." );
                    sendEvent( myMediators, new ValidationResponseEvent( 
                            validEvent, 1 ) ); 
                    
                    // Check whether this chain has been accepted earlier
                }else if ( checkChainMatchWithEarlierAccepted( validEvent.getCertificateChain() ) ) {
                    myLogger.debug( "Accepting the chain because user have " +
                            "accepted this chain or part of it earlier during this connection." );
                    sendEvent( myMediators, new ValidationResponseEvent( 
                            validEvent, 1 ) ); 
                    
                // Validate against keystore  
                }else{
                
                    // While myValidateChainOnce is true, the user is asked without the keystore
                    // result deciding. Otherwise a non-empty failure map triggers the query. The
                    // map built in the condition is thrown away, so the chain is validated a
                    // second time at the next step to get the map that is reported.
                    if ( myValidateChainOnce || ( ! validateChain( validEvent ).isEmpty() ) ){
                        
                        myLogger.debug( "Chain is NOT the same that was previously " +
                        "sent or validated and it is not accepted in validation. Query acceptance from user." );
                        
                        // Let's tell all the failings.
                        Map<Integer, X509Certificate[]> failings = validateChain( validEvent ); 
                        // Key 11 is added with the whole chain besides any keystore failures, so
                        // the map sent to the user is never empty.
                        failings.put( 11, validEvent.getCertificateChain() );
                        
                        // Remembering the chain lets a repeat of the same request take the match
                        // branch below, and lets handleValidationReturn add it to the accepted
                        // list.
                        myCertificateChain = validEvent.getCertificateChain();
                        sendEvent( myMediators, 
                                new ValidationResponseQueryEvent( validEvent.getSource(),
                                        validEvent.getCertificateChain(), 
                                        failings, null ) );
                        // Returning with myValidationOngoing still true keeps later requests
                        // queued until handleValidationReturn gets the user's answer.
                        myValidationUserConfirmationOngoing = true;
                        return;
                    }else{
                        myLogger.debug( "Chain doesn't match with any chains accepted during this session, " +
                        		"but validation against keystore passed." );
                        myCertificateChain = validEvent.getCertificateChain();
                        // Recording the chain lets a later request with the same end-entity
                        // certificate pass checkChainMatchWithEarlierAccepted without asking the
                        // user.
                        myAcceptedCertificateChains.add( myCertificateChain );
                        myValidateResponseEvent = new ValidationResponseEvent( validEvent, 1 );
                        sendEvent( myMediators, myValidateResponseEvent );
                        myValidationOngoing = false;
                        // poll returns null on an empty queue, and handleValidationEvent then
                        // returns at once. Each queued request that is answered without a user
                        // query adds one more nested call.
                        handleValidationEvent( myValidateRequestQueue.poll() );
                    }
                }
            }else{
                // Previous request timeouts so request again. 
                if ( myValidateResponseEvent != null && 
                        myValidateResponseEvent.getResponse() == 4 ){
                    // The chain equals the last one, but the last recorded response was the
                    // timeout code 4, so the user is asked again instead of the timeout being
                    // repeated.
                    myLogger.debug( "Chain match with previous " +
                            "one but timeout occured during previous user " +
                            "confirmation request. So request again: " );
                    // Let's tell all the failings.
                    Map<Integer, X509Certificate[]> failings = validateChain( validEvent ); 
                    failings.put( 11, validEvent.getCertificateChain() );
                    // Clearing myTimeOut lets handleValidationReturn pass on the user's new answer
                    // instead of forcing code 4 again.
                    myTimeOut = false;
                    // failings always holds key 11 here, so handleValidationFailures always takes
                    // its query branch and leaves the workflow waiting for the user.
                    handleValidationFailures( validEvent, failings );
                    return;
                    
                }else if ( myValidateResponseEvent != null ){
                    myLogger.debug( "Chains match with previous one " +
                            "so send same response as for previous request: " + 
                            myValidateResponseEvent.getResponse() );
                    
                    // The previous answer is replayed for the new request. If no response event
                    // has been recorded yet, nothing is sent for this request.
                    sendEvent( myMediators, 
                                new ValidationResponseEvent( validEvent,
                                        myValidateResponseEvent.getResponse() ));
                }
            }
            // Reached after every matching or accepting branch above that does not return early.
            // It frees the workflow and starts the next queued request.
            myValidationOngoing = false;
            handleValidationEvent( myValidateRequestQueue.poll() );
            return;
        }

        // First chain since start or reset. For example, an empty failure map leads to acceptance
        // with code 1, and any entry, such as key 8 from an exception, leads to a user query.
        Map<Integer, X509Certificate[]> failings = validateChain( validEvent ); 
        handleValidationFailures( validEvent, failings );
    }

    /**
     * When validation fails handle the failure and ask confirmation.
     *
     *  @param validEvent Certificate validation request event.
     *  @param failings Detected failings in authentication.
     */
    private void handleValidationFailures( 
            final ValidateCertificateEvent validEvent,
            final Map<Integer, X509Certificate[]> failings ) {
        // An empty map means the validator found no failure. The chain is then remembered,
        // accepted, answered with code 1, and the queue moves on.
        if ( failings.isEmpty() ){
            myLogger.debug( "Certificate validation succeed" );
            myCertificateChain = validEvent.getCertificateChain();
            myAcceptedCertificateChains.add( myCertificateChain );
            myValidateResponseEvent = new ValidationResponseEvent( validEvent, 1 );
            sendEvent( myMediators, myValidateResponseEvent );
            myValidationOngoing = false;
            handleValidationEvent( myValidateRequestQueue.poll() );
        }else{
            
            myLogger.debug( "Certificate validation fails" );
            myCertificateChain = validEvent.getCertificateChain();
            // Unlike the query in handleValidation, this one uses the service itself as source and
            // adds the validator's detail reason.
            sendEvent( myMediators, 
                    new ValidationResponseQueryEvent( this, 
                            validEvent.getCertificateChain(), 
                            failings,  
                            myCertificateValidator.getDetailFailingReason() ) );
            // Setting this flag lets handleValidationCancel forward a cancel while the user
            // decides. handleValidationReturn clears it.
            myValidationUserConfirmationOngoing = true;
        }
    }

    /**
     * Calls default certificate validator to validate the chain.
     * 
     * @param validEvent certificate validation request event.
     * @return Map of validation failures.
     */
    private Map<Integer, X509Certificate[]> validateChain(
            final ValidateCertificateEvent validEvent ) {
        
        // Creates the default validator if none was set, and hands it the current keystore on each
        // call. Certificates saved since the last call, through an add event or storeChain, are
        // therefore part of the check.
        Map<Integer, X509Certificate[]> failings = new HashMap<Integer, X509Certificate[]>();
          
        if ( myCertificateValidator == null ){
            myCertificateValidator = new CertificateDefaultValidator();
        }
        myCertificateValidator.setKeyStore( myKeyStoreManager.getKeyStore() );

        try {
            failings = myCertificateValidator.validateCertificateChain(
                    validEvent.getAuthenticationType(), 
                    validEvent.getCertificateChain() );
        }catch ( Exception e ) {
            // If the validator throws, the chain is put under key 8. The caller then gets a
            // non-empty map and treats the chain as failing.
            if( failings == null ) {
                failings = new HashMap<Integer, X509Certificate[]>();
            }
            failings.put( 8, validEvent.getCertificateChain() );
            myLogger.error( "Certificate chain or algorithm type is null" + e );
        }
        return failings;
    }

    

    /**
     * Checks whether the end entity certificate of the chain asked to be
     * validated is the same as the end entity certificate of a chain that
     * has been accepted earlier. 
     * 
     * @param certChainToBeValidated chain to be validated
     * @return true if the end entity certificate of the chain has been already accepted.
     */
    private boolean checkChainMatchWithEarlierAccepted(
            final X509Certificate[] certChainToBeValidated ) {
        
        // Only element 0, the end-entity position, is compared. For example, with [A, B] accepted,
        // a request [A, C] returns true, and [D, B] returns false. The loop does not stop at the
        // first hit, but the result is the same. A null or empty chain, or a null first element,
        // returns false.
        boolean chainAcceptedEarlier = false;
        if ( certChainToBeValidated == null || certChainToBeValidated.length == 0
                || certChainToBeValidated[0] == null ){
            return false;
        }
        for ( X509Certificate[] acceptedChain : myAcceptedCertificateChains ){
            if ( acceptedChain != null && acceptedChain.length > 0
                    && certChainToBeValidated[0].equals( acceptedChain[0] )){
                chainAcceptedEarlier = true; 
            }
        
        }
        return chainAcceptedEarlier;
    }

    /**
     * Check are the two chains matching.
     * 
     * @param chain1 certificate chain
     * @param chain2 certificate chain
     * @return true if two chains are the same, false otherwise.
     */
    private boolean checkChainsMatch( final X509Certificate[] chain1, 
                                      final X509Certificate[] chain2 ) {
        // Chains of different length never match. A null entry in chain1 skips its position, so
        // [A, null] matches [A, X]. A null in chain2 facing a non-null entry in chain1 fails,
        // because equals(null) is false.
        if( chain1.length != chain2.length ){
            return false;
        }
        for ( int i = 0; i < chain1.length; i++ ){
            if ( ( chain1[i] != null ) && !chain1[i].equals( chain2[i] ) ){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks whether the new chain match with the chain that has been installed
     * to NE.
     * 
     *  @param chainToValidate certificate chain to check.
     *  @param neChain current NE chain
     *  @return true if chain to be checked matches an current NE chain, false otherwise.
     */
    private boolean checkChainMatchWithCurrentNeChain( 
            final X509Certificate[] chainToValidate, 
            final Set<X509Certificate> neChain ) {
        
        // Element 0 must be in the NE set. A one-element chain needs nothing more, while a longer
        // chain also needs element 1 in the set, and deeper elements are ignored. For example,
        // with the set {E, CA1}, [E, CA1, Root] returns true and [E, CA2] returns false. Element 0
        // is read directly, so the chain must not be empty.
        if ( neChain != null && neChain.contains( chainToValidate[0] ) ){
            // Certificate alone is enough to decide matching 
            if ( chainToValidate.length <= 1 ){
                return true;
            }
            X509Certificate caCert = chainToValidate[1];
            if ( neChain.contains( caCert ) ){
                return true;
            }
        }
        return false;
    }

    /**
     * Handles certificate validation event.
     * 
     * @param validEvent certificate validation requests
     */
    private void handleValidationEvent( final ValidateCertificateEvent validEvent ) {
        
        // A null argument is what an empty queue's poll returns. Returning here ends the chain of
        // follow-up validations.
        if ( validEvent == null ){
            return;
        }
        // A chain is logged here only before any chain is remembered, because handleValidation
        // logs the mismatched ones itself.
        if ( myCertificateChain == null ){
            logCertificateChain( validEvent );
        }
        
        boolean startValidation = false;
        // The test and the set of myValidationOngoing happen under the queue lock, so only one
        // caller becomes the validator and the rest are queued. handleValidation runs after the
        // lock is released, so enqueueing is not blocked during a validation.
        synchronized( myValidateRequestQueue ){
            if ( myValidationOngoing ){
                myLogger.debug( "Validation already ongoing. Set event to queue." );
                myValidateRequestQueue.offer( validEvent );
            }else{
                myValidationOngoing = true;
                startValidation = true;
            }
        }
        if ( startValidation ){
            handleValidation( validEvent );
        }
    }

    /**
     * Writes the certificate chain to log file for debugging purpose.
     * 
     * @param validEvent certificate validation request event
     */
    private void logCertificateChain( final ValidateCertificateEvent validEvent ) {
        // Any exception, for example from a null chain, is caught and logged, so logging never
        // stops a validation.
        try {
            String source = validEvent.getSource().getClass().getName();
            X509Certificate[] chain = validEvent.getCertificateChain();
            StringBuilder builder = new StringBuilder();
            for ( int i = 0; i < chain.length; i++ ){
                if ( chain[i] != null ){
                    builder.append( " Certificate " + i + chain[i].toString() );
                    
                }else{
                    builder.append( " Certificate " + i + " = null" );
                }
            }
            myLogger.debug( "Validate chain from " + source + " chain length " + 
                    chain.length + " content ->" + 
                        builder.toString() );
        
        }catch( Exception e ) {
            myLogger.error( "Exception happened in certificate validation.", e );
        }
    }

    /**
     * Handles return certificates events.
     * 
     * @param event certificates returned by the NE.
     */
    private void handleReturnCertificates( 
            final ReturnCertificatesEvent event ) {
        // Save the NE certificates if there is some
        
        if ( myNeExistingCertificateChain == null ){
            // These copy-on-write sets are read by handleValidation while NE certificates keep
            // arriving. The chain set grows across events until a reset clears it.
            myNeExistingCertificateChain = new CopyOnWriteArraySet<X509Certificate>();
        }
        
        // The vendor set is replaced on each vendor event, so only the most recent vendor
        // certificate is kept. The NE certificate and any CA certificates are added to the chain
        // set.
        if ( event.isVendorCertificates() ){
            myNeExistingVendorCertificate = new CopyOnWriteArraySet<X509Certificate>();
            myNeExistingVendorCertificate.add( event.getVendorCertificate() );
        } else if ( event.getCaCertificates() != null ) {
            myNeExistingCertificateChain.add( event.getNeCertificate() );
            for ( int i = 0; i < event.getCaCertificates().size(); i++ ) {
                myNeExistingCertificateChain.add( event.getCaCertificates().get( i ) );
            }
        
        }else{
            myNeExistingCertificateChain.add( event.getNeCertificate() );
        }
        // Listeners get the event in every case, after the NE sets have been updated.
        sendEvent( myListeners, event );
        
        // Wakes any thread waiting on the mediator monitor while a validation is running, now that
        // NE certificates have arrived.
        if ( myValidationOngoing ){
            synchronized( myMediators ){
                myMediators.notifyAll();
            }
        }
    }

    /**
     * Handles send certificates event.
     * 
     * @param event certificates to be send.
     */
    private void handleSendCertificates( final SendCertificateEvent event ) {
        // Installing needs a mediator. Without one, listeners get an OperationFailedEvent with
        // localized install-failure texts.
        if (myMediators.isEmpty()) {
            sendEvent( myListeners, new  OperationFailedEvent( 
                    this, 
                    1, 
                    myResourceBundle.getString("CertificateManagement.InstallFails_Title_Text"), 
                    myResourceBundle.getString("CertificateManagement.InstallFails_Message_Text")));
        }else {
            sendEvent( myMediators, event );
        }
    }

    /**
     * Request certificates from file system and send request to mediator for
     * certificates from NE.
     */
    private void handleCertificateRequest() {
        // NE certificates are requested from the mediators and come back later as a
        // ReturnCertificatesEvent. The keystore's certificates are sent to listeners at once, and
        // nothing is sent if the keystore holds none.
        sendEvent( myMediators,  new RequestCertificatesEvent( this ) );
        List<X509Certificate> certificates = myKeyStoreManager.getCertificates();
        if ( ! certificates.isEmpty() ){
            sendEvent( myListeners, new ReturnCertificatesEvent( this, true, certificates, null ) );
        }
    }
    
    /**
     * Removes the certificate defined in the event.
     * 
     * @param event removal request for certificate.
     */
    private void handleCertificateRemove( 
            final RemoveCertificateEvent event ) {
        // Local certificates live in the keystore and cannot be changed in snapshot mode. Other
        // certificates can only be removed through a mediator.
        if ( event.isLocalCertificate() ){
            if ( myIsSnapshot ) {
                sendEvent( myListeners, new OperationFailedEvent( this, 
                    1, 
                    myResourceBundle.getString("CertificateManagement.Snapshot_Title_Text"), 
                    myResourceBundle.getString("CertificateManagement.Snapshot_Message_Text") ));
            } else {
                X509Certificate cert = event.getCertificate();
                String alias = event.getAlias();
                // Listeners hear of the removal only after the keystore removal returns. Any
                // exception becomes a failure event that carries it as details.
                try {
                    myKeyStoreManager.removeCertificate( cert, alias );
                    sendEvent( myListeners, 
                            new CertificateRemovedEvent( this, 
                                    cert, alias, true ) );
                    
                }catch ( Exception e ) {
                    OperationFailedEvent failureEvent = 
                        new OperationFailedEvent( this, 0, 
                            myResourceBundle.getString("CertificateManagement.DeleteFails_Title_Text"), 
                            myResourceBundle.getString("CertificateManagement.DeleteFails_Message_Text") );
                    failureEvent.setFailureDetails( e );
                    sendEvent( myListeners, failureEvent );
                }
            }
        }else{
            if ( myMediators.isEmpty() ){
                sendEvent( myListeners, new  OperationFailedEvent( this, 
                        1, 
                        myResourceBundle.getString("CertificateManagement.DeleteFails_Title_Text"), 
                        myResourceBundle.getString("CertificateManagement.DeleteFails_Message2_Text")));
            }else{
                sendEvent( myMediators, event );
            }
            
        }
    }    
    
    /**
     * Handles service event for initializing certificate service.
     * 
     * @param event initialization definitions.
     */
    private void handleServiceInitialization( final InitializeServiceEvent event ) {
        
        // Any non-null snapshot map turns on snapshot mode, even one without this service's entry.
        // In that case the keystore path from the event is used instead. The snapshot keystore is
        // opened with a null password, and its result is not checked.
        mySnapshotMap = event.getSnapshot();
        myIsSnapshot = (( mySnapshotMap == null )? false : true );
        if ( myIsSnapshot && mySnapshotMap.get( SNAPSHOT_NAME ) != null ) {
            myKeyStoreManager.initKeyStore( 
                    mySnapshotMap.get( SNAPSHOT_NAME ).getPath(), null );
        }else{
            if ( event.getKeyStorePath() != null ){
              if ( ! myKeyStoreManager.initKeyStore( event.getKeyStorePath(),
                    event.getPassword() ) ){
                  sendEvent( myListeners, new OperationFailedEvent( this, 0, 
                                   myResourceBundle.getString("CertificateManagement.KeyStoreInitFails_Title_Text"), 
                                   myResourceBundle.getString("CertificateManagement.KeyStoreInitFails_Message_Text")));
              }
            }
        }
        
        // Forgetting the remembered and accepted chains sends the next validation through the full
        // keystore path. The timeout flag and the NE sets are cleared as well.
        if ( event.resetValidationMemory() ){
            myCertificateChain = null;
            myAcceptedCertificateChains.clear();
            myTimeOut = false;
            if ( myNeExistingCertificateChain != null ){
                myNeExistingCertificateChain.clear();
            }
            if ( myNeExistingVendorCertificate != null ){
                myNeExistingVendorCertificate.clear();
            }
        }
    }

    /**
     * Handles send cmp configuration event.
     * 
     * @param event send cmp request event
     */
    private void handleCmpConfigurationSend( final SendCmpConfigurationEvent event ) {
        // Like install and remote remove, a CMP configuration needs a mediator. Otherwise
        // listeners get localized request-failure texts.
        if (myMediators.isEmpty()) {
            sendEvent( myListeners, new  OperationFailedEvent( 
                    this, 
                    1, 
                    myResourceBundle.getString("CertificateManagement.RequestFails_Title_Text"), 
                    myResourceBundle.getString("CertificateManagement.RequestFails_Message_Text")));
        }else {
            sendEvent( myMediators, event );
        }
        
    }

    /**
     * Handles status request.
     * 
     * @param event Request of certificate service status.
     */
    private void handleStatusRequest( final StatusRequestEvent event ) {
        // The request always goes to the mediators, which does nothing when the set is empty. Only
        // then are listeners told that the service is not available.
        sendEvent( myMediators, event );
        if( myMediators.isEmpty() ){
            sendEvent( myListeners, new StatusEvent( this, StatusEvent.STATUS.NOT_AVAILABLE ) );
        }
    }
    
    /**
     * Handles certificate add event.
     * 
     * @param event certificate add request.
     */
    private void handleCertificateAdd( final AddCertificateEvent event ) {
        // In snapshot mode adding is refused. Otherwise the whole updated certificate list, not
        // just the new certificate, is sent to listeners after a successful save.
        if (myIsSnapshot) {
            sendEvent( myListeners, new OperationFailedEvent( this, 
                1, 
                myResourceBundle.getString("CertificateManagement.Snapshot_Title_Text"), 
                myResourceBundle.getString("CertificateManagement.Snapshot_Message_Text") ));
        }else{
            try {
                myKeyStoreManager.saveCertificate( event.getCertificate(), event.getAlias() );
                List<X509Certificate> certificates = myKeyStoreManager.getCertificates();
                if ( ! certificates.isEmpty() ){
                    sendEvent( myListeners, new ReturnCertificatesEvent( this, true, certificates, null ) );
                }
                
            }catch ( Exception e ) {
                OperationFailedEvent failEvent = 
                    new OperationFailedEvent( this, 0, 
                            myResourceBundle.getString("CertificateManagement.SaveFails_Title_Text"), 
                            myResourceBundle.getString("CertificateManagement.SaveFails_Message_Text") );
                failEvent.setFailureDetails( e );
                sendEvent( myListeners, failEvent );
            }
        }
    }

    /**
     * Handles validation response event.
     * 
     * @param event certificate validation response
     */
    private void handleValidationReturn( final ValidationResponseEvent event ) {
        
        // Code 3 stores the chain, adding it to the accepted list and possibly saving its root.
        // Codes 1 and 2 only add it to the accepted list. The reply goes to the stored request
        // event, not to the source of this response.
        if ( event.getResponse() == 3 ){
           storeChain();
        }else if ( event.getResponse() == 2 ||
        		event.getResponse() == 1 ){
            myAcceptedCertificateChains.add( myCertificateChain );
        }
        // Response 4 marks a timed out user confirmation.
        if ( event.getResponse() == 4 ){
            myTimeOut = true;
        }
        // myTimeOut stays set until the retry branch in handleValidation or a reset clears it.
        // Until then every answer is passed on as 4; for example, a later code 2 still reaches the
        // mediators as 4.
        if ( myTimeOut ){
            myValidateResponseEvent = new ValidationResponseEvent( 
                    myValidateRequestEvent, 4 );
            sendEvent( myMediators, myValidateResponseEvent );
        }else{
            myValidateResponseEvent = new ValidationResponseEvent( 
                    myValidateRequestEvent, event.getResponse() );
            sendEvent( myMediators, myValidateResponseEvent );
        }
        // Both flags are cleared before the next queued request is started, so that request can
        // take the workflow and register its own confirmation.
        myValidationOngoing = false;
        myValidationUserConfirmationOngoing = false;
        handleValidationEvent( myValidateRequestQueue.poll() );
    }

    /**
     * Marks the current chain accepted and stores its self-signed CA root
     * to the keystore.
     */
    private void storeChain() {
        // The chain is accepted whether or not its root gets saved. The last element is treated as
        // the root and saved only if getBasicConstraints is not -1, which the X509Certificate API
        // returns for a non-CA certificate. It must also verify with its own public key, meaning
        // it is self-signed. myCertificateChain must be non-null and non-empty here.
        myAcceptedCertificateChains.add( myCertificateChain );
        X509Certificate root = myCertificateChain[myCertificateChain.length - 1];
        if ( root.getBasicConstraints() != -1 ){
            try{
                root.verify( root.getPublicKey() );
                myKeyStoreManager.saveCertificate( root, null );
            }catch ( Exception e ) {
                // Root is not stored if it cannot be verified or saved.
            }
        }
        
    }

    /**
     * Sends an event to all receipients.
     * 
     * @param listeners a list of recipients.
     * @param event an event to be sent.
     */
    private void sendEvent( final Collection<EventProcessor> listeners, 
                            final EventObject event) {
        // The lock on the collection matches the one used by the add and remove methods. Each
        // recipient gets its own EventTransmitter submitted to the shared thread pool under
        // THREAD_NAME.
        synchronized (listeners) {
            myLogger.debug( "Send certificate event to listeners. Event: " + event.getClass().getSimpleName() );
            for ( EventProcessor interceptor : listeners ){
                myThreadPool.execute( new EventTransmitter( interceptor, event, THREAD_NAME ) );
            }
        }
    }
    
    /**
     * Saves the given file. 
     * 
     * @param sourceFileUrl url for the source file.
     * @param snapshotURL url for the snapshot where the source file is to be stored.
     */
    private void saveFile( final String sourceFileUrl, 
                           final URL snapshotURL ) {
        // The URL is turned into a File, falling back to its path string if it is not a valid URI.
        // The same-named file inside the snapshot directory and the keystore file are handed to
        // PFileUtils.copyFile. Any error is only logged, so saveSnapshot still reports to its
        // listener.
        try {
            myLogger.debug( "Saving certificate keystore file: " + sourceFileUrl );
            File sourceFile = new File( sourceFileUrl );
            File snapshotFile;
            try {
                snapshotFile = new File( snapshotURL.toURI() );
            } catch ( URISyntaxException e ) {
                snapshotFile = new File( snapshotURL.getFile() );
            }
            File file = new File( snapshotFile, sourceFile.getName() );
            PFileUtils.copyFile( file, sourceFile );
        }catch( Exception e ) {
            myLogger.error( "Exception happened when copying certificate keystore file.", e );
        }
    }

    /**
     * Creates every collection and helper the other methods use, so it must run before any event
     * or listener call. It then registers the service with the runtime.
     */
    public void start() {
        
        myListeners = new HashSet<EventProcessor>();
        myMediators = new HashSet<EventProcessor>();
        myLogger = Logger.getLogger( getClass() );
        myKeyStoreManager = new CertKeyStoreManager();
        myAcceptedCertificateChains = new ArrayList<X509Certificate[]>();
        myResourceBundle = I18n.getI18n().getBundle( getClass() );
        myValidateRequestQueue = new ConcurrentLinkedQueue<ValidateCertificateEvent>();
        PoseidonRuntime.getRuntime().addObject( this );
    }

    /**
     * Only the listener and mediator sets are emptied and the runtime registration removed.
     * Validation memory and the keystore manager are left as they are.
     */
    public void stop() {
        myListeners.clear();
        myMediators.clear();
        PoseidonRuntime.getRuntime().removeObject( this );
    }

    public void addSnapshotChangeListener(PSnapshotChangeListener listener) {
        mySnapshotListener = listener;
    }

    /**
     * Sets the flag that the next saveSnapshot call reports on.
     */
    public void cancelSnapshotSaving() {
        mySnapshotCancelled = true;
    }
    
    /**
     * Returns null, providing no step tasks.
     */
    public PStepProgressTask getSnapshotSavingTasks(
            PSnapshotConst.SNAPSHOT_LEVEL snapshotLevel) {
        return null;
     }

    /**
     * The listener is compared with equals, so a null argument fails here. Any other listener than
     * the registered one is ignored.
     */
    public void removeSnapshotChangeListener(PSnapshotChangeListener listener) {
        if( listener.equals( mySnapshotListener ) ) {
            mySnapshotListener = null;
        }
    }


    /**
     * The keystore file is copied even if cancellation was requested, and the cancel flag only
     * chooses between savingCancelled and savingCompleted. A listener must have been registered
     * first. The flag is reset so the next save starts uncancelled.
     */
    public void saveSnapshot( URL snapshotURL, 
            PSnapshotConst.SNAPSHOT_LEVEL snapshotLevel ) {
        
        saveFile( myKeyStoreManager.myKeyStoreFile, snapshotURL );
        if ( mySnapshotCancelled ) {
             mySnapshotListener.savingCancelled(this);
        }else {
             mySnapshotListener.savingCompleted(this);      
        }
        mySnapshotCancelled = false;  
    }
    
    /**
     * Always reports the service as alive.
     */
    public boolean stillAlive() {
        return true;
    }

    
    /**
     * SNAPSHOT_NAME is used for the id, the name and the elementName property. It is the same key
     * handleServiceInitialization looks up in the snapshot map to restore the keystore.
     */
    public AppDescription getDescription() {
        AppDescription desc = new AppDescription( SNAPSHOT_NAME, SNAPSHOT_NAME );
        desc.setProperty( "elementName", SNAPSHOT_NAME );
        return desc;
    }


    /**
     * Returns null, so no save modules are offered.
     */
    public List<PSaveSnapshotModules> getModules() {
        return null;
    }
  }
