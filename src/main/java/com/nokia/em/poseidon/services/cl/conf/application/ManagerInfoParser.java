/*
 * Loads a Manager from a configuration URL at construction and answers queries about it: build and
 * release strings from its manager information, and which network elements offer an interface type
 * and at what version. getBestInterface walks the matching elements and their interface versions,
 * then picks one value per level of each interface's version tree with getBestValueProvider, which
 * ranks candidates through getBestMatch against the requested numbers. The Manager set by the
 * constructor is the only state, and every query reads it.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import com.nokia.em.poseidon.services.cl.conf.Adaptation;
import com.nokia.em.poseidon.services.cl.conf.AdaptationVersionMapping;
import com.nokia.em.poseidon.services.cl.conf.Adaptations;
import com.nokia.em.poseidon.services.cl.conf.FrozenAdaptationVersionMapping;
import com.nokia.em.poseidon.services.cl.conf.FrozenAdaptationVersionMappingInfo;
import com.nokia.em.poseidon.services.cl.conf.FrozenAdaptationVersionMappingInfos;
import com.nokia.em.poseidon.services.cl.conf.SpecialPlmnID;
import com.nokia.em.poseidon.services.cl.conf.SpecialPlmnIDs;
import com.nokia.em.poseidon.util.xml.ObjectLoadException;
import com.nokia.em.poseidon.util.xml.ObjectLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ManagerInfoParser
{

   Manager myManager;


   public ManagerInfoParser( URL configUrl ) throws ObjectLoadException
   {
      // AppIcon is in this same package, so the loader is rooted here; the registered tags map
      // element names to classes from the parent conf package, and they are registered before
      // loadObject runs.
      ObjectLoader loader = new ObjectLoader( AppIcon.class.getPackage().getName() );
      loader.registerTag( "AdaptationVersionMapping", AdaptationVersionMapping.class );
      loader.registerTag( "FrozenAdaptationVersionMapping", FrozenAdaptationVersionMapping.class );
      loader.registerTag( "Adaptation", Adaptation.class );
      loader.registerTag( "FrozenAdaptationVersionMappingInfos", FrozenAdaptationVersionMappingInfos.class );
      loader.registerTag( "FrozenAdaptationVersionMappingInfo", FrozenAdaptationVersionMappingInfo.class );
      loader.registerTag( "Adaptations", Adaptations.class );
      loader.registerTag( "SpecialPlmnIDs", SpecialPlmnIDs.class );
      loader.registerTag( "SpecialPlmnID", SpecialPlmnID.class );
      // Any other root type makes this cast throw ClassCastException; an ObjectLoadException
      // propagates out of the constructor, so no parser is created.
      myManager = (Manager)loader.loadObject( configUrl );
   }


   /**
    * This getter and the next two need the loaded Manager to have manager information; without it
    * they throw NullPointerException.
    */
   public String getManagerBuild()
   {
      return myManager.getManagerInformation().getManagerBuild();
   }


   public String getSoftwareReleaseVersion()
   {
      return myManager.getManagerInformation().getSoftwareReleaseVersion();
   }


   public String getManagedObjectVersionInScf()
   {
      return myManager.getManagerInformation().getManagedObjectVersionInScf();
   }


   public Manager getManagerInfo()
   {
      return myManager;
   }


   /**
    * Returns five numbers: the chosen major, its chosen sub-version, feature build or MR, the next
    * chosen sub-version, and patch. requiredVersions needs at least four entries, and only indexes
    * 0, 1 and 3 steer the choice. With no match the result is all zeros; when several interfaces
    * match, the last one overwrites the earlier values.
    */
   public int[] getBestInterface( String elementName, String functionality, int[] requiredVersions )
   {
      int[] best = { 0, 0, 0, 0, 0 };
      ValueProvider temp = null;
      for ( NetworkElement element : myManager.getNetworkElements() )
      {
         if ( element.getNetworkElementName().equalsIgnoreCase( elementName ) )
         {
            for ( InterfaceVersion interfaceVersion : element.getInterfaceVersions() )
            {
               if ( interfaceVersion.getInterfaceType().equals( functionality ) )
               {
                  // Example: majors 3, 4 and 7 with 5 required. 3 against 4 gives 1, so 4 replaces
                  // 3; 4 against 7 gives -3, so 4 stays. Each list in the chain must be non-empty,
                  // because an empty list returns null and the next getValue call throws.
                  temp = getBestValueProvider( interfaceVersion.getMajors(), requiredVersions[0] );
                  best[0] = temp.getValue();
                  temp = getBestValueProvider( temp.getSubVersions(), requiredVersions[1] );
                  best[1] = temp.getValue();
                  // Uses the sub-versions of the previous pick; for a Minor these are the builds
                  // given to setBuilds.
                  temp = getBestValueProvider( temp.getSubVersions(), requiredVersions[3] );
                  best[3] = temp.getValue();
                  // Feature build takes precedence over MR. The patch is reported only when one of
                  // them is present; a missing patch gives 0.
                  if ( interfaceVersion.hasFeatureBuild() )
                  {
                     best[2] = interfaceVersion.getFeatureBuild();
                     best[4] = interfaceVersion.hasPatch() ? interfaceVersion.getPatch() : 0;
                  }
                  else if ( interfaceVersion.hasMR() )
                  {
                     best[2] = interfaceVersion.getMR().getValueAsInt();
                     best[4] = interfaceVersion.hasPatch() ? interfaceVersion.getPatch() : 0;
                  }
                  else
                  {
                     best[2] = 0;
                     best[4] = 0;
                  }
               }
            }

         }
      }
      return best;
   }


   /**
    * Keeps the first candidate and replaces it only on a strictly positive getBestMatch, so on a
    * tie the earlier list entry stays; an empty list gives null.
    */
   private ValueProvider getBestValueProvider( List<ValueProvider> values, int requiredValue )
   {
      ValueProvider best = null;
      for ( ValueProvider provider : values )
      {
         if ( best == null )
         {
            best = provider;
         }
         else
         {
            if ( getBestMatch( best.getValue(), provider.getValue(), requiredValue ) > 0 )
            {
               best = provider;
            }
         }
      }
      return best;
   }


   /**
    * A positive result means second is the better match. Example: required 5, first 3, second 4
    * gives 2-1=1, so 4 wins. When one value is at or below the requirement and the other above,
    * the lower value wins, for example first 4, second 7 gives -3.
    */
   private int getBestMatch( int first, int second, int requiredValue )
   {
      int firstDifference = requiredValue - first;
      int secondDifference = requiredValue - second;
      // A difference of zero satisfies both sides, so an exact match beats any other value:
      // required 5, first 5, second 7 gives 0-2=-2 and 5 stays. Equal distances on the same side
      // give 0, so no swap happens.
      if ( ( firstDifference >= 0 && secondDifference >= 0 ) || ( firstDifference <= 0 && secondDifference <= 0 ) )
      {
         return Math.abs( firstDifference ) - Math.abs( secondDifference );
      }
      else
      {
         return first - second;
      }
   }


   public List<String> getElementNamesThatHaveInterface( String functionality )
   {
      // A name is added once for each matching interface version, so it can appear more than once;
      // order follows the element list, and the type comparison is case-sensitive.
      List<String> elements = new ArrayList<String>();
      for ( NetworkElement element : myManager.getNetworkElements() )
      {
         for ( InterfaceVersion interfaceVersion : element.getInterfaceVersions() )
         {
            if ( interfaceVersion.getInterfaceType().equals( functionality ) )
            {
               elements.add( element.getNetworkElementName() );
            }
         }
      }
      return elements;
   }

}
