/*
 * Keeps an ordered list of Property beans, each tied to required name and value attributes, as the
 * session-properties element. Callers change the list by index, by whole array, or by add and
 * remove, all routed to BaseBean under the PROPERTY2 key registered in the constructor. validate
 * checks each non-null element in list order, and dump prints the count followed by each entry
 * with its position.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class SessionProperties extends BaseBean {
    /**
     * Shared by all SessionProperties instances; it is a different Vector from the one in
     * StoreProperties, even though that class is built the same way.
     */
    static Vector comparators = new Vector();
    private static final Version runtimeVersion = new Version(3, 6, 1);

    public static final String PROPERTY2 = "Property2";	// NOI18N

    public SessionProperties() {
        this(Common.USE_DEFAULT_VALUES);
    }

    public SessionProperties(int options) {
        super(comparators, runtimeVersion);
        initPropertyTables(1);
        // The XML element property maps to key PROPERTY2 as a list that may hold zero or more
        // Property beans.
        createProperty("property", PROPERTY2, Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Property.class);
        // Both attributes are CDATA, flagged REQUIRED, and have no default value.
        createAttribute(PROPERTY2, "name", "Name", AttrProp.CDATA | AttrProp.REQUIRED, null, null);
        createAttribute(PROPERTY2, "value", "Value", AttrProp.CDATA | AttrProp.REQUIRED, null, null);
        initialize(options);
    }
    void initialize(int options) {
    }

    // This attribute is an array, possibly empty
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

    // This attribute is an array, possibly empty
    public void setProperty2(Property[] value) {
        this.setValue(PROPERTY2, value);
    }

    public Property[] getProperty2() {
        return (Property[])this.getValues(PROPERTY2);
    }

    // Add a new element returning its index in the list
    public int addProperty2(com.sun.web.tools.studio.config.web.Property value) {
        int positionOfNewItem = this.addValue(PROPERTY2, value);
        return positionOfNewItem;
    }

    // Remove an element using its reference
    // Returns the index the element had in the list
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

    public void validate() throws ValidateException {
        boolean restrictionFailure = false;
        // Validating property property
        for (int _index = 0; _index < sizeProperty2(); ++_index) {
            Property element = getProperty2(_index);
            if (element != null) {
                element.validate();
            }
        }
    }

    // Dump the content of this bean into the given buffer
    public void dump(StringBuffer str, String indent){
        BaseBean n;
        str.append(indent);
        // The header shows the count, for example Property2[2], followed by entries #0: and #1:,
        // each on a new line one tab deeper.
        str.append("Property2["+this.sizeProperty2()+"]");
        for(int i=0; i<this.sizeProperty2(); i++) {
            str.append(indent+"\t");
            str.append("#"+i+":");
            n = (BaseBean) this.getProperty2(i);
            if (n != null) {
                n.dump(str, indent + "\t");
            }
            else
                str.append(indent+"\tnull");
            // Attributes are dumped per index, so each entry's name and value follow that entry.
            this.dumpAttributes(PROPERTY2, i, str, indent);
        }
    }

    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("SessionProperties\n");
        // The newline at the start of the indent puts the count line and each entry below the
        // SessionProperties header.
        this.dump(str, "\n  ");
        return str.toString();
    }

}
