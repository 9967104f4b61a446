package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.utilities.XMLException;

/**
 * The FileRepositoryException class is a task based exception which is thrown when a problem occurs during the
 * execution of a file repository task
 * 
 * @see XMLException
 */
public class FileRepositoryException extends XMLException
{    

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new file repository exception.
     */
    public FileRepositoryException ()
    {
        // Each constructor passes its arguments straight to XMLException, so code and message
        // handling follow the parent class.
        super();
    }

    /**
     * Instantiates a new file repository exception.
     * 
     * @param code Error code to associate with this exception
     */
    public FileRepositoryException (String code)
    {
        super (code);
    }

    /**
     * Instantiates a new file repository exception.
     * 
     * @param code Error code to associate with this exception
     * @param message Error message to associate with this exception
     */
    public FileRepositoryException (String code, String message) 
    {
        super (code, message);
    }

    /**
     * Instantiates a new file repository exception.
     * 
     * @param message Error message to associate with this exception
     * @param cause Throwable cause of this exception
     */
    public FileRepositoryException (String message, Throwable cause)
    {
        // Note the argument order: message first, then cause, unlike the three-argument form which
        // takes the cause first.
        super (message, cause);
    }

    /**
     * Instantiates a new file repository exception.
     * 
     * @param cause Throwable cause of this exception
     */
    public FileRepositoryException (Throwable cause)
    {
        super (cause);
    }

    /**
     * Instantiates a new file repository exception.
     * 
     * @param cause Throwable cause of this exception
     * @param errorCode Error code
     * @param message Error message
     */
    public FileRepositoryException (Throwable cause, String errorCode, String message) 
    {
        super (cause, errorCode, message);
    }

}
