/*
 * Holds details of the host system as strings. Each value is set and read through a plain accessor
 * pair, with no parsing, validation or units enforced. Every value is null until set.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

/**
 * Represents system description.
 */
public class SystemDescription {

  private String myJava;
  private String myLocale;
  private String myCpu;
  private String myOs;
  private String myPath;
  /**
   * Kept as raw text; nothing here turns it into a number.
   */
  private String myPatch;
  /**
   * Memory values are stored exactly as given, so any unit appears only inside the text.
   */
  private String myAvailableMemory;
  /**
   * Stored as text, so it is never parsed or compared as a number.
   */
  private String myCpuSpeed;
  private String myDriveInfo;
  private String myTotalMemory;
  
  public String getJava() {
    return myJava;
  }
  
  public void setJava(String java) {
    myJava = java;
  }
  
  public String getLocale() {
    return myLocale;
  }
  
  public void setLocale(String locale) {
    myLocale = locale;
  }
  
  public String getCpu() {
    return myCpu;
  }
  
  public void setCpu(String cpu) {
    myCpu = cpu;
  }
  
  public String getOs() {
    return myOs;
  }
  
  public void setOs(String os) {
    myOs = os;
  }
  
  public String getPath() {
    return myPath;
  }
  
  public void setPath(String path) {
    myPath = path;
  }
  
  public String getPatch() {
    return myPatch;
  }
  
  public void setPatch(String patch) {
    myPatch = patch;
  }
  
  public String getAvailableMemory() {
    return myAvailableMemory;
  }
  
  public void setAvailableMemory(String availableMemory) {
    myAvailableMemory = availableMemory;
  }
  
  public String getCpuSpeed() {
    return myCpuSpeed;
  }
  
  public void setCpuSpeed(String cpuSpeed) {
    myCpuSpeed = cpuSpeed;
  }
  
  public String getDriveInfo() {
    return myDriveInfo;
  }
  
  public void setDriveInfo(String driveInfo) {
    myDriveInfo = driveInfo;
  }
  
  public String getTotalMemory() {
    return myTotalMemory;
  }
  
  /**
   * Like every setter here, it overwrites the value and accepts null.
   */
  public void setTotalMemory(String totalMemory) {
    myTotalMemory = totalMemory;
  }
}
