/*
 * Models the session-manager element: a required persistence-type attribute plus optional
 * manager-properties and store-properties child beans. The attribute is kept in BaseBean's
 * attribute store under PERSISTENCETYPE, while the two children are properties registered in the
 * constructor. Construction with USE_DEFAULT_VALUES fills the attribute with memory. validate then
 * requires the attribute and recurses into whichever children are present, and dump prints both
 * children in a fixed order.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class SessionManager extends BaseBean {
    /**
     * One Vector for all SessionManager instances, changed through the static addComparator and
     * removeComparator.
     */
    static Vector comparators = new Vector();
    private static final Version runtimeVersion = new Version(3, 6, 1);

    /**
     * Attribute key, read and written through getAttributeValue and setAttributeValue rather than
     * the property table.
     */
    public static final String PERSISTENCETYPE = "PersistenceType";	// NOI18N
    public static final String MANAGER_PROPERTIES = "ManagerProperties";	// NOI18N
    public static final String STORE_PROPERTIES = "StoreProperties";	// NOI18N

    public SessionManager() {
        this(Common.USE_DEFAULT_VALUES);
    }

    public SessionManager(int options) {
        super(comparators, runtimeVersion);
        // Two property slots, one per child bean; the attribute is not counted here.
        initPropertyTables(2);
        createProperty("manager-properties", MANAGER_PROPERTIES, Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, ManagerProperties.class);
        createProperty("store-properties", STORE_PROPERTIES, Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, StoreProperties.class);
        // Runs last, after both children are registered.
        initialize(options);
    }
    void initialize(int options) {
        // Bit test on the options: USE_DEFAULT_VALUES, as the no-argument constructor passes, sets
        // memory, while options of 0 leave the attribute null so validate will throw.
        if ((options & Common.USE_DEFAULT_VALUES) == Common.USE_DEFAULT_VALUES) {
            this.setPersistenceType("memory");
        }
    }

    public void setPersistenceType(String value) {
        this.setAttributeValue(PERSISTENCETYPE, value);
    }

    public String getPersistenceType() {
        return this.getAttributeValue(PERSISTENCETYPE);
    }

    public void setManagerProperties(ManagerProperties value) {
        this.setValue(MANAGER_PROPERTIES, value);
    }

    public ManagerProperties getManagerProperties() {
        return (ManagerProperties)this.getValue(MANAGER_PROPERTIES);
    }

    public void setStoreProperties(StoreProperties value) {
        this.setValue(STORE_PROPERTIES, value);
    }

    public StoreProperties getStoreProperties() {
        return (StoreProperties)this.getValue(STORE_PROPERTIES);
    }

    public ManagerProperties newManagerProperties() {
        return new ManagerProperties();
    }

    public StoreProperties newStoreProperties() {
        return new StoreProperties();
    }

    public static void addComparator(BeanComparator c) {
        comparators.add(c);
    }

    public static void removeComparator(BeanComparator c) {
        comparators.remove(c);
    }

    public void validate() throws ValidateException {
        boolean restrictionFailure = false;
        // Validating property persistenceType
        if (getPersistenceType() == null) {
            // Only the attribute is mandatory, and it is checked first, so a null type throws with
            // NULL_VALUE before either child is examined.
            throw new ValidateException("getPersistenceType() == null", ValidateException.FailureType.NULL_VALUE, "persistenceType", this);	// NOI18N
        }
        // Validating property managerProperties
        if (this.getManagerProperties() != null) {
            // Children are optional; a child that is present must pass its own validate, whose
            // ValidateException propagates unchanged.
            this.getManagerProperties().validate();
        }
        // Validating property storeProperties
        if (this.getStoreProperties() != null) {
            this.getStoreProperties().validate();
        }
    }

    // Dump the content of this bean into the given buffer
    public void dump(StringBuffer str, String indent){
        BaseBean n;
        str.append(indent);
        str.append("ManagerProperties");
        n = (BaseBean) this.getManagerProperties();
        if (n != null) {
            n.dump(str, indent + "\t");
        }
        else
            str.append(indent+"\tnull");
        // Attributes for the single manager-properties slot, hence index 0.
        this.dumpAttributes(MANAGER_PROPERTIES, 0, str, indent);

        str.append(indent);
        str.append("StoreProperties");
        n = (BaseBean) this.getStoreProperties();
        if (n != null) {
            n.dump(str, indent + "\t");
        }
        else
            str.append(indent+"\tnull");
        this.dumpAttributes(STORE_PROPERTIES, 0, str, indent);
    }

    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("SessionManager\n");
        // An indent starting with a newline puts each dumped entry on its own line under the
        // header.
        this.dump(str, "\n  ");
        return str.toString();
    }

}
