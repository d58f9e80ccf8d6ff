/*
 * Holds exactly one name string and one password string as child elements, each read and written
 * through BaseBean under its own key. validate rejects the bean when either value is null,
 * checking name first. dump prints each value in angle brackets with surrounding whitespace
 * trimmed, followed by its attributes at index 0. dumpBeanNode prefixes that output with the class
 * name.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class DefaultResourcePrincipal extends BaseBean
{
	/**
	 * The same Vector goes to super in both constructors, so comparator changes apply to every
	 * instance.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);

	static public final String NAME = "Name";	// NOI18N
	static public final String PASSWORD = "Password";	// NOI18N

	{
		// Two properties are registered below, in the order in which dump later prints them.
		initPropertyTables(2);
		// TYPE_1 marks a single required occurrence. That is why the accessors take no index and
		// validate treats null as a failure.
		this.createProperty("name", NAME, Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		this.createProperty("password", PASSWORD, Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);

	}

	public DefaultResourcePrincipal() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public DefaultResourcePrincipal(int options)
	{
		super(comparators, runtimeVersion);
		initialize(options);
	}

	void initialize(int options)
	{
	}

	public void setName(String value) {
		this.setValue(NAME, value);
	}

	public String getName() {
		return (String)this.getValue(NAME);
	}

	public void setPassword(String value) {
		this.setValue(PASSWORD, value);
	}

	public String getPassword() {
		return (String)this.getValue(PASSWORD);
	}

	public static void addComparator(BeanComparator c) {
		comparators.add(c);
	}

	public static void removeComparator(BeanComparator c) {
		comparators.remove(c);
	}

	public void validate() throws ValidateException
	{
		boolean restrictionFailure = false;
		// Validating property Name
		if (this.getName() == null) {
			throw new ValidateException("getName() == null", ValidateException.FailureType.NULL_VALUE, "name", this);
		}
		// Validating property password
		if (this.getPassword() == null) {
			throw new ValidateException("getPassword() == null", ValidateException.FailureType.NULL_VALUE, "password", this);
		}
	}

	public void dump(StringBuffer str, String indent){
		Object o;

		str.append(indent);	
		str.append(NAME);	
		str.append(indent+"\t");
		str.append("<");
		o = this.getName();
		// A null value prints as the literal "null". Otherwise the stored string appears trimmed,
		// for example " secret " shows as "<secret>".
		str.append((o==null?"null":o.toString().trim()));
		str.append(">\n");
		// Index 0 is used because this property holds a single value.
		this.dumpAttributes(NAME, 0, str, indent);

		str.append(indent);	
		str.append(PASSWORD);	
		str.append(indent+"\t");
		str.append("<");
		o = this.getPassword();
		str.append((o==null?"null":o.toString().trim()));
		str.append(">\n");
		this.dumpAttributes(PASSWORD, 0, str, indent);

	}
	
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("DefaultResourcePrincipal\n");
		this.dump(str, "\n  ");
		return str.toString();
	}

}
