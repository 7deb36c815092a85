/*
 * Holds how a manager is started: start mode, manager path, a command-line parameter string and a
 * Java settings object, each stored and returned by reference with no checks. Manager keeps one
 * instance and includes this text in its own toString.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class StartParameters
{

   private String myStartMode;

   private String myManagerPath;

   private String myCmdLineParams;

   private Java myJava;


   public String getManagerPath()
   {
      return myManagerPath;
   }


   public String getStartMode()
   {
      return myStartMode;
   }


   public void setManagerPath( String managerPath )
   {
      this.myManagerPath = managerPath;
   }


   public void setStartMode( String startMode )
   {
      this.myStartMode = startMode;
   }


   public String getCmdLineParams()
   {
      return myCmdLineParams;
   }


   public Java getJava()
   {
      return myJava;
   }


   public void setCmdLineParams( String cCmdLineParams )
   {
      this.myCmdLineParams = cCmdLineParams;
   }


   public void setJava( Java cJava )
   {
      this.myJava = cJava;
   }


   /**
    * Produces 'StartMode: m, ManagerPath: p, CmdLineParams: c, Java: j'; unset fields print as
    * null and the Java part uses that object's own toString.
    */
   @Override
   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer( "StartMode: " );
      stringBuffer.append( myStartMode );
      stringBuffer.append( ", " );
      stringBuffer.append( "ManagerPath: " );
      stringBuffer.append( myManagerPath );
      stringBuffer.append( ", " );
      stringBuffer.append( "CmdLineParams: " );
      stringBuffer.append( myCmdLineParams );
      stringBuffer.append( ", " );
      stringBuffer.append( "Java: " );
      stringBuffer.append( myJava );
      return stringBuffer.toString();
   }
}
