/*
 * Holds one file entry as a bean with two required text properties, a name and a content, stored
 * in the BaseBean property table under the keys "Name" and "Content". The constructor registers
 * both keys before any accessor can use them. validate checks the name before the content and
 * throws on the first null it finds, and dump and dumpBeanNode render both values as indented
 * text.
 */
package com.sun.web.tools.studio.config.plan;

import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;

public class FileEntry extends org.netbeans.modules.schema2beans.BaseBean
{

    /**
     * Static, so every FileEntry shares this list; addComparator and removeComparator change it
     * for all instances, and each constructor hands it to BaseBean.
     */
    static java.util.Vector comparators = new java.util.Vector();
    private static final org.netbeans.modules.schema2beans.Version runtimeVersion = new org.netbeans.modules.schema2beans.Version(3, 6, 1);

    public static final String NAME = "Name";	// NOI18N

    public static final String CONTENT = "Content";	// NOI18N


    public FileEntry()
    {
	// initialize ignores its options in this class, so passing USE_DEFAULT_VALUES sets no defaults
	// and both values start out null.
	this(org.netbeans.modules.schema2beans.Common.USE_DEFAULT_VALUES);
    }

    public FileEntry(int options)
    {
	super(comparators, runtimeVersion);
	
	// Properties
	this.initPropertyTables(2);
	// The second argument is the key that setValue and getValue use below, so the key and the
	// accessors must change together; TYPE_1 marks the property as required exactly once.
	this.createProperty("name", "Name", 
			    Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, 
			    java.lang.String.class);
	this.createProperty("content", "Content", 
			    Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, 
			    java.lang.String.class);
	this.initialize(options);
    }

    void initialize(int options)
    {
    }

    public void setName(String value)
    {
	this.setValue("Name", value);
    }


    public String getName()
    {
	return (String)this.getValue("Name");
    }


    public void setContent(String value)
    {
	this.setValue("Content", value);
    }


    public String getContent()
    {
	return (String)this.getValue("Content");
    }


    // Add a comparator to this bean's children when sorting
    public static void addComparator(org.netbeans.modules.schema2beans.BeanComparator c)
    {
	comparators.add(c);
    }


    // Remove a comparator from this bean's children sorting set
    public static void removeComparator(org.netbeans.modules.schema2beans.BeanComparator c)
    {
	comparators.remove(c);
    }


    public void validate() throws ValidateException
    {
	boolean restrictionFailure = false;
	// Validating property name
	if (getName() == null) {
	    // The name is checked first, so when both values are null the exception names "name".
	    throw new ValidateException("getName() == null", ValidateException.FailureType.NULL_VALUE, "name", this);	// NOI18N
	}
	// Validating property content
	if (getContent() == null) {
	    throw new ValidateException("getContent() == null", ValidateException.FailureType.NULL_VALUE, "content", this);	// NOI18N
	}
    }

    public void dump(StringBuffer str, String indent){
	Object o;
	str.append(indent);
	str.append("Name");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	o = this.getName();
	// A null value prints as the literal null, and other values are trimmed, so " a.txt " appears
	// as <a.txt>.
	str.append("<").append(o == null ? "null" : o.toString().trim()).append(">\n");
	this.dumpAttributes("Name", 0, str, indent);
	str.append(indent);
	str.append("Content");	// NOI18N
	str.append(indent+"\t");	// NOI18N
	o = this.getContent();
	str.append("<").append(o == null ? "null" : o.toString().trim()).append(">\n");
	this.dumpAttributes("Content", 0, str, indent);
    }

    public String dumpBeanNode(){
	StringBuffer str = new StringBuffer();
	str.append("FileEntry\n");
	// The indent starts with a newline, so each label and each value lands on its own line; for
	// example a name of a.txt yields "FileEntry\n\n  Name\n  \t<a.txt>\n".
	this.dump(str, "\n  ");
	return str.toString();
    }
}
