/*
 * Holds the shared data names for file-repository actions, each paired with an
 * IApplicationProcessDataType that records the name and the class of its value. The strings appear
 * in action annotations such as @Input, and the descriptor objects are passed when data is read or
 * written. Several of these strings have the same values as constants declared on FileListAction
 * and FileMoveAction.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.io.File;

public class FileRepositoryDataTypes
{
	/**
	 * Named in the input and output annotations of both FileListAction and FileMoveAction, which
	 * apply this URL to the handler and emit the effective one.
	 */
	public static final String FILE_REPOSITORY_SERVLET_URL_DATA_NAME = "lorvemex.fileRepository.ServletUrl";
	public static final IApplicationProcessDataType FILE_REPOSITORY_SERVLET_URL_DATA = 
            new ApplicationProcessDataType(FILE_REPOSITORY_SERVLET_URL_DATA_NAME, String.class.getName());	
	
	/**
	 * Repository name given to FileRepositoryHandlerFactory, which uses it only when the endpoint
	 * reference is not an HTTP, FTP or SFTP type.
	 */
	public static final String FILE_REPOSITORY_NAME_DATA_NAME = "lorvemex.fileRepository.RepositoryName";
	public static final IApplicationProcessDataType FILE_REPOSITORY_NAME_DATA = 
            new ApplicationProcessDataType(FILE_REPOSITORY_NAME_DATA_NAME, String.class.getName());	    
	
	/**
	 * Directory within the repository; FileListAction adds the user id and a trailing slash to it.
	 */
	public static final String FILE_REPOSITORY_PATH_DATA_NAME = "lorvemex.fileRepository.Path";
	public static final IApplicationProcessDataType FILE_REPOSITORY_PATH_DATA = 
            new ApplicationProcessDataType(FILE_REPOSITORY_PATH_DATA_NAME, String.class.getName());	

    public static final String FILE_REPOSITORY_LOCAL_PATH_DATA_NAME = "lorvemex.fileRepository.LocalPath";
	public static final IApplicationProcessDataType FILE_REPOSITORY_LOCAL_PATH_DATA = 
            new ApplicationProcessDataType(FILE_REPOSITORY_LOCAL_PATH_DATA_NAME, String.class.getName());	
	
    /**
     * Unlike the other descriptors here, this one expects a java.io.File value.
     */
    public static final String FILE_REPOSITORY_FILE_DATA_NAME = "lorvemex.fileRepository.File";
	public static final IApplicationProcessDataType FILE_REPOSITORY_FILE_DATA = 
            new ApplicationProcessDataType(FILE_REPOSITORY_FILE_DATA_NAME, File.class.getName());	  	
	
	/**
	 * Same string value as FileListAction.RECURSE_DATA_NAME, and the files-only name below matches
	 * FileListAction's as well.
	 */
	public static final String RECURSE_DATA_NAME = "lorvemex.fileRepository.Recurse";
	public static final IApplicationProcessDataType RECURSE_DATA = 
            new ApplicationProcessDataType(RECURSE_DATA_NAME, Boolean.class.getName());	
	
	public static final String FILES_ONLY_DATA_NAME = "lorvemex.fileRepository.FilesOnly";
	public static final IApplicationProcessDataType FILES_ONLY_DATA = 
            new ApplicationProcessDataType(FILES_ONLY_DATA_NAME, Boolean.class.getName());	
    
    /**
     * The source and destination names match the constants of the same names on FileMoveAction.
     */
    public static final String FILE_REPOSITORY_SOURCE_PATH_DATA_NAME = "lorvemex.fileRepository.SourcePath";
    public static final IApplicationProcessDataType FILE_REPOSITORY_SOURCE_PATH_DATA = 
        new ApplicationProcessDataType(FILE_REPOSITORY_SOURCE_PATH_DATA_NAME, String.class.getName());  
    
    public static final String FILE_REPOSITORY_DESTINATION_PATH_DATA_NAME = "lorvemex.fileRepository.DestinationPath";
    public static final IApplicationProcessDataType FILE_REPOSITORY_DESTINATION_PATH_DATA = 
        new ApplicationProcessDataType(FILE_REPOSITORY_DESTINATION_PATH_DATA_NAME, String.class.getName());    
    
	/**
	 * The private constructor stops instantiation from outside, since the class holds only
	 * constants.
	 */
	private FileRepositoryDataTypes()
	{		
	}
}
