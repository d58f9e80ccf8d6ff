/*
 * Keeps a list of zero or more Property child beans under a property element, each with required
 * name and value attributes, and exposes indexed, array and add/remove access to it through
 * BaseBean calls keyed by PROPERTY2. The constructor must register the element and its attributes
 * before the accessors run. validate passes each entry to its own validate, and dump with
 * dumpBeanNode print the list as an indented tree headed by ManagerProperties.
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
 * Class ManagerProperties
 */

public class ManagerProperties extends BaseBean {
	/**
	 * One Vector for all instances, passed to each BaseBean constructor, so comparators added or
	 * removed here apply to every ManagerProperties object.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String PROPERTY2 = "Property2";  //NOI18N
	
	public ManagerProperties() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public ManagerProperties(int options)
	{
		super(comparators, runtimeVersion);
		this.initPropertyTables(1);
		// TYPE_0_N allows an empty list, so validate has no size check; the name and value
		// attributes below are required on each entry.
		this.createProperty("property", PROPERTY2,                                  //NOI18N
				Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY,
				Property.class);  //NOI18N
		this.createAttribute(PROPERTY2, "name", "Name",                            //NOI18N
						AttrProp.CDATA | AttrProp.REQUIRED,
						null, null);
		this.createAttribute(PROPERTY2, "value", "Value",                          //NOI18N
						AttrProp.CDATA | AttrProp.REQUIRED,
						null, null);
		this.initialize(options);
	}

	void initialize(int options) {
	}

	public void setProperty2(int index, Property value) {
		this.setValue(PROPERTY2, index, value);
	}

	public Property getProperty2(int index) {
		return (Property)this.getValue(PROPERTY2, index);
	}

	// Return the number of properties
	public int sizeProperty2() {
		return this.size(PROPERTY2);
	}

	public void setProperty2(Property[] value) {
		this.setValue(PROPERTY2, value);
	}

	public Property[] getProperty2() {
		return (Property[]) this.getValues(PROPERTY2);
	}

	// Add a new element returning its index in the list
	public int addProperty2(com.sun.web.tools.studio.config.web.Property value) {
		int positionOfNewItem = this.addValue(PROPERTY2, value);
		return positionOfNewItem;
	}

	public int removeProperty2(com.sun.web.tools.studio.config.web.Property value) {
		return this.removeValue(PROPERTY2, value);
	}

	public Property newProperty() {
		return new Property();
	}

	public static void addComparator(BeanComparator c) {
		comparators.add(c);
	}

	public static void removeComparator(BeanComparator c) {
		comparators.remove(c);
	}

	// Validating properties
	public void validate() throws ValidateException {
		boolean restrictionFailure = false;
		// Validating property property2
		for (int _index = 0; _index < this.sizeProperty2();
				++_index) {
			com.sun.web.tools.studio.config.web.Property element = this.getProperty2(_index);
			if ( element != null )
				element.validate();
		}
	}

	// Dump the content of this bean into the given buffer

	public void dump(StringBuffer str, String indent){
		org.netbeans.modules.schema2beans.BaseBean n;
		str.append(indent);
		str.append("Property2["+this.sizeProperty2()+"]");  // NOI18N
		for(int i=0; i<this.sizeProperty2(); i++)
		{
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (org.netbeans.modules.schema2beans.BaseBean) this.getProperty2(i);
			if (n != null)
				n.dump(str, indent + "\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes(PROPERTY2, i, str, indent);
		}
	}

	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("ManagerProperties\n");
		// The leading new line and two spaces in the indent start the Property2 count line under
		// the header, and each entry is written one tab deeper than that.
		this.dump(str, "\n  ");
		return str.toString();
	}
}
