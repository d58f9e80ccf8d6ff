// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

/** A JDBC data source that a module asks for; the plug-in sets the JNDI name it was given. */
public class RequestedJdbcResource extends RequestedResource {
    private final String driverClassName;
    private final String url;
    private final String username;
    private final String password;
    private final String validationTable;

    public RequestedJdbcResource(String resourceName, String driverClassName, String url,
                                 String username, String password, String validationTable) {
        super(resourceName, null);
        this.driverClassName = driverClassName;
        this.url = url;
        this.username = username;
        this.password = password;
        this.validationTable = validationTable;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getValidationTable() {
        return validationTable;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }
}
