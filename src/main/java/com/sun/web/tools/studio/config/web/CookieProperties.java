/*
 * Holds a list of Property child beans, zero or more, read from "property" elements, each carrying
 * required name and value attributes. Every accessor reaches the list through BaseBean's generic
 * storage under the PROPERTY2 key, so the indexed, array, add and remove forms all operate on the
 * same sequence. validate walks the list and delegates to each element. dump prints a count
 * header, then each entry recursively with its attributes. dumpBeanNode wraps that output with the
 * class name.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class CookieProperties extends BaseBean
{
	/**
	 * The same Vector is passed to super by every constructor, so addComparator and
	 * removeComparator affect all instances of this class, including ones already built.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);

	static public final String PROPERTY2 = "Property2";	// NOI18N

	{
		// Runs right after the superclass constructor and before initialize. It sizes the table
		// for the one property registered below.
		initPropertyTables(1);
		// TYPE_0_N permits an empty list, so sizeProperty2 may return 0 and validate then checks
		// nothing.
		this.createProperty("property", PROPERTY2, Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Property.class);
		// Both attributes are REQUIRED and have no default value, so a new entry starts without
		// them.
		this.createAttribute(PROPERTY2, "name", "Name", AttrProp.CDATA | AttrProp.REQUIRED, null, null);
		this.createAttribute(PROPERTY2, "value", "Value", AttrProp.CDATA | AttrProp.REQUIRED, null, null);

	}

	public CookieProperties() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public CookieProperties(int options)
	{
		super(comparators, runtimeVersion);
		initialize(options);
	}

	void initialize(int options)
	{
	}

	// This attribute is an array, possibly empty
	public void setProperty2(int index, Property value) {
		this.setValue(PROPERTY2, index, value);
	}

	public Property getProperty2(int index) {
		return (Property)this.getValue(PROPERTY2, index);
	}

	// This attribute is an array, possibly empty
	public int sizeProperty2() {
		return this.size(PROPERTY2);
	}

	public void setProperty2(Property[] value) {
		this.setValue(PROPERTY2, value);
	}

	public Property[] getProperty2() {
		return (Property[]) this.getValues(PROPERTY2);
	}

	// Return the index of the added element
	public int addProperty2(Property value) {
		int positionOfNewItem = this.addValue(PROPERTY2, value);
		return positionOfNewItem;
	}

	public int removeProperty2(Property value) {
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

	public void validate() throws ValidateException
	{
		boolean restrictionFailure = false;
		// The size is re-read on each pass. The first element whose validate throws ends the loop,
		// and null slots are skipped rather than reported.
		for (int _index = 0; _index < sizeProperty2(); ++_index)
		{
			Property element = getProperty2(_index);
			if (element != null) {
				element.validate();
			}
		}
	}

	public void dump(StringBuffer str, String indent){
		BaseBean n;

		str.append(indent);	
		str.append(PROPERTY2 + "[" + this.sizeProperty2() + "]");	
		for (int i=0; i<this.sizeProperty2(); i++)
		{
			str.append(indent+"\t");	
			str.append("#"+i+":");	
			n = (BaseBean) this.getProperty2(i);
			// A null slot prints "null" in place of a nested dump, so the "#i:" numbering stays
			// aligned with the indexes.
			if (n != null)
				n.dump(str, indent + "\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes(PROPERTY2, i, str, indent);
		}
	}
	
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("CookieProperties\n");
		this.dump(str, "\n  ");
		return str.toString();
	}

}
