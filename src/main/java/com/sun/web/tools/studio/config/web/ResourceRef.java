/*
 * Models a resource reference with a required reference name and JNDI name plus an optional nested
 * DefaultResourcePrincipal bean, all in BaseBean property tables that the constructor registers.
 * Validation and dumping descend into the nested bean when it is present, so a ResourceRef is
 * checked and printed together with its principal. Comparators are kept in a static list that all
 * instances share.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class ResourceRef extends BaseBean
{

	/**
	 * Shared by every ResourceRef through the BaseBean constructor; the static add and remove
	 * methods change it for all instances.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String RES_REF_NAME = "ResRefName";
	public static final String JNDI_NAME = "JndiName";
	public static final String DEFAULT_RESOURCE_PRINCIPAL = "DefaultResourcePrincipal";
	
	public ResourceRef()
	{
		this(org.netbeans.modules.schema2beans.Common.USE_DEFAULT_VALUES);
	}

	public ResourceRef(int options)
	{
		super(comparators, runtimeVersion);
		initPropertyTables(3);
		createProperty("res-ref-name", "ResRefName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		createProperty("jndi-name", "JndiName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		// The principal is registered as an optional bean-typed property, so
		// getDefaultResourcePrincipal returns null until one is set.
		createProperty("default-resource-principal", "DefaultResourcePrincipal", Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, DefaultResourcePrincipal.class);
		initialize(options);
	}

	void initialize(int i)
	{
	}

	public void setResRefName(String value)
	{
		setValue("ResRefName", value);
	}

	/**
	 * Getter for the simple ResRefName property.
	 */
	public String getResRefName()
	{
		return (String)getValue("ResRefName");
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

	public void setDefaultResourcePrincipal(DefaultResourcePrincipal value)
	{
		setValue("DefaultResourcePrincipal", value);
	}

	/**
	 * Getter for the DefaultResourcePrincipal property.
	 */
	public DefaultResourcePrincipal getDefaultResourcePrincipal()
	{
		return (DefaultResourcePrincipal)getValue("DefaultResourcePrincipal");
	}

	/**
	 * This returns a NEW, independent bean.
	 */
	public DefaultResourcePrincipal newDefaultResourcePrincipal()
	{
		DefaultResourcePrincipal bean = new DefaultResourcePrincipal();
		return bean;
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
	 * Fails on a null reference name, then on a null JNDI name, and otherwise calls the
	 * principal's own validate when one is set, so that ValidateException propagates out of this
	 * call.
	 */
	public void validate()
		throws ValidateException
	{
		boolean restrictionFailure = false;
		if(getResRefName() == null)
			throw new ValidateException("getResRefName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "resRefName", this);
		if(getJndiName() == null)
			throw new ValidateException("getJndiName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "jndiName", this);
		if(getDefaultResourcePrincipal() != null)
			getDefaultResourcePrincipal().validate();
		else
			return;
	}

	/**
	 * This does a dump of the Schema2BeansBean.
	 */
	public void dump(StringBuffer str, String indent)
	{
		// Both string fields share one layout: a missing value prints as <null>, and a present one
		// is trimmed before printing.
		String s = "ResRefName";
		str.append(indent);
		str.append("ResRefName");
		str.append(indent + "\t");
		str.append("<");
		Object o = getResRefName();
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

		s = "DefaultResourcePrincipal";
		str.append(indent);
		str.append("DefaultResourcePrincipal");
		// The nested bean dumps itself one tab deeper; when it is absent, the literal text null
		// follows indent plus tab instead.
		BaseBean n = (BaseBean)getDefaultResourcePrincipal();
		if(n != null)
			n.dump(str, indent + "\t");
		else
			str.append(indent + "\tnull");
		dumpAttributes(s, 0, str, indent);

	}

	public String dumpBeanNode()
	{
		StringBuffer str = new StringBuffer();
		str.append("ResourceRef\n");
		dump(str, "\n  ");
		return str.toString();
	}

}
