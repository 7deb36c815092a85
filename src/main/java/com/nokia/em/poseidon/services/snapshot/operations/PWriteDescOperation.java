/*
 * Builds an XML description of a snapshot and writes it as snapshotDesc.xml in the service's
 * temporary directory. invoke fills a snapshotInfo root in a fixed order: manager version and
 * product details from runtime properties, the snapshot description, system details, user, notes,
 * saving time, part count, failed mediators and optional coverage. Missing values become "-". The
 * service supplies the notes, mediator states, coverage values and target directory, so these must
 * be set before invoke runs.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.snapshot.PSaveSnapshotCoverageProvider;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.services.snapshot.PSnapshotMediator;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.xml.XmlUtils;
import com.nokia.widgets.systeminfo.SystemInfo;
import com.nokia.widgets.text.TimeZoneFormatter;
import com.nokia.widgets.text.TimestampFormatter;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Operation that writes desc file */
public class PWriteDescOperation implements PSnapshotCommonOperation {
	/**
	 * Returned by getName and replaceable through setName after construction.
	 */
	private	String	myOperationName;
	private PSnapshotServiceImpl myService;

    public PWriteDescOperation(String operationName, PSnapshotServiceImpl service) {
        myOperationName = operationName;
        myService = service;
    }

	/**
	 * Gets the description of the snapshot
	 * 
	 * @return description of the snapshot
	 */
	protected String getDescription() {
		// Always "-" here; a subclass can override this to write a real description into
		// snapshotDescription.
		return "-";
	}

	/**
	 * Gets the username
	 * 
	 * @return username
	 */
	protected String getUserName() {
		// Takes the first value of the runtime "user" parameter, or "-" when there is none.
		return returnHyphenIfNull(PoseidonRuntime.getRuntime().getParameters().getFirstValue("user"));
	}

	/**
	 * Returns "-" if the input parameter was null.
	 * 
	 * @param possiblyNullValue value to be transformed
	 * @return "-" if possiblyNullValue was null, otherwise possiblyNullValue itself
	 */
	private String returnHyphenIfNull(String possiblyNullValue) {
		if (possiblyNullValue == null) {
			return "-";
		} else {
			return possiblyNullValue;
		}
	}

	/** This operation writes desc XML */
	public void invoke() throws OperationException {
    	XmlUtils xmlutil = XmlUtils.getInstance();

        Document doc = xmlutil.createDoc();
        Element e = doc.createElement("snapshotInfo");
        doc.appendChild(e);
    		
        Node n = xmlutil.makeEmptyNode(doc, e, "managerVersion");
        int[] majmin = (int[])(PoseidonRuntime.getRuntime().
                                                getRuntimeProperty("MasterSnapshotVersion"));
        // Without the property all version fields are written as 0. The build number is read from
        // index 3, so a stored array needs at least four entries.
        if (majmin == null) {
            majmin = new int[] {0, 0, 0, 0, 0};
        }
        xmlutil.makeNode(doc, n, "major", String.valueOf(majmin[0]));
        xmlutil.makeNode(doc, n, "minor", String.valueOf(majmin[1]));
        xmlutil.makeNode(doc, n, "build", String.valueOf(majmin[3]));
        xmlutil.makeNode(doc, e, "managerType", 
                returnHyphenIfNull((String)(PoseidonRuntime.getRuntime().getRuntimeProperty("productFamily"))));
        xmlutil.makeNode(doc, e, "softwareReleaseVersion", 
                returnHyphenIfNull((String)(PoseidonRuntime.getRuntime().getRuntimeProperty("version")) + " (" + 
                                                (String)(PoseidonRuntime.getRuntime().getRuntimeProperty("build")) + ")"));
        xmlutil.makeNode(doc, e, "managerShortName", 
                returnHyphenIfNull((String)(PoseidonRuntime.getRuntime().getRuntimeProperty("shortPublicName"))));

        XmlUtils.getInstance().makeNode(doc, e, "snapshotDescription", getDescription());

        n = xmlutil.makeEmptyNode(doc, e, "systemDescription");
        SystemInfo sysinfo = SystemInfo.getInstance();
        xmlutil.makeNode(doc, n, "java",  sysinfo.getJre());
        xmlutil.makeNode(doc, n, "locale",  sysinfo.getLocale());
        xmlutil.makeNode(doc, n, "cpu",  sysinfo.getCpuString());
        xmlutil.makeNode(doc, n, "os",  sysinfo.getOperatingSystem());
        xmlutil.makeNode(doc, n, "path",  sysinfo.getInstallationPath());
        xmlutil.makeNode(doc, n, "patch",  sysinfo.getPatch());

        xmlutil.makeNode(doc, e, "userName", getUserName());

        xmlutil.makeNode(doc, e, "notes", myService.getNotes());

        // The time is taken when invoke runs, written in long format followed by the GMT offset
        // text.
        Calendar cal = Calendar.getInstance();
        xmlutil.makeNode(doc, e, "savingDate", 
                            TimestampFormatter.applyLongFormat(cal) + " " +
                            TimeZoneFormatter.formatGMTText(cal));

        // Always "1".
        xmlutil.makeNode(doc, e, "splitParts", "1");

        // The savingFailed element is written even when no mediator failed, and is then left
        // empty.
        n = xmlutil.makeEmptyNode(doc, e, "savingFailed");
        List<PSnapshotMediator> failed = myService.getMediators(PSnapshotServiceImpl.State.FAILED);
        failed.addAll(myService.getMediators(PSnapshotServiceImpl.State.CANCELLED)); // also cancelled count as failed
        // Each failed or cancelled mediator adds one failedMediator entry holding its internalName
        // property.
        for (PSnapshotMediator m : failed) {
            xmlutil.makeNode(doc, n, "failedMediator",
                    m.getDescription().getStringProperty("internalName"));
        }

        // The logCoverage element is left out entirely when the service has no log coverage.
        if (myService.getSnapshotLogCoverage() != null) {
            xmlutil.makeNode(doc, e, "logCoverage", myService.getSnapshotLogCoverage());
        }

        if (myService.getSnapshotModuleCoverage() != null) {
                addCoverageToNode(xmlutil, doc, e);
            }

        // The file name is fixed, so a second invoke on the same temp directory writes to the same
        // file.
        File des = new File(myService.getSnapshotTempDir(), "snapshotDesc.xml");
        try {
	    	// Any exception from writing is logged and rethrown as OperationException, so callers
	    	// see a single failure type.
	    	xmlutil.writeDocToFile(des, doc);
        } catch(Exception x) {
            Logger.getLogger(getClass()).error("Failed to write the desc file", x);
            throw new OperationException("Failed to write the desc file", x);
        }
	}

    /**
     * Adding coverage property to desc file based on PSaveSnapshotCoverageProvider.
     * If no PSaveSnapshotCoverageProvider found, moduleCoverage is used as the key.
     * @param xmlutil XmlUtils instance
     * @param doc Document to be modified
     * @param e Element to be modified
     */
    private void addCoverageToNode(XmlUtils xmlutil, Document doc, Element e) {
        Optional<PSaveSnapshotCoverageProvider> pSaveSnapshotCoverageProvider = Optional.ofNullable(PoseidonRuntime.getRuntime().
                getObject(PSaveSnapshotCoverageProvider.class));
        // If the provider returns null, map yields an empty Optional and the key also falls back
        // to "moduleCoverage"; the element's text is always the service's module coverage whatever
        // key is chosen.
        String keyCoverage = pSaveSnapshotCoverageProvider.map(PSaveSnapshotCoverageProvider::getSnapshotCoverage).orElse("moduleCoverage");
        xmlutil.makeNode(doc, e, keyCoverage, myService.getSnapshotModuleCoverage());
    }

	public void setName(String operationName) {
		myOperationName = operationName;
	}
	
	public String getName() {
		return myOperationName;
	}
}
