/*
 * Describes one network element: its UI name, its NEName, the interface versions it supports and
 * its localisation bundles. ManagerInfoParser matches elements by name, ignoring case, and then
 * scans their interface versions for an interface type, so both must be non-null during a lookup.
 * Lists are stored and returned as given.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

public class NetworkElement
{

   private String myUIName;

   private String myNEName;

   private List<InterfaceVersion> myInterfaceVersions;

   private List<LocalisationBundle> myLocalisationBundles;


   public String getUiName()
   {
      return myUIName;
   }


   public String getNetworkElementName()
   {
      return myNEName;
   }


   /**
    * Order matters: in getBestInterface a later matching interface version overwrites the result
    * from an earlier one.
    */
   public List<InterfaceVersion> getInterfaceVersions()
   {
      return myInterfaceVersions;
   }


   public List<LocalisationBundle> getLocalisationBundles()
   {
      return myLocalisationBundles;
   }


   public void setUiName( String cUiName )
   {
      this.myUIName = cUiName;
   }


   public void setNetworkElementName( String cName )
   {
      this.myNEName = cName;
   }


   public void setInterfaceVersions( List<InterfaceVersion> cInterfaceVersions )
   {
      this.myInterfaceVersions = cInterfaceVersions;
   }


   public void setLocalisationBundles( List<LocalisationBundle> localisationBundles )
   {
      this.myLocalisationBundles = localisationBundles;
   }


   /**
    * Lists print through their elements' own toString, and null fields print as null.
    */
   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer( "UIName: " );
      stringBuffer.append( myUIName );
      stringBuffer.append( ", " );
      stringBuffer.append( "NEName: " );
      stringBuffer.append( myNEName );
      stringBuffer.append( ", " );
      stringBuffer.append( "Interface versions: " );
      stringBuffer.append( myInterfaceVersions );
      stringBuffer.append( ", " );
      stringBuffer.append( "LocalizationBundles: " );
      stringBuffer.append( myLocalisationBundles );
      return stringBuffer.toString();
   }

}
