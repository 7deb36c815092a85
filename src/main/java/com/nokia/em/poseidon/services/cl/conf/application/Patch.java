package com.nokia.em.poseidon.services.cl.conf.application;

/**
 * Patch level value, read through ValueProvider.
 */
public class Patch extends ValueProvider
{

   /**
    * Creates an empty object
    */
   public Patch()
   {
      super();
   }


   /**
    * Creates a new object with the given value
    */
   public Patch( String value )
   {
      super( value );
   }
}
