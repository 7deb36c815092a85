/*
 * Holds the manager-level details read from configuration: build and release strings, object model
 * and managed object versions, adaptation version mappings, local, sharing and public-port IP
 * settings, long and short names, NEName, graphics and several flags. Each field is a plain
 * reference or primitive that is set and returned as given. ManagerInfoParser reads the build,
 * release and managed object version strings from the instance held by Manager.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import com.nokia.em.poseidon.services.cl.conf.AdaptationVersionMapping;
import com.nokia.em.poseidon.services.cl.conf.FrozenAdaptationVersionMapping;
import com.nokia.em.poseidon.services.cl.conf.FrozenAdaptationVersionMappingInfos;

public class ManagerInformation
{

   /**
    * Returned unchanged by ManagerInfoParser.getManagerBuild.
    */
   private String myManagerBuild;

   private String mySoftwareReleaseVersion;

   private String myObjectModelVersion;

   /**
    * This mapping type and the two frozen ones below come from the parent conf package;
    * ManagerInfoParser registers loader tags for all three.
    */
   private AdaptationVersionMapping myAdaptationVersionMapping;

   private FrozenAdaptationVersionMapping myFrozenAdaptationVersionMapping;

   private FrozenAdaptationVersionMappingInfos myFrozenAdaptationVersionMappingInfos;

   /**
    * Returned unchanged by ManagerInfoParser.getManagedObjectVersionInScf.
    */
   private String myManagedObjectVersionInScf;

   /**
    * Stays false unless setIgnorePublicIP(true) is called.
    */
   private boolean myIgnorePublicIP;

   private LocalIP myLocalIP;

   private LocalIPs myLocalIPs;

   private SharingIPs mySharingIPs;

   private PublicIPPorts myPublicIPPorts;

   private String myReleaseDate;

   /**
    * A primitive behind Boolean accessors, so getHidden never returns null and reports false when
    * the flag was never set.
    */
   private boolean myHidden;

   private boolean myNotUninstallable;

   /**
    * Starts as true, unlike the other flags, so isMaster() reports true on an instance where
    * setMaster is never called.
    */
   private boolean myMaster = true;

   private String myEMLongName;

   private String myEMShortName;

   private String myNEName;

   /**
    * Held separately from the Graphics in Manager; setting one does not change the other.
    */
   private Graphics myGraphics;


   public String getEMLongName()
   {
      return myEMLongName;
   }


   public String getEMShortName()
   {
      return myEMShortName;
   }


   public LocalIP getLocalIP()
   {
      return myLocalIP;
   }


   public LocalIPs getLocalIPs()
   {
      return myLocalIPs;
   }


   public SharingIPs getSharingIPs()
   {
      return mySharingIPs;
   }


   public PublicIPPorts getPublicIPPorts()
   {
      return myPublicIPPorts;
   }


   public String getManagerBuild()
   {
      return myManagerBuild;
   }


   public String getNEName()
   {
      return myNEName;
   }


   public String getReleaseDate()
   {
      return myReleaseDate;
   }


   public String getSoftwareReleaseVersion()
   {
      return mySoftwareReleaseVersion;
   }


   public String getManagedObjectVersionInScf()
   {
      return myManagedObjectVersionInScf;
   }


   public boolean getIgnorePublicIP()
   {
      return myIgnorePublicIP;
   }


   public Graphics getGraphics()
   {
      return myGraphics;
   }


   public Boolean getHidden()
   {
      return myHidden;
   }


   public boolean isNotUninstallable()
   {
      return myNotUninstallable;
   }


   public String getObjectModelVersion()
   {
      return myObjectModelVersion;
   }


   public AdaptationVersionMapping getAdaptationVersionMapping()
   {
      return myAdaptationVersionMapping;
   }


   public FrozenAdaptationVersionMapping getFrozenAdaptationVersionMapping()
   {
      return myFrozenAdaptationVersionMapping;
   }


   public FrozenAdaptationVersionMappingInfos getFrozenAdaptationVersionMappingInfos()
   {
      return myFrozenAdaptationVersionMappingInfos;
   }


   public void setEMLongName( String EMLongName )
   {
      this.myEMLongName = EMLongName;
   }


   public void setEMShortName( String EMShortName )
   {
      this.myEMShortName = EMShortName;
   }


   public void setLocalIP( LocalIP localIP )
   {
      this.myLocalIP = localIP;
   }


   public void setLocalIPs( LocalIPs localIPs )
   {
      this.myLocalIPs = localIPs;
   }


   public void setSharingIPs( SharingIPs nodeSharingIPs )
   {
      this.mySharingIPs = nodeSharingIPs;
   }


   public void setPublicIPPorts( PublicIPPorts publicIPPorts )
   {
      this.myPublicIPPorts = publicIPPorts;
   }


   public void setManagerBuild( String cManagerBuild )
   {
      this.myManagerBuild = cManagerBuild;
   }


   public void setNEName( String NEName )
   {
      this.myNEName = NEName;
   }


   public void setReleaseDate( String cReleaseDate )
   {
      this.myReleaseDate = cReleaseDate;
   }


   public void setSoftwareReleaseVersion( String cSoftwareReleaseVersion )
   {
      this.mySoftwareReleaseVersion = cSoftwareReleaseVersion;
   }


   public void setManagedObjectVersionInScf( String cManagedObjectVersionInScf )
   {
      this.myManagedObjectVersionInScf = cManagedObjectVersionInScf;
   }


   public void setIgnorePublicIP( boolean ignorePublicIP )
   {
      this.myIgnorePublicIP = ignorePublicIP;
   }


   public void setGraphics( Graphics cGraphics )
   {
      this.myGraphics = cGraphics;
   }


   /**
    * Auto-unboxes the argument, so passing null throws NullPointerException and the field keeps
    * its old value.
    */
   public void setHidden( Boolean cHidden )
   {
      this.myHidden = cHidden;
   }


   public boolean isMaster()
   {
      return myMaster;
   }


   public void setMaster( boolean master )
   {
      this.myMaster = master;
   }


   public void setNotUninstallable( boolean notUninstallable )
   {
      this.myNotUninstallable = notUninstallable;
   }


   public void setObjectModelVersion( String objectModelVersion )
   {
      this.myObjectModelVersion = objectModelVersion;
   }


   public void setAdaptationVersionMapping( AdaptationVersionMapping adaptationVersionMapping )
   {
      this.myAdaptationVersionMapping = adaptationVersionMapping;
   }


   public void setFrozenAdaptationVersionMapping( FrozenAdaptationVersionMapping frozenAdaptationVersionMapping )
   {
      this.myFrozenAdaptationVersionMapping = frozenAdaptationVersionMapping;
   }


   public void setFrozenAdaptationVersionMappingInfos(
         FrozenAdaptationVersionMappingInfos frozenAdaptationVersionMappingInfos )
   {
      this.myFrozenAdaptationVersionMappingInfos = frozenAdaptationVersionMappingInfos;
   }


   /**
    * Renders only ManagerBuild, SoftwareReleaseVersion, LocalIP, LocalIPs, ReleaseDate,
    * EMLongName, EMShortName, NEName and Hidden, as 'Label: value' pairs joined by commas. Null
    * references print as null, nested objects use their own toString, and Hidden always prints
    * true or false.
    */
   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer( "ManagerBuild: " );
      stringBuffer.append( myManagerBuild );
      stringBuffer.append( ", " );
      stringBuffer.append( "SoftwareReleaseVersion: " );
      stringBuffer.append( mySoftwareReleaseVersion );
      stringBuffer.append( ", " );
      stringBuffer.append( "LocalIP: " );
      stringBuffer.append( myLocalIP );
      stringBuffer.append( ", " );
      stringBuffer.append( "LocalIPs: " );
      stringBuffer.append( myLocalIPs );
      stringBuffer.append( ", " );
      stringBuffer.append( "ReleaseDate: " );
      stringBuffer.append( myReleaseDate );
      stringBuffer.append( ", " );
      stringBuffer.append( "EMLongName: " );
      stringBuffer.append( myEMLongName );
      stringBuffer.append( ", " );
      stringBuffer.append( "EMShortName: " );
      stringBuffer.append( myEMShortName );
      stringBuffer.append( ", " );
      stringBuffer.append( "NEName: " );
      stringBuffer.append( myNEName );
      stringBuffer.append( ", " );
      stringBuffer.append( "Hidden: " );
      stringBuffer.append( myHidden );

      return stringBuffer.toString();
   }
}
