/*
 * Builds the list of QNames of purgeable servers and stores it as the action's single output.
 * loadPurgeableServersList first takes the purgeable names from the database server factory and
 * then from the file server factory, keeping a name only if its server implements
 * IPurgeableServer. getEntitiesFromDeployedPackages then adds names that deployed packages mark as
 * purgeable in their server and entity definitions. Names are appended in that order, and each
 * source after the database factory skips names already in the list. Errors during the package
 * scan are logged and swallowed, and Success is the only outcome this action returns.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.factories.IServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.packages.DeployedPackage;
import com.lorvemex.core.packages.IDeployedPackage;
import com.lorvemex.core.packages.IDeployedPackageKey;
import com.lorvemex.core.packages.IDeployedPackageServer;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageEntitiesDef;
import com.lorvemex.core.packages.IPackageEntityDef;
import com.lorvemex.core.packages.IPackageServerDef;
import com.lorvemex.core.packages.IPackageServerEntitiesDef;
import com.lorvemex.core.packages.IPackageServersDef;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Returns the list of purgeable servers for the current system
 *
 */
@Inputs({})
@Outputs({@Output(name=ListPurgeableServersAction.PURGEABLE_SERVERS_DATA_NAME, type=List.class)})
@Outcomes({"Success"})
public class ListPurgeableServersAction implements IUIAction 
{

    /** Serial version UID */
    private static final long serialVersionUID = 1L;
    
    /** Data items */
    public static final String PURGEABLE_SERVERS_DATA_NAME = "lorvemex.commonUI.PurgeableServersList";
    // Typed key for the output list; its name is the same constant used in the @Output
    // declaration.
    public static final IApplicationProcessDataType PURGEABLE_SERVERS_DATA = new ApplicationProcessDataType(PURGEABLE_SERVERS_DATA_NAME, List.class.getName());
    
    private static Logger logger = Logger.getLogger(ListPurgeableServersAction.class.getName());
    
    /**
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException 
    {
        // Null data containers are rejected at the start with a NullPointerException rather than a
        // process exception.
        if ((inputData == null) || (outputData == null))
        {
            throw new NullPointerException("Input and output data cannot be null.");
        } // end if
        
        // Generate the list of purgeable servers
        outputData.setData(ListPurgeableServersAction.PURGEABLE_SERVERS_DATA, loadPurgeableServersList());
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
        
    } // end execute(IApplicationProcessData, IApplicationProcessData)
    
    @SuppressWarnings("unchecked")
    private List<QName> loadPurgeableServersList() throws UIProcessException
    {
        // The list keeps insertion order; each contains check below is a linear scan of everything
        // collected so far.
        List<QName> purgeableServerList = new ArrayList<QName>();
        
        // The database factory comes first, and its names are added without a contains check, so
        // they form the start of the list.
        IServerFactory serverFactory = DBServerFactory.getInstance();
        
        // List all purgeable servers from the database server factory
        for (Iterator<QName> iter = serverFactory.getPurgeableServerQNames(); iter.hasNext();)
        {
            QName serverQName = iter.next();
            // An UnknownServerException for a listed name only skips that name; the loop carries
            // on.
            try
            {
                // A name counts only if the resolved server implements IPurgeableServer; names
                // that resolve to other server types are dropped.
                IServer<?, ?> server = serverFactory.getServerByName(serverQName);
                if (server instanceof IPurgeableServer)
                {
                    purgeableServerList.add(serverQName);
                } // end if
            }
            catch (UnknownServerException e)
            {
                // Shouldn't happen!
            } // end try/catch
            
        } // end for

        // The same variable now refers to the file server factory; names already found through the
        // database factory are not added again.
        serverFactory = FileServerFactory.getInstance();
        
        // List all purgeable servers from the file server factory
        for (Iterator<QName> iter = serverFactory.getPurgeableServerQNames(); iter.hasNext();)
        {
            QName serverQName = iter.next();
            try
            {
                IServer<?, ?> server = serverFactory.getServerByName(serverQName);
                if (server instanceof IPurgeableServer)
                {
                    if (!purgeableServerList.contains(serverQName))
                    {
                        purgeableServerList.add(serverQName);
                    } // end if
                } // end if
            }
            catch (UnknownServerException e)
            {
                // Shouldn't happen!
            } // end try/catch
            
        } // end for
        
        // Names taken from deployed packages are appended last, after both factories' names.
        getEntitiesFromDeployedPackages(purgeableServerList);
        
        return purgeableServerList;
    }

    // Opens its own data-access session and transaction, lists the deployed packages and loads
    // each one with a read lock. Names come from two paths in each package: purgeable package
    // server definitions (their namespace plus each listed entity name), and entity definitions
    // that have any purgeable server definition. The caller's list is extended in place.
    private void getEntitiesFromDeployedPackages(List<QName> purgeableServerList) 
    {
    	IDataAccessSession session = null;
    	IDataAccessTransaction transaction = null;
        IListCriteria criteria = new ListCriteria();
        
        try
        {
            session = DataAccessContext.openSession();
            transaction = session.beginTransaction();
            // If the package server cannot be resolved, the UnknownServerException ends the whole
            // scan and is logged at level 800.
            IDeployedPackageServer packageDBServer = (IDeployedPackageServer) EntityServerProxy.getServer(DeployedPackage.ENTITY_QNAME);
            
            // A DatabaseException while listing packages also ends the scan and is logged at level
            // 800.
            List<IKeyedListElement> results = packageDBServer.listAll(criteria);
            
            if (results.size() > 0)
            {
                // Go through the list of packages and load them
                for (IKeyedListElement<?> result : results)
                {
                    IDeployedPackageKey deployedPackageKey = (IDeployedPackageKey)result.getKey();
                    
                    // Each package is loaded inside its own try, so a failing package is logged
                    // with its key at level 1000 and the loop moves on to the next one.
                    try
                    {
                        IDeployedPackage deployedPackage = (IDeployedPackage)packageDBServer.load(deployedPackageKey, LockType.READ_LOCK);
                        
                        // A package that loads as null or has no package content contributes
                        // nothing.
                        if ((deployedPackage != null) && (deployedPackage.getPackage() != null))
                        {
                            IPackage currPackage = deployedPackage.getPackage();
                            IPackageServersDef psd = currPackage.getPackageServersDef();
                            
                            if (null != psd)
                            {
                                List<IPackageServerDef> packageServers = psd.getPackageServer();
                                
                                if (null != packageServers)
                                {
                                    for (IPackageServerDef packageServer : packageServers)
                                    {
                                        // On the server-level path, a purgeable server definition
                                        // contributes every entity named in its entities string,
                                        // all under that definition's namespace.
                                        if (packageServer.getPurgeable())
                                        {
                                            // found a purgeable entity on the package list
                                            IPackageServerEntitiesDef entitiesDef = packageServer.getPackageServerEntitiesDef();
                                            // A purgeable server definition with no entities
                                            // definition throws here; the per-package catch logs
                                            // it and skips the rest of that package.
                                            String entityNamespace = entitiesDef.getNamespace();
                                            if (StringUtils.notEmpty(entitiesDef.getEntities()))
                                            {
                                                // Each piece from the split is trimmed before use,
                                                // so a piece " Line" with namespace "urn:a" yields
                                                // the QName {urn:a}Line.
                                                String[] entities = StringUtils.splitCommaDelimitedString(entitiesDef.getEntities());
                                                for (String entityName : entities)
                                                {
                                                    QName serverQName = new QName(entityNamespace, entityName.trim());
                                                    if (!purgeableServerList.contains(serverQName))
                                                    {
                                                        purgeableServerList.add(serverQName);
                                                    } // end if
                                                } // end for
                                            } // end if
                                        } // end if
                                    } // end for
                                } // end if
                            } // end if
                            
                            // The entity-level path runs whatever the server-level path found;
                            // each entity definition with at least one purgeable server definition
                            // contributes its own name.
                            List<IPackageEntitiesDef> peds = currPackage.getPackageEntitiesDef();
                            if (null != peds)
                            {
                                for (IPackageEntitiesDef ped : peds)
                                {
                                    if (null != ped)
                                    {
                                        List<IPackageEntityDef> packageEntities = ped.getPackageEntityDef();
                                        if (null != packageEntities)
                                        {
                                            for (IPackageEntityDef packageEntity : packageEntities)
                                            {
                                                // found a purgeable entity on the package list
                                                String entityName = packageEntity.getName();
                                                String entityNamespace = packageEntity.getNamespace();
                                                // An entity with an empty namespace takes its
                                                // group's default namespace instead.
                                                if (StringUtils.isEmpty(entityNamespace))
                                                {
                                                    entityNamespace = ped.getDefaultNamespace();
                                                } // end if
                                                
                                                List<IPackageServerDef> entityPsds = packageEntity.getPackageServerDef();
                                                if (null != entityPsds)
                                                {
                                                    for (IPackageServerDef entityPsd : entityPsds)
                                                    {
                                                        if (entityPsd.getPurgeable())
                                                        {
                                                            // Unlike the server-level path, the entity name is
                                                            // not trimmed here, so " Order" and "Order" would
                                                            // give different QNames.
                                                            QName serverQName = new QName(entityNamespace, entityName);
                                                            // An entity with several purgeable server
                                                            // definitions still adds a single QName, because of
                                                            // this contains check.
                                                            if (!purgeableServerList.contains(serverQName))
                                                            {
                                                                purgeableServerList.add(serverQName);
                                                            } // end if 
                                                        } // end if
                                                    } // end for
                                                } // end if
                                            } // end for
                                        } // end if
                                    } // end if
                                    
                                } // end for
                            } // end if
                        } // end if
                    } // end try
                    catch (Exception e)
                    {
                        logger.log(1000, "Error loading deployed package with key " + deployedPackageKey, e);
                        // ignore it!
                    } // end try/catch
                } // end for
            } // end if
        }
        catch (DatabaseException e)
        {
            logger.log(800, "Could not list deployed packages", e);        
        }
        catch (UnknownServerException e)
        {
            logger.log(800, "Could not load package DB server", e);        
        } // end try/catch
        finally
        {
        	// The transaction is committed and the session closed in finally on every path. Either
        	// may still be null if openSession or beginTransaction failed.
        	DatabaseUtils.safeCommit(transaction);
        	DatabaseUtils.safeClose(session);
        }
    } // end getEntitiesFromDeployedPackages()
    
} // end ListPurgeableServersAction
