/*
 * Resolves a named resource to a URL, and optionally to an open stream, through the default
 * resource resolver, then reports Success, NotFound or Fail. It reads the required name, resolve
 * type and resource type, plus an optional search root and theme names. From these it builds a
 * ResourceContext, falling back to the resolver's default roots and the view's themes, and then
 * branches on the resolve type. The URL and stream outputs are written only on Success.
 */
package com.lorvemex.commonUI.resources;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.resources.DefaultResourceResolver;
import com.lorvemex.core.resources.IResourceContext;
import com.lorvemex.core.resources.IResourceResolver;
import com.lorvemex.core.resources.ResourceContext;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;
import java.io.InputStream;

@Inputs({
    @Input(name = "lorvemex.commonUI.SearchRoot", type = String.class),
    @Input(name = "lorvemex.commonUI.ResourceType", type = String.class, required = true),
    @Input(name = "lorvemex.commonUI.ResourceName", type = String.class, required = true),
    @Input(name = "lorvemex.commonUI.ThemeName", type = String.class),
    @Input(name = "lorvemex.commonUI.ParentThemeName", type = String.class),
    @Input(name = "lorvemex.commonUI.ResolveType", type = String.class, required = true)
})
@Outputs({
    @Output(name = "lorvemex.commonUI.ResourceURL", type = String.class),
    @Output(name = "lorvemex.commonUI.Resource", type = InputStream.class)
})
@Outcomes({"Success", "NotFound", "Fail"})
public class ResolveResourceAction extends UIBuiltInAction
{
    // The resolve type must match one of these three strings exactly, case included, and anything
    // else ends in Fail.
    private static final String RESOLVE_TYPE_RELATIVE = "RELATIVE";
    private static final String RESOLVE_TYPE_ABSOLUTE = "ABSOLUTE";
    private static final String RESOLVE_TYPE_STREAM = "STREAM";
    
    private final static String RESOURCE_URL_DATA_NAME = "lorvemex.commonUI.ResourceURL";
    // The output descriptors are built once here because outputs are set by type object, while
    // inputs are read by plain name.
    private final static IApplicationProcessDataType RESOURCE_URL_DATA = new ApplicationProcessDataType(RESOURCE_URL_DATA_NAME, String.class);

    private final static String RESOURCE_DATA_NAME = "lorvemex.commonUI.Resource";
    private final static IApplicationProcessDataType RESOURCE_DATA = new ApplicationProcessDataType(RESOURCE_DATA_NAME, InputStream.class);

    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(ResolveResourceAction.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        String resourceName = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.ResourceName");
        String resolveType = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.ResolveType");
        String resourceType = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.ResourceType");
        String searchRoot = (String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.commonUI.SearchRoot");
        
        String themeName = (String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.commonUI.ThemeName");
        String parentThemeName = (String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.commonUI.ParentThemeName");
        
        IResourceResolver resolver = DefaultResourceResolver.getResourceResolver();
        IResourceContext context = new ResourceContext();
        // A single root given by the caller replaces the resolver's defaults rather than being
        // added to them.
        if (StringUtils.notEmpty(searchRoot))
        {
            context.setSearchRoots(new String[]{searchRoot});
        }
        else
        {
            // The resource type is used only here, to pick the resolver's default roots when no
            // search root is given.
            context.setSearchRoots(resolver.getDefaultSearchRoots(resourceType));
        }
        
        if (StringUtils.notEmpty(themeName))
        {
            context.setTheme(themeName);
        }
        else
        {
            // Without an explicit theme, the current view's theme applies.
            context.setTheme(getProcess().getView().getTheme());
        }

        // The parent theme, from the input or else from the view.
        if (StringUtils.notEmpty(parentThemeName))
        {
            context.setParentTheme(parentThemeName);
        }
        else
        {
            context.setParentTheme(getProcess().getView().getParentTheme());
        }
        
        String resourceURL = null;
        InputStream resource = null;
        // RELATIVE and ABSOLUTE only compute a URL and leave the stream null. Only the STREAM
        // branch catches IOException, so errors from the other two branches propagate to the
        // caller.
        if (RESOLVE_TYPE_RELATIVE.equals(resolveType))
        {
            resourceURL = resolver.resolveResouceURL(context, resourceName, null);
        }
        else if (RESOLVE_TYPE_ABSOLUTE.equals(resolveType))
        {
            resourceURL = resolver.resolveAbsoluteResouceURL(context, resourceName, null);
        }
        else if (RESOLVE_TYPE_STREAM.equals(resolveType))
        {
            try
            {
                // STREAM fetches the absolute URL as well as the stream, because the empty-URL
                // check below decides between NotFound and Success for this type too.
                resourceURL = resolver.resolveAbsoluteResouceURL(context, resourceName, null);
                resource = resolver.resolveResource(context, resourceName, null);
            }
            catch (IOException e)
            {
                // An I/O failure while resolving yields Fail, not NotFound.
                logger.log(1000, "Failed to resolve resource: " + resourceName, e);
                return CoreUIOutcomes.FAIL_OUTCOME;
            }
        }
        else
        {
            logger.log(1000, "Invalid resolve type: " + resolveType);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        
        // An empty result URL gives NotFound, and no output is written.
        if (StringUtils.isEmpty(resourceURL))
        {
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        else
        {
            outputData.setData(RESOURCE_URL_DATA, resourceURL);
            // For RELATIVE and ABSOLUTE this stores a null stream, since only STREAM supplies one.
            // This action does not read or close the stream it passes on.
            outputData.setData(RESOURCE_DATA, resource);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
    }

}
