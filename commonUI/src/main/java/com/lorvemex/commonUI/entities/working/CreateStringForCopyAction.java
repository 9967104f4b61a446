/*
 * Builds tab-separated text of working copy entries for copying, with one line per entry and one
 * field per mapped column. execute checks all five inputs, then gets entries in one of two ways.
 * When select-all is set, it lists the whole session with the list criteria; otherwise it fetches
 * each selected key's entry individually. processEntry walks the copy mapping's columns for each
 * entry. It reads each property through its getter, converts the value to text with handleColumn
 * and quotes it with escapeValue where needed. Lines that come out empty are dropped, and each
 * kept line ends with a newline. A database error yields Fail with no output.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumnKey;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.commonUI.list.SelectionMap;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.entities.mapping.PropertyType;
import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Takes the selection map and the working column set and produces a string to copy.
 * <p>
 * Note that if the selectAll option is set in  the selection map then that is processed.
 */

@Inputs({
        // Every input is required, and execute throws UIProcessException for any that is missing
        // or null.
        @Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class, required = true),
        @Input(name = "lorvemex.commonUI.CopyMapping", type = IWorkingColumnSet.class, required = true),
        @Input(name = "lorvemex.commonUI.SelectionMap", type = Map.class, required = true),
        @Input(name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class, required = true),
        @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = true),
})
@Outputs({
        // The value is a string of lines separated by newlines, with fields separated by tabs. It
        // is an empty string when no entry produced a line.
        @Output(name = "lorvemex.commonUI.CopyValue", type = String.class)
})
@Outcomes({
        "Success", "Fail"
})
public class CreateStringForCopyAction implements IUIAction {
    private static final long serialVersionUID = 1L;


    private static Logger logger = Logger.getLogger(CreateStringForCopyAction.class.getName());


    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {

        ILocale locale = null;

        if (inputData.containsNotNullData(CoreUIDataTypes.USER_LOCALE_DATA)) {
            locale = (ILocale) inputData.getData(CoreUIDataTypes.USER_LOCALE_DATA);
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.UserLocale' is required as an input");
        }

        IWorkingColumnSet copyMapping = null;

        if (inputData.containsNotNullData(CommonUIDataTypes.COPY_MAPPING_DATA)) {
            copyMapping = (IWorkingColumnSet) inputData.getData(CommonUIDataTypes.COPY_MAPPING_DATA);
        } else {
            throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.COPY_MAPPING_DATA + "' is required as an input");
        }

        SelectionMap<IWorkingCopyDataEntryKey> selectionMap = null;

        if (inputData.containsNotNullData("lorvemex.commonUI.SelectionMap")) {
            // The map input is cast to SelectionMap, so the caller must pass that type. The cast
            // is unchecked, and its key type is not verified here.
            selectionMap = (SelectionMap<IWorkingCopyDataEntryKey>) inputData.getData("lorvemex.commonUI.SelectionMap");
        } else {
            throw new UIProcessException("MissingData", "The variable lorvemex.commonUI.SelectionMap is required as an input");
        }

        IWorkingCopySessionKey sessionKey = null;

        if (inputData.containsNotNullData(CommonUIDataTypes.WORKING_COPY_SESSION_KEY_DATA)) {
            sessionKey = (IWorkingCopySessionKey) inputData.getData(CommonUIDataTypes.WORKING_COPY_SESSION_KEY_DATA);
        } else {
            throw new UIProcessException("MissingData", "The variable " + CommonUIDataTypes.WORKING_COPY_SESSION_KEY_DATA
                    + " is required as an input");
        }

        IListCriteria listCriteria = null;

        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_CRITERIA_DATA)) {
            listCriteria = (IListCriteria) inputData.getData(CoreUIDataTypes.LIST_CRITERIA_DATA);
        } else {
            throw new UIProcessException("MissingData", "The variable " + CoreUIDataTypes.LIST_CRITERIA_DATA
                    + " is required as an input");
        }


        StringBuilder buffer = new StringBuilder();
        String line;
        IWorkingCopyDataEntry entry;
        IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
        try {
            // Select-all ignores the individual keys and takes every entry matching the list
            // criteria, so the copy follows the list's current criteria rather than the keys
            // shown.
            if (selectionMap.getSelectAll()) {
                List<IWorkingCopyDataEntry> entryList = tableManager.listAll(sessionKey, listCriteria);
                for (IWorkingCopyDataEntry e : entryList) {
                    line = processEntry(e, copyMapping, locale.getLocale());
                    // A line is empty only when no column added text. For example, a single column
                    // with a null value gives "" and is dropped, while two null columns give one
                    // tab and are kept.
                    if (line.length() > 0) {
                        buffer.append(line.toString() + "\n");
                    }
                }
            } else {
                for (IWorkingCopyDataEntryKey key : selectionMap.keySet()) {
                    // Keys that are empty or carry no original keys are skipped without a lookup.
                    if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(key.getOriginalKeys()) && !key.getOriginalKeys().isEmpty()) {
                        // Each selected key costs one lookup, and lines follow the iteration order
                        // of the key set.
                        entry = tableManager.getWorkingCopyEntry(key);
                        line = processEntry(entry, copyMapping, locale.getLocale());
                        if (line.length() > 0) {
                            buffer.append(line.toString() + "\n");
                        }
                    }
                }
            }
        } catch (DatabaseException ex) {
            logger.log(1000, "Exception while preparing copy string", ex);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        // The output is set only on the success path.
        outputData.setData(CommonUIDataTypes.COPY_VALUE_DATA, buffer.toString());
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Builds one line for an entry, with fields in the order of the mapping's columns.
    protected String processEntry(IWorkingCopyDataEntry entry, IWorkingColumnSet copyMapping, Locale locale) {

        StringBuilder line = new StringBuilder();
        IKeyedEntity<?> entity;
        Object value;
        String stringValue;
        boolean firstValue = true;
        for (IWorkingColumn column : copyMapping.getWorkingColumns()) {
            // skip columns without a key
            if (((IWorkingColumnKey) column.getKey()).isEmpty()) {
                continue;
            }
            // The entity may be missing. The value then stays null and becomes an empty field, so
            // later columns keep their positions.
            entity = (IKeyedEntity<?>) entry.getConstituents().get(column.getMappedBaseEntityQName().getLocalPart());

            value = null;
            if (entity != null) {
                value = PropertyAccessFunctions.invokeGetter(entity, column.getPropertyName());
            }
            stringValue = handleColumn(entry, entity, column, value, locale);
            // A null result drops the field entirely, with no tab, so it shifts later fields left.
            // The handleColumn shown here never returns null; only an override would.
            if (stringValue == null) {
                continue;
            }
            // A tab goes before every field except the first.
            if (!firstValue) {
                line.append("\t");
            }
            line.append(escapeValue(stringValue));
            firstValue = false;
        }
        return line.toString();
    }

    // Converts a value to text. Checks run in order: null gives "", a String is returned as is, a
    // Number with CURRENCY type is formatted as a currency amount, other Numbers use toString, a
    // Date uses the locale's "mediumDate" format, and ILocaleStrings gives the locale's string.
    // Anything else uses toString.
    protected String handleColumn(IWorkingCopyDataEntry entry,
                                  IKeyedEntity<?> entity,
                                  IWorkingColumn column, Object value, Locale locale) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number &&
                column.getPropertyMapping().getDataType() == PropertyType.CURRENCY) {
            IDataFormatter formatter = DataFormatter.getInstance(locale, null);
            // longValue drops any fraction before formatting, so 12.7 is formatted as 12.
            return formatter.formatCurrencyAmount(((Number) value).longValue());
        }

        if (value instanceof Number &&
                column.getPropertyMapping().getDataType() == PropertyType.CURRENCY_FLOAT) {
            return ((Number) value).toString();
        }

        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Date) {
            IDataFormatter formatter = DataFormatter.getInstance(locale, null);
            return formatter.formatDate((Date) value, "mediumDate");
        }
        if (value instanceof ILocaleStrings) {
            return ((ILocaleStrings) value).getString(locale);
        }
        return value.toString();
    }

    /**
     * Will surround with quotes if contains a newline or a tab.
     */
    protected Object escapeValue(String string) {
        // An empty string gives an empty field.
        if (StringUtils.isEmpty(string)) {
            return "";
        }
        // Values without a tab or newline are left as they are; embedded quote characters are
        // doubled only in quoted values.
        if (!(string.contains("\n") || string.contains("\t"))) {
            return string;
        }
        // Example: the input a, tab, b"c becomes "a, tab, b""c", wrapped in quotes with the inner
        // quote doubled.
        return "\"" + string.replace("\"", "\"\"") + "\"";
    }
}
