package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IFtpEndpoint;
import com.lorvemex.core.webService.epr.ISftpEndpoint;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;

public class FileRepositoryHandlerFactory
{    
    /**
     * One shared factory; it holds no state, and every call builds a new handler.
     */
    private static final FileRepositoryHandlerFactory INSTANCE = new FileRepositoryHandlerFactory();
    
    public static FileRepositoryHandlerFactory getInstance()
    {
        return INSTANCE;
    }    
    
    /**
     * Get the file repository handler specified by the endpoint reference. Currently supports HTTP, FTP and SFTP
     *
     * @param endpointReference the endpoint reference used to define what type of file repository type to use
     * @param repository the repository intended for use
     * @return a file repository handler
     */
    public IFileRepositoryHandler getHandlerForRepository(IEndpointReference endpointReference, String repository)
    {
        // The checks are ordered HTTP, FTP, SFTP; an endpoint matching more than one interface
        // gets the first match.
        if (endpointReference instanceof ISoapHttpEndpoint)
        {
            return new HTTPFileRepositoryHandler((ISoapHttpEndpoint)endpointReference);
        }
        else if (endpointReference instanceof IFtpEndpoint)
        {
            return new FTPFileRepositoryHandler((IFtpEndpoint)endpointReference);            
        }
        else if (endpointReference instanceof ISftpEndpoint)
        {
        	return new SFTPFileRepositoryHandler((ISftpEndpoint)endpointReference);
        }
        // A null endpoint fails every instanceof test and reaches the name-based fallback.
        return getHandlerForRepository(repository); 
    } 
   
    /**
     * Get the file repository handler for the specified repository
     *
     * @param repository the repository intended for use
     * @return a file repository handler
     */
    public IFileRepositoryHandler getHandlerForRepository(String repository)
    {
        // An empty or null name yields the handler's default repository.
        if (StringUtils.notEmpty(repository))
        {
            return new HTTPFileRepositoryHandler(repository);
        }
        else
        {
            return new HTTPFileRepositoryHandler();
        }
    }   
}
