/*
 * Holds the list of public IP ports. The list starts empty, setPorts replaces it as a whole, and
 * getPorts returns it without copying; toString puts Object's default text before the list.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

public class PublicIPPorts
{

   private List<Port> myPorts = new ArrayList<Port>();


   public void setPorts( List<Port> cPorts )
   {
      this.myPorts = cPorts;
   }


   public List<Port> getPorts()
   {
      return myPorts;
   }


   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append( ", " );
      stringBuffer.append( "Ports: " );
      stringBuffer.append( myPorts );

      return super.toString() + stringBuffer.toString();
   }

}
