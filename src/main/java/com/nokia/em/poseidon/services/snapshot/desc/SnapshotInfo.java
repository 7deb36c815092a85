/*
 * Gathers the metadata of one snapshot into a single object. Most facts sit in small descriptor
 * objects, while the file name and opening version are plain strings. Getters and setters store
 * and return references with no checks or copies. Every field is null until its setter runs.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Wrapper class for all snapshot information
 */
public class SnapshotInfo {
  
  /**
   * Carries major, minor and build strings, each set separately.
   */
  private ManagerVersion myManagerVersion;
  /**
   * Can derive feature build and patch numbers by splitting its version text at '(', '_' and ')'.
   */
  private SoftwareReleaseVersion mySoftwareReleaseVersion;
  private ManagerType myManagerType;
  private ManagerShortName myManagerShortName;
  private SnapshotDescription mySnapshotDescription;
  private SystemDescription mySystemDescription;
  private UserName myUserName;
  private Notes myNotes;
  private SavingDate mySavingDate;
  private SplitParts mySplitParts;
  /**
   * Wraps the list of FailedMediator names.
   */
  private SavingFailed mySavingFailed;
  /**
   * Held as a plain string, unlike most other fields, which use wrapper objects.
   */
  private String myFileName;
  private String myOpeningVersion;
  private LogCoverage myLogCoverage;
  private ModuleCoverage myModuleCoverage;
  
  public String getFileName() {
    return myFileName;
  }
  
  public void setFileName(String fileName) {
    myFileName = fileName;
  }
  
  public String getOpeningVersion() {
    return myOpeningVersion;
  }
  
  public void setOpeningVersion(String openingVersion) {
    myOpeningVersion = openingVersion;
  }
  
  public ManagerVersion getManagerVersion() {
    return myManagerVersion;
  }
  
  public void setManagerVersion(ManagerVersion managerVersion) {
    // The given object is stored, not copied, so later changes to it show through this getter.
    myManagerVersion = managerVersion;
  }
  
  public SoftwareReleaseVersion getSoftwareReleaseVersion() {
    return mySoftwareReleaseVersion;
  }
  
  public void setSoftwareReleaseVersion(SoftwareReleaseVersion softwareReleaseVersion) {
    mySoftwareReleaseVersion = softwareReleaseVersion;
  }

  public ManagerType getManagerType() {
    return myManagerType;
  }

  public void setManagerType(ManagerType managerType) {
    myManagerType = managerType;
  }

  public ManagerShortName getManagerShortName() {
    return myManagerShortName;
  }

  public void setManagerShortName(ManagerShortName managerShortName) {
    myManagerShortName = managerShortName;
  }

  public SnapshotDescription getSnapshotDescription() {
    return mySnapshotDescription;
  }
  
  public void setSnapshotDescription(SnapshotDescription snapshotDescription) {
    mySnapshotDescription = snapshotDescription;
  }
  
  public SystemDescription getSystemDescription() {
    return mySystemDescription;
  }
  
  public void setSystemDescription(SystemDescription systemDescription)  {
    mySystemDescription = systemDescription;
  }
  
  public UserName getUserName() {
    return myUserName;
  }
  
  public void setUserName(UserName userName) {
    myUserName = userName;
  }
  
  public Notes getNotes() {
    return myNotes;
  }
  
  public void setNotes(Notes notes) {
    myNotes = notes;
  }
  
  public SavingDate getSavingDate() {
    return mySavingDate;
  }
  
  public void setSavingDate(SavingDate savingDate) {
    mySavingDate = savingDate;
  }

  public SplitParts getSplitParts() {
    return mySplitParts;
  }

  /**
   * Passing null clears the value; no setter here rejects null.
   */
  public void setSplitParts(SplitParts splitParts) {
    mySplitParts = splitParts;
  }

  public SavingFailed getSavingFailed() {
    return mySavingFailed;
  }
  
  public void setSavingFailed(SavingFailed savingFailed) {
    mySavingFailed = savingFailed;
  }

  public LogCoverage getLogCoverage() {
    return myLogCoverage;
  }

  public void setLogCoverage(LogCoverage logCoverage) {
    myLogCoverage = logCoverage;
  }

  public ModuleCoverage getModuleCoverage() {
    return myModuleCoverage;
  }

  /**
   * Same plain assignment as the other setters; readers must handle a null result.
   */
  public void setModuleCoverage(ModuleCoverage moduleCoverage) {
    myModuleCoverage = moduleCoverage;
  }
}
