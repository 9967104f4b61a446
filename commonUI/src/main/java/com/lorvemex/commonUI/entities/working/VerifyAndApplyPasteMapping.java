/*
 * Turns a pasted grid of text rows into new working-copy data entries, one per row, using a column
 * mapping that says which pasted cell feeds which entity property. execute checks the four
 * required inputs, loads the working-copy table definition, and for each row builds an entry
 * holding a fresh entity for every entity definition that is not filter-only. applyRow and
 * applyColumn convert each mapped cell by the property's data type and set it on its entity,
 * collecting conversion failures as field errors. validateEntity then runs broken-rule validation,
 * and only errors on properties that have a pasted cell are kept. The first row with any field
 * error stops processing with the Invalid outcome; otherwise every built entry is returned as a
 * list with Success.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.IEntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.localisation.LocaleStrings;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.BrokenRulesValidator;
import com.lorvemex.core.validators.IBrokenRulesValidator;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.entities.mapping.IUIPropertyMapping;
import com.lorvemex.coreUI.entities.mapping.PropertyType;
import com.lorvemex.coreUI.format.DataParseException;
import com.lorvemex.coreUI.format.DataParser;
import com.lorvemex.coreUI.format.IDataParser;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.FormErrors;
import com.lorvemex.coreUI.processes.IFormErrors;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Inputs({
         @Input(name = "lorvemex.commonUI.PasteMapping", type = IWorkingColumnSet.class, required = true),
         @Input(name = "lorvemex.commonUI.PastedList", type = List.class, required = true),
         @Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class, required = true),
         @Input(name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class, required = true)})
@Outputs({@Output(name = "lorvemex.coreUI.ErrorMessages", type = IFormErrors.class),
         @Output(name = "lorvemex.commonUI.DisplayRow", type = String[].class),
         @Output(name = "lorvemex.coreUI.List", type = List.class)})
@Outcomes({"Success", "Invalid"})
public class VerifyAndApplyPasteMapping implements IUIAction 
{

    private static final long serialVersionUID = 1L;
    
    /** Logger instance */
    private static Logger logger = Logger.getLogger(VerifyAndApplyPasteMapping.class.getName());
    
    // Returns FAIL when the table definition cannot be loaded. Returns INVALID, with the offending
    // row and its errors as outputs, at the first row that has any field error. Returns SUCCESS
    // with every built entry otherwise. An unknown entity name in the table definition escapes as
    // UIProcessException.
    @SuppressWarnings("unchecked")
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
                                              final IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        // Each required input is read only when present and not null. A missing one raises
        // UIProcessException with code MissingData before any work is done, so the later loops can
        // rely on all four being set.
        List<String[]> pastedList = null;
        if (inputData.containsNotNullData(CommonUIDataTypes.PASTED_LIST_DATA))
        {
            pastedList = (List<String[]>)inputData.getData(CommonUIDataTypes.PASTED_LIST_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.PASTED_LIST_DATA + "' is required as an input");
        }

        IWorkingColumnSet pasteMapping = null;
        if (inputData.containsNotNullData(CommonUIDataTypes.PASTE_MAPPING_DATA))
        {
            pasteMapping = (IWorkingColumnSet)inputData.getData(CommonUIDataTypes.PASTE_MAPPING_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.PASTE_MAPPING_DATA + "' is required as an input");
        }

        ILocale locale = null;
        if (inputData.containsNotNullData(CoreUIDataTypes.USER_LOCALE_DATA))
        {
            locale = (ILocale)inputData.getData(CoreUIDataTypes.USER_LOCALE_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.UserLocale' is required as an input");
        }

        IWorkingCopySessionKey sessionKey = null;
        if (inputData.containsNotNullData(CommonUIDataTypes.WORKING_COPY_SESSION_KEY_DATA))
        {
            sessionKey = (IWorkingCopySessionKey)inputData.getData(CommonUIDataTypes.WORKING_COPY_SESSION_KEY_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingCopySessionKey' is required as an input");
        }

        // The table definition lists the entity definitions every new entry is built from. A
        // database failure is logged and ends the action with FAIL, and no output is set.
        IWorkingCopyTableDef tableDef = null;
        try
        {
            IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
            tableDef = tableManager.getTableDefinition(sessionKey.getWorkingCopyTableName());
        }
        catch (DatabaseException ex)
        {
            logger.log(1000, "Failed to load table definition for working copy: " + sessionKey.getWorkingCopyTableName(), ex);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        IEntityFactory factory = EntityFactory.getInstance();

        IFormErrors errorMessages = null;
        List<IWorkingCopyDataEntry> newRows = new ArrayList<IWorkingCopyDataEntry>();
        // Rows are processed in paste order, so on error the reported row is the earliest broken
        // one and later rows are never examined.
        for (String[] row : pastedList)
        {
            IWorkingCopyDataEntry newEntry = new WorkingCopyDataEntry();
            try
            {
                // Each entry starts with status EMPTY and is tagged with the session's table name
                // and session id.
                newEntry.setStatus(IWorkingCopyDataEntry.Status.EMPTY);
            }
            catch (PropertyValidationException e)
            {
                //Shouldn't happen
            }
            newEntry.setWorkingCopyTableName(sessionKey.getWorkingCopyTableName());
            newEntry.setSessionId(sessionKey.getSessionId());

            for (IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs())
            {
                // Filter-only definitions contribute no constituent, so they are neither filled
                // nor validated below.
                if (entityDef.isFilterOnly())
                {
                    continue;
                }

                try
                {
                    // A fresh entity is stored under the local part of its key's qualified name.
                    // applyColumn looks entities up by that same local part, so a later definition
                    // with the same local part replaces the earlier one.
                    IKeyedEntity<?> entity = (IKeyedEntity<?>)factory.getEntityByName(entityDef.getWorkingCopyEntityName());
                    newEntry.getConstituents().put(entity.getKey().getKeyedEntityQName().getLocalPart(), entity);
                }
                catch (UnknownEntityException e)
                {
                    throw new UIProcessException(e);
                }
            }

            // Gets a new collector for each row, filled first by applyRow with conversion failures
            // and then with mapped validation errors.
            errorMessages = new FormErrors();

            // locale.getLocale() supplies the Java Locale used for date, amount and
            // localized-string parsing.
            boolean addRow = applyRow(newEntry, row, pasteMapping, locale.getLocale(), errorMessages);
            if (addRow)
            {
                for (IKeyedEntity<?> entity : newEntry.getConstituents().values())
                {
                    // A null first argument makes validateEntity return null when the entity has
                    // no broken rules.
                    IFormErrors currentMessages = validateEntity(null, entity, locale.getLocale());
                    if (currentMessages != null)
                    {
                        //Remove any broken rules that have not been mapped
                        Iterator<Map.Entry<String, String>> entryIter = currentMessages.getFieldErrors().entrySet().iterator();
                        while (entryIter.hasNext())
                        {
                            Map.Entry<String, String> entry = entryIter.next();
                            boolean mapped = false;
                            for (IWorkingColumn pasteColumn : pasteMapping.getWorkingColumns())
                            {
                                // A rule is kept only when some column has a pasted cell
                                // (mapToColumn not -1) for the same property name and is either
                                // virtual or targets this entity's qualified name. Rules on
                                // properties the user did not paste are dropped. Example: a column
                                // for property name on entity A with mapToColumn 2 keeps A's name
                                // error, while the same column with mapToColumn -1 drops it.
                                if ((pasteColumn.isVirtual() || pasteColumn.getMappedBaseEntityQName().equals(entity.getKey().getKeyedEntityQName())) &&
                                    pasteColumn.getPropertyName().equals(entry.getKey()) && pasteColumn.getMapToColumn() != -1)
                                {
                                    mapped = true;
                                }
                            }
                            if (!mapped)
                            {
                                entryIter.remove();
                            }
                        }
                        // Only field errors are carried over; general messages from validateEntity
                        // are not.
                        if (currentMessages.size() > 0)
                        {
                            if (errorMessages == null)
                            {
                                errorMessages = new FormErrors();
                            }
                            errorMessages.addFieldErrors(currentMessages.getFieldErrors());
                        }
                    }
                }

                // Conversion failures from applyRow and mapped validation errors both count here,
                // so either kind rejects the row.
                if ((errorMessages != null) && !errorMessages.getFieldErrors().isEmpty())
                {
                    //Error - display error messages and stop
                    //only display first broken row
                    outputData.setData(CommonUIDataTypes.DISPLAY_ROW_DATA, row);
                    outputData.setData(CoreUIDataTypes.ERROR_MESSAGES_DATA, errorMessages);
                    return CoreUIOutcomes.INVALID_OUTCOME;
                }

                errorMessages = null;
                // Called only once the row is fully applied and has passed validation.
                newEntry.calculateEntityHash();
                
                newRows.add(newEntry);
            }
        }
        // Reached only when no row had errors. The list holds one entry per pasted row in paste
        // order, and it is empty for an empty paste.
        outputData.setData(CoreUIDataTypes.LIST_DATA, newRows);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    // Visits every column of the mapping, including ones with no pasted cell, so those still
    // receive their default value through applyColumn. Failures become field errors keyed by
    // property name instead of stopping the row, so every bad cell of a row is reported together.
    // The method returns true in every case.
    protected boolean applyRow(IWorkingCopyDataEntry entry, String[] row, IWorkingColumnSet pasteMapping, Locale locale, IFormErrors errorMessages)
        throws UIProcessException
    {
        for (IWorkingColumn pasteColumn : pasteMapping.getWorkingColumns())
        {
            String data = null;
            // A mapToColumn of -1 means no pasted cell and leaves data null. Any other value must
            // be a valid index into row.
            if (pasteColumn.getMapToColumn() != -1)
            {
                data = row[pasteColumn.getMapToColumn()];
            }
            if (data != null)
            {
                // Because of trimming, a cell holding only spaces counts as empty and takes the
                // column default.
                data = data.trim();
            }
            
            try
            {
                // No currency code is passed, so amounts are parsed using the locale alone.
                applyColumn(entry, data, pasteColumn, locale, null);
            }
            catch (PropertyValidationException ex)
            {
                errorMessages.addFieldError(pasteColumn.getPropertyName(), ex.getMessage());
            }
            catch (NumberFormatException ex)
            {
                errorMessages.addFieldError(pasteColumn.getPropertyName(), ex.getMessage());
            }
        }
        
        return true;
    }
    
    // Converts one trimmed cell to the property's data type and writes it through the property's
    // setter. The target is the constituent stored under the local part of the column's base
    // entity name. An empty or null value keeps the column's effective default, which may itself
    // be null. Virtual columns are ignored. A column without a UI property mapping raises a
    // ConfigurationError.
    protected void applyColumn(IWorkingCopyDataEntry entry, String value, IWorkingColumn column, Locale locale, String currencyCode)
        throws PropertyValidationException, UIProcessException
    {
        if (column.isVirtual())
        {
            return;
        }
        
        IKeyedEntity<?> entity = (IKeyedEntity<?>)entry.getConstituents().get(column.getMappedBaseEntityQName().getLocalPart());
        IUIPropertyMapping property = column.getPropertyMapping();
        if (property == null)
        {
            throw new UIProcessException("ConfigurationError", "No ui property mapping found for property: " + column.getPropertyName() + " on entity: " +
                    column.getMappedEntityQName());
        }
        
        // Starts from the default so an empty cell still writes a value; a non-empty cell replaces
        // it below.
        Object resultValue = column.getEffectiveDefaultValue();
        if (StringUtils.notEmpty(value))
        {
            switch (property.getDataType())
            {
                case START_DATE:
                case END_DATE:
                case DATE_ONLY:
                case TIME_ONLY:
                case DATE_TIME:
                case DATE_TIME_WITH_TIMEZONE:
                {
                    // parseDate returns null when no format matches, and that case is reported as
                    // InvalidDate.
                    Calendar c = parseDate(value, locale);
                    if (c == null)
                    {
                        throw new PropertyValidationException(property.getPropertyName(), value, "InvalidDate", "INVALID_DATE");
                    }
                    c.set(Calendar.MILLISECOND, 0);
                    switch (property.getDataType())
                    {
                        case START_DATE:
                            // START_DATE and END_DATE widen the parsed day to its start or end
                            // through DateUtils. DATE_ONLY zeroes the time fields. The remaining
                            // types keep the parsed instant, which is midnight because none of the
                            // formats carries a time.
                            resultValue = DateUtils.getDayStart(c.getTime());
                            break;
                        case END_DATE:
                            resultValue = DateUtils.getDayEnd(c.getTime());
                            break;
                        case DATE_ONLY:
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            resultValue = c.getTime();
                            break;
                        default:
                            resultValue = c.getTime();
                            break;
                    }
                    break;
                }
                case BOOLEAN:
                {
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                    // other text, such as "yes" or "1", becomes false instead of an error.
                    resultValue = Boolean.parseBoolean(value);
                    break;
                }
                case CURRENCY_FLOAT:
                case CURRENCY:
                {
                    // A DataParseException from either parse call is reported as InvalidAmount.
                    IDataParser parser = DataParser.getInstance(locale, null);
                    try
                    {
                        if (currencyCode == null)
                        {
                            resultValue = parser.parseAmount(value);
                        }
                        else
                        {
                            resultValue = parser.parseAmount(value, currencyCode);
                        }
                    }
                    catch (DataParseException e)
                    {
                        throw new PropertyValidationException(property.getPropertyName(), value, "InvalidAmount", "InvalidAmount");
                    }
                    // For CURRENCY_FLOAT the parsed Long is divided by 100, so a parsed amount of
                    // 1234 is stored as the Float 12.34.
                    if (property.getDataType() == PropertyType.CURRENCY_FLOAT)
                    {
                        long f = ((Long)resultValue).longValue();
                        resultValue = new Float(f / 100.00);
                    }
                    break;
                }
                // Numeric parse failures here throw NumberFormatException, which applyRow reports
                // as a field error.
                case FLOAT:
                {
                    resultValue = Float.parseFloat(value);
                    break;
                }
                case DOUBLE:
                {
                    resultValue = Double.parseDouble(value);
                    break;
                }
                case INTEGER:
                {
                    resultValue = Integer.parseInt(value);
                    break;
                }
                case LONG:
                {
                    resultValue = Long.parseLong(value);
                    break;
                }
                case LOCALE_STRING:
                {
                    // Existing localized strings are read from the entity and updated only for
                    // this locale, so text held for other locales is kept. A new LocaleStrings is
                    // used when the property is null.
                    Object o = (ILocaleStrings)PropertyAccessFunctions.invokeGetter(entity, property.getPropertyName());
                    if (o == null)
                    {
                        o = new LocaleStrings();
                    }
                    ((ILocaleStrings)o).setString(value, locale);
                    resultValue = o;
                    break;
                }
                // Any other type, including ENTITY_KEY given text, stores the trimmed string
                // unchanged.
                default:
                {
                    resultValue = value;
                    break;
                }
            }
        }
        // Only an empty cell with no default is still null here. For ENTITY_KEY an empty key
        // entity is built from the related key name, so the property gets a blank key; other types
        // are set to null.
        if (resultValue == null)
        {
            switch (property.getDataType())
            {
                case ENTITY_KEY:
                {
                    if (property.getRelatedKeyName() == null)
                    {
                        throw new UIProcessException("ConfigurationError", "No key name supplied for property: " + property.getPropertyName());
                    }
                    try
                    {
                        resultValue = EntityFactory.getInstance().getEntityByName(property.getRelatedKeyName());
                    }
                    catch (UnknownEntityException e)
                    {
                        throw new UIProcessException(e, "ConfigurationError", "Could not create empty key with key qname: " + property.getRelatedKeyName() +
                                " for property: " + property.getPropertyName());
                    }
                    break;
                }
            }
        }
        // Runs for every non-virtual column, so the property is overwritten even when the cell was
        // empty.
        PropertyAccessFunctions.invokeSetter(entity, property.getPropertyName(), resultValue);
    }
    
    // Runs the broken-rules validator on one entity and turns each rule into a localized message.
    // Rules with the same field and message key are reported once, keeping the first. When nothing
    // is broken, formErrors is returned unchanged, which here is null.
    private IFormErrors validateEntity(IFormErrors formErrors, IEntity entity, Locale locale)
    {
        IBrokenRulesValidator validator = BrokenRulesValidator.getInstance();
        List<IBrokenRule> brokenRules = validator.validate(entity);
        List<IBrokenRule> filteredBrokenRules = new ArrayList<IBrokenRule>();
        for (IBrokenRule rule : brokenRules)
        {
            boolean duplicate = false;
            for (IBrokenRule filteredRule : filteredBrokenRules)
            {
                if (StringUtils.compareStrings(filteredRule.getField(), rule.getField()) &&
                        StringUtils.compareStrings(filteredRule.getMessageKey(), rule.getMessageKey()))
                {
                    duplicate = true;
                }
            }
            if (!duplicate)
            {
                filteredBrokenRules.add(rule);
            }
        }

        for (IBrokenRule rule : filteredBrokenRules)
        {
            // Rules without their own message base use the core validation message bundle.
            String baseName = "com.lorvemex.core.resources.ValidationErrorMessages";
            if (!StringUtils.isEmpty(rule.getMessageBase()))
            {
                baseName = rule.getMessageBase();
            }
            String message = MessageResources.getLocalizedMessage(baseName, locale, rule.getMessageKey(), rule.getMessageData());
            if (formErrors == null)
            {
                formErrors = new FormErrors();
            }
            // Rules with a field become field errors; the rest become general messages.
            if (!StringUtils.isEmpty(rule.getField()))
            {
                formErrors.addFieldError(rule.getField(), message);
            }
            else
            {
                formErrors.addErrorMessage(message);
            }
        }
        return formErrors;
    }

    // Tries each pattern in order with lenient parsing off, so an impossible date such as 31/02 is
    // rejected instead of rolled over. The first match is returned as a Calendar in the default
    // time zone; null input or no match gives null. Month names are matched in the given locale.
    // Example: "05-03-21" matches the first pattern, dd-MM-yy, giving 5 March, with the two-digit
    // year resolved by SimpleDateFormat's century rule.
    protected Calendar parseDate(String dateStr, Locale locale)
    throws PropertyValidationException
    {
        if (dateStr == null)
        {
            return null;
        }

        String[] formats = new String [] {"dd-MM-yy", "dd/MM/yy", "dd-MMM-yy", "dd/MMM-yy", "dd/MMM/yy", "dd MMMMM yy", "dd-MM-yyyy", "dd/MM/yyyy", "dd-MMM-yyyy", "dd/MMM/yyyy", "dd MMMMM yyyy"};
        
        for (String format : formats)
        {
            try
            {
                SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
                formatter.setLenient(false);
                Date d = formatter.parse(dateStr);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return c;
            }
            catch (ParseException ex)
            {}
        }
        return null;
    }
}
