package com.lorsalix.tuples.common.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the Tuples*.property files
 */
public class TuplesProperties extends Properties {
  // Property file name
  public static final String PROPERTY_FILE_NAME = "Tuples.properties";

  public static final String DYNAMIC_PROPERTY_FILE_NAME = "dynamic.properties";

  public static final boolean ALLOW_DEFAULTS = true;

  //
  // Predefined properties
  //

  // LoginPanel
  public static final String SERVER_ROOT = "server_root";

  public static final String DEFAULT_SERVER_ROOT = "127.0.0.1";

  public static final String USERNAME = "last_username";

  public static final String FUTURE_PROMPT = "future_prompt";

  public static final String SAVE_PASSWORD = "save_password";

  public static final String PASSWORD = "password";

  public static final String PROXY_SET = "proxySet";

  public static final String PROXY_HOST = "proxyHost";

  public static final String PROXY_PORT = "proxyPort";

  public static final String DEFAULT_PROXY_SET = "false";
  
  /** Stores the properties, both static and dynamic */
  private static TuplesProperties sProperties = null;

  /** Home directory for the user */
  private static File sHomeDir = null;

  private static String sServer_root = DEFAULT_SERVER_ROOT;

  /** Dynamic properties */
  private Properties mDynamicProps = new Properties();

  /** List of dynamic properties that can be written out */
  public static final String[] DYNAMIC_PROPERTIES = new String[] { USERNAME, FUTURE_PROMPT,
      SAVE_PASSWORD, PASSWORD, PROXY_SET, PROXY_HOST, PROXY_PORT, SERVER_ROOT };

  /**
   * Load the properties files into the properties singleton.
   */
  private TuplesProperties() {
    // Both files load into this table, and the dynamic file loads second, so its values win on
    // shared keys. mDynamicProps is not filled from either file.
    loadStaticProperties();
    loadDynamicProperties();
  }

  /**
   * Load dynamic properties
   */
  private void loadDynamicProperties() {	   
    try {
      File dynamic = new File(getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME);
      if (dynamic.exists()) {
        // A missing file is not an error; the table just lacks those keys.
        load(new FileInputStream(dynamic));
      }
    } catch (IOException ex) {
      System.out
          .println("ERROR: TupleProperties: Problem loading dynamic properties: " + getHomeDirectory() + "/"
              + DYNAMIC_PROPERTY_FILE_NAME);
      ex.printStackTrace();
    }
  }

  /**
   * Load static properties
   */
  private void loadStaticProperties() {
    try {
      File staticProperties = new File(getHomeDirectory() + "/" + PROPERTY_FILE_NAME);
      if (staticProperties.exists()) {
        load(new FileInputStream(staticProperties));
      }
    } catch (IOException ex) {
      System.out.println("ERROR: TupleProperties: Problem loading static properties: " + getHomeDirectory() + "/"
          + PROPERTY_FILE_NAME);
      ex.printStackTrace();
    }
  }

  public static void setSystemProperties() {
	    // Reads mDynamicProps only, so only values set through setDynamicProperty are applied.
	    String proxySet = getInstance().getDynamicProps().getProperty(PROXY_SET);
	    String proxyHost = getInstance().getDynamicProps().getProperty(PROXY_HOST);
	    String proxyPort = getInstance().getDynamicProps().getProperty(PROXY_PORT);

        // All three keys must be present, though empty strings count. If any is missing, the
        // system properties are left unchanged.
        if ((proxySet != null) && (proxyHost != null) && (proxyPort != null)) {
          Properties systemSettings = System.getProperties();
          systemSettings.put("proxySet", proxySet);
          systemSettings.put("proxyHost", proxyHost);
          systemSettings.put("proxyPort", proxyPort);
          System.setProperties(systemSettings);
        }
  }
  
  /**
   * @return the singleton TuplesProperties
   */
  public static TuplesProperties getInstance() {
    // Created on first use, so both files are read once per JVM.
    if (sProperties == null) {
      sProperties = new TuplesProperties();
    }
    return sProperties;
  }

  /**
   * Sets empty defaults for missing login properties.
   */
  public void setDefaultsForMissing() {
    setDefaultPropertyValueIfNone(USERNAME, "");
    setDefaultPropertyValueIfNone(FUTURE_PROMPT, "");
    setDefaultPropertyValueIfNone(SAVE_PASSWORD, "");
  }

  public static void setDynamicProperty(String property, String value) {
    // Writes to both tables: getProperty sees the value at once, and saveDynamicProperties will
    // persist it.
    getInstance().getDynamicProps().setProperty(property, value);
    getInstance().setProperty(property, value);
  }

  private Properties getDynamicProps() {
    return mDynamicProps;
  }
  
  /**
   * Write the dynamic properties out.
   */
  public static void saveDynamicProperties() {
    try {
      TuplesProperties p = getInstance();
      // Failures are only printed; callers are not told the write failed.
      p.getDynamicProps().store(new FileOutputStream(getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME),
          "dynamic Tuples properties");
    } catch (IOException ex) {
      System.out.println("ERROR: TupleProperties: Couldn't open " + getHomeDirectory() + "/" + DYNAMIC_PROPERTY_FILE_NAME
          + " for writing");
    }
  }

  /**
   * @return the HomeDirectory for the user.
   */
  public static File getHomeDirectory() {
    if (sHomeDir == null) {
      // user.dir is the JVM's working directory, not the user's home directory.
      String userDirName = System.getProperty("user.dir", null);
      if (userDirName != null) {
        sHomeDir = new File(userDirName);
      } else {
        sHomeDir = new File(".");
      }
      if (sHomeDir.toString().equals("/")
          || sHomeDir.toString().equals("\\")) {
        sHomeDir = new File("");               
      }
    }
    return sHomeDir;
  }

  /**
   * @return the username as a String or null if none is in the file.
   */
  public static String getUsername() {
    return getInstance().getProperty(USERNAME);
  }

  /**
   * @return the password as a String or null if none is in the file.
   */
  public static String getPassword() {
    return getInstance().getProperty(PASSWORD);
  }

  /**
   * @return the future_prompt as a String or null if none is in the file.
   */
  public static String getFuturePrompt() {
    return getInstance().getProperty(FUTURE_PROMPT);
  }

  /**
   * @return the save_password as a String or null if none is in the file.
   */
  public static String getSavePassword() {
    return getInstance().getProperty(SAVE_PASSWORD);
  }

  /**
   * @return the tuples server IP (i.e. the server_root)
   */
  public static String getServerRoot() {
    String foundServerRoot = getInstance().getProperty(SERVER_ROOT);
    if (foundServerRoot != null) {
      sServer_root = foundServerRoot.trim();
    }
    return sServer_root;
  }

  
  /**
   * Sets the default if and only if there is no existing value for that property.
   * @param property
   * @param defaultValue
   */
  public static void setDefaultPropertyValueIfNone(String property, String defaultValue) {
    String propertyValue = getInstance().getProperty(property);   
    // An empty value counts as missing, so "" is replaced by the default too.
    if ((propertyValue == null) || (propertyValue.equalsIgnoreCase(""))) {
      getInstance().setProperty(property, defaultValue);
    }    
  }
    

}
