/*
 * Models one resource environment reference as two required string child elements, a reference
 * name and a JNDI name, held in BaseBean property tables that the constructor registers. Setters
 * and getters go through BaseBean by bean property name, validate checks that both are set, and
 * dump prints both for debugging. Comparators sit in a static list that all instances share.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class ResourceEnvRef extends BaseBean
{

	/**
	 * Handed to BaseBean at construction and shared by every ResourceEnvRef, so addComparator and
	 * removeComparator change it for all instances at once.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String RESOURCE_ENV_REF_NAME = "ResourceEnvRefName";
	public static final String JNDI_NAME = "JndiName";
	
	public ResourceEnvRef()
	{
		this(org.netbeans.modules.schema2beans.Common.USE_DEFAULT_VALUES);
	}

	public ResourceEnvRef(int options)
	{
		super(comparators, runtimeVersion);
		// Two slots, one for each createProperty call below.
		initPropertyTables(2);
		createProperty("resource-env-ref-name", "ResourceEnvRefName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		createProperty("jndi-name", "JndiName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		initialize(options);
	}

	void initialize(int i)
	{
	}

	public void setResourceEnvRefName(String value)
	{
		setValue("ResourceEnvRefName", value);
	}

	/**
	 * Getter for the simple ResourceEnvRefName property.
	 */
	public String getResourceEnvRefName()
	{
		return (String)getValue("ResourceEnvRefName");
	}

	public void setJndiName(String value)
	{
		setValue("JndiName", value);
	}

	/**
	 * Getter for the simple JndiName property.
	 */
	public String getJndiName()
	{
		return (String)getValue("JndiName");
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
	 * Checks the reference name before the JNDI name, so when both are null the exception names
	 * resourceEnvRefName.
	 */
	public void validate()
		throws ValidateException
	{
		boolean restrictionFailure = false;
		if(getResourceEnvRefName() == null)
			throw new ValidateException("getResourceEnvRefName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "resourceEnvRefName", this);
		if(getJndiName() == null)
			throw new ValidateException("getJndiName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "jndiName", this);
		else
			return;
	}

	/**
	 * This does a dump of the Schema2BeansBean.
	 */
	public void dump(StringBuffer str, String indent)
	{
		// Each field prints as indent, name, indent plus tab, then the trimmed value in angle
		// brackets; a JNDI name of " jdbc/x " under indent "\n  " gives "\n  JndiName\n
		// \t<jdbc/x>\n".
		String s = "ResourceEnvRefName";
		str.append(indent);
		str.append("ResourceEnvRefName");
		str.append(indent + "\t");
		str.append("<");
		Object o = getResourceEnvRefName();
		str.append(o==null?"null":o.toString().trim());
		str.append(">\n");
		dumpAttributes(s, 0, str, indent);

		s = "JndiName";
		str.append(indent);
		str.append("JndiName");
		str.append(indent + "\t");
		str.append("<");
		o = getJndiName();
		str.append(o==null?"null":o.toString().trim());
		str.append(">\n");
		dumpAttributes(s, 0, str, indent);

	}

	/**
	 * Puts the class name first and starts fields at indent "\n  ", so each field begins on its
	 * own line indented two spaces.
	 */
	public String dumpBeanNode()
	{
		StringBuffer str = new StringBuffer();
		str.append("ResourceEnvRef\n");
		dump(str, "\n  ");
		return str.toString();
	}

}
