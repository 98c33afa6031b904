package com.lorsalix.tuples.groupscribbles;

import com.ibm.tspaces.TupleSpace;
import com.ibm.tspaces.TupleSpaceException;
import com.lorsalix.tuples.common.SRITuplesException;
import com.lorsalix.tuples.common.space.CastingTupleSpace;
import com.lorsalix.tuples.common.tuple.ActivityTuple;
import com.lorsalix.tuples.common.tuple.UserActivityTuple;
import com.lorsalix.tuples.common.tuple.UserTuple;
import com.lorsalix.tuples.common.ui.ActivityChooser;
import com.lorsalix.tuples.common.ui.Launchable;
import com.lorsalix.tuples.common.ui.LoginPanel;
import com.lorsalix.tuples.common.ui.MessageBox;
import com.lorsalix.tuples.common.ui.NewActivityPanel;
import com.lorsalix.tuples.common.ui.PropertiesPanel;
import com.lorsalix.tuples.common.ui.TuplesProperties;
import com.lorsalix.tuples.common.util.Session;
import com.lorsalix.tuples.common.util.TupleSpaceUtil;
import com.lorsalix.tuples.groupscribbles.ui.dialog.ConfirmTrashDialog;
import com.lorsalix.tuples.groupscribbles.ui.shell.DisplayScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.GroupScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.SplashScreen;
import com.lorsalix.tuples.groupscribbles.ui.shell.StudentScribblesShell;
import com.lorsalix.tuples.groupscribbles.ui.shell.TeacherScribblesShell;
import com.lorsalix.tuples.groupscribbles.util.GSSpaceUtil;
import com.lorsalix.tuples.groupscribbles.util.GroupScribblesProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * This class is the GroupScribbles application's main control class. It
 * launches the user to the starting screen for the user and then launches
 * them into the application.
 */
public class GroupScribblesConsole {

  /**
   * This String will reflect the Display Type that is expected, can be either Windows, Mac or Mobile.
   */
  public static String sDisplayType;
  
  /*
   * The name of the user (as entered by the user).
   */
  protected static String sUserName = "";
  
  /*
   * The account type of the user.
   */
  protected static String sAccountType = "Normal";

  /*
   * The ID of the user.
   */
  protected static String sUniqueUserID;

  /*
   * The name of the TupleSpace space when the user hit's OK in the activity chooser.
   */
  protected static String sActivitySpaceName = "";

  /*
   * A reference to the GroupScribblesShell.
   */
  protected static GroupScribblesShell mScribbleShell;

  /*
   * The only Display ever allowed to exist for this process
   */
  public static Display sDisplay = new Display();

  protected final static boolean DEBUG_TO_LOG = false;

  // Loading or connecting message

  protected static SplashScreen sSplashScreen =
      new SplashScreen("Loading");

  public static void setSplashScreenMessage(String msg)
  {
    sSplashScreen.setMessage(msg);
  }
  
  public static void startSplashScreen()
  {
    sSplashScreen.displaySplashScreen();
  }
  
  public static void stopSplashScreen()
  {
    sSplashScreen.stopDisplayingSplashScreen();
  }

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
   * This method queries the user for the password and username.
   */
  protected static void authenticateUser() throws TupleSpaceException {
    LoginPanel  loginPanel = new LoginPanel(sDisplayType);
	 
    PropertiesPanel propertyPanel = loginPanel.getPropertiesPanel();
    boolean validlogin = false;
    // The loop ends only by setting validlogin. Cancel and an unreachable server both end the
    // process with System.exit(0) instead of looping.
    while (!validlogin) {
      // only show the login dialog if the properties ask for a prompt
      if (propertyPanel.isPromptInFuture()) {
        int response = loginPanel.runLogin();    
        
        if (response == SWT.CANCEL || response == SWT.CLOSE) {
          loginPanel.saveProperties();
          propertyPanel.disposeShell();
          loginPanel.disposeShell();
          System.out.println("INFO: GroupScribblesConsole: User cancelled login.");          
          
          System.exit(0);
          return;
        }
      }
      
      sSplashScreen.displaySplashScreen();
      // The name is trimmed and spaces become underscores, so " my name " becomes "my_name". The
      // account type below is derived from this cleaned name.
      sUserName = loginPanel.getUsername().trim().replace(' ', '_');
      String password = loginPanel.getPassword();
      
      password = password + ""; // for now, don't even check password

      // save possibly new passwords and account types to the properties file.
      loginPanel.saveProperties();

      // set the account type variable.
      if (sUserName.equalsIgnoreCase("Teacher")) {
        // Case-insensitive, so "teacher" or "TEACHER" gives "Teacher". Any other name keeps the
        // current value, "Normal" by default.
        sAccountType = "Teacher";
      } else if (sUserName.equalsIgnoreCase("Display")) {
        sAccountType = "Display";
      }
     
      // test to see if you can access the server.
      String host = TuplesProperties.getServerRoot();
      TupleSpaceUtil.setDefaultHost(host);
      boolean active = TupleSpaceUtil.testServer();
      if (!active) {
        MessageBox.errorMessage("Could not connect to server at : " + TupleSpaceUtil.getDefaultHost(), loginPanel.getShell());
        propertyPanel.disposeShell();
        loginPanel.disposeShell();
        System.exit(0);
        // loop with error message.
      } else {
          UserTuple template = new UserTuple();
          template.setName(sUserName);
          template.setAccountType(sAccountType);
          // A user is matched on name and account type together, so the same name under another
          // account type gets a separate ID.
          UserTuple user = (UserTuple)TupleSpaceUtil.getDefaultUserSpace().read(template);

          if (user == null) {
            // The first login for a name and type creates the user record; later logins reuse its
            // ID.
            sUniqueUserID = TupleSpaceUtil.getDefaultUserSpace().createUser(sUserName, sAccountType);
          } else {
            sUniqueUserID = user.getID();
          }
          
          // The session holds the tuple re-read by ID, for both new and existing users.
          Session.setUserTuple(TupleSpaceUtil.getDefaultUserSpace().getUserForID(sUniqueUserID));      

          validlogin = true;
      }
    }
    
    sSplashScreen.stopDisplayingSplashScreen();
        
    propertyPanel.disposeShell();
    loginPanel.disposeShell();
  }

  /*
   * This method decides which ScribblesShell needs to be launched.
   */
  protected static void launchClient() {
    
    sSplashScreen.setMessage("Connecting");
    sSplashScreen.displaySplashScreen();

    try {
      // A "Teacher" account gets the teacher shell only when the properties allow it; otherwise it
      // falls through to the student shell. "Display" accounts always get the display shell.
      if(GroupScribblesProperties.isTeacherConsoleAllowed() && sAccountType.equalsIgnoreCase("Teacher")) {
        mScribbleShell = new TeacherScribblesShell();
      }
      else if(sAccountType.equalsIgnoreCase("Display")) {
        mScribbleShell = new DisplayScribblesShell();
      }
      else {
        mScribbleShell = new StudentScribblesShell();
      }

      // Null means nothing is left to launch: the chooser was cancelled, or a new activity already
      // ran inside openActivitySpace.
      CastingTupleSpace activitySpace = openActivitySpace(mScribbleShell);
      
      if (activitySpace != null) {
        mScribbleShell.launchExistingActivity(activitySpace);
      }
    }
    catch (Exception e) {
      // Launch failures are logged, not rethrown, and the splash is hidden so it does not stay on
      // screen.
      sSplashScreen.stopDisplayingSplashScreen();
      System.out.println("ERROR: GroupScribblesConsole: Can't launch client.");
      System.out.println(e.getMessage());
      // TODO I need to set up dialogue here that explains that the machine you are
      //      trying to connect to is unavailable.
      e.printStackTrace();
    }
  }
   
  public static void cleanUpAtClose(GroupScribblesShell client) {
    // Matches only this user's tuples for the shell's current activity type and space. multiTake
    // removes every match, duplicates included.
    UserActivityTuple template = new UserActivityTuple(GroupScribblesConsole.getUserID(), client.getActivityType(), client.getMyActivitySpace());

    try {
      // remove user tuples on default tuple space
      TupleSpaceUtil.getDefaultUserSpace().multiTake(template);
    } catch (Exception e) {
      System.out.println("ERROR: GroupScriblesConsole.cleanUpAtClose(): could not remove userTuples.");
      e.printStackTrace();
    }
  }

  /*
   * This method is called if the user hits OK in the activityChooser from the mScribbleShell,
   * and it breaksdown which activity space was selected.
   */
  protected static CastingTupleSpace openActivitySpace(Launchable client) throws TupleSpaceException, SRITuplesException {

    // Every return path disposes this chooser. Delete and a cancelled create re-enter this method
    // recursively, each time with a fresh chooser.
    ActivityChooser activityChooser = new ActivityChooser(client);

    // The splash stays hidden while the chooser waits and is shown again once a choice is made.
    sSplashScreen.stopDisplayingSplashScreen();

    int response = activityChooser.run();
   
    if (response == SWT.CANCEL || response == SWT.CLOSE) {
      activityChooser.dispose();
      return null;
    }

    String choice = activityChooser.getActivityChoice();

    String joinOrDelete = activityChooser.getJoinOrDelete();

    if (choice == null) {
      activityChooser.dispose();
      return null;
    }

    // "Restoring" is just the displayed name, we actually join the activity.
    if (choice.equals("Create a new activity")) {
      // These literals must match the chooser's labels exactly. An unmatched joinOrDelete keeps
      // the previous splash message.
      sSplashScreen.setMessage("Creating");
    }
    else if (joinOrDelete.equals("Join existing activity (select below):")) {
      sSplashScreen.setMessage("Restoring");
    }
    else if(joinOrDelete.equals("DELETE existing activity (select below):")) {
      sSplashScreen.setMessage("Deleting");
    }

    sSplashScreen.displaySplashScreen();
        
    CastingTupleSpace activitySpace = null;
    if (choice.equals("Create a new activity")) {
      // handle the creation of a new activity (WhiteBoard) for the user.
      activitySpace = createNewActivity(client);
      if (activitySpace == null) {
        activityChooser.dispose();
        // A cancelled creation sends the user back to the chooser.
        return openActivitySpace(client);
      }
      sActivitySpaceName = activitySpace.getName();
      
      // The new activity runs inside this call. Returning null stops launchClient from launching
      // it a second time.
      client.launchNewActivity(activitySpace);
      // The new activity has run and been closed; nothing is left to launch.
      activityChooser.dispose();
      return null;
    } else {
      // otherwise, its an old space. get the spaceName string.
      ActivityTuple activityTuple = activityChooser.getActivityTuple(choice); 
      // An unknown choice leaves activitySpace null, so the caller launches nothing.
      if (activityTuple != null) {
        sActivitySpaceName = activityTuple.getSpaceName();
        activitySpace = client.getActivitySpace(activityTuple.getSpaceName());
        // delete the current activity.
        if(joinOrDelete.equals("DELETE existing activity (select below):")) {
          // After a delete, confirmed or declined, the chooser is shown again.
          deleteSpace(activityChooser, activityTuple, activitySpace);
          sSplashScreen.stopDisplayingSplashScreen();
          activityChooser.dispose();
          return openActivitySpace(client);
        }
      } 
    }
    activityChooser.dispose();
    return activitySpace;
  }

  private static void deleteSpace(ActivityChooser activityChooser, ActivityTuple activityTuple, CastingTupleSpace activitySpace) throws TupleSpaceException {
    ConfirmTrashDialog ctd = new ConfirmTrashDialog(activityChooser.getShell());
    
    int result = ctd.open();
    
    // Any other result leaves the activity untouched.
    if(result == 32) { // 32 confirms the deletion
      // delete the current activity.
      GSSpaceUtil.deleteEntireActivity(activityTuple, activitySpace);
    }
  }

  /*
   * This method is called if the user clicks, in the activityChooser from the mScribbleShell,
   * that they want to start a new activity from scratch.
   */
  public static CastingTupleSpace createNewActivity(Launchable client) throws TupleSpaceException, SRITuplesException {
    // Returns null on cancel or close. An invalid or taken name shows a message and retries with a
    // new panel until a usable name or a cancel.
    NewActivityPanel newActivityPane = new NewActivityPanel(client.getShell());
    int response = newActivityPane.runNewActivity();

    // cancel button. bring up the ActivityChooser again.
    if (response == SWT.CANCEL || response == SWT.CLOSE) {
      newActivityPane.disposeShell();
      return null;
    }
    
    String nickname = newActivityPane.getNickname();
    String topic = newActivityPane.getDescription();
    
    boolean illegalName = !TupleSpace.isValidTSName(nickname);
    if(illegalName) {
      newActivityPane.illegalName("That name contains illegal characters, please try another.");
      newActivityPane.disposeShell();
      return createNewActivity(client);
    }
    
    // Existence is checked against the default host.
    boolean spaceExists = TupleSpace.exists(nickname, TupleSpaceUtil.getDefaultHost());
    if(spaceExists) {
      newActivityPane.illegalName("That name is being used, please try another.");
      newActivityPane.disposeShell();
      return createNewActivity(client);
    }
    
    newActivityPane.disposeShell();
    
    //TODO This should be recorded to the activityChooser. 
    return TupleSpaceUtil.getDefaultActivitySpace().createNewSpace(client, nickname, topic);
  }
  
  public static String getUserID() {
    return sUniqueUserID;
  }
  
  
  public static String getUserName() {
    return sUserName;
  }

  public static String getAccountType() {
    return sAccountType;
  }
  
  public static GroupScribblesShell getScribbleShell() {
    return mScribbleShell;
  }
  
  public static boolean isTeacher() {
    // Case-sensitive, unlike the checks in launchClient. Within this class sAccountType is only
    // ever assigned the exact literal "Teacher".
    return sAccountType.equals("Teacher");
  }

  public static String getActivitiyName() {
    return sActivitySpaceName;
  }

    public static boolean isMobileApp() {
        // sDisplayType is null until setup runs, so calling this earlier throws
        // NullPointerException.
        return sDisplayType.equals("Mobile");
    }
    
    public static boolean isMacApp() {
        return sDisplayType.equals("Mac");
    }
    
    protected static void setup(String[] args) {
    	// An os.name starting "Mac OS" gives Mac, one starting "Windows" gives Windows, and
    	// anything else gives Mobile. An argument "Mobile" or "m", in any case, forces Mobile on
    	// every OS.
    	sSplashScreen.displaySplashScreen();
    	sDisplayType = "Mobile";
    	String osName = System.getProperty("os.name");
    	if (osName.startsWith("Mac OS")) {
    		sDisplayType = "Mac";
    	} else if (osName.startsWith("Windows")) {
    		sDisplayType = "Windows";
    	}
      
    	for (int i = 0; i < args.length; i++){
    		if (args[i].equalsIgnoreCase("Mobile") || args[i].equalsIgnoreCase("m")){
    			sDisplayType = "Mobile";
    			break;
    		}
    	}
	}

	public static void main(String[] args)
	{ 
	    // Must run before start, because the login panel is built from sDisplayType.
	    setup(args);
	    
	    start();

	    // The single process-wide Display is released only after start returns, whether or not it
	    // failed.
	    if(!sDisplay.isDisposed())
	    {
	      sDisplay.dispose();
	    }
	}
}
