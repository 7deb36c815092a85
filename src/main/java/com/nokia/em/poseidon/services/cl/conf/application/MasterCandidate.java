/*
 * Names a network element as master candidate and can hold a nested MasterCandidate, set and
 * returned by reference. The no-argument constructor leaves the name null until it is set.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class MasterCandidate
{

   private MasterCandidate myMasterCandidate;

   private String myNEName;


   public MasterCandidate()
   {
   }


   public MasterCandidate( String neName )
   {
      this.myNEName = neName;
   }


   public String getNetworkElementName()
   {
      return myNEName;
   }


   public MasterCandidate getMasterCandidate()
   {
      return myMasterCandidate;
   }


   public void setNetworkElementName( String networkElementName )
   {
      this.myNEName = networkElementName;
   }


   public void setMasterCandidate( MasterCandidate masterCandidate )
   {
      this.myMasterCandidate = masterCandidate;
   }

}
