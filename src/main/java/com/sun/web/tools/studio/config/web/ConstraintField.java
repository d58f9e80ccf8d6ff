package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

/**
 * Bean for a constraint-field element. It holds four attributes of its own plus a repeated value
 * element, and each value carries its own match-expr and caching attributes.
 */
public class ConstraintField extends BaseBean
{
	/**
	 * Every instance passes this same static Vector to its superclass constructor, so
	 * addComparator and removeComparator apply to all ConstraintField beans.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);

	static public final String NAME = "Name";	// attribute of <constraint-field>
	static public final String SCOPE = "Scope";	// attribute of <constraint-field>
	static public final String CACHEONMATCH = "CacheOnMatch";	// attribute of <constraint-field>
	static public final String CACHEONMATCHFAILURE = "CacheOnMatchFailure";	// attribute of <constraint-field>
	static public final String VALUE = "Value";	// <value> elements of <constraint-field>
	static public final String VALUEMATCHEXPR = "ValueMatchExpr";	// attribute of <value>
	static public final String VALUECACHEONMATCH = "ValueCacheOnMatch";	// attribute of <value>
	static public final String VALUECACHEONMATCHFAILURE = "ValueCacheOnMatchFailure";	// attribute of <value>

	{
		// The instance initializer runs after super(...) and before initialize(), so the value
		// property and its attributes are registered before any default is set.
		initPropertyTables(1);
		this.createProperty("value", VALUE, Common.TYPE_0_N | Common.TYPE_STRING | Common.TYPE_KEY, String.class);
		// Attributes of <value>
		this.createAttribute(VALUE, "match-expr", "MatchExpr", AttrProp.CDATA, null, "equals");
		this.createAttribute(VALUE, "cache-on-match", "CacheOnMatch", AttrProp.CDATA, null, "true");
		this.createAttribute(VALUE, "cache-on-match-failure", "CacheOnMatchFailure", AttrProp.CDATA, null, "false");

	}

	public ConstraintField() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public ConstraintField(int options)
	{
		super(comparators, runtimeVersion);
		initialize(options);
	}

	void initialize(int options)
	{
		// Defaults apply only when the USE_DEFAULT_VALUES bit is set. Name never gets a default,
		// so validate() fails until setName is called.
		if ((options & Common.USE_DEFAULT_VALUES) == Common.USE_DEFAULT_VALUES) {
			this.setScope("request.parameter");
			this.setCacheOnMatch("true");
			this.setCacheOnMatchFailure("false");
		}
	}

	// Attribute "Name"
	public void setName(String value) {
		// All attributes are stored as text, so the cache flags hold the strings "true" and
		// "false", not booleans.
		this.setAttributeValue(NAME, value);
	}

	public String getName() {
		return this.getAttributeValue(NAME);
	}

	// Attribute "Scope"
	public void setScope(String value) {
		this.setAttributeValue(SCOPE, value);
	}

	public String getScope() {
		return this.getAttributeValue(SCOPE);
	}

	// Attribute "CacheOnMatch"
	public void setCacheOnMatch(String value) {
		this.setAttributeValue(CACHEONMATCH, value);
	}

	public String getCacheOnMatch() {
		return this.getAttributeValue(CACHEONMATCH);
	}

	// Attribute "CacheOnMatchFailure"
	public void setCacheOnMatchFailure(String value) {
		this.setAttributeValue(CACHEONMATCHFAILURE, value);
	}

	public String getCacheOnMatchFailure() {
		return this.getAttributeValue(CACHEONMATCHFAILURE);
	}

	// This attribute is an array, possibly empty
	public void setValue(int index, String value) {
		this.setValue(VALUE, index, value);
	}

	public String getValue(int index) {
		return (String)this.getValue(VALUE, index);
	}

	// This attribute is an array, possibly empty
	public int sizeValue() {
		return this.size(VALUE);
	}

	public void setValue(String[] value) {
		this.setValue(VALUE, value);
	}

	public String[] getValue() {
		return (String[])this.getValues(VALUE);
	}

	// Return the index of the added element
	public int addValue(String value) {
		int positionOfNewItem = this.addValue(VALUE, value);
		return positionOfNewItem;
	}

	public int removeValue(String value) {
		return this.removeValue(VALUE, value);
	}


	// Attribute "match-expr" "<value>" element
	public void setValueMatchExpr(int index1, String value) {

		// An empty <value> is added if none exists yet
		if (this.size(VALUE) == 0) {
			// With no value elements, one empty value is added so that index 0 has an element to
			// carry the attribute.
			this.addValue(VALUE, "");
		}
		this.setAttributeValue(VALUE, index1, "MatchExpr", value);
	}

	// AttrProp accessor
	public String getValueMatchExpr(int index) {

		// if there are no values return null
		if (this.size(VALUE) == 0) {
			// An empty list returns null for any index instead of reaching the indexed lookup.
			return null;
		}

		return this.getAttributeValue(VALUE, index, "MatchExpr");
	}

	// AttrProp size
	public int sizeValueMatchExpr() {
		// This is the same count as sizeValue(), because each value element has one slot for this
		// attribute.
		return this.size(VALUE);
	}

	// Attribute "cache-on-match" "<value>" element
	public void setValueCacheOnMatch(int index1, String value) {

		// An empty <value> is added if none exists yet
		if (this.size(VALUE) == 0) {
			this.addValue(VALUE, "");
		}
		this.setAttributeValue(VALUE, index1, "CacheOnMatch", value);
	}

	// AttrProp accessor
	public String getValueCacheOnMatch(int index) {

		// if there are no values return null
		if (this.size(VALUE) == 0) {
			return null;
		}

		return this.getAttributeValue(VALUE, index, "CacheOnMatch");
	}

	// AttrProp size
	public int sizeValueCacheOnMatch() {
		return this.size(VALUE);
	}

	// Attribute "cache-on-match-failure" "<value>" element
	public void setValueCacheOnMatchFailure(int index1, String value) {

		// An empty <value> is added if none exists yet
		if (this.size(VALUE) == 0) {
			this.addValue(VALUE, "");
		}
		this.setAttributeValue(VALUE, index1, "CacheOnMatchFailure", value);
	}

	// AttrProp accessor
	public String getValueCacheOnMatchFailure(int index) {

		// if there are no values return null
		if (this.size(VALUE) == 0) {
			return null;
		}

		return this.getAttributeValue(VALUE, index, "CacheOnMatchFailure");
	}

	// AttrProp size
	public int sizeValueCacheOnMatchFailure() {
		return this.size(VALUE);
	}


	public static void addComparator(BeanComparator c) {
		comparators.add(c);
	}

	public static void removeComparator(BeanComparator c) {
		comparators.remove(c);
	}

	/**
	 * Only the four constraint-field attributes must be non-null, checked in order name, scope,
	 * cacheOnMatch, cacheOnMatchFailure. The first missing one throws, and value elements are not
	 * checked.
	 */
	public void validate() throws ValidateException
	{
		boolean restrictionFailure = false;
		// Validating property name
		if (this.getName() == null) {
			throw new ValidateException("getName() == null", ValidateException.FailureType.NULL_VALUE, "name", this);
		}
		// Validating property scope
		if (this.getScope() == null) {
			throw new ValidateException("getScope() == null", ValidateException.FailureType.NULL_VALUE, "scope", this);
		}
		// Validating property cacheOnMatch
		if (this.getCacheOnMatch() == null) {
			throw new ValidateException("getCacheOnMatch() == null", ValidateException.FailureType.NULL_VALUE, "cacheOnMatch", this);
		}
		// Validating property cacheOnMatchFailure
		if (this.getCacheOnMatchFailure() == null) {
			throw new ValidateException("getCacheOnMatchFailure() == null", ValidateException.FailureType.NULL_VALUE, "cacheOnMatchFailure", this);
		}
	}

	public void dump(StringBuffer str, String indent){
		Object o;

		str.append(indent);	
		// Prints the count first, for example "Value[2]", then each entry as "#i:" with its
		// trimmed text in angle brackets.
		str.append(VALUE + "[" + this.sizeValue() + "]");	
		for (int i=0; i<this.sizeValue(); i++)
		{
			str.append(indent+"\t");	
			str.append("#"+i+":");	
			str.append(indent+"\t");
			str.append("<");
			o = this.getValue(i);
			str.append((o==null?"null":o.toString().trim()));
			str.append(">\n");
			this.dumpAttributes(VALUE, i, str, indent);
		}
	}
	
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("ConstraintField\n");
		// The indent starts with a newline, so every appended item begins on its own line.
		this.dump(str, "\n  ");
		return str.toString();
	}

}
