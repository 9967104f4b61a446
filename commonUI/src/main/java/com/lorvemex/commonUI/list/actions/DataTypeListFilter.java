package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.Logger;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * list filter for data types
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataTypeListFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="DataTypeListFilter", namespace="http://www.lorvemex.com/core")
public class DataTypeListFilter extends SelectionListFilter
{

    private static final long serialVersionUID = 1L;

    /**
     * The id for the list.
     */
    public static final String FILTER_ID = "DataTypeListFilter";

    /**
     * The logger for this class.
     */
    private static Logger log = Logger.getLogger(DataTypeListFilter.class);

    /**
     * Creates a new data type list filter.
     */
    public DataTypeListFilter()
    {
        // Set the name of the list filter
        setId(FILTER_ID);

        // Set the message base name to use for custom field titles
        setMessageBaseName("CommonUI/DataTypeMessages");

    }

    /**
     * Populates the list.
     *
     * @param theFilters The list of filters
     * @param locale The locale.
     *
     * @return The list.
     *
     * @throws ListFilterException If there was a problem obtaining the list.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<?> getList(List<IListFilter> theFilters, Locale locale) throws ListFilterException
    {

        // Two columns, "Value" then "Description", in the same order as each element's values
        // below.
        IDataList<SimpleListElement> list = (IDataList) new DataList(new String[]
                                    {
                "Value","Description"
                                    });

        // One row per DataType constant, in enum declaration order; the filters passed in are not
        // applied.
        for(DataType dataType : DataType.values())
        {
            String valueStr = dataType.name();
            // The enum name is the message key in the same bundle the constructor sets, so
            // renaming a constant needs a matching message entry.
            String descStr = MessageResources.getLocalizedMessage("CommonUI/DataTypeMessages", locale, valueStr);
            // The value and description are given both as column data and as the element's own
            // value and description, so either form of lookup gives the same text.
            list.add(new SimpleListElement(list, new Object[]
                    {
                        valueStr, descStr
                    }, valueStr, descStr));
        }

        // Built fresh on each call, so the descriptions follow the locale passed in.
        return list;
    }

}
