/*
 * Models a locale-charset-info element with a default-locale attribute, one or more
 * LocaleCharsetMap child beans, and an optional boolean parameter-encoding element that carries
 * form-hint-field and default-charset attributes. The constructor registers both child properties
 * and their attributes in BaseBean's tables, and the accessors then read or write those tables by
 * the name constants. The parameter-encoding attribute setters create the boolean element when it
 * is absent. validate enforces the at-least-one rule for the maps before validating each map, and
 * dump prints the maps and then the boolean with its attributes.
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
 * Class LocaleCharsetInfo
 */

public class LocaleCharsetInfo extends BaseBean {
	/**
	 * Shared by every instance through the BaseBean constructor, so adding or removing a
	 * comparator affects all LocaleCharsetInfo objects.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	public static final String DEFAULTLOCALE = "DefaultLocale";  //NOI18N
	public static final String LOCALE_CHARSET_MAP = "LocaleCharsetMap";  //NOI18N
	public static final String PARAMETER_ENCODING = "ParameterEncoding";  //NOI18N
	public static final String PARAMETERENCODINGFORMHINTFIELD = "ParameterEncodingFormHintField";  //NOI18N
	public static final String PARAMETERENCODINGDEFAULTCHARSET = "ParameterEncodingDefaultCharset";  //NOI18N
	
	public LocaleCharsetInfo() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public LocaleCharsetInfo(int options)
	{
		super(comparators, runtimeVersion);
		// Two slots, one for each createProperty call that follows.
		this.initPropertyTables(2);
		// TYPE_1_N makes the map list one-or-more, which validate checks explicitly; locale and
		// charset are required attributes of each entry, and agent is optional.
		this.createProperty("locale-charset-map", LOCALE_CHARSET_MAP,              //NOI18N
				Common.TYPE_1_N | Common.TYPE_BEAN | Common.TYPE_KEY,
				LocaleCharsetMap.class);  //NOI18N
		this.createAttribute(LOCALE_CHARSET_MAP, "locale", "Locale",               //NOI18N
						AttrProp.CDATA | AttrProp.REQUIRED,
						null, null);
		this.createAttribute(LOCALE_CHARSET_MAP, "agent", "Agent",                 //NOI18N
						AttrProp.CDATA | AttrProp.IMPLIED,
						null, null);
		this.createAttribute(LOCALE_CHARSET_MAP, "charset", "Charset",             //NOI18N
						AttrProp.CDATA | AttrProp.REQUIRED,
						null, null);
		// TYPE_0_1 with Boolean makes parameter-encoding an optional single flag; its two
		// attributes hang off that element.
		this.createProperty("parameter-encoding", PARAMETER_ENCODING,              //NOI18N
				Common.TYPE_0_1 | Common.TYPE_BOOLEAN | Common.TYPE_KEY,
				Boolean.class);  //NOI18N
		this.createAttribute(PARAMETER_ENCODING, "form-hint-field", "FormHintField", //NOI18N
						AttrProp.CDATA | AttrProp.IMPLIED,
						null, null);
		this.createAttribute(PARAMETER_ENCODING, "default-charset", "DefaultCharset", //NOI18N
						AttrProp.CDATA | AttrProp.IMPLIED,
						null, null);
		this.initialize(options);
	}

	void initialize(int options) {
	}

	// This attribute is an attribute
	public void setDefaultLocale(java.lang.String value) {
		this.setAttributeValue(DEFAULTLOCALE, value);
	}

	public java.lang.String getDefaultLocale() {
		return this.getAttributeValue(DEFAULTLOCALE);
	}

	public void setLocaleCharsetMap(int index, LocaleCharsetMap value) {
		this.setValue(LOCALE_CHARSET_MAP, index, value);
	}

	public LocaleCharsetMap getLocaleCharsetMap(int index) {
		return (LocaleCharsetMap)this.getValue(LOCALE_CHARSET_MAP, index);
	}

	// Return the number of localeCharsetMap
	public int sizeLocaleCharsetMap() {
		return this.size(LOCALE_CHARSET_MAP);
	}

	// This attribute is mandatory
	public void setLocaleCharsetMap(LocaleCharsetMap[] value) {
		this.setValue(LOCALE_CHARSET_MAP, value);
	}

	public LocaleCharsetMap[] getLocaleCharsetMap() {
		return (LocaleCharsetMap[]) this.getValues(LOCALE_CHARSET_MAP);
	}

	// Add a new element returning its index in the list
	public int addLocaleCharsetMap(com.sun.web.tools.studio.config.web.LocaleCharsetMap value) {
		int positionOfNewItem = this.addValue(LOCALE_CHARSET_MAP, value);
		return positionOfNewItem;
	}

	public int removeLocaleCharsetMap(com.sun.web.tools.studio.config.web.LocaleCharsetMap value) {
		return this.removeValue(LOCALE_CHARSET_MAP, value);
	}

	public void setParameterEncoding(boolean value) {
		this.setValue(PARAMETER_ENCODING, (value ? Boolean.TRUE : Boolean.FALSE));
	}

	public boolean isParameterEncoding() {
		Boolean ret = (Boolean)this.getValue(PARAMETER_ENCODING);
		// A missing element falls back to the library's default boolean, so this getter does not
		// fail on a null unboxing when the element is absent.
		if (ret == null) ret = (Boolean)Common.defaultScalarValue(Common.TYPE_BOOLEAN);
		return ret.booleanValue();
	}

	public void setParameterEncodingFormHintField(java.lang.String value) {
		// The attribute needs an element to live on, so an absent parameter-encoding is first
		// created as TRUE; as a result isParameterEncoding then reports true.
		if (this.size(PARAMETER_ENCODING) == 0)this.setValue(PARAMETER_ENCODING, Boolean.TRUE);  // set the parent property
		this.setAttributeValue(PARAMETER_ENCODING, "FormHintField", value);
	}

	public java.lang.String getParameterEncodingFormHintField() {
		// With no element there is no attribute to read, so null is returned rather than asking
		// BaseBean for an attribute on a missing value.
		if (this.size(PARAMETER_ENCODING) == 0) return null;
		return this.getAttributeValue(PARAMETER_ENCODING, "FormHintField");
	}

	public void setParameterEncodingDefaultCharset(java.lang.String value) {
		// Same on-demand creation of the element as for the form hint field.
		if (this.size(PARAMETER_ENCODING) == 0)this.setValue(PARAMETER_ENCODING, Boolean.TRUE);  // set the parent property
		this.setAttributeValue(PARAMETER_ENCODING, "DefaultCharset", value);
	}

	public java.lang.String getParameterEncodingDefaultCharset() {
		if (this.size(PARAMETER_ENCODING) == 0) return null;
		return this.getAttributeValue(PARAMETER_ENCODING, "DefaultCharset");
	}

	public LocaleCharsetMap newLocaleCharsetMap() {
		return new LocaleCharsetMap();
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
		// Validating property localeCharsetMap
		if (sizeLocaleCharsetMap() == 0) {
			throw new ValidateException("sizeLocaleCharsetMap() == 0", ValidateException.FailureType.NULL_VALUE, "localeCharsetMap", this);	// NOI18N
		}
		// Each entry then checks its own locale and charset in index order; null slots are skipped
		// and the first failure ends the loop.
		for (int _index = 0; _index < this.sizeLocaleCharsetMap();
				++_index) {
			com.sun.web.tools.studio.config.web.LocaleCharsetMap element = this.getLocaleCharsetMap(_index);
			if ( element != null )
				element.validate();
		}
	}

	// Dump the content of this bean into the given buffer

	public void dump(StringBuffer str, String indent){
		org.netbeans.modules.schema2beans.BaseBean n;
		str.append(indent);
		str.append("LocaleCharsetMap["+this.sizeLocaleCharsetMap()+"]");  // NOI18N
		for(int i=0; i<this.sizeLocaleCharsetMap(); i++)
		{
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (org.netbeans.modules.schema2beans.BaseBean) this.getLocaleCharsetMap(i);
			if (n != null)
				n.dump(str, indent + "\t");
			else
				str.append(indent+"\tnull");
			// Attributes of entry i (locale, agent, charset) are printed here, after the entry's
			// own dump, because they are registered on this bean's LOCALE_CHARSET_MAP property.
			this.dumpAttributes(LOCALE_CHARSET_MAP, i, str, indent);
		}
		str.append(indent);
		str.append("ParameterEncoding");
		str.append(indent+"\t");
		// Printed through isParameterEncoding, so a missing element shows the default value rather
		// than null; its attributes follow at index zero.
		str.append((this.isParameterEncoding()?"true":"false"));
		this.dumpAttributes(PARAMETER_ENCODING, 0, str, indent);
	}

	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("LocaleCharsetInfo\n");
		this.dump(str, "\n  ");
		return str.toString();
	}
}
