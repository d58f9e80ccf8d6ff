/*
 * Maps one security role name to lists of principal names and group names, held in BaseBean
 * property tables that the constructor registers. The role name is a single required string, and
 * the two name lists are indexed properties reached by position, as a whole array, or by add and
 * remove. validate requires the role name and at least one entry in each list, and dump prints
 * every entry with its index. Comparators sit in a static list that all instances share.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class SecurityRoleMapping extends BaseBean
{

	/**
	 * Shared by every SecurityRoleMapping through the BaseBean constructor; the static add and
	 * remove methods change it for all instances.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String ROLE_NAME = "RoleName";
	public static final String PRINCIPAL_NAME = "PrincipalName";
	public static final String GROUP_NAME = "GroupName";
	
	public SecurityRoleMapping()
	{
		this(org.netbeans.modules.schema2beans.Common.USE_DEFAULT_VALUES);
	}

	public SecurityRoleMapping(int options)
	{
		super(comparators, runtimeVersion);
		initPropertyTables(3);
		createProperty("role-name", "RoleName", Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		// Principal and group names are registered with TYPE_1_N and SEQUENCE_OR, so they are
		// lists reached through the indexed accessors below rather than single values.
		createProperty("principal-name", "PrincipalName", Common.SEQUENCE_OR | Common.TYPE_1_N | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		createProperty("group-name", "GroupName", Common.SEQUENCE_OR | Common.TYPE_1_N | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		initialize(options);
	}

	void initialize(int i)
	{
	}

	public void setRoleName(String value)
	{
		setValue("RoleName", value);
	}

	/**
	 * Getter for the simple RoleName property.
	 */
	public String getRoleName()
	{
		return (String)getValue("RoleName");
	}

	/**
	 * The index is a position counted from 0, matching the range from 0 to sizePrincipalName minus
	 * one that dump walks.
	 */
	public void setPrincipalName(int index, String value)
	{
		setValue("PrincipalName", index, value);
	}

	/**
	 * Getter for the indexed PrincipalName property.
	 */
	public String getPrincipalName(int index)
	{
		return (String)getValue("PrincipalName", index);
	}

	public int sizePrincipalName()
	{
		return size("PrincipalName");
	}

	/**
	 * Replaces the whole list with the entries of the given array.
	 */
	public void setPrincipalName(String value[])
	{
		setValue("PrincipalName", ((Object []) (value)));
	}

	public String[] getPrincipalName()
	{
		return (String[])getValues("PrincipalName");
	}

	/**
	 * Appends the value and returns the position that addValue reports for it, which the indexed
	 * getter and setter accept.
	 */
	public int addPrincipalName(String value)
	{
		int positionOfNewItem = addValue("PrincipalName", value);
		return positionOfNewItem;
	}

	public int removePrincipalName(String value)
	{
		return removeValue("PrincipalName", value);
	}

	public void setGroupName(int index, String value)
	{
		setValue("GroupName", index, value);
	}

	/**
	 * Getter for the indexed GroupName property.
	 */
	public String getGroupName(int index)
	{
		return (String)getValue("GroupName", index);
	}

	public int sizeGroupName()
	{
		return size("GroupName");
	}

	public void setGroupName(String value[])
	{
		setValue("GroupName", ((Object []) (value)));
	}

	public String[] getGroupName()
	{
		return (String[])getValues("GroupName");
	}

	public int addGroupName(String value)
	{
		int positionOfNewItem = addValue("GroupName", value);
		return positionOfNewItem;
	}

	public int removeGroupName(String value)
	{
		return removeValue("GroupName", value);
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
	 * Checks run in the order role name, principal list, group list, and the first failure wins: a
	 * mapping with principal names but no group names fails on GroupName, and one with neither
	 * fails on PrincipalName.
	 */
	public void validate()
		throws ValidateException
	{
		boolean restrictionFailure = false;
		if(getRoleName() == null)
			throw new ValidateException("getRoleName() == null", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "roleName", this);
		if(sizePrincipalName() > 0) {}
		if(sizeGroupName() > 0) {}
		if(sizePrincipalName() == 0)
			throw new ValidateException("required properties: sizePrincipalName() == 0", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "PrincipalName", this);
		if(sizeGroupName() == 0)
			throw new ValidateException("required properties: sizeGroupName() == 0", org.netbeans.modules.schema2beans.ValidateException.FailureType.NULL_VALUE, "GroupName", this);
		else
			return;
	}

	/**
	 * This does a dump of the Schema2BeansBean.
	 */
	public void dump(StringBuffer str, String indent)
	{
		String s = "RoleName";
		str.append(indent);
		str.append("RoleName");
		str.append(indent + "\t");
		str.append("<");
		Object o = getRoleName();
		str.append(o==null?"null":o.toString().trim());
		str.append(">\n");
		dumpAttributes(s, 0, str, indent);

		// A list prints a header with its count and then each entry tagged by index; two principal
		// names a and b under indent "\n  " give "\n  PrincipalName[2]\n  \t#0:\n  \t<a>\n\n
		// \t#1:\n  \t<b>\n", before any attribute output.
		s = "PrincipalName";
		str.append(indent);
		str.append("PrincipalName"+"["+sizePrincipalName()+"]");
		for(int ix = 0; ix < sizePrincipalName(); ix++)
		{
			str.append(indent+"\t");
			str.append("#"+ix+":");
			str.append(indent + "\t");
			str.append("<");
			o = getPrincipalName(ix);
			str.append(o==null?"null":o.toString().trim());
			str.append(">\n");
			// Attributes are looked up per entry by index ix, while the single role name above
			// uses index 0.
			dumpAttributes(s, ix, str, indent);
		}

		s = "GroupName";
		str.append(indent);
		str.append("GroupName"+"["+sizeGroupName()+"]");
		for(int ix = 0; ix < sizeGroupName(); ix++)
		{
			str.append(indent+"\t");
			str.append("#"+ix+":");
			str.append(indent + "\t");
			str.append("<");
			o = getGroupName(ix);
			str.append(o==null?"null":o.toString().trim());
			str.append(">\n");
			dumpAttributes(s, ix, str, indent);
		}

	}

	public String dumpBeanNode()
	{
		StringBuffer str = new StringBuffer();
		str.append("SecurityRoleMapping\n");
		dump(str, "\n  ");
		return str.toString();
	}

}
