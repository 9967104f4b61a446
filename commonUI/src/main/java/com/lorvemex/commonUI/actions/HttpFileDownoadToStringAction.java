/*
 * Fetches a file over HTTP and places its content as a string in the action's output data. execute
 * reads the required file name from the input data and passes it to downloadFile, which hands it
 * to a new HttpRequestResponse. The result is mapped onto one of three outcomes: Success when the
 * text is stored, NotFound for a FileNotFoundException, and Fail for any other exception raised
 * while downloading or storing. No state is kept between calls, so each execute stands on its own.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Downloads a file from http server
 *
 */
@Inputs( { @Input(name = HttpFileDownoadToStringAction.FILENAME_DATA_NAME, type = String.class, required = true), })
@Outputs( { @Output(name = HttpFileDownoadToStringAction.TEXT_DATA_NAME, type = String.class), })
@Outcomes( { "NotFound", "Fail", "Success" })
public class HttpFileDownoadToStringAction implements IUIAction {

    /** Serial version UID */
    private static final long        serialVersionUID  = 1L;
    private static Logger          logger            = Logger.getLogger(HttpFileDownoadToStringAction.class.getName());

    /** Data items */
    public static final String                 FILENAME_DATA_NAME = "lorvemex.coreUI.Filename";
    // Typed key for the input file name; its name is the same constant used in the @Input
    // declaration, so the framework and execute refer to the same item.
    public static final IApplicationProcessDataType FILENAME_DATA = new ApplicationProcessDataType(HttpFileDownoadToStringAction.FILENAME_DATA_NAME,
            String.class.getName());


    public static final String                  TEXT_DATA_NAME = "lorvemex.coreUI.Text";
    // Typed key under which the downloaded text is written; its name is the same constant as in
    // the @Output declaration.
    public static final IApplicationProcessDataType TEXT_DATA = new ApplicationProcessDataType(HttpFileDownoadToStringAction.TEXT_DATA_NAME,
            String.class.getName());


    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        // Get action input
        String filename = (String) UIActionFunctions.getRequiredDataItem(inputData, FILENAME_DATA);
        
        /** Try to download file */
        try
        {

            // The text is set only when downloadFile returns without throwing, so every failure
            // outcome leaves the output item unset.
            outputData.setData(TEXT_DATA, downloadFile(filename));
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so this catch has to stay before
            // the IOException one or the code would not compile.
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        catch (IOException e)
        {
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        catch (Exception e)
        {
            // Runtime and other non-IO exceptions from the download or from setData also end as
            // Fail instead of propagating to the caller.
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // A new HttpRequestResponse is created per call, and the name is passed to doDownload as
    // given, with nothing added or checked here.
    private String downloadFile(String fullname) throws IOException, Exception 
    {
        HttpRequestResponse requestResponse = new HttpRequestResponse();
        return requestResponse.doDownload(fullname);
    }
}
