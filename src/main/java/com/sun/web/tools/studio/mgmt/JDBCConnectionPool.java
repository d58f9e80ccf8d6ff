package com.sun.web.tools.studio.mgmt;

/**
 * Client-side view of one JDBC connection pool on a server instance. It is kept in the same form
 * as a JDBC resource, with the pool name in place of the JNDI name.
 */
public class JDBCConnectionPool extends JDBCResource {

    /**
     * The pool name is stored where a resource keeps its JNDI name.
     */
    public JDBCConnectionPool(VServer vServer, String name) {
        super(vServer, name);
    }

    public String getName() {
        // Same value as getJndiName.
        return getJndiName();
    }

    /**
     * The datasourceclassname attribute, or null when the pool has none.
     */
    public String getDatasourceClassname() {
        javax.management.Attribute a = getAttribute("datasourceclassname");
        // The value is cast to String, so an attribute of another type throws ClassCastException.
        return a == null ? null : (String) a.getValue();
    }

    /**
     * on or off; true and false map to them.
     */
    public static class Boolean extends TaggedValue {
        /**
         * Inside JDBCConnectionPool this name hides java.lang.Boolean. "true" and "false" are
         * matched in any case; any other value goes to find over ON and OFF.
         */
        public static final Boolean ON = new Boolean("on");
        public static final Boolean OFF = new Boolean("off");

        private Boolean(String tag) {
            super(tag);
        }

        public static TaggedValue getValue(String value) {
            if ("true".equalsIgnoreCase(value))
                return ON;
            if ("false".equalsIgnoreCase(value))
                return OFF;
            return find(new TaggedValue[] { ON, OFF }, value);
        }
    }

    public static class ValidationMethod extends TaggedValue {
        /**
         * The three tags a pool's validation method can take; getValue maps a tag to one of them
         * through find.
         */
        private static final ValidationMethod[] CHOICES = {
            new ValidationMethod("auto-commit"), new ValidationMethod("meta-data"),
            new ValidationMethod("table")
        };

        private ValidationMethod(String tag) {
            super(tag);
        }

        public static TaggedValue getValue(String value) {
            return find(CHOICES, value);
        }
    }

    public static class TransactionIsolation extends TaggedValue {
        /**
         * Isolation levels as tags, resolved through find like the other tagged values.
         */
        private static final TransactionIsolation[] CHOICES = {
            new TransactionIsolation("read-uncommitted"), new TransactionIsolation("read-committed"),
            new TransactionIsolation("repeatable-read"), new TransactionIsolation("serializable")
        };

        private TransactionIsolation(String tag) {
            super(tag);
        }

        public static TaggedValue getValue(String value) {
            return find(CHOICES, value);
        }
    }
}
