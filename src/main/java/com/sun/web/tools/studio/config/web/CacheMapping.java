/*
 * Maps one cache-mapping XML element onto a schema2beans bean, holding a servlet name or URL
 * pattern plus either a cache helper reference or a set of timeout, refresh, HTTP method, key and
 * constraint settings. The constructor registers each child element and its attributes with
 * BaseBean, which stores the values and hands them back through the typed getters and setters.
 * Setters keep two exclusive groups apart by clearing the other side whenever a non-null or
 * non-empty value arrives. validate checks the same rules afterwards, and dump and dumpBeanNode
 * render the current values as indented text.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

/**
 * Each property is stored in BaseBean under the constant names declared below, so getters and
 * setters must use those constants and not the XML element names.
 */
public class CacheMapping extends BaseBean {
    /**
     * One static list shared by every instance and passed to BaseBean at construction, so
     * comparators added or removed here affect all CacheMapping beans at once.
     */
    static Vector comparators = new Vector();  
    /**
     * Schema2beans runtime version handed to BaseBean together with the comparator list.
     */
    private final static Version runtimeVersion = new Version(3, 6, 1);
    /**
     * Property names used as keys for every setValue, getValue, size and attribute call; attribute
     * calls use the separate short names "Name" and "Scope".
     */
    static public final String SERVLET_NAME = "ServletName";	// NOI18N
    static public final String URL_PATTERN = "UrlPattern";	// NOI18N
    static public final String CACHE_HELPER_REF = "CacheHelperRef";	// NOI18N
    static public final String TIMEOUT = "Timeout";	// NOI18N
    static public final String TIMEOUTNAME = "TimeoutName";	// NOI18N
    static public final String TIMEOUTSCOPE = "TimeoutScope";	// NOI18N
    static public final String REFRESH_FIELD = "RefreshField";	// NOI18N
    static public final String REFRESHFIELDNAME = "RefreshFieldName";	// NOI18N
    static public final String REFRESHFIELDSCOPE = "RefreshFieldScope";	// NOI18N
    static public final String HTTP_METHOD = "HttpMethod";	// NOI18N
    static public final String KEY_FIELD = "KeyField";	// NOI18N
    static public final String KEYFIELDNAME = "KeyFieldName";	// NOI18N
    static public final String KEYFIELDSCOPE = "KeyFieldScope";	// NOI18N
    static public final String CONSTRAINT_FIELD = "ConstraintField";	// NOI18N

    /**
     * Builds a bean with default attribute values applied, which also creates a timeout element
     * and a refresh-field element set to true (see initialize).
     */
    public CacheMapping() {
	this(Common.USE_DEFAULT_VALUES);
    }

    /**
     * Registers all nine child elements in schema order, then applies options; the property table
     * is sized by initPropertyTables before any createProperty call.
     */
    public CacheMapping(int options)
    {
	super(comparators, runtimeVersion);
	initPropertyTables(8);
	// The first three properties are TYPE_1 (exactly one); timeout and refresh-field are TYPE_0_1;
	// http-method, key-field and constraint-field are TYPE_0_N lists.
	this.createProperty("servlet-name", SERVLET_NAME, 
		Common.SEQUENCE_OR | Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, 
		String.class);
	this.createProperty("url-pattern", URL_PATTERN, 
		Common.SEQUENCE_OR | Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, 
		String.class);
	this.createProperty("cache-helper-ref", CACHE_HELPER_REF, 
		Common.SEQUENCE_OR | Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, 
		String.class);
	this.createProperty("timeout", TIMEOUT, 
		Common.SEQUENCE_OR | Common.TYPE_0_1 | Common.TYPE_STRING | Common.TYPE_KEY, 
		String.class);
	// Attributes are attached to the property registered just before them, so each createAttribute
	// must follow its createProperty; "name" is REQUIRED with no default.
	this.createAttribute(TIMEOUT, "name", "Name", 
		AttrProp.CDATA | AttrProp.REQUIRED,
		null, null);
	// The last argument is the attribute's default value, which initialize also writes explicitly
	// when default values are requested.
	this.createAttribute(TIMEOUT, "scope", "Scope", 
		AttrProp.CDATA,
		null, "context.attribute");
	this.createProperty("refresh-field", REFRESH_FIELD, 
		Common.SEQUENCE_OR | Common.TYPE_0_1 | Common.TYPE_BOOLEAN | Common.TYPE_KEY, 
		Boolean.class);
	this.createAttribute(REFRESH_FIELD, "name", "Name", 
		AttrProp.CDATA | AttrProp.REQUIRED,
		null, null);
	this.createAttribute(REFRESH_FIELD, "scope", "Scope", 
		AttrProp.CDATA,
		null, "request.parameter");
	this.createProperty("http-method", HTTP_METHOD, 
		Common.SEQUENCE_OR | Common.TYPE_0_N | Common.TYPE_STRING | Common.TYPE_KEY, 
		String.class);
	this.createProperty("key-field", KEY_FIELD, 
		Common.SEQUENCE_OR | Common.TYPE_0_N | Common.TYPE_BOOLEAN | Common.TYPE_KEY, 
		Boolean.class);
	this.createAttribute(KEY_FIELD, "name", "Name", 
		AttrProp.CDATA | AttrProp.REQUIRED,
		null, null);
	this.createAttribute(KEY_FIELD, "scope", "Scope", 
		AttrProp.CDATA,
		null, "request.parameter");
	this.createProperty("constraint-field", CONSTRAINT_FIELD, 
		Common.SEQUENCE_OR | Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, 
		ConstraintField.class);
	this.createAttribute(CONSTRAINT_FIELD, "name", "Name", 
		AttrProp.CDATA | AttrProp.REQUIRED,
		null, null);
	this.createAttribute(CONSTRAINT_FIELD, "scope", "Scope", 
		AttrProp.CDATA,
		null, "request.parameter");
	this.createAttribute(CONSTRAINT_FIELD, "cache-on-match", "CacheOnMatch", 
		AttrProp.CDATA,
		null, "true");
	this.createAttribute(CONSTRAINT_FIELD, "cache-on-match-failure", "CacheOnMatchFailure", 
		AttrProp.CDATA,
		null, "false");
	// Runs last, after every property and attribute exists, because the scope setters below look
	// the properties up by name.
	this.initialize(options);
    }

    // Apply the default attribute values when requested
    void initialize(int options) {
        // Only acts when every bit of USE_DEFAULT_VALUES is present in options; any other value
        // leaves the bean without timeout or refresh-field elements.
        if ((options & Common.USE_DEFAULT_VALUES) == Common.USE_DEFAULT_VALUES) {
	    // Setting a scope first creates the owning element if it is absent, so this call adds a
	    // timeout element and the next adds a refresh-field element with value true.
	    this.setTimeoutScope("context.attribute");
	    this.setRefreshFieldScope("request.parameter");
	}
    }
    
    //
    // Methods for the 'ServletName' property
    //
    public void setServletName(String value) {
	// Stores first, then clears UrlPattern; the call back into setUrlPattern passes null, so it
	// does not come back here and the recursion stops after one step.
	this.setValue(SERVLET_NAME, value);
	// setting the mutually exclusive property
	if (value != null)
	    setUrlPattern(null);
    }

    /**
     * Returns null when no servlet name is stored, which validate treats as absent.
     */
    public String getServletName() {
	return (String) this.getValue(SERVLET_NAME);
    }

    //
    // Methods for the 'UrlPattern' property
    //
    public void setUrlPattern(String value) {
	// Mirror of setServletName: a non-null pattern clears ServletName, and passing null clears
	// only this value.
	this.setValue(URL_PATTERN, value);
	// setting the mutually exclusive property
	if (value != null)
	    setServletName(null);
    }

    public String getUrlPattern() {
	return (String) this.getValue(URL_PATTERN);
    }

    //
    // Methods for the 'CacheHelperRef' property
    //
    public void setCacheHelperRef(String value) {
	// A non-null reference empties the whole timeout, refresh, method, key and constraint group;
	// every reset passes null or false, so none of those setters calls back into this one.
	this.setValue(CACHE_HELPER_REF, value);
	// setting the mutually exclusive property
	if (value != null) {
	    // reset all timeout elements.
	    setTimeout(null);	
	    // False rather than null because the setter takes a primitive; false also skips its own
	    // call back to setCacheHelperRef.
	    setRefreshField(false);
	    // With a null argument this resolves to the single-argument array overload, which stores
	    // null and skips the exclusivity check.
	    setHttpMethod(null);
	    setKeyField(null);
	    setConstraintField(null);
	}
    }

    public String getCacheHelperRef() {
	return (String) this.getValue(CACHE_HELPER_REF);
    }

    //
    // Methods for the 'Timeout' property
    //
    public void setTimeout(String value) {
	// A non-null timeout clears CacheHelperRef; storing null leaves it as it is.
	this.setValue(TIMEOUT, value);
	// setting the mutually exclusive property
	if (value != null) {
	    // reset 
	    setCacheHelperRef(null);	
	}
    }

    public String getTimeout() {
	return (String) this.getValue(TIMEOUT);
    }

    /**
     * An attribute can only be set on an existing element, so an empty timeout element is created
     * first; this path bypasses setTimeout and does not clear CacheHelperRef.
     */
    public void setTimeoutName(String value) {
	if ( this.size(TIMEOUT) == 0) {
	    this.setValue(TIMEOUT, "");
	}
	this.setAttributeValue(TIMEOUT, "Name", value);
    }

    public String getTimeoutName() {
	// With no timeout element there is nothing to read the attribute from, so null is returned
	// instead of asking BaseBean.
	if ( this.size(TIMEOUT) == 0) {
	    return null;
	} else {
	    return this.getAttributeValue(TIMEOUT, "Name");
	}
    }

    /**
     * Same element-creation step as setTimeoutName; initialize relies on it to create the timeout
     * element.
     */
    public void setTimeoutScope(String value) {
	if ( this.size(TIMEOUT) == 0) {
	    this.setValue(TIMEOUT, "");
	}
	this.setAttributeValue(TIMEOUT, "Scope", value);
    }

    public String getTimeoutScope() {
	if ( this.size(TIMEOUT) == 0) {
	    return null;
	} else {
	    return this.getAttributeValue(TIMEOUT, "Scope");
	}
    }

    //
    // Methods for the 'RefreshField' property
    //
    public void setRefreshField(boolean value) {
	// Wraps the primitive in the shared Boolean constants; only true clears CacheHelperRef, so
	// setting false keeps an existing helper reference.
	this.setValue(REFRESH_FIELD, value?Boolean.TRUE:Boolean.FALSE);
	// setting the mutually exclusive property
	if (value) {
	   // reset
	   setCacheHelperRef(null);	
	}
    }

    /**
     * A missing value falls back to the library's default for TYPE_BOOLEAN before unboxing, so
     * this never unboxes a null stored value.
     */
    public boolean isRefreshField() {
	Boolean ret = (Boolean) this.getValue(REFRESH_FIELD);
	if (ret == null)
	{
	    Object d = Common.defaultScalarValue(Common.TYPE_BOOLEAN);
	    ret = (Boolean) d;
	}
	return ret.booleanValue();
    }

    public void setRefreshFieldName(String value) {
	if ( this.size(REFRESH_FIELD) == 0) {
	    // Creating the element as TRUE means setting a name or scope also switches the refresh
	    // field on, without going through setRefreshField or clearing CacheHelperRef.
	    this.setValue(REFRESH_FIELD, Boolean.TRUE);
	}
	this.setAttributeValue(REFRESH_FIELD, "Name", value);
    }

    public String getRefreshFieldName() {
	// Null when the element is absent, matching the timeout attribute getters.
	if ( this.size(REFRESH_FIELD) == 0) {
	    return null;
	} else {
	    return this.getAttributeValue(REFRESH_FIELD, "Name");
	}
    }

    public void setRefreshFieldScope(String value) {
	if ( this.size(REFRESH_FIELD) == 0) {
	    this.setValue(REFRESH_FIELD, Boolean.TRUE);
	}
	this.setAttributeValue(REFRESH_FIELD, "Scope", value);
    }

    public String getRefreshFieldScope() {
	if ( this.size(REFRESH_FIELD) == 0) {
	    return null;
	} else {
	    return this.getAttributeValue(REFRESH_FIELD, "Scope");
	}
    }

    //
    // Methods for the 'HttpMethod' property
    //
    public void setHttpMethod(int index, String value) {
	// Replaces one entry in place; unlike the array setter and add, this does not touch
	// CacheHelperRef.
	this.setValue(HTTP_METHOD, index, value);
    }

    public String getHttpMethod(int index) {
	return (String)this.getValue(HTTP_METHOD, index);
    }
    
    // Return the number of properties
    public int sizeHttpMethod() {
	// Count of stored HTTP methods; validate uses it to decide whether the method group is
	// present.
	return this.size(HTTP_METHOD);
    }
    
    /**
     * Replaces the whole list; only a non-null, non-empty array counts as using the method group
     * and clears CacheHelperRef.
     */
    public void setHttpMethod(String[] value) {
	this.setValue(HTTP_METHOD, value);
	// setting the mutually exclusive property
	if (value != null && value.length > 0) {
	    setCacheHelperRef(null);
	}
    }

    /**
     * Returns the stored values cast to String[], as registered with String.class.
     */
    public String[] getHttpMethod() {
	return (String[])this.getValues(HTTP_METHOD);
    }
    
    public int addHttpMethod(String value) {
	// Position 0 means the list was empty before this add, so only the first added method clears
	// CacheHelperRef; for example adding "GET" then "POST" returns 0 then 1 and clears the
	// reference once.
	int positionOfNewItem = this.addValue(HTTP_METHOD, value);
	if (positionOfNewItem == 0) {
	    setCacheHelperRef(null);
	}
	return positionOfNewItem;
    }

    public int removeHttpMethod(String value) {
	// Returns whatever BaseBean's removeValue reports for the matching entry.
	return this.removeValue(HTTP_METHOD, value);
    }

    //
    // Methods for the 'KeyField' property
    //
    public void setKeyField(int index, boolean value) {
	// Like setHttpMethod(int, String), this index form leaves CacheHelperRef unchanged.
	this.setValue(KEY_FIELD, index, value?Boolean.TRUE:Boolean.FALSE);
    }

    /**
     * Same null fallback as isRefreshField, applied to the entry at index.
     */
    public boolean isKeyField(int index) {
	Boolean ret = (Boolean)this.getValue(KEY_FIELD, index);
	if (ret == null)
	{
	    Object d = Common.defaultScalarValue(Common.TYPE_BOOLEAN);
	    ret = (Boolean) d;
	}
	return ret.booleanValue();
    }
    
    // Return the number of properties
    public int sizeKeyField() {
	return this.size(KEY_FIELD);
    }
    
    /**
     * Boxes each primitive into a Boolean array before storing, since the property was registered
     * with Boolean.class; a null array is stored as null.
     */
    public void setKeyField(boolean[] value) {
	Boolean[] values = null;
	if (value != null) {
	    values = new Boolean[value.length];
	    for (int i=0; i < value.length; i++) {
		 values[i] = new Boolean(value[i]);
	    }
	}
	this.setValue(KEY_FIELD, values);
	// setting the mutually exclusive property
	if (value != null && value.length > 0) {
	    setCacheHelperRef(null);
	}
    }

    /**
     * Unboxes the stored Boolean array entry by entry; returns null when BaseBean reports no
     * values.
     */
    public boolean[] getKeyField() {
	boolean[] ret = null;

	Boolean[] values = (Boolean[]) this.getValues(KEY_FIELD);
	if (values != null) {
	    ret = new boolean[values.length];
	    for (int i=0; i < values.length; i++) {
		 ret[i] = values[i].booleanValue();
	    }
	}
	return ret;
    }

    public int addKeyField(boolean value) {
	// As with addHttpMethod, a return of 0 marks the first key field and triggers the
	// CacheHelperRef reset.
	int positionOfNewItem = this.addValue(KEY_FIELD, value?Boolean.TRUE:Boolean.FALSE);
	if (positionOfNewItem == 0) {
	    setCacheHelperRef(null);
	}
	return positionOfNewItem;
    }

    /**
     * Removes by value, so with entries true, false, true and value true the match is decided by
     * BaseBean's equality lookup, not by position.
     */
    public int removeKeyField(boolean value) {
	return this.removeValue(KEY_FIELD, value?Boolean.TRUE:Boolean.FALSE);
    }

    /**
     * Index form of removal; the returned count is not passed on.
     */
    public void removeKeyField(int index) {
	this.removeValue(KEY_FIELD, index);
    }
    //
    // Methods for the 'KeyFieldName' attribute
    //
    public void setKeyFieldName(int index, String value) {
	// If the list is empty, one TRUE entry is added so index 0 exists; for example on an empty
	// list with index 0, the entry is added, kept TRUE and then named.
	if ( this.size(KEY_FIELD) == 0) {
	    this.addValue(KEY_FIELD, Boolean.TRUE);
	}
	// Forces the entry at index to TRUE before the attribute is written, so naming a key field
	// always marks it true.
	this.setValue(KEY_FIELD, index, Boolean.TRUE);
	this.setAttributeValue(KEY_FIELD, index, "Name", value);
    }

    /**
     * Null only when there are no key fields at all; otherwise the lookup at index goes to
     * BaseBean.
     */
    public String getKeyFieldName(int index) {
	if ( this.size(KEY_FIELD) == 0) {
	    return null;
	} else {
	    return this.getAttributeValue(KEY_FIELD, index, "Name");
	}
    }

    /**
     * Name attributes live on key-field entries, so their count is the key-field count.
     */
    public int sizeKeyFieldName() {
	return this.size(KEY_FIELD);
    }
    //
    // Methods for the 'KeyFieldScope' attribute
    //
    public void setKeyFieldScope(int index, String value) {
	// Same add-then-force-TRUE sequence as setKeyFieldName, applied to the Scope attribute.
	if ( this.size(KEY_FIELD) == 0) {
	    this.addValue(KEY_FIELD, Boolean.TRUE);
	}
	this.setValue(KEY_FIELD, index, Boolean.TRUE);
	this.setAttributeValue(KEY_FIELD, index, "Scope", value);
    }

    public String getKeyFieldScope(int index) {
	if ( this.size(KEY_FIELD) == 0) {
	    return null;
	} else {
	    return this.getAttributeValue(KEY_FIELD, index, "Scope");
	}
    }

    /**
     * Equals sizeKeyField for the same reason as sizeKeyFieldName.
     */
    public int sizeKeyFieldScope() {
	return this.size(KEY_FIELD);
    }
    //
    // Methods for the 'ConstraintField' property
    //
    public void setConstraintField(int index, ConstraintField value) {
	// Index replacement that leaves CacheHelperRef unchanged.
	this.setValue(CONSTRAINT_FIELD, index, value);
    }

    public ConstraintField getConstraintField(int index) {
	return (ConstraintField)this.getValue(CONSTRAINT_FIELD, index);
    }
    
    // Return the number of properties
    public int sizeConstraintField() {
	return this.size(CONSTRAINT_FIELD);
    }
    
    /**
     * Replaces all constraint beans; only a non-empty array clears CacheHelperRef.
     */
    public void setConstraintField(ConstraintField[] value) {
	this.setValue(CONSTRAINT_FIELD, value);
	// setting the mutually exclusive property
	if (value != null && value.length > 0) {
	    setCacheHelperRef(null);
	}
    }

    public ConstraintField[] getConstraintField() {
	return (ConstraintField[])this.getValues(CONSTRAINT_FIELD);
    }
    
    /**
     * First constraint added (position 0) clears CacheHelperRef, matching the other list
     * properties.
     */
    public int addConstraintField(ConstraintField value) {
	int positionOfNewItem = this.addValue(CONSTRAINT_FIELD, value);
	if (positionOfNewItem == 0) {
	    setCacheHelperRef(null);
	}
	return positionOfNewItem;
    }

    public int removeConstraintField(ConstraintField value) {
	return this.removeValue(CONSTRAINT_FIELD, value);
    }

    /**
     * Factory for a detached ConstraintField; it is only stored once passed to add or a setter.
     */
    public ConstraintField newConstraintField() {
	return new ConstraintField();
    }


    /**
     * Changes the static list shared by all instances.
     */
    public static void addComparator(BeanComparator c) {
	comparators.add(c);
    }
    public static void removeComparator(BeanComparator c) {
	comparators.remove(c);
    }
    
    //
    // Override BaseBean methods
    //
    public void validate() throws ValidateException {
	boolean restrictionFailure = false;
    	// Validating property servletName
	if (getServletName() != null && getUrlPattern() != null) {
	    throw new ValidateException("mutually exclusive properties: ServletName and UrlPattern", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "UrlPattern", this);	// NOI18N
	}
    	// Validating property urlPattern
	if (getUrlPattern() != null && getServletName() != null) {
	    throw new ValidateException("mutually exclusive properties: UrlPattern and ServletName", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "ServletName", this);	// NOI18N
	}
    	// Validating property cacheHelperRef
	if (getCacheHelperRef() != null) {
	    if (getTimeout() != null) {
	         throw new ValidateException("mutually exclusive properties: CacheHelperRef and Timeout", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "Timeout", this);	// NOI18N
	    }
	    if (isRefreshField() == true) {
	         throw new ValidateException("mutually exclusive properties: CacheHelperRef and RefreshField", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "RefreshField", this);	// NOI18N
	    }
	    if (sizeHttpMethod() > 0) {
	         throw new ValidateException("mutually exclusive properties: CacheHelperRef and HttpMethod", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "HttpMethod", this);	// NOI18N
	    }
	    if (sizeKeyField() > 0) {
	         throw new ValidateException("mutually exclusive properties: CacheHelperRef and KeyField", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "KeyField", this);	// NOI18N
	    }
	    if (sizeConstraintField() > 0) {
	         throw new ValidateException("mutually exclusive properties: CacheHelperRef and ConstraintField", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "ConstraintField", this);	// NOI18N
	    }
	}
    	// Validating property timeout
	if (getTimeout() !=null && getCacheHelperRef() != null) {
	    throw new ValidateException("mutually exclusive properties: Timeout and CacheHelperRef", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "CacheHelperRef", this);	// NOI18N
	}
    	// Validating attribute timeoutName
	if (getTimeoutName() == null) {
	    throw new ValidateException("getTimeoutName() == null", ValidateException.FailureType.NULL_VALUE, "timeoutName", this);	// NOI18N
	}
    	// Validating attribute timeoutScope
	if (getTimeoutScope() == null) {
	    throw new ValidateException("getTimeoutScope() == null", ValidateException.FailureType.NULL_VALUE, "timeoutScope", this);	// NOI18N
	}
    	// Validating property refreshField
	if (isRefreshField() == true && getCacheHelperRef() != null) {
	    throw new ValidateException("mutually exclusive properties: RefreshField and CacheHelperRef", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "CacheHelperRef", this);	// NOI18N
	}
    	// Validating attribute refreshFieldName
	if (getRefreshFieldName() == null) {
	    throw new ValidateException("getRefreshFieldName() == null", ValidateException.FailureType.NULL_VALUE, "refreshFieldName", this);	// NOI18N
	}
    	// Validating attribute refreshFieldScope
	if (getRefreshFieldScope() == null) {
	    throw new ValidateException("getRefreshFieldScope() == null", ValidateException.FailureType.NULL_VALUE, "refreshFieldScope", this);	// NOI18N
	}
    	// Validating property httpMethod
	if (sizeHttpMethod() > 0 && getCacheHelperRef() != null) {
	    throw new ValidateException("mutually exclusive properties: HttpMethod and CacheHelperRef", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "CacheHelperRef", this);	// NOI18N
	}
    	// Validating property keyField
	if (sizeKeyField() > 0 && getCacheHelperRef() != null) {
	    throw new ValidateException("mutually exclusive properties: KeyField and CacheHelperRef", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "CacheHelperRef", this);	// NOI18N
	}
    	// Validating property constraintField
	for (int _index = 0; _index < sizeConstraintField(); ++_index) {
	    ConstraintField element = getConstraintField(_index);
	    if (element != null) {
		element.validate();
	    }
	}
	if (sizeConstraintField() > 0 && getCacheHelperRef() != null) {
	    throw new ValidateException("mutually exclusive properties: ConstraintField and CacheHelperRef", ValidateException.FailureType.MUTUALLY_EXCLUSIVE, "CacheHelperRef", this);	// NOI18N
	}
    	// Validating property cacheHelperRef
	if (getCacheHelperRef() == null && sizeHttpMethod() == 0) {
	    throw new ValidateException("required properties: getCacheHelperRef() == null && sizeHttpMethod() == 0", ValidateException.FailureType.NULL_VALUE, "HttpMethod", this);	// NOI18N
	}
    	// Validating property timeout
	if (getCacheHelperRef() == null && getTimeout() == null && isRefreshField() == false && sizeConstraintField() == 0 && sizeHttpMethod() == 0 && sizeKeyField() == 0) {
	    throw new ValidateException("required properties: getCacheHelperRef() == null && getTimeout() == null && isRefreshField() == false && sizeConstraintField() == 0 && sizeHttpMethod() == 0 && sizeKeyField() == 0", ValidateException.FailureType.NULL_VALUE, "CacheHelperRef", this);	// NOI18N
	}
    	// Validating property keyField
	if (getCacheHelperRef() == null && sizeKeyField() == 0) {
	    throw new ValidateException("required properties: getCacheHelperRef() == null && sizeKeyField() == 0", ValidateException.FailureType.NULL_VALUE, "KeyField", this);	// NOI18N
	}
    	// Validating property refreshField
	if (getCacheHelperRef() == null && isRefreshField() == false) {
	    throw new ValidateException("required properties: getCacheHelperRef() == null && isRefreshField() == false", ValidateException.FailureType.NULL_VALUE, "RefreshField", this);	// NOI18N
	}
    	// Validating property constraintField
	if (getCacheHelperRef() == null && sizeConstraintField() == 0) {
	    throw new ValidateException("required properties: getCacheHelperRef() == null && sizeConstraintField() == 0", ValidateException.FailureType.NULL_VALUE, "ConstraintField", this);	// NOI18N
	}
    	// Validating property timeout
	if (getCacheHelperRef() == null && getTimeout() == null) {
	    throw new ValidateException("required properties: getCacheHelperRef() == null && getTimeout() == null", ValidateException.FailureType.NULL_VALUE, "Timeout", this);	// NOI18N
	}
    	// Validating property urlPattern
	if (getServletName() == null && getUrlPattern() == null) {
	    throw new ValidateException("required properties: getServletName() == null && getUrlPattern() == null", ValidateException.FailureType.NULL_VALUE, "UrlPattern", this);	// NOI18N
	}
    }

    // Dump the content of this bean into str
    public void dump(StringBuffer str, String indent){
	Object o;
	BaseBean n;
	str.append(indent);
	str.append("ServletName");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	str.append("<");	// NOI18N
	o = this.getServletName();
	str.append((o==null?"null":o.toString().trim()));	// NOI18N
	str.append(">\n");	// NOI18N
	this.dumpAttributes(SERVLET_NAME, 0, str, indent);

	str.append(indent);
	str.append("UrlPattern");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	str.append("<");	// NOI18N
	o = this.getUrlPattern();
	str.append((o==null?"null":o.toString().trim()));	// NOI18N
	str.append(">\n");	// NOI18N
	this.dumpAttributes(URL_PATTERN, 0, str, indent);

	str.append(indent);
	str.append("CacheHelperRef");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	str.append("<");	// NOI18N
	o = this.getCacheHelperRef();
	str.append((o==null?"null":o.toString().trim()));	// NOI18N
	str.append(">\n");	// NOI18N
	this.dumpAttributes(CACHE_HELPER_REF, 0, str, indent);

	str.append(indent);
	str.append("Timeout");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	str.append("<");	// NOI18N
	o = this.getTimeout();
	str.append((o==null?"null":o.toString().trim()));	// NOI18N
	str.append(">\n");	// NOI18N
	this.dumpAttributes(TIMEOUT, 0, str, indent);

	str.append(indent);
	str.append("RefreshField");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	// Boolean properties print as true or false without the angle brackets used for string values.
	str.append(this.isRefreshField()?"true":"false");	// NOI18N
	this.dumpAttributes(REFRESH_FIELD, 0, str, indent);

	str.append(indent);
	// List properties print their count in brackets, then one "#i:" entry per element.
	str.append("HttpMethod["+this.sizeHttpMethod()+"]");	// NOI18N
	for(int i=0; i<this.sizeHttpMethod(); i++)
	{
	    str.append(indent+"\t");
	    str.append("#"+i+":");
	    str.append(indent+"\t");
	    str.append("<");	// NOI18N
	    o = this.getHttpMethod(i);
	    str.append((o==null?"null":o.toString().trim()));	// NOI18N
	    str.append(">\n");	// NOI18N
	    this.dumpAttributes(HTTP_METHOD, i, str, indent);
	}

	str.append(indent);
	str.append("KeyField["+this.sizeKeyField()+"]");	// NOI18N
	for(int i=0; i<this.sizeKeyField(); i++)
	{
	    str.append(indent+"\t");
	    str.append("#"+i+":");
	    str.append(indent+"\t");
	    str.append(this.isKeyField(i)?"true":"false");	// NOI18N
	    this.dumpAttributes(KEY_FIELD, i, str, indent);
	}

	str.append(indent);
	str.append("ConstraintField["+this.sizeConstraintField()+"]");	// NOI18N
	for(int i=0; i<this.sizeConstraintField(); i++)
	{
	    str.append(indent+"\t");
	    str.append("#"+i+":");
	    // Constraint beans dump themselves with one more tab of indent, and a null entry prints as
	    // null.
	    n = (BaseBean) this.getConstraintField(i);
	    if (n != null)
	    	n.dump(str, indent + "\t");
	    else
	    	str.append(indent+"\tnull");
	    this.dumpAttributes(CONSTRAINT_FIELD, i, str, indent);
	}

    }
    /**
     * Returns a header line followed by the full dump.
     */
    public String dumpBeanNode(){
    	StringBuffer str = new StringBuffer();
	str.append("CacheMapping\n");
	// The indent begins with a newline, so each appended indent also starts a new line.
	this.dump(str, "\n  ");	// NOI18N
    	return str.toString();
    }
}
