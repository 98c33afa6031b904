/*
 * Exception that carries, besides its message, the name of the file that getFileName later
 * returns.
 */
package com.lorsalix.tuples.common;

public class FileNotInFileStoreException extends SRITuplesException
{
    private String mFileName;

    public FileNotInFileStoreException(String message, String fileName)
    {
        super(message);
        mFileName = fileName;
    }

    public String getFileName()
    {
        return mFileName;
    }
}
