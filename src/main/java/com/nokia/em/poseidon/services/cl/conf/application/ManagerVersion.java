/*
 * Groups a manager's major, minor and build version parts, each stored and returned by reference
 * with no checks. toString joins them as 'Major: ..., Minor: ..., Build: ...', printing null for
 * unset parts.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class ManagerVersion
{

   private Major myMajor;

   /**
    * A Minor also keeps its own list of builds; the build here is held separately from that list.
    */
   private Minor myMinor;

   private Build myBuild;


   public Build getBuild()
   {
      return myBuild;
   }


   public Major getMajor()
   {
      return myMajor;
   }


   public Minor getMinor()
   {
      return myMinor;
   }


   public void setBuild( Build build )
   {
      this.myBuild = build;
   }


   public void setMajor( Major major )
   {
      this.myMajor = major;
   }


   public void setMinor( Minor minor )
   {
      this.myMinor = minor;
   }


   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer( "Major: " );
      stringBuffer.append( myMajor );
      stringBuffer.append( ", " );
      stringBuffer.append( "Minor: " );
      stringBuffer.append( myMinor );
      stringBuffer.append( ", " );
      stringBuffer.append( "Build: " );
      stringBuffer.append( myBuild );
      return stringBuffer.toString();
   }
}
