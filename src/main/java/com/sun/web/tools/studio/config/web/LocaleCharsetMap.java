/*
 * Represents one locale-to-charset mapping: locale, agent and charset are read and written as
 * attributes by name, while an optional description string is the only child property this bean
 * registers. validate requires locale and charset to be set. dump prints only the description,
 * trimmed and bracketed, followed by that element's attributes.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

/**
 * Class LocaleCharsetMap
 */

public class LocaleCharsetMap extends BaseBean {
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String LOCALE = "Locale";  //NOI18N
	public static final String AGENT = "Agent";  //NOI18N
	public static final String CHARSET = "Charset";  //NOI18N
	public static final String DESCRIPTION = "Description";  //NOI18N
	
	public LocaleCharsetMap() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public LocaleCharsetMap(int options)
	{
		super(comparators, runtimeVersion);
		// One slot for description; locale, agent and charset are declared as attributes of the
		// locale-charset-map property by LocaleCharsetInfo, which holds these beans.
		this.initPropertyTables(1);
		this.createProperty("description", DESCRIPTION,                            //NOI18N
				Common.TYPE_0_1 | Common.TYPE_STRING | Common.TYPE_KEY,
				String.class);  //NOI18N
		this.initialize(options);
	}

	void initialize(int options) {
	}

	// This attribute is an attribute
	public void setLocale(java.lang.String value) {
		this.setAttributeValue(LOCALE, value);
	}

	public java.lang.String getLocale() {
		return this.getAttributeValue(LOCALE);
	}

	// This attribute is an attribute
	public void setAgent(java.lang.String value) {
		this.setAttributeValue(AGENT, value);
	}

	public java.lang.String getAgent() {
		return this.getAttributeValue(AGENT);
	}

	// This attribute is an attribute
	public void setCharset(java.lang.String value) {
		this.setAttributeValue(CHARSET, value);
	}

	public java.lang.String getCharset() {
		return this.getAttributeValue(CHARSET);
	}

	public void setDescription(java.lang.String value) {
		this.setValue(DESCRIPTION, value);
	}

	public java.lang.String getDescription() {
		return (java.lang.String)this.getValue(DESCRIPTION);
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
		// Validating property locale
		if (getLocale() == null) {
			throw new ValidateException("getLocale() == null", ValidateException.FailureType.NULL_VALUE, "locale", this);	// NOI18N
		}
		// Validating property charset
		if (getCharset() == null) {
			throw new ValidateException("getCharset() == null", ValidateException.FailureType.NULL_VALUE, "charset", this);	// NOI18N
		}
	}

	// Dump the content of this bean into the given buffer

	public void dump(StringBuffer str, String indent){
		Object o;
		str.append(indent);
		str.append("Description");
		str.append(indent+"\t");
		str.append("<");
		o = this.getDescription();
		// A null description prints as <null>; otherwise surrounding whitespace is trimmed, so "
		// text " prints as <text>.
		str.append((o==null?"null":o.toString().trim()));
		str.append(">\n");
		// Index zero because description holds at most one value.
		this.dumpAttributes(DESCRIPTION, 0, str, indent);
	}

	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("LocaleCharsetMap\n");
		this.dump(str, "\n  ");
		return str.toString();
	}
}
