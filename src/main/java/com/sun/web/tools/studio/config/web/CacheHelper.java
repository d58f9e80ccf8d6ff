package com.sun.web.tools.studio.config.web;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.Common;

public class CacheHelper extends org.netbeans.modules.schema2beans.BaseBean
{

    /**
     * Shared by every CacheHelper. Each constructor passes this same list to the base bean, so
     * comparator changes apply to all instances.
     */
    static java.util.Vector comparators = new java.util.Vector();
    private static final org.netbeans.modules.schema2beans.Version runtimeVersion = new org.netbeans.modules.schema2beans.Version(3, 6, 1);

    public static final String NAME = "Name";	// NOI18N

    public static final String CLASSNAME = "ClassName";	// NOI18N

    public static final String PROPERTY2 = "Property2";	// NOI18N


    public CacheHelper()
    {
	// initialize sets nothing for this bean, so Name and ClassName stay null until set, even with
	// USE_DEFAULT_VALUES.
	this(Common.USE_DEFAULT_VALUES);
    }

    public CacheHelper(int options)
    {
	super(comparators, runtimeVersion);
	// Properties
	this.initPropertyTables(1);
	// "Property2" is the bean name for the repeated "property" element, and accessors must use it.
	// Each entry carries name and value attributes.
	this.createProperty("property", "Property2", 
			    Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Property.class);
	this.createAttribute("Property2", "name", "Name", 
			     AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	this.createAttribute("Property2", "value", "Value", 
			     AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	this.initialize(options);
    }

    void initialize(int options)
    {
    }

    // This attribute is mandatory
    public void setName(String value)
    {
	this.setAttributeValue("Name", value);
    }


    // This attribute is mandatory
    public String getName()
    {
	return this.getAttributeValue("Name");
    }


    // This attribute is mandatory
    public void setClassName(String value)
    {
	this.setAttributeValue("ClassName", value);
    }


    // This attribute is mandatory
    public String getClassName()
    {
	return this.getAttributeValue("ClassName");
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


    /**
     * Replaces the whole property list with the array's contents instead of appending.
     */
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


    // Return a new object of the given type from this bean.
    public Property newProperty()
    {
	return new Property();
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


    /**
     * Name is checked before ClassName, and the first null throws. Properties are then validated
     * in list order. Null entries are skipped, and the first failing entry stops the rest.
     */
    public void validate() throws org.netbeans.modules.schema2beans.ValidateException
    {
	boolean restrictionFailure = false;
	// Validating property name
	if (getName() == null) {
	    throw new org.netbeans.modules.schema2beans.ValidateException("getName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "name", this);
	}
	// Validating property className
	if (getClassName() == null) {
	    throw new org.netbeans.modules.schema2beans.ValidateException("getClassName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "className", this);
	}
	for (int _index = 0; _index < this.sizeProperty2(); ++_index) {
	    Property element = this.getProperty2(_index);
	    if (element != null) {
		element.validate();
	    }
	}
    }

    /**
     * Only the property list is printed here. The Name and ClassName attributes do not appear in
     * this output.
     */
    public void dump(StringBuffer str, String indent){
	org.netbeans.modules.schema2beans.BaseBean n;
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
    }

    public String dumpBeanNode(){
	StringBuffer str = new StringBuffer();
	str.append("CacheHelper\n");
	this.dump(str, "\n  ");
	return str.toString();
    }
}
