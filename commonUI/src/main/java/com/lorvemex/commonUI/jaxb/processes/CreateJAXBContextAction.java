/*
 * Builds a JAXBContext from either a context path or a comma-separated list of class names and
 * outputs it, reusing contexts from a named cache unless caching is switched off. execute reads
 * the inputs, derives a cache key from whichever source it uses, looks the key up, and only on a
 * miss calls JAXBContext.newInstance and stores the new context under that key. The cache timeout
 * depends on a development-mode flag held in a static field.
 */
package com.lorvemex.commonUI.jaxb.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.objectCache.CacheMode;

import javax.xml.bind.JAXBContext;

@Inputs(
	{
		@Input(name=CreateJAXBContextAction.JAXB_CONTEXT_PATH_DATA_NAME, type=String.class),
		@Input(name=CreateJAXBContextAction.JAXB_CONTEXT_CLASSNAMES_DATA_NAME, type=String.class), //Comma seperated list of class names to add to the context
		@Input(name=CreateJAXBContextAction.USE_CACHE_DATA_NAME, type=Boolean.class)
	}
)
@Outputs
(
	{
		@Output(name=CreateJAXBContextAction.JAXB_CONTEXT_DATA_NAME, type=JAXBContext.class)
	}
)
@Outcomes
(
	{
		"Success"
	}
)
public class CreateJAXBContextAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	public static final String JAXB_CONTEXT_PATH_DATA_NAME="lorvemex.commonUI.JaxbContextPath";
	public static final IApplicationProcessDataType JAXB_CONTEXT_PATH_DATA
		= new ApplicationProcessDataType(JAXB_CONTEXT_PATH_DATA_NAME, String.class.getName());
	
	public static final String JAXB_CONTEXT_CLASSNAMES_DATA_NAME="lorvemex.commonUI.JaxbContextClassnames";
	public static final IApplicationProcessDataType JAXB_CONTEXT_CLASSNAMES_DATA
		= new ApplicationProcessDataType(JAXB_CONTEXT_CLASSNAMES_DATA_NAME, String.class.getName());
	
	public static final String JAXB_CONTEXT_DATA_NAME="lorvemex.commonUI.JaxbContext";
	public static final IApplicationProcessDataType JAXB_CONTEXT_DATA
		= new ApplicationProcessDataType(JAXB_CONTEXT_DATA_NAME, JAXBContext.class.getName());

	public static final String USE_CACHE_DATA_NAME="lorvemex.commonUI.UseCache";
	public static final IApplicationProcessDataType USE_CACHE_DATA
		= new ApplicationProcessDataType(USE_CACHE_DATA_NAME, Boolean.class.getName());

	// 24*60*60*1000 is 86,400,000, the milliseconds in a day; the development value below is
	// 600,000, ten minutes.
	public static final int RUNTIME_MODE_CONTEXT_CACHE_TIMEOUT=24*60*60*1000;
	public static final int DEVELOPMENT_MODE_CONTEXT_CACHE_TIMEOUT=10*60*1000;

	public static final String CONTEXT_CACHE_NAME="ExternalJAXBContextCache";
	
    // Static, so it is read once at class initialisation and every later execute uses that value.
    private static boolean developmentMode=PropertyRegistry.getDevelopmentMode();

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputDataObject, IApplicationProcessData outputDataObject)
	throws UIProcessException, ApplicationProcessException
	{
		JAXBContext jaxbContext=null;
		
		String jaxbContextPath=null;
		String additionalClassNames=null;
		Class<?>[] additionalClasses=null;
		String cacheKey=null;
		
		// Caching is on unless a non-null false flag is given.
		boolean useCache=true;
		if(inputDataObject.containsNotNullData(USE_CACHE_DATA))
		{
			useCache=((Boolean)inputDataObject.getData(USE_CACHE_DATA)).booleanValue();
		}
		
		if(inputDataObject.containsNotNullData(JAXB_CONTEXT_PATH_DATA))
		{
			jaxbContextPath=(String)inputDataObject.getData(JAXB_CONTEXT_PATH_DATA);
		}
		if(inputDataObject.containsNotNullData(JAXB_CONTEXT_CLASSNAMES_DATA))
		{
			additionalClassNames=(String)inputDataObject.getData(JAXB_CONTEXT_CLASSNAMES_DATA);
		}
		
		// A non-empty path wins: class names are neither parsed nor loaded when a path is present.
		if(StringUtils.notEmpty(jaxbContextPath))
		{
			cacheKey=getJAXBContextCacheKey(jaxbContextPath);
		}
		else if(StringUtils.notEmpty(additionalClassNames))
		{
			// The key is the raw class-name string, so "a,b" and "a, b" name the same classes but
			// get separate cache entries.
			cacheKey=getJAXBContextCacheKey(additionalClassNames);
			
			// Names are split on commas and each is trimmed before it is passed to Class.forName.
			String[] classNameArray=additionalClassNames.split(",");
			// String.split drops trailing empty strings, so "a,b," gives two classes, while an
			// empty middle entry as in "a,,b" trims to "" and makes Class.forName fail.
			additionalClasses=new Class<?>[classNameArray.length];
			for(int i=0;i<classNameArray.length;i++)
			{
				try
				{
					additionalClasses[i]=Class.forName(classNameArray[i].trim());
				}
				catch(Exception e)
				{
					throw new UIProcessException(e,"InvalidData","Failed to create class for name '"+classNameArray[i]);
				}
			}
		}
		else
		{
			// Both inputs empty or absent means there is nothing to build a context from.
			throw new UIProcessException("MissingData","Either '"+JAXB_CONTEXT_PATH_DATA_NAME+"' or '"+JAXB_CONTEXT_CLASSNAMES_DATA+"' is required as an input.'");
		}
		
		if(useCache&&cacheKey!=null)
		{
			// prepareCache runs before the lookup on every cached call, passing the timeout for
			// the current mode.
			CacheManager.prepareCache(CONTEXT_CACHE_NAME
                , developmentMode? DEVELOPMENT_MODE_CONTEXT_CACHE_TIMEOUT:RUNTIME_MODE_CONTEXT_CACHE_TIMEOUT
                , 100
                , CacheMode.UNSAFE
                );

			jaxbContext=(JAXBContext)CacheManager.getCacheEntity(CONTEXT_CACHE_NAME,cacheKey);
		}
		// A null here means caching is off or the lookup found nothing, and both lead to building
		// a new context.
		if(jaxbContext==null)
		{
			try
			{
				// The same precedence as above is reapplied, so additionalClasses is used only
				// when no path was given and the class names filled it.
				if(StringUtils.notEmpty(jaxbContextPath))
				{
					jaxbContext=JAXBContext.newInstance(jaxbContextPath);
				}
				else
				{
					jaxbContext=JAXBContext.newInstance(additionalClasses);
				}
			}
			catch(Exception e)
			{
				throw new UIProcessException(e,"ErrorRunningAction","Error creating JAXB Context: "+e.getMessage());
			}

			// Only a context that was built without error is stored, under the same key used for
			// the lookup.
			if(useCache&&cacheKey!=null)
			{
				CacheManager.putCacheEntity(CONTEXT_CACHE_NAME,cacheKey,jaxbContext);
			}
		}

		outputDataObject.setData(JAXB_CONTEXT_DATA,jaxbContext);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	/**
	 * Long keys are replaced by their SHA-1 digest.
	 */
	protected String getJAXBContextCacheKey(String path)
	{
		// The cutoff is 40 characters: a 41-character string is hashed, while a 40-character one
		// or null is returned unchanged.
		if(path!=null&&path.length()>40)
		{
			return StringUtils.createSHA1Digest(path);
		}
		return path;
	}
}
