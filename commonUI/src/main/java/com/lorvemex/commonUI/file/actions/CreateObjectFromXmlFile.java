/*
 * Reads an object that was serialized as XML from a file and stores it under the core UI object
 * key. The file comes from the File input when present and is otherwise built from the file name
 * input, so the File wins if both are given. Every failure is thrown as a UIProcessException with
 * its own code, so Success is the only outcome returned.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This action will create an object from a serialized XML file and place it in the output data.
 *
 * Inputs: FileData or FilenameData
 * Outputs: ObjectData
 * Outcomes: Success
 */
@Inputs({
    @Input(name="lorvemex.commonUI.File", type=File.class),
    @Input(name="lorvemex.commonUI.FileName", type=String.class)
})
@Outputs(
    @Output(name="lorvemex.coreUI.Object", type=Object.class)
)
@Outcomes({"Success"})
public class CreateObjectFromXmlFile
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public CreateObjectFromXmlFile()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException
    {
        File file;
        if (inputData.containsNotNullData(CommonUIDataTypes.FILE_DATA))
        {
            file = (File) inputData.getData(CommonUIDataTypes.FILE_DATA);
        }
        else
        {
            String fileName = null;
            // A relative name is resolved against the process working directory; no placeholders
            // or directory input are applied here.
            if (inputData.containsNotNullData(CommonUIDataTypes.FILE_NAME_DATA))
            {
                fileName = (String) inputData.getData(CommonUIDataTypes.FILE_NAME_DATA);
                file = new File(fileName);
            }
            else
            {
                throw new UIProcessException("MissingData",
                        "Either " + CommonUIDataTypes.FILE_DATA.getName() + " or " +
                                CommonUIDataTypes.FILE_NAME_DATA.getName() + " is required as an input");
            }

        }

        try
        {
            // FileInputStream also throws FileNotFoundException when the path names a directory or
            // cannot be opened for reading, so those cases are reported as FileNotFound too.
            FileInputStream fis = new FileInputStream(file);
            try
            {
                // Deserialize the object from the file
                Object obj = XMLDeserializerUtil.getInstance().createFromXML(fis);
                // The object is stored as the deserializer returns it, with no type check here, so
                // later steps cast it themselves.
                outputData.setData(CoreUIDataTypes.OBJECT_DATA, obj);
            }
            catch (XMLParseException xpe)
            {
                // A parse error is caught inside the outer try and mapped to InvalidData, with the
                // parse exception as its cause.
                throw new UIProcessException(xpe, "InvalidData", "Failed to deserialize object from file '" + file.getAbsolutePath() + "'");
            }
            finally
            {
                // Closes the stream whether deserialization succeeds or throws; an IOException
                // from close is caught by the outer handler as DatabaseError.
                fis.close();
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // FileNotFoundException is a subclass of IOException, so this catch must come before
            // the IOException one, or the compiler reports it as unreachable.
            throw new UIProcessException(fnfe, "FileNotFound", "File not found '" + file.getAbsolutePath() + "'");
        }
        catch (IOException ioe)
        {
            throw new UIProcessException(ioe, "DatabaseError", "Error reading file '" + file.getAbsolutePath() + "'");
        }
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
