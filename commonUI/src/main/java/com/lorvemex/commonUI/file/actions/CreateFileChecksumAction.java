/*
 * Computes a checksum of a file with a named algorithm, MD5 when none is given, and writes both
 * the checksum and the algorithm used to the output data. The file name may be joined to an
 * optional directory. A missing file and an unknown algorithm each end in their own outcome. Any
 * other read error is thrown as a UIProcessException, so the output data is set only on Success.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * This action will create a checksum on a file.
 *
 * Inputs  : FileNameData
 * Outputs : ChecksumData, ChecksumAlgorithmData
 * Outcomes:
 *        Success         : The checksum was created
 *        NotFound        : The file does not exist
 *        NoSuchAlgorithm : The checksum algorithm could not be found
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.FileName", type=String.class, required=true),
    @Input(name="lorvemex.commonUI.DirectoryPath", type=String.class),
    @Input(name="lorvemex.commonUI.ChecksumAlgorithm", type=String.class)
})
@Outputs({
    @Output(name="lorvemex.commonUI.Checksum", type=String.class),
    @Output(name="lorvemex.commonUI.ChecksumAlgorithm", type=String.class)
})
@Outcomes({"Success", "NotFound", "NoSuchAlgorithm"})
public class CreateFileChecksumAction
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(CreateFileChecksumAction.class.getName());

    // Matches the "NoSuchAlgorithm" entry in @Outcomes; the public constants let callers compare
    // against the outcome returned below.
    public static final String NO_SUCH_ALGORITHM_OUTCOME_NAME = "NoSuchAlgorithm";
    
    public static final IApplicationProcessOutcome NO_SUCH_ALGORITHM_OUTCOME = new ApplicationProcessOutcome(NO_SUCH_ALGORITHM_OUTCOME_NAME);
    
    /**
     * Constructor.
     */
    public CreateFileChecksumAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        String filePath = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.FILE_NAME_DATA);
        // The algorithm output echoes this value, so downstream steps see "MD5" even when no
        // algorithm was supplied.
        String algorithm = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.CHECKSUM_ALGORITHM_DATA, "MD5");
        String directoryPath = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.DIRECTORY_PATH_DATA);
        
        logger.log(400, "Creating checksum for file '"+filePath+"', directory '"+directoryPath+"', using algorithm '"+algorithm+"'");
        File file = null;
        // With a directory, the name is resolved against it: "/var/in" and "a.bin" give
        // "/var/in/a.bin". Without one, a relative name is resolved against the process working
        // directory.
        if (StringUtils.notEmpty(directoryPath))
        {
            file = new File(directoryPath, filePath);
        }
        else
        {
            file = new File(filePath);
        }
        
        // Checked first so that a missing file becomes the NotFound outcome instead of an
        // IOException; exists is also true for a directory.
        if (!file.exists())
        {
            logger.log(1000, "File '"+file.getAbsolutePath()+"' does not exist so no checksum could be created for it");
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        try
        {
            // A NoSuchAlgorithmException from FileUtils.calculateChecksum becomes the
            // NoSuchAlgorithm outcome and leaves the output data untouched.
            String checksum = FileUtils.calculateChecksum(algorithm, file);
            logger.log(300, "Checksum for file '"+file.getAbsolutePath()+"' - '"+checksum+"'");
            outputData.setData(CommonUIDataTypes.CHECKSUM_DATA, checksum);
            outputData.setData(CommonUIDataTypes.CHECKSUM_ALGORITHM_DATA, algorithm);
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.log(1000, "Checksum algorithm '"+algorithm+"' could not be found", e);
            return NO_SUCH_ALGORITHM_OUTCOME;
        }
        catch (IOException e)
        {
            // Any other read failure, such as the file vanishing after the exists check, is thrown
            // as ErrorRunningAction with the original exception attached.
            throw new UIProcessException(e, "ErrorRunningAction", "Failed to calculate checksum for file '"+file.getAbsolutePath()+"' - "+e.getMessage());
        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
