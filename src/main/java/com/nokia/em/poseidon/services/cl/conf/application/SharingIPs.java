/*
 * Pairs a network element name with the LocalIP entries it shares. The list starts empty,
 * setLocalIPs replaces it, and getLocalIPs returns it without copying, so callers change it in
 * place; toString puts Object's default text first.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

public class SharingIPs
{

   private List<LocalIP> myLocalIPs = new ArrayList<LocalIP>();

   private String myNeName;


   public void setLocalIPs( List<LocalIP> cLocalIPs )
   {
      this.myLocalIPs = cLocalIPs;
   }


   public List<LocalIP> getLocalIPs()
   {
      return myLocalIPs;
   }


   public void setNeName( String nename )
   {
      myNeName = nename;
   }


   public String getNeName()
   {
      return myNeName;
   }


   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append( ", " );
      stringBuffer.append( "sharingIPs neName " + myNeName + " : " );
      stringBuffer.append( myLocalIPs );

      return super.toString() + stringBuffer.toString();
   }

}
