// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

/** A resource that a module asks for, by name, with the JNDI name it should be bound to. */
public class RequestedResource {
    private final String resourceName;
    protected String jndiName;

    public RequestedResource(String resourceName, String jndiName) {
        this.resourceName = resourceName;
        this.jndiName = jndiName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getJndiName() {
        return jndiName;
    }
}
