package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

/**
 * A list of Property entries, built the same way as SessionProperties but kept as a separate class
 * with its own comparators.
 */
public class StoreProperties extends BaseBean {
    /**
     * Static. Comparators added here do not reach SessionProperties.
     */
    static Vector comparators = new Vector();
    private static final Version runtimeVersion = new Version(3, 6, 1);

    public static final String PROPERTY2 = "Property2";	// NOI18N

    public StoreProperties() {
        this(Common.USE_DEFAULT_VALUES);
    }

    public StoreProperties(int options) {
        super(comparators, runtimeVersion);
        // The count 1 matches the single list property below.
        initPropertyTables(1);
        createProperty("property", PROPERTY2, Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Property.class);
        createAttribute(PROPERTY2, "name", "Name", AttrProp.CDATA | AttrProp.REQUIRED, null, null);
        // Both attributes attach to each list entry, so they come after the createProperty for
        // PROPERTY2.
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
        // Returns the index of the new entry in the list.
        int positionOfNewItem = this.addValue(PROPERTY2, value);
        return positionOfNewItem;
    }

    // Remove an element using its reference
    // Returns the index the element had in the list
    public int removeProperty2(com.sun.web.tools.studio.config.web.Property value) {
        // Matching is by reference, and the return value is the removed entry's former index.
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

    /**
     * The size is re-read on every pass. An empty list validates without error, and null entries
     * are skipped.
     */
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
        // The header shows the entry count, for example "Property2[3]", followed by "#0:" to
        // "#2:".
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
            // Uses index i, so the attributes printed belong to the entry just dumped.
            this.dumpAttributes(PROPERTY2, i, str, indent);
        }
    }

    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("StoreProperties\n");
        this.dump(str, "\n  ");
        return str.toString();
    }
}
