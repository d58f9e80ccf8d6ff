/*
 * Holds one element whose Name and Value are XML attributes and whose Description is an optional
 * child element, all stored through the schema2beans BaseBean it extends. The constructor
 * registers the element property, the accessors read and write that stored state by name, and
 * validate and dump inspect it. Comparators sit in a static list that all instances share.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class Property extends BaseBean
{

	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String NAME = "Name";
	public static final String VALUE = "Value";
	public static final String DESCRIPTION = "Description";
	
	public Property()
	{
		this(Common.USE_DEFAULT_VALUES);
	}

	public Property(int options)
	{
		super(comparators, runtimeVersion);
		// Sized for the single element property created next; Name and Value are attributes and
		// take no slot here.
		initPropertyTables(1);
		createProperty("description", "Description", Common.TYPE_0_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		initialize(options);
	}

	void initialize(int i)
	{
	}

	public void setName(String value)
	{
		setAttributeValue("Name", value);
	}

	public String getName()
	{
		return getAttributeValue("Name");
	}

	/**
	 * This one-argument overload writes the Value attribute, while setDescription calls the
	 * inherited two-argument BaseBean setValue, so the two never call each other.
	 */
	public void setValue(String value)
	{
		setAttributeValue("Value", value);
	}

	public String getValue()
	{
		return getAttributeValue("Value");
	}

	/**
	 * Setter for the simple Description property.
	 */
	public void setDescription(String value)
	{
		setValue("Description", value);
	}

	/**
	 * Getter for the simple Description property.
	 */
	public String getDescription()
	{
		return (String)getValue("Description");
	}

	public static void addComparator(BeanComparator c)
	{
		comparators.add(c);
	}

	public static void removeComparator(BeanComparator c)
	{
		comparators.remove(c);
	}

	/**
	 * Requires the Name attribute and then the Value attribute, and throws a NULL_VALUE
	 * ValidateException for the first one missing; Description is optional and is not checked.
	 */
	public void validate()
		throws ValidateException
	{
		boolean restrictionFailure = false;
		if(getName() == null)
			throw new ValidateException("getName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "name", this);
		if(getValue() == null)
			throw new ValidateException("getValue() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "value", this);
		else
			return;
	}

	/**
	 * This does a dump of the Schema2BeansBean.
	 */
	public void dump(StringBuffer str, String indent)
	{
		// With indent "\n  " and description " x ", this appends "\n  Description\n  \t<x>\n" and
		// then any attributes; a missing description prints as <null>.
		String s = "Description";
		str.append(indent);
		str.append("Description");
		str.append(indent + "\t");
		str.append("<");
		Object o = getDescription();
		str.append(o==null?"null":o.toString().trim());
		str.append(">\n");
		dumpAttributes(s, 0, str, indent);

	}

	public String dumpBeanNode()
	{
		StringBuffer str = new StringBuffer();
		str.append("Property\n");
		dump(str, "\n  ");
		return str.toString();
	}

}
