package com.nokia.em.poseidon.services.licence;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Licence data of one licence file or one licence on a managed element.
 * Feature data maps feature codes to feature names, feature status data maps
 * feature codes to feature states.
 */
public class PLicence {

	/**
	 * States of a licence; the NEWSTATE_ values describe a licence being
	 * installed.
	 */
	public enum LICENCE_STATUS {
		ACTIVE, INACTIVE, EXPIRED, NEWSTATE_VALID, NEWSTATE_DOWNLOADED, NEWSTATE_DELETED,
		NEWSTATE_KEEP, NEWSTATE_EXPIRED, NEWSTATE_NOTSTARTED, NEWSTATE_UNKNOWN
	}

	private LICENCE_STATUS myStatus;
	/** -1 when the capacity does not apply */
	private long myCapacity = -1;
	private String myCustomerId;
	private String myCustomerName;
	private String myElementType;
	/**
	 * The Calendar objects are stored and returned as they are, so changing a returned Calendar
	 * changes the licence.
	 */
	private Calendar myStartTime;
	private Calendar myEndTime;
	private Calendar myDownloadTime;
	private List<String> myElementCodes;
	private String myFileId;
	private String myLicenceCode;
	private String myLicenceName;
	private String myOrderId;
	private String mySerialNumber;
	private File myLicenceFile;
	private String mySupplementaryInfo;
	private String myAdditionalInfo;
	/**
	 * Both maps start empty, so the feature getters never return null.
	 */
	private Map<String, String> myFeatureData = new LinkedHashMap<String, String>();
	private Map<String, String> myFeatureStatusData = new LinkedHashMap<String, String>();

	public LICENCE_STATUS getStatus() {
		return myStatus;
	}

	public void setStatus(LICENCE_STATUS status) {
		myStatus = status;
	}

	public long getCapacity() {
		return myCapacity;
	}

	public void setCapacity(long capacity) {
		myCapacity = capacity;
	}

	public String getCustomerId() {
		return myCustomerId;
	}

	public void setCustomerId(String customerId) {
		myCustomerId = customerId;
	}

	public String getCustomerName() {
		return myCustomerName;
	}

	public void setCustomerName(String customerName) {
		myCustomerName = customerName;
	}

	public String getElementType() {
		return myElementType;
	}

	public void setElementType(String elementType) {
		myElementType = elementType;
	}

	public Calendar getStartTime() {
		return myStartTime;
	}

	public void setStartTime(Calendar startTime) {
		myStartTime = startTime;
	}

	public Calendar getEndTime() {
		return myEndTime;
	}

	public void setEndTime(Calendar endTime) {
		myEndTime = endTime;
	}

	public Calendar getDownloadTime() {
		return myDownloadTime;
	}

	public void setDownloadTime(Calendar downloadTime) {
		myDownloadTime = downloadTime;
	}

	/**
	 * @return the codes (ids) of the elements the licence is for
	 */
	public List<String> getElementCodes() {
		return myElementCodes;
	}

	public void setElementCodes(Collection<String> elementCodes) {
		// The list is copied, so later changes to the caller's collection do not show. Null stays
		// null. The getter returns this list itself, so changes made to the returned list change
		// the licence.
		myElementCodes = elementCodes == null ? null : new ArrayList<String>(elementCodes);
	}

	public String getFileId() {
		return myFileId;
	}

	public void setFileId(String fileId) {
		myFileId = fileId;
	}

	public String getLicenceCode() {
		return myLicenceCode;
	}

	public void setLicenceCode(String licenceCode) {
		myLicenceCode = licenceCode;
	}

	public String getLicenceName() {
		return myLicenceName;
	}

	public void setLicenceName(String licenceName) {
		myLicenceName = licenceName;
	}

	public String getOrderId() {
		return myOrderId;
	}

	public void setOrderId(String orderId) {
		myOrderId = orderId;
	}

	public String getSerialNumber() {
		return mySerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		mySerialNumber = serialNumber;
	}

	public File getLicenceFile() {
		return myLicenceFile;
	}

	public void setLicenceFile(File licenceFile) {
		myLicenceFile = licenceFile;
	}

	/**
	 * @return the supplementary info, null when the licence has none
	 */
	public String getSupplementaryInfo() {
		return mySupplementaryInfo;
	}

	/**
	 * This setter is package-private, so outside this package the value is set only by the parser.
	 */
	void setSupplementaryInfo(String supplementaryInfo) {
		mySupplementaryInfo = supplementaryInfo;
	}

	/**
	 * @return the additional info, null when the licence has none
	 */
	public String getAdditionalInfo() {
		return myAdditionalInfo;
	}

	void setAdditionalInfo(String additionalInfo) {
		myAdditionalInfo = additionalInfo;
	}

	/**
	 * @param featureData feature codes mapped to feature names
	 */
	public void setFeatureData(Map<String, String> featureData) {
		// The map is copied in the given map's iteration order. A null map throws
		// NullPointerException.
		myFeatureData = new LinkedHashMap<String, String>(featureData);
	}

	public Set<String> getFeatureCodes() {
		// These are live views of the map: removing through them removes features from the
		// licence.
		return myFeatureData.keySet();
	}

	public Collection<String> getFeatureNames() {
		return myFeatureData.values();
	}

	public String getFeatureName(String featureCode) {
		// Returns null both for an unknown code and for a code mapped to null.
		return myFeatureData.get(featureCode);
	}

	/**
	 * @param featureStatusData feature codes mapped to feature states
	 */
	public void setFeatureStatusData(Map<String, String> featureStatusData) {
		myFeatureStatusData = new LinkedHashMap<String, String>(featureStatusData);
	}

	public Set<String> getFeatureStatusCodes() {
		return myFeatureStatusData.keySet();
	}

	public String getFeatureStatus(String featureCode) {
		return myFeatureStatusData.get(featureCode);
	}
}
