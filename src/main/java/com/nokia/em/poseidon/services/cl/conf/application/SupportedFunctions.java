/*
 * Keeps the list of functions a manager supports and looks one up by name.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object representation of the SupportedFunctions for an manager.
 */
public class SupportedFunctions
{
   private List<Function> myFunctions = new ArrayList<Function>();


   public SupportedFunctions()
   {
   }


   /**
    * The argument is ignored; this behaves like the no-argument constructor, with an empty
    * function list.
    */
   public SupportedFunctions( String emptyString )
   {
   }


   public List<Function> getFunctions()
   {
      return myFunctions;
   }


   public void setFunctions( List<Function> functionList )
   {
      this.myFunctions = functionList;
   }


   /**
    * Scans in list order and returns the first function whose name equals the given one exactly,
    * with case counting; returns null for a null name, a null list or no match.
    */
   public Function getFunctionByName( String name )
   {
      if ( this.myFunctions != null )
      {
         if ( name != null )
         {
            Iterator<Function> iter = this.myFunctions.iterator();
            while ( iter.hasNext() )
            {
               Function testFunction = iter.next();
               if ( name.equals( testFunction.getName() ) )
               {
                  return testFunction;
               }
            }
         }
      }
      return null;
   }


   @Override
   public String toString()
   {
      return "Functions: " + myFunctions;
   }
}
