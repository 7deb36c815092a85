/*
 * Holds the parsed description of one manager: its type, notation version, manager information,
 * start parameters, versions, supported functions, graphics, localisation, master candidate and
 * the list of network elements with their interface versions. ManagerInfoParser gets an instance
 * from its object loader and reads the manager information and the network elements from it. Each
 * accessor stores or returns the reference as given, with no checks, so the instance is shared
 * mutable state, and any field that is never set stays null.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

public class Manager
{

   private String myType;

   private String myNotationVersion;

   /**
    * ManagerInfoParser's build, release and managed object version getters read through this
    * reference without a null check.
    */
   private ManagerInformation myManagerInformation;

   private StartParameters myStartParameters;

   private InterfaceVersion myInterfaceVersion;

   private ManagerVersion myManagerVersion;

   private String myManagerSCFDescription;

   private SupportedFunctions mySupportedFunctions;

   private Graphics myGraphics;

   /**
    * ManagerInfoParser.getBestInterface and getElementNamesThatHaveInterface iterate this list
    * without a null check, so it must be set before either runs.
    */
   private List<NetworkElement> myElements;

   private Localisation myLocalisation;

   private MasterCandidate myMasterCandidate;


   public Graphics getGraphics()
   {
      return myGraphics;
   }


   public InterfaceVersion getInterfaceVersion()
   {
      return myInterfaceVersion;
   }


   public ManagerInformation getManagerInformation()
   {
      return myManagerInformation;
   }


   public String getManagerSCFDescription()
   {
      return myManagerSCFDescription;
   }


   public ManagerVersion getManagerVersion()
   {
      return myManagerVersion;
   }


   public String getNotationVersion()
   {
      return myNotationVersion;
   }


   public StartParameters getStartParameters()
   {
      return myStartParameters;
   }


   public SupportedFunctions getSupportedFunctions()
   {
      return mySupportedFunctions;
   }


   public String getType()
   {
      return myType;
   }


   /**
    * Returns the stored list, not a copy; the parser scans it in this order, so element order
    * decides which matching interface wins in getBestInterface.
    */
   public List<NetworkElement> getNetworkElements()
   {
      return myElements;
   }


   public Localisation getLocalisation()
   {
      return myLocalisation;
   }


   public MasterCandidate getMasterCandidate()
   {
      return myMasterCandidate;
   }


   public void setMasterCandidate( MasterCandidate cMasterCandidate )
   {
      this.myMasterCandidate = cMasterCandidate;
   }


   public void setGraphics( Graphics cGraphics )
   {
      this.myGraphics = cGraphics;
   }


   public void setInterfaceVersion( InterfaceVersion cInterfaceVersion )
   {
      this.myInterfaceVersion = cInterfaceVersion;
   }


   public void setManagerInformation( ManagerInformation cManagerInformation )
   {
      this.myManagerInformation = cManagerInformation;
   }


   public void setManagerSCFDescription( String cManagerSCFDescription )
   {
      this.myManagerSCFDescription = cManagerSCFDescription;
   }


   public void setManagerVersion( ManagerVersion cManagerVersion )
   {
      this.myManagerVersion = cManagerVersion;
   }


   public void setNotationVersion( String cNotationVersion )
   {
      this.myNotationVersion = cNotationVersion;
   }


   public void setStartParameters( StartParameters cStartParameters )
   {
      this.myStartParameters = cStartParameters;
   }


   public void setSupportedFunctions( SupportedFunctions cSupportedFunctions )
   {
      this.mySupportedFunctions = cSupportedFunctions;
   }


   public void setType( String cType )
   {
      this.myType = cType;
   }


   /**
    * Keeps the caller's list itself, so later changes to that list show through getNetworkElements
    * and the parser's lookups.
    */
   public void setNetworkElements( List<NetworkElement> cNetworkElements )
   {
      this.myElements = cNetworkElements;
   }


   public void setLocalisation( Localisation localisation )
   {
      this.myLocalisation = localisation;
   }


   /**
    * Builds one comma-separated line of 'Label: value' pairs in field order, for example 'Type: A,
    * NotationVersion: null, ...' when only the type is set; null fields print as null, nested
    * objects and the element list use their own toString, and the master candidate is not
    * included.
    */
   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer( "Type: " );
      stringBuffer.append( myType );
      stringBuffer.append( ", " );
      stringBuffer.append( "NotationVersion: " );
      stringBuffer.append( myNotationVersion );
      stringBuffer.append( ", " );
      stringBuffer.append( "ManagerInformation: " );
      stringBuffer.append( myManagerInformation );
      stringBuffer.append( ", " );
      stringBuffer.append( "StartParameters: " );
      stringBuffer.append( myStartParameters );
      stringBuffer.append( ", " );
      stringBuffer.append( "InterfaceVersion: " );
      stringBuffer.append( myInterfaceVersion );
      stringBuffer.append( ", " );
      stringBuffer.append( "ManagerVersion: " );
      stringBuffer.append( myManagerVersion );
      stringBuffer.append( ", " );
      stringBuffer.append( "ManagerSCFDescription: " );
      stringBuffer.append( myManagerSCFDescription );
      stringBuffer.append( ", " );
      stringBuffer.append( "SupportedFunctions: " );
      stringBuffer.append( mySupportedFunctions );
      stringBuffer.append( ", " );
      stringBuffer.append( "Graphics: " );
      stringBuffer.append( myGraphics );
      stringBuffer.append( ", " );
      stringBuffer.append( "Network Elements: " );
      stringBuffer.append( myElements );
      stringBuffer.append( ", " );
      stringBuffer.append( "Localization: " );
      stringBuffer.append( myLocalisation );
      return stringBuffer.toString();
   }

}
