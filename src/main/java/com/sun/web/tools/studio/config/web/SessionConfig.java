/*
 * Holds the session-configuration element as a schema2beans tree node with up to three optional
 * child beans: a session manager, session properties and cookie properties. The constructor
 * registers each child's XML element name and bean class with BaseBean, which then stores the
 * children under the string keys declared below. The typed getters and setters only cast around
 * BaseBean's getValue and setValue. validate and dump walk the children in the same fixed order
 * and recurse into each child that is present, so absent children are skipped in validation and
 * printed as null in dumps.
 */
package com.sun.web.tools.studio.config.web;

import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;

public class SessionConfig extends BaseBean {
    /**
     * Shared by every SessionConfig: the same Vector is passed to each instance's constructor, and
     * the static addComparator and removeComparator change it for all of them.
     */
    static Vector comparators = new Vector();
    /**
     * Schema2beans runtime version handed to BaseBean together with the shared comparators.
     */
    private static final Version runtimeVersion = new Version(3, 6, 1);

    /**
     * Property keys used with getValue, setValue and dumpAttributes; they must match the names
     * passed to createProperty in the constructor.
     */
    public static final String SESSION_MANAGER = "SessionManager";	// NOI18N
    public static final String SESSION_PROPERTIES = "SessionProperties";	// NOI18N
    public static final String COOKIE_PROPERTIES = "CookieProperties";	// NOI18N

    public SessionConfig() {
        // Default construction passes USE_DEFAULT_VALUES, though this class's initialize ignores
        // its options.
        this(Common.USE_DEFAULT_VALUES);
    }

    public SessionConfig(int options) {
        super(comparators, runtimeVersion);
        // The table is sized for the three child properties registered next; each createProperty
        // call maps an XML element name to a key and a bean class.
        initPropertyTables(3);
        createProperty("session-manager", SESSION_MANAGER, Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, SessionManager.class);
        // Declares a persistence-type attribute on the session-manager entry with a default of
        // memory, the same value SessionManager's initialize sets.
        createAttribute(SESSION_MANAGER, "persistence-type", "PersistenceType", AttrProp.CDATA, null, "memory");
        createProperty("session-properties", SESSION_PROPERTIES, Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, SessionProperties.class);
        createProperty("cookie-properties", COOKIE_PROPERTIES, Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, CookieProperties.class);
        // Runs last, once every property is registered; this class's version has an empty body.
        initialize(options);
    }
    void initialize(int options) {
    }

    public void setSessionManager(SessionManager value) {
        this.setValue(SESSION_MANAGER, value);
    }

    public SessionManager getSessionManager() {
        return (SessionManager)this.getValue(SESSION_MANAGER);
    }

    public void setSessionProperties(SessionProperties value) {
        this.setValue(SESSION_PROPERTIES, value);
    }

    public SessionProperties getSessionProperties() {
        return (SessionProperties)this.getValue(SESSION_PROPERTIES);
    }

    public void setCookieProperties(CookieProperties value) {
        this.setValue(COOKIE_PROPERTIES, value);
    }

    public CookieProperties getCookieProperties() {
        return (CookieProperties)this.getValue(COOKIE_PROPERTIES);
    }

    public SessionManager newSessionManager() {
        return new SessionManager();
    }

    public SessionProperties newSessionProperties() {
        return new SessionProperties();
    }

    public CookieProperties newCookieProperties() {
        return new CookieProperties();
    }

    public static void addComparator(BeanComparator c) {
        comparators.add(c);
    }

    public static void removeComparator(BeanComparator c) {
        comparators.remove(c);
    }

    public void validate() throws ValidateException {
        boolean restrictionFailure = false;
        // Validating property sessionManager
        if (this.getSessionManager() != null) {
            // Each child validates itself, so a SessionManager built without USE_DEFAULT_VALUES
            // and never given a persistence type makes this call throw ValidateException.
            this.getSessionManager().validate();
        }
        // Validating property sessionProperties
        if (this.getSessionProperties() != null) {
            this.getSessionProperties().validate();
        }
        // Validating property cookieProperties
        if (this.getCookieProperties() != null) {
            this.getCookieProperties().validate();
        }
    }

    // Dump the content of this bean into the given buffer
    public void dump(StringBuffer str, String indent){
        BaseBean n;
        // Each child is written as the indent and its name, then its own dump one tab deeper or a
        // tab and null, then its attributes; with indent "\n  " and no session manager this part
        // reads "\n  SessionManager\n  \tnull".
        str.append(indent);
        str.append("SessionManager");
        n = (BaseBean) this.getSessionManager();
        if (n != null) {
            n.dump(str, indent + "\t");
        }
        else
            str.append(indent+"\tnull");
        // Index 0 because this child slot holds at most one value.
        this.dumpAttributes(SESSION_MANAGER, 0, str, indent);

        str.append(indent);
        str.append("SessionProperties");
        n = (BaseBean) this.getSessionProperties();
        if (n != null) {
            n.dump(str, indent + "\t");
        }
        else
            str.append(indent+"\tnull");
        this.dumpAttributes(SESSION_PROPERTIES, 0, str, indent);

        str.append(indent);
        str.append("CookieProperties");
        n = (BaseBean) this.getCookieProperties();
        if (n != null) {
            n.dump(str, indent + "\t");
        }
        else
            str.append(indent+"\tnull");
        this.dumpAttributes(COOKIE_PROPERTIES, 0, str, indent);
    }

    public String dumpBeanNode() {
        StringBuffer str = new StringBuffer();
        str.append("SessionConfig\n");
        // The starting indent begins with a newline, so every entry dump writes lands on its own
        // line beneath the SessionConfig header.
        this.dump(str, "\n  ");
        return str.toString();
    }

}
