/*
 * A ValueProvider version level that also keeps a list of Build objects, whose entries become its
 * sub-versions for ManagerInfoParser's version search.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

public class Minor extends ValueProvider
{
   private List<Build> myBuilds;


   public Minor()
   {
      super();
   }


   public Minor( String value )
   {
      super( value );
   }


   public void setBuilds( List<Build> builds )
   {
      myBuilds = builds;
      // A null list throws NullPointerException here; the array handed to the base class is a
      // snapshot of the list at this call.
      ValueProvider[] buildsArray = new ValueProvider[builds.size()];
      super.setSubVersions( builds.toArray( buildsArray ) );
   }


   public List<Build> getBuilds()
   {
      return myBuilds;
   }


   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append( ", " );
      stringBuffer.append( "Builds: " );
      stringBuffer.append( myBuilds );

      return super.toString() + stringBuffer.toString();
   }

}
