package com.lorsalix.tuples.groupscribbles;

import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.workshop.WorkShopStudentScribblesShell;

/**
 * Static methods hide rather than override, so base calls bind to the base versions at compile
 * time. This class needs its own start and main for its launchClient to run.
 */
public class WorkShopGroupScribblesConsole extends GroupScribblesConsole {
  
  protected static void start()
  {
    // This method displays the login panel and gets username and acoount info.
    try {
      authenticateUser();
      System.out.println("INFO: GroupScribblesConsole: Authenticated user.");

      // launch the client shell into the correct state.
      launchClient();
    } catch (Exception e) {
      System.out.println("ERROR: GroupScribblesConsole: Unknown launch error.");
       e.printStackTrace();
    }
  }
   
  /*
   * This method decides which ScribblesShell needs to be launched.
   */
  protected static void launchClient() {
    sSplashScreen.setMessage("Connecting");
    sSplashScreen.displaySplashScreen();

    try {
      GroupScribblesShell client;
      
      // Teacher accounts get the teacher shell without checking isTeacherConsoleAllowed. Every
      // other account, Display included, gets the workshop student shell.
      if(sAccountType.equalsIgnoreCase("Teacher")) {
        client = new TeacherScribblesShell();
      }
      else {
        client = new WorkShopStudentScribblesShell();
      }
      // Assigned before the chooser opens, so getScribbleShell returns this shell while an
      // activity is chosen.
      mScribbleShell = client;

      CastingTupleSpace activitySpace = openActivitySpace(client);
      if (activitySpace != null) {
        client.launchExistingActivity(activitySpace);
      }
    }
    catch (Exception e) {
      sSplashScreen.stopDisplayingSplashScreen();
      System.out.println("ERROR: GroupScribblesConsole: Can't launch client.");
      System.out.println(e.getMessage());
      // TODO I need to set up dialogue here that explains that the machine you are
      //      trying to connect to is unavailable.
      e.printStackTrace();
    }
  }
  
  
    
  public static void main(String[] args) {
    setup(args);
    
    start();
    
    if(!sDisplay.isDisposed()) {
      sDisplay.dispose();
    }
  }


}
