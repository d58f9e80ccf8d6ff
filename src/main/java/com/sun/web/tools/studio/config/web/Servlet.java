/*
 * Associates one servlet name with one principal name, both required single string child elements
 * held in BaseBean property tables that the constructor registers. The accessors read and write
 * through BaseBean by bean property name, validate checks that both are set, and dump prints them
 * for debugging. Comparators live in a static list that all instances share.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class Servlet extends BaseBean
{

	/**
	 * Shared by every Servlet through the BaseBean constructor; the static add and remove methods
	 * change it for all instances.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String SERVLET_NAME = "ServletName";
	public static final String PRINCIPAL_NAME = "PrincipalName";
	
	public Servlet()
	{
		this(org.netbeans.modules.schema2beans.Common.USE_DEFAULT_VALUES);
	}

	public Servlet(int options)
	{
		super(comparators, runtimeVersion);
		initPropertyTables(2);
		createProperty("servlet-name", "ServletName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		// The principal name here is a single TYPE_1 value, so it has plain get and set methods
		// with no index or size.
		createProperty("principal-name", "PrincipalName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		initialize(options);
	}

	void initialize(int i)
	{
	}

	public void setServletName(String value)
	{
		setValue("ServletName", value);
	}

	/**
	 * Getter for the simple ServletName property.
	 */
	public String getServletName()
	{
		return (String)getValue("ServletName");
	}

	public void setPrincipalName(String value)
	{
		setValue("PrincipalName", value);
	}

	/**
	 * Getter for the simple PrincipalName property.
	 */
	public String getPrincipalName()
	{
		return (String)getValue("PrincipalName");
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
	 * The servlet name is checked first, so a bean missing both reports servletName; an empty but
	 * non-null string passes both checks.
	 */
	public void validate()
		throws ValidateException
	{
		boolean restrictionFailure = false;
		if(getServletName() == null)
			throw new ValidateException("getServletName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "servletName", this);
		if(getPrincipalName() == null)
			throw new ValidateException("getPrincipalName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "principalName", this);
		else
			return;
	}

	/**
	 * This does a dump of the Schema2BeansBean.
	 */
	public void dump(StringBuffer str, String indent)
	{
		// With servlet name " Hello " and indent "\n  ", this appends "\n  ServletName\n
		// \t<Hello>\n" before any attributes of that element.
		String s = "ServletName";
		str.append(indent);
		str.append("ServletName");
		str.append(indent + "\t");
		str.append("<");
		Object o = getServletName();
		str.append(o==null?"null":o.toString().trim());
		str.append(">\n");
		dumpAttributes(s, 0, str, indent);

		s = "PrincipalName";
		str.append(indent);
		str.append("PrincipalName");
		str.append(indent + "\t");
		str.append("<");
		o = getPrincipalName();
		str.append(o==null?"null":o.toString().trim());
		str.append(">\n");
		dumpAttributes(s, 0, str, indent);

	}

	public String dumpBeanNode()
	{
		StringBuffer str = new StringBuffer();
		str.append("Servlet\n");
		dump(str, "\n  ");
		return str.toString();
	}

}
