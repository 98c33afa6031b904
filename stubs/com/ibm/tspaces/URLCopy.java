/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

/**
 * A file that travels with the tuple holding it: the client reads it when the tuple is written,
 * the server keeps it for the retention time and serves it back over HTTP at getServerURL().
 */
public class URLCopy implements Serializable {
    private static final long serialVersionUID = 1L;
    private final URL mSource;
    private long mRetention = 24 * 3600;
    byte[] mData;
    URL mServerURL;

    public URLCopy(URL source) {
        mSource = source;
    }

    public void setRetention(long seconds) {
        mRetention = seconds;
    }

    long getRetention() {
        return mRetention;
    }

    public URL getServerURL() {
        return mServerURL;
    }

    /** Copies of one file are equal: the same stored file, or the same file not yet stored. */
    public boolean equals(Object other) {
        return (other instanceof URLCopy)
            && String.valueOf(mServerURL).equals(String.valueOf(((URLCopy) other).mServerURL))
            && mSource.toString().equals(((URLCopy) other).mSource.toString());
    }

    public int hashCode() {
        return mSource.toString().hashCode();
    }

    /** Reads the file in, on the client, before the tuple that holds it goes to the server. */
    void load() throws TupleSpaceException {
        if (mServerURL != null || mData != null) {
            return;
        }
        try (InputStream in = mSource.openStream()) {
            mData = in.readAllBytes();
        } catch (IOException e) {
            throw new TupleSpaceException("Cannot read " + mSource + ": " + e.getMessage());
        }
    }
}
