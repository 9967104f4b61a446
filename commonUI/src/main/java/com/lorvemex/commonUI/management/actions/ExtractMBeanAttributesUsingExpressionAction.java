package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * This action extracts the mbean attributes from the given mbean using the supplied Expression Language (EL) expression.
 * this is useful when extracting attributes from composite attributes or when the attribute name needs to be transformed 
 * prior to use.
 * 
 * <p>
 * The following input data is required: <br>
 * <li>{@link CoreUIDataTypes#JMX_CONNECTOR_CLIENT_DATA}: The jmx connector that is connected to the managedbean server.</li>
 * <li><code>lorvemex.coreUI.MBeanObjectName</code>: The managed bean name that we wish to extract the attributes from.
 * Essentially, this is the name of the object rather then an individual attribute.</li>
 * <li><code>lorvemex.coreUI.ELExpression</code>: The EL metadata which identifies the attributes by prefixing them with 'attr:'.<br>
 * An example expression for this would be <code>person.address.postCode:attr:PostCode</code><br>
 * You can also identify the context if there are multiple MBeans which match the pattern by using the <code>lorvemex.coreUI.ContextName</code> INPUT data.</li><br>
 * </p>
 * <p>
 * The following input data is optional: <br>
 * <li><code>lorvemex.coreUI.ContextName</code>: The context name that determines which Mbean we are referring to if there are multiple.</li>
 * </p>
 * <p>
 * The following output data will be set: <br>
 * <li>@link {@link CoreUIDataTypes#MAP_DATA}: The map containing all of the mbean attributes listed by attribute name as the key and value as the value.</li>
 * <li><code>lorvemex.coreUI.ELExpression</code>: The expression with the attribute names starting in lower case.</li>
 * </p>
 * 
 */
@Inputs({
        @Input(name = "lorvemex.coreUI.JMXConnectorClient", type = IJMXConnectorClient.class, required = true),
        @Input(name = "lorvemex.coreUI.MBeanObjectName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.ELExpression", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.ContextName", type = String.class) })
@Outputs({
        @Output(name = "lorvemex.coreUI.Map", type = Map.class),
        @Output(name = "lorvemex.coreUI.ELExpression", type = String.class) })
@Outcomes({ "Success", "Fail" })
public class ExtractMBeanAttributesUsingExpressionAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    private Logger logger;

    public ExtractMBeanAttributesUsingExpressionAction(){
        super();
        logger = Logger.getLogger(ExtractMBeanAttributesUsingExpressionAction.class.getName());
    }
    
    // Collects every attr:Name in the expression, lower-cases the first letter in the returned
    // expression, optionally picks one MBean by context name, then maps each attribute's value
    // under its lower-cased name.
    @Override
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {

        Set<String> mbeanAttributes = new HashSet<String>();

        IJMXConnectorClient jmxConnectorClient = (IJMXConnectorClient) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.coreUI.JMXConnectorClient");

        String mbeanName = (String) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.coreUI.MBeanObjectName");

        String elExpression = (String) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.coreUI.ELExpression");
        String contextName = (String) UIActionFunctions.getOptionalDataItem(inputData,
                "lorvemex.coreUI.ContextName");

        // A name must start with a letter and hold only letters and digits; "attr:1x" is not
        // matched.
        Pattern pattern = Pattern.compile("attr:([a-zA-Z][a-zA-Z0-9]*)");
        StringBuilder expressionBuilder = new StringBuilder(elExpression);
        Matcher matcher = pattern.matcher(elExpression);

        // extract all of the attributes following the 'attr:' prefix.
        while (matcher.find()) {
            String attributeName = matcher.group(1);
            // The set keeps the original case, which is used to query the MBean, and drops
            // duplicates.
            mbeanAttributes.add(attributeName);
            
            // replace the attribute names with camel cased version if uppercase
            char firstChar = attributeName.charAt(0);
            if(Character.isUpperCase(firstChar)){
                attributeName = Character.toLowerCase(firstChar) + attributeName.substring(1);
                // Replacing one character with one keeps the length, so match offsets in the
                // original string stay valid in the builder. Example: "a.b:attr:PostCode" becomes
                // "a.b:attr:postCode".
                expressionBuilder.replace(matcher.start(1), matcher.end(1), attributeName);
            }
        }

        elExpression = expressionBuilder.toString();
        
        // a context name selects one mbean when several match the name
        if (contextName != null && !contextName.isEmpty()) {
            try {
                // The name may be a pattern; with zero or one match the given name is kept
                // unchanged.
                Set<ObjectName> mbeans = jmxConnectorClient.queryNames(null, new ObjectName(mbeanName));
        
                String matchedMbeanName = null;
                if(mbeans.size() > 1 && contextName != null){
                    for(ObjectName objectName : mbeans){
                        // Each candidate must expose a ContextName attribute; the first equal
                        // value wins.
                        Object value = jmxConnectorClient.getAttribute(objectName, "ContextName");
                        if(value != null && value.equals(contextName)){
                            matchedMbeanName = objectName.toString();
                            break;
                        }
                    }
                    // Several matches with none for the context give Fail, not an exception.
                    if (matchedMbeanName == null) {
                        logger.log(1000, "Runtime context: " + contextName
                            + " does not match");
                        return CoreUIOutcomes.FAIL_OUTCOME;
                    } else {
                        mbeanName = matchedMbeanName;
                    }
                }
            } catch (MalformedObjectNameException e) {
                
                logger.log(1000, "Malformed mbean name " + mbeanName, e);
                return CoreUIOutcomes.FAIL_OUTCOME; 
            } catch (JMXException e) {
                logger.log(1000, "Malformed mbean name " + mbeanName, e);
                return CoreUIOutcomes.FAIL_OUTCOME;
            }
        }

        try {
            // loop through each attribute retrieving the value and adding it
            // to the map
            Map<String, Object> data = new HashMap<String, Object>();
            for (String attribute : mbeanAttributes) {
                Object value;
                // Values are read from mbeanName, which is the matched concrete name when a
                // context selected one.
                value = jmxConnectorClient.getAttribute(mbeanName, attribute);
                // Composite values are flattened into a plain map of their keys so an expression
                // can reach nested fields.
                if (value instanceof CompositeData) {
                    Set<String> keys = ((CompositeData) value).getCompositeType().keySet();
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    for (String key : keys) {
                        dataMap.put(key, ((CompositeData) value).get(key));
                    }
                    value = dataMap;
                }
                // replace the attribute name with camel cased version if uppercase
                char firstChar = attribute.charAt(0);
                if(Character.isUpperCase(firstChar)){
                    // Keys use the same lower-cased form written into the expression, so both
                    // refer alike.
                    attribute = Character.toLowerCase(firstChar) + attribute.substring(1);
                }
                data.put(attribute, value);
            }
            outputData.setData(CoreUIDataTypes.MAP_DATA, data);
            
            outputData.setData(new ApplicationProcessDataType("lorvemex.coreUI.ELExpression", String.class), elExpression);
        } catch (Exception e) {
            logger.log(1000, "Failed to lookup mbeans", e);
            throw new UIProcessException(e, "ErrorRunningAction", "Failed to lookup mbeans.");
        }
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
