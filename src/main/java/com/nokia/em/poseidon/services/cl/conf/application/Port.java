/*
 * Holds one port value plus optional secure and authentication protocol strings; PublicIPPorts
 * keeps a list of these. Only the constructor sets the port, while both protocols stay null until
 * their setters run.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class Port
{

   private String myPort;

   private String mySecureProtocol;

   private String myAuthenticationProtocol;


   public Port( String port )
   {
      this.myPort = port;
   }


   public String getValue()
   {
      return myPort;
   }


   public String getSecureProtocol()
   {
      return mySecureProtocol;
   }


   public String getAuthenticationProtocol()
   {
      return myAuthenticationProtocol;
   }


   public void setSecureProtocol( String cSecureProtocol )
   {
      this.mySecureProtocol = cSecureProtocol;
   }


   public void setAuthenticationProtocol( String cAuthenticationProtocol )
   {
      this.myAuthenticationProtocol = cAuthenticationProtocol;
   }


   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append( ", " );
      stringBuffer.append( "Port: " );
      stringBuffer.append( myPort );
      stringBuffer.append( ", " );
      stringBuffer.append( "SecureProtocol: " );
      stringBuffer.append( mySecureProtocol );
      stringBuffer.append( ", " );
      stringBuffer.append( "AuthenticationProtocol: " );
      stringBuffer.append( myAuthenticationProtocol );

      // The text starts with Object's default class name and hash, followed by the leading comma
      // and the labelled fields.
      return super.toString() + stringBuffer.toString();
   }

}
