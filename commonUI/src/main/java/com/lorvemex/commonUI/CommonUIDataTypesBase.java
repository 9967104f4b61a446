/*
 * Defines the named data items that UI actions and processes pass to each other through process
 * data. Each item appears twice: a String name constant, and an IApplicationProcessDataType built
 * from that name plus a Java class name that states the expected value type. The String constants
 * are compile-time constants, so annotations such as @Input and @Output can use them. Actions read
 * and write values through the matching data type objects, so both forms must name the same item.
 */
package com.lorvemex.commonUI;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.objectCache.CacheMode;

import javax.xml.namespace.QName;

public class CommonUIDataTypesBase {
    public static final String QNAME_DATA_NAME = "javax.xml.namespace.QName";
    /**
     * The item name here is the QName class's own fully qualified name, so the name and the value
     * class name are the same text.
     */
    public static final IApplicationProcessDataType QNAME_DATA = new ApplicationProcessDataType(QNAME_DATA_NAME, QName.class.getName());

    public static final String CACHE_ID_TYPE_NAME = "com.lorvemex.core.objectCache.CacheId";
    public static final IApplicationProcessDataType CACHE_ID_DATA = new ApplicationProcessDataType(CACHE_ID_TYPE_NAME, String.class.getName());
    public static final String CACHE_TIMEOUT_TYPE_NAME = "com.lorvemex.core.objectCache.CacheTimeout";
    /**
     * int.class.getName() yields the primitive name "int", not "java.lang.Integer".
     * DATE_ORDER_DATA below differs because it names the Boolean wrapper class.
     */
    public static final IApplicationProcessDataType CACHE_TIMEOUT_DATA = new ApplicationProcessDataType(CACHE_TIMEOUT_TYPE_NAME, int.class.getName());
    public static final String CACHE_MAX_SIZE_TYPE_NAME = "com.lorvemex.core.objectCache.CacheMaxSize";
    public static final IApplicationProcessDataType CACHE_MAX_SIZE_DATA = new ApplicationProcessDataType(CACHE_MAX_SIZE_TYPE_NAME, int.class.getName());
    public static final String CACHE_KEY_TYPE_NAME = "com.lorvemex.core.objectCache.CacheKey";
    /**
     * The value class is java.lang.Object, so a cache key of any type fits this item.
     */
    public static final IApplicationProcessDataType CACHE_KEY_DATA = new ApplicationProcessDataType(CACHE_KEY_TYPE_NAME, Object.class.getName());
    public static final String CACHE_MODE_TYPE_NAME = "com.lorvemex.core.objectCache.CacheMode";
    public static final IApplicationProcessDataType CACHE_MODE_DATA = new ApplicationProcessDataType(CACHE_MODE_TYPE_NAME, CacheMode.class.getName());   

    public static final String CREDENTIALS_PROVIDER_NAME = "lorvemex.commonUI.CredentialsProvider";
    /**
     * The provider is declared as a String rather than a provider type.
     * LoadAccountCredentialsAction hands this string to ClassFactory to obtain the actual
     * ICredentialsProvider.
     */
    public static final IApplicationProcessDataType CREDENTIALS_PROVIDER = new ApplicationProcessDataType(CREDENTIALS_PROVIDER_NAME, String.class.getName());
    public static final String ACCOUNT_CREDENTIALS_ID_NAME = "lorvemex.commonUI.AccountCredentialsId";
    public static final IApplicationProcessDataType ACCOUNT_CREDENTIALS_ID = new ApplicationProcessDataType(ACCOUNT_CREDENTIALS_ID_NAME, String.class.getName());
    public static final String LOCATION_ID_NAME = "lorvemex.commonUI.LocationId";
    public static final IApplicationProcessDataType LOCATION_ID = new ApplicationProcessDataType(LOCATION_ID_NAME, String.class.getName());
    public static final String DEVICE_ID_NAME = "lorvemex.commonUI.DeviceId";
    public static final IApplicationProcessDataType DEVICE_ID = new ApplicationProcessDataType(DEVICE_ID_NAME, String.class.getName());
    public static final String USER_PRINCIPAL_NAME = "lorvemex.commonUI.UserPrincipal";
    public static final IApplicationProcessDataType USER_PRINCIPAL = new ApplicationProcessDataType(USER_PRINCIPAL_NAME, IUserPrincipal.class.getName());

    public static final String DATE_ORDER_DATA_NAME = "lorvemex.commonUI.DateOrder";
    public static final IApplicationProcessDataType DATE_ORDER_DATA = new ApplicationProcessDataType(DATE_ORDER_DATA_NAME, Boolean.class.getName());

    public final static String SMS_MESSAGE_DATA_NAME = "lorvemex.commonUI.SMSMessage";
    public final static IApplicationProcessDataType SMS_MESSAGE_DATA = new ApplicationProcessDataType(SMS_MESSAGE_DATA_NAME, String.class.getName());
}
