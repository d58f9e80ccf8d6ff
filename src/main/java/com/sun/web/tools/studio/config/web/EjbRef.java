/*
 * Holds one EJB reference name and one JNDI name, both single required string elements accessed
 * through BaseBean under their keys. validate throws on the first null it finds, checking the
 * reference name before the JNDI name. dump lists both in registration order: key, then trimmed
 * value in angle brackets, then attributes. dumpBeanNode prefixes the class name.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class EjbRef extends BaseBean
{
	/**
	 * Shared by every instance, because each constructor passes this Vector to super.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);

	static public final String EJB_REF_NAME = "EjbRefName";	// NOI18N
	static public final String JNDI_NAME = "JndiName";	// NOI18N

	{
		// Sized for the two properties registered below. The instance initializer runs before
		// initialize, so accessors always find them.
		initPropertyTables(2);
		// TYPE_1 means exactly one occurrence, so the getter returns a single String or null if
		// unset.
		this.createProperty("ejb-ref-name", EJB_REF_NAME, Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		this.createProperty("jndi-name", JNDI_NAME, Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);

	}

	public EjbRef() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public EjbRef(int options)
	{
		super(comparators, runtimeVersion);
		initialize(options);
	}

	void initialize(int options)
	{
	}

	public void setEjbRefName(String value) {
		this.setValue(EJB_REF_NAME, value);
	}

	public String getEjbRefName() {
		return (String)this.getValue(EJB_REF_NAME);
	}

	public void setJndiName(String value) {
		this.setValue(JNDI_NAME, value);
	}

	public String getJndiName() {
		return (String)this.getValue(JNDI_NAME);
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
		// Validating property ejbRefName
		if (this.getEjbRefName() == null) {
			throw new ValidateException("getEjbRefName() == null", ValidateException.FailureType.NULL_VALUE, "ejbRefName", this);
		}
		// Validating property JndiName
		if (this.getJndiName() == null) {
			throw new ValidateException("getJndiName() == null", ValidateException.FailureType.NULL_VALUE, "jndiName", this);
		}
	}

	public void dump(StringBuffer str, String indent){
		Object o;

		str.append(indent);	
		str.append(EJB_REF_NAME);	
		str.append(indent+"\t");
		str.append("<");
		o = this.getEjbRefName();
		// Null prints as "null". Otherwise leading and trailing spaces are trimmed, so " ejb/Foo "
		// appears as "<ejb/Foo>".
		str.append((o==null?"null":o.toString().trim()));
		str.append(">\n");
		// Index 0 because the property is single-valued.
		this.dumpAttributes(EJB_REF_NAME, 0, str, indent);

		str.append(indent);	
		str.append(JNDI_NAME);	
		str.append(indent+"\t");
		str.append("<");
		o = this.getJndiName();
		str.append((o==null?"null":o.toString().trim()));
		str.append(">\n");
		this.dumpAttributes(JNDI_NAME, 0, str, indent);

	}
	
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("EjbRef\n");
		this.dump(str, "\n  ");
		return str.toString();
	}

}
