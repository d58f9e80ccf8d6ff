// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import java.rmi.RemoteException;

import javax.enterprise.deploy.spi.Target;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.j2ee.Management;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;

public abstract class PluginManagedObjectTemplate {
    protected Management mejb;
    protected Target[] targets;

    public PluginManagedObjectTemplate(PluginManagedObjectFactory factory, Management mejb,
                                       Target[] targets, ObjectName objectName) {
        this.mejb = mejb;
        this.targets = targets;
    }

    public abstract String getJ2eeType();
    public abstract MBeanAttributeInfo[] getAttributes() throws IntrospectionException,
            InstanceNotFoundException, ReflectionException, RemoteException;
    public abstract AttributeList getAttributeList(String[] attributeNames) throws AttributeNotFoundException,
            InstanceNotFoundException, ReflectionException, RemoteException;
    public abstract void create(RequestedResource r) throws AttributeNotFoundException,
            ReflectionException, RemoteException;
    public abstract ObjectName create(AttributeList list) throws AttributeNotFoundException,
            ReflectionException, RemoteException;
}
