/*
 * Keeps one shared Properties object for the program's feature switches, read from
 * GroupScribbles.properties in the working directory the first time it is asked for. getInstance
 * builds it, loads the file if it exists, and sets each of the three feature keys to "false" when
 * the key is absent or empty. The static ...Allowed checks read those keys, and saveProperties
 * writes the whole set back to the same path. getFeatures separately offers a fixed map from each
 * feature key to the Boolean class.
 */
package com.lorsalix.tuples.groupscribbles.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class GroupScribblesProperties extends Properties
{

    public final static String PROPERTY_FILE_NAME = "GroupScribbles.properties";

    public final static boolean ALLOW_DEFAULTS = true;

    public final static String TEACHER_CONSOLE = "Allow Teacher Console";
    public final static String PAPERCLIPS      = "Allow PaperClips and Stacks";
    public final static String TOKENS          = "Allow Tokens and Group Boards";

    /**
     * Built during class initialization by initMap, which sets booleanClass on the first entry and
     * reuses it for the other two.
     */
    private final static HashMap mPropertiesMap = initMap();
    private static GroupScribblesProperties sProperties = null;
    private static File sHomeDir = null;

    private static HashMap initMap()
    {
        HashMap map = new HashMap();
        map.put(TEACHER_CONSOLE,
                booleanClass == null ?
                (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        map.put(PAPERCLIPS,
                booleanClass == null ?
                (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        map.put(TOKENS,
                booleanClass == null ? 
                (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        return map;
    }

    private GroupScribblesProperties()
    {
        loadProperties();
    }

    private void loadProperties()
    {
        try
        {
            // If getHomeDirectory returned the empty File, this path becomes
            // "/GroupScribbles.properties".
            File props = new File(getHomeDirectory() + "/" + PROPERTY_FILE_NAME);
            // A missing file is not an error: the instance then starts empty and gets only the
            // defaults.
            if (props.exists())
                this.load(new FileInputStream(props));
        }
        catch (IOException ex)
        {
            System.out.println("ERROR: GroupScribblesProperties: Problem " +
                               "loading properties: " + getHomeDirectory() +
                               "/" + PROPERTY_FILE_NAME);
            ex.printStackTrace();
        }
    }

    static public GroupScribblesProperties getInstance()
    {
        if (sProperties == null)
        {
            sProperties = new GroupScribblesProperties();
            // sProperties must be assigned before this call, because setDefaultPropertyValueIfNone
            // goes back through getInstance; called any earlier, it would keep building new
            // instances and recurse without end.
            sProperties.setDefaultsForMissing();
        }
        return sProperties;
    }

    public void setDefaultsForMissing()
    {
        setDefaultPropertyValueIfNone(TEACHER_CONSOLE, "false");
        setDefaultPropertyValueIfNone(PAPERCLIPS,      "false");
        setDefaultPropertyValueIfNone(TOKENS,          "false");
    }

    static public void setGSProperty(String key, String value)
    {
        GroupScribblesProperties.getInstance().setProperty(key, value);
    }

    static public void saveProperties()
    {
        try
        {
            GroupScribblesProperties props = GroupScribblesProperties.getInstance();
            // Writes every key the instance holds, including the defaults filled in by
            // getInstance.
            props.store(new FileOutputStream(getHomeDirectory() + "/" +
                                             PROPERTY_FILE_NAME),
                                             "Group Scribbles properties");
        }
        catch (IOException ex)
        {
            System.out.println("ERROR: TupleProperties: Couldn't open " +
                               getHomeDirectory() + "/" + PROPERTY_FILE_NAME +
                               " for writing");
        }
    }

    private static File getHomeDirectory()
    {
        if (sHomeDir == null)
        {
            // user.dir normally names the working directory; "." is used only when it is unset.
            String userDirName = System.getProperty("user.dir", null);
            if (userDirName != null)
            {
                sHomeDir = new File (userDirName);
            }
            else
            {
                sHomeDir = new File(".");
            }
            // A root directory becomes the empty File, so the "/" that callers add does not
            // produce "//" or "\/".
            if (sHomeDir.toString().equals("/") || sHomeDir.toString().equals("\\"))
            {
                sHomeDir = new File("");
            }
        }
        return(sHomeDir);
    }

    static public boolean isTeacherConsoleAllowed()
	{
        String allowed = getInstance().getProperty(TEACHER_CONSOLE);
        // Only "true" in any letter case counts; "yes", "1" or a missing key all give false.
        return(allowed != null &&
               allowed.equalsIgnoreCase(Boolean.TRUE.toString()));
    }

    static public boolean arePaperClipsAllowed()
	{
        String allowed = getInstance().getProperty(PAPERCLIPS);
        return(allowed != null &&
               allowed.equalsIgnoreCase(Boolean.TRUE.toString()));
    }

    static public boolean areTokensAllowed()
	{
        String allowed = getInstance().getProperty(TOKENS);
        return(allowed != null &&
               allowed.equalsIgnoreCase(Boolean.TRUE.toString()));
    }

    static public void setDefaultPropertyValueIfNone(String property, String defaultValue)
	{
        String propertyValue = getInstance().getProperty(property);
        // An empty value counts as missing, so "" is replaced by the default as well.
        if (propertyValue == null || propertyValue.equalsIgnoreCase(""))
		{
            getInstance().setProperty(property, defaultValue);
        }
    }

    public static HashMap getFeatures()
	{
        return mPropertiesMap;
    }

    static Class classForName(String classname)
	{
        try
		{
            return(Class.forName(classname));
        } 
		catch (ClassNotFoundException e)
		{
            // Turns the checked exception into an error, so initMap, which runs from a field
            // initializer, need not handle it.
            throw(new NoClassDefFoundError(e.getMessage()));
        }
    }

	/**
	 * Has no initializer, so the value that initMap sets during static initialization is kept.
	 */
	static Class booleanClass;

}
