/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

import java.io.Serializable;
import java.util.HashMap;

/** Options a space is opened with; the server reads "Persistence". */
public class ConfigTuple implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, Serializable> mOptions = new HashMap<String, Serializable>();

    public void setOption(String name, Serializable value) {
        mOptions.put(name, value);
    }

    public Serializable getOption(String name) {
        return mOptions.get(name);
    }
}
