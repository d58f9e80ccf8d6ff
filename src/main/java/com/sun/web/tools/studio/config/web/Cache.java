/*
 * Models a cache configuration as a bean with three string attributes on the bean itself (maximum
 * entries, timeout in seconds, an enabled flag) and four child properties: a list of CacheHelper
 * beans, an optional DefaultHelper, a list of Property beans and a list of CacheMapping beans. The
 * constructor registers each child and its attributes under the keys that every accessor reuses,
 * then initialize may fill the three attributes with defaults. validate checks the attributes and
 * then every child in declaration order, and dump renders the child tree as indented text.
 */
package com.sun.web.tools.studio.config.web;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.Common;

public class Cache extends org.netbeans.modules.schema2beans.BaseBean
{

    /**
     * Static and shared by every Cache instance; addComparator and removeComparator change the
     * sorting set for all of them.
     */
    static java.util.Vector comparators = new java.util.Vector();
    private static final org.netbeans.modules.schema2beans.Version runtimeVersion = new org.netbeans.modules.schema2beans.Version(3, 6, 1);

    public static final String MAXENTRIES = "MaxEntries";	// NOI18N

    public static final String TIMEOUTINSECONDS = "TimeoutInSeconds";	// NOI18N

    public static final String ENABLED = "Enabled";	// NOI18N

    public static final String CACHE_HELPER = "CacheHelper";	// NOI18N

    public static final String DEFAULT_HELPER = "DefaultHelper";	// NOI18N

    public static final String PROPERTY2 = "Property2";	// NOI18N

    public static final String CACHE_MAPPING = "CacheMapping";	// NOI18N


    public Cache()
    {
	this(Common.USE_DEFAULT_VALUES);
    }

    public Cache(int options)
    {
	super(comparators, runtimeVersion);
	
	// Properties
	this.initPropertyTables(4);
	// TYPE_0_N allows any number of helpers, including none; the two REQUIRED CDATA attributes
	// that follow attach to each cache-helper element under the "CacheHelper" key.
	this.createProperty("cache-helper", "CacheHelper", 
			    Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, CacheHelper.class);
	this.createAttribute("CacheHelper", "name", "Name", 
			     AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	this.createAttribute("CacheHelper", "class-name", "ClassName", 
			     AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	// TYPE_0_1 allows at most one default helper, so it has single-value accessors and
	// getDefaultHelper may return null.
	this.createProperty("default-helper", "DefaultHelper", 
			    Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, DefaultHelper.class);
	// The XML element "property" is exposed under the key "Property2", and the accessors, validate
	// and dump all use that key, so a rename must touch every one of them.
	this.createProperty("property", "Property2", 
			    Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Property.class);
	this.createAttribute("Property2", "name", "Name", 
			     AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	this.createAttribute("Property2", "value", "Value", 
			     AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	this.createProperty("cache-mapping", "CacheMapping", 
			    Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, CacheMapping.class);
	this.initialize(options);
    }

    void initialize(int options)
    {
	// The test needs every bit of USE_DEFAULT_VALUES; Cache() passes it, giving MaxEntries "4096",
	// TimeoutInSeconds "30" and Enabled "true", while new Cache(0) leaves all three null, so its
	// validate fails at maxEntries.
	if((options & Common.USE_DEFAULT_VALUES) == Common.USE_DEFAULT_VALUES)
	{
	    this.setMaxEntries("4096");
	    this.setTimeoutInSeconds("30");
	    this.setEnabled("true");
	}
    }

    // This attribute is mandatory
    public void setMaxEntries(String value)
    {
	// Values are stored as plain strings with no parsing or range check, so "abc" is accepted here
	// and also passes validate.
	this.setAttributeValue("MaxEntries", value);
    }


    // This attribute is mandatory
    public String getMaxEntries()
    {
	return this.getAttributeValue("MaxEntries");
    }


    public void setTimeoutInSeconds(String value)
    {
	this.setAttributeValue("TimeoutInSeconds", value);
    }


    public String getTimeoutInSeconds()
    {
	return this.getAttributeValue("TimeoutInSeconds");
    }


    public void setEnabled(String value)
    {
	this.setAttributeValue("Enabled", value);
    }


    public String getEnabled()
    {
	return this.getAttributeValue("Enabled");
    }


    public void setCacheHelper(int index, CacheHelper value)
    {
	this.setValue("CacheHelper", index, value);
    }


    public CacheHelper getCacheHelper(int index)
    {
	return (CacheHelper)this.getValue("CacheHelper", index);
    }


    // Return the number of properties
    public int sizeCacheHelper()
    {
	return this.size("CacheHelper");
    }


    public void setCacheHelper(CacheHelper[] value)
    {
	// Replaces the list as a whole, unlike addCacheHelper, which appends one element.
	this.setValue("CacheHelper", value);
    }


    public CacheHelper[] getCacheHelper()
    {
	return (CacheHelper[])this.getValues("CacheHelper");
    }


    // Add a new element returning its index in the list
    public int addCacheHelper(CacheHelper value)
    {
	// The returned position can be passed to setCacheHelper(int, CacheHelper) or
	// getCacheHelper(int) later.
	int positionOfNewItem = this.addValue("CacheHelper", value);
	return positionOfNewItem;
    }


    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeCacheHelper(CacheHelper value)
    {
	return this.removeValue("CacheHelper", value);
    }


    public void setDefaultHelper(DefaultHelper value)
    {
	this.setValue("DefaultHelper", value);
    }


    public DefaultHelper getDefaultHelper()
    {
	return (DefaultHelper)this.getValue("DefaultHelper");
    }


    public void setProperty2(int index, Property value)
    {
	this.setValue("Property2", index, value);
    }


    public Property getProperty2(int index)
    {
	return (Property)this.getValue("Property2", index);
    }


    // Return the number of properties
    public int sizeProperty2()
    {
	return this.size("Property2");
    }


    public void setProperty2(Property[] value)
    {
	this.setValue("Property2", value);
    }


    public Property[] getProperty2()
    {
	return (Property[])this.getValues("Property2");
    }


    // Add a new element returning its index in the list
    public int addProperty2(Property value)
    {
	int positionOfNewItem = this.addValue("Property2", value);
	return positionOfNewItem;
    }


    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeProperty2(Property value)
    {
	return this.removeValue("Property2", value);
    }


    public void setCacheMapping(int index, CacheMapping value)
    {
	this.setValue("CacheMapping", index, value);
    }


    public CacheMapping getCacheMapping(int index)
    {
	return (CacheMapping)this.getValue("CacheMapping", index);
    }


    // Return the number of properties
    public int sizeCacheMapping()
    {
	return this.size("CacheMapping");
    }


    public void setCacheMapping(CacheMapping[] value)
    {
	this.setValue("CacheMapping", value);
    }


    public CacheMapping[] getCacheMapping()
    {
	return (CacheMapping[])this.getValues("CacheMapping");
    }


    // Add a new element returning its index in the list
    public int addCacheMapping(CacheMapping value)
    {
	int positionOfNewItem = this.addValue("CacheMapping", value);
	return positionOfNewItem;
    }


    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeCacheMapping(CacheMapping value)
    {
	return this.removeValue("CacheMapping", value);
    }


    // Return a new object of the given type from this bean.
    public CacheHelper newCacheHelper()
    {
	// Builds a detached bean; it becomes part of this cache only once passed to an add or set
	// method.
	return new CacheHelper();
    }


    public DefaultHelper newDefaultHelper()
    {
	return new DefaultHelper();
    }


    public Property newProperty()
    {
	return new Property();
    }


    public CacheMapping newCacheMapping()
    {
	return new CacheMapping();
    }


    // Add a comparator to this bean's children when sorting
    public static void addComparator(org.netbeans.modules.schema2beans.BeanComparator c)
    {
	comparators.add(c);
    }


    // Remove a comparator from this bean's children sorting set
    public static void removeComparator(org.netbeans.modules.schema2beans.BeanComparator c)
    {
	comparators.remove(c);
    }


    public void validate() throws org.netbeans.modules.schema2beans.ValidateException
    {
	boolean restrictionFailure = false;
	// Validating property maxEntries
	if (getMaxEntries() == null) {
	    // The three attribute checks run before any child, so a missing attribute is reported even
	    // when a child is also invalid.
	    throw new org.netbeans.modules.schema2beans.ValidateException("getMaxEntries() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "maxEntries", this);
	}
	// Validating property timeoutInSeconds
	if (getTimeoutInSeconds() == null) {
	    throw new org.netbeans.modules.schema2beans.ValidateException("getTimeoutInSeconds() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "timeoutInSeconds", this);
	}
	// Validating property enabled
	if (getEnabled() == null) {
	    throw new org.netbeans.modules.schema2beans.ValidateException("getEnabled() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "enabled", this);
	}
	// The size is read again on each pass, null entries are skipped rather than reported, and the
	// first child whose validate throws ends the whole walk.
	for (int _index = 0; _index < this.sizeCacheHelper(); ++_index) {
	    CacheHelper element = this.getCacheHelper(_index);
	    if (element != null) {
		element.validate();
	    }
	}
	// Validating property defaultHelper
	if (getDefaultHelper() != null) {
	    // The default helper is optional, so it is validated only when present.
	    this.getDefaultHelper().validate();
	}
	for (int _index = 0; _index < this.sizeProperty2(); ++_index) {
	    Property element = this.getProperty2(_index);
	    if (element != null) {
		element.validate();
	    }
	}
	for (int _index = 0; _index < this.sizeCacheMapping(); ++_index) {
	    CacheMapping element = this.getCacheMapping(_index);
	    if (element != null) {
		element.validate();
	    }
	}
    }

    public void dump(StringBuffer str, String indent){
	org.netbeans.modules.schema2beans.BaseBean n;
	str.append(indent);
	// The header carries the count, for example "CacheHelper[2]", and each entry is written as
	// "#0:" followed by the child's own dump one tab deeper, or "null".
	str.append("CacheHelper["+this.sizeCacheHelper()+"]");	// NOI18N
	for(int i=0; i<this.sizeCacheHelper(); i++)
	{
	    str.append(indent+"\t");
	    str.append("#"+i+":");
	    n = (org.netbeans.modules.schema2beans.BaseBean) this.getCacheHelper(i);
	    if (n != null)
	      n.dump(str, indent + "\t");
	    else
	      str.append(indent+"\tnull");
	    // Passing the index i prints that entry's own name and class-name attributes right after
	    // its body.
	    this.dumpAttributes("CacheHelper", i, str, indent);
	}
	str.append(indent);
	str.append("DefaultHelper");	// NOI18N
	// DefaultHelper is always listed and prints "null" when absent; its attributes are looked up
	// at index 0 because there is at most one.
	n = (org.netbeans.modules.schema2beans.BaseBean) this.getDefaultHelper();
	if (n != null)
	  n.dump(str, indent + "\t");
	else
	  str.append(indent+"\tnull");
	this.dumpAttributes("DefaultHelper", 0, str, indent);
	str.append(indent);
	str.append("Property2["+this.sizeProperty2()+"]");	// NOI18N
	for(int i=0; i<this.sizeProperty2(); i++)
	{
	    str.append(indent+"\t");
	    str.append("#"+i+":");
	    n = (org.netbeans.modules.schema2beans.BaseBean) this.getProperty2(i);
	    if (n != null)
	      n.dump(str, indent + "\t");
	    else
	      str.append(indent+"\tnull");
	    this.dumpAttributes("Property2", i, str, indent);
	}
	str.append(indent);
	str.append("CacheMapping["+this.sizeCacheMapping()+"]");	// NOI18N
	for(int i=0; i<this.sizeCacheMapping(); i++)
	{
	    str.append(indent+"\t");
	    str.append("#"+i+":");
	    n = (org.netbeans.modules.schema2beans.BaseBean) this.getCacheMapping(i);
	    if (n != null)
	      n.dump(str, indent + "\t");
	    else
	      str.append(indent+"\tnull");
	    this.dumpAttributes("CacheMapping", i, str, indent);
	}
    }

    public String dumpBeanNode(){
	StringBuffer str = new StringBuffer();
	str.append("Cache\n");
	// A cache with no children yields "Cache\n\n  CacheHelper[0]\n  DefaultHelper\n  \tnull\n
	// Property2[0]\n  CacheMapping[0]" plus whatever dumpAttributes adds; the cache's own three
	// attributes never appear in this text.
	this.dump(str, "\n  ");
	return str.toString();
    }
}
