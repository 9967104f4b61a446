package com.lorvemex.commonUI.entities.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.QNameComparator;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Creates a List of exportable dbServer QNames from DBServerFactory.
 * 
 * The output process data for the action has the following output:
 * <dl>
 * <dt>lorvemex.commonUI.ExportableDBServerQNamesList (type: List)</dt>
 * <dd>List of QNames of all exportable db servers</dd>
 * </dl>
 * 
 */
@Inputs (
        {})
@Outputs (@Output (name = CreateExportableDBServerQNameList.EXPORTABLE_DBSERVER_QNAMES_LIST_DATA_NAME, type = List.class))
@Outcomes (
{
        "Fail", "Success"
})
public class CreateExportableDBServerQNameList implements IUIAction
{
    private static final long serialVersionUID = 1L;

    /** Output data. */
    public static final String EXPORTABLE_DBSERVER_QNAMES_LIST_DATA_NAME = "lorvemex.commonUI.ExportableDBServerQNamesList";
    public static final IApplicationProcessDataType EXPORTABLE_DBSERVER_QNAMES_LIST_DATA = new ApplicationProcessDataType (
            EXPORTABLE_DBSERVER_QNAMES_LIST_DATA_NAME, List.class.getName ());
    private static Logger logger = Logger.getLogger (CreateExportableDBServerQNameList.class.getName ());

    /**
     * Constructor.
     */
    public CreateExportableDBServerQNameList ()
    {
        super ();
    }

    /**
     * Creates a List of QNames of all exportable dbServers, sorted ignoring case. Stores these
     * as a list of QNames in the output process data named EXPORTABLE_DBSERVER_QNAMES_LIST_DATA_NAME.
     * 
     * @param inputData input data to the process
     * @param outputData output data from the process
     * @returns SUCCESS_OUTCOME
     * @exception UIProcessException if an error occurs in the process
     * @throws ApplicationProcessException if the process cannot execute and must be terminated
     */
    @Override
    public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        if (inputData == null || outputData == null)
        {
            throw new NullPointerException ("Input and output data cannot be null.");
        }

        List<QName> serverList = new ArrayList<QName> ();
        // The factory supplies an iterator, so its contents are copied into a list that can be
        // sorted.
        Iterator<QName> iter = DBServerFactory.getInstance ().getExportableServerQNames ();

        while (iter.hasNext ())
        {
            serverList.add(iter.next());
        }

        // Sort using QNameComparator
        QNameComparator qnameComparator = new QNameComparator();
        // Sorting ignores case, so server names that differ only in case are ordered next to each
        // other.
        qnameComparator.setIgnoreCase(true);
        // Sorts in place before storing, so consumers receive an ordered list.
        Collections.sort(serverList, qnameComparator);

        // Store the data in the output process data
        outputData.setData (EXPORTABLE_DBSERVER_QNAMES_LIST_DATA, serverList);

        // There is no failure path; exceptions from the factory propagate to the caller instead of
        // giving the Fail outcome.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
