/*
 * Maps a JMX ObjectName to a managed-object template: a name whose j2eeType key is JDBCResource,
 * or else whose type key is jdbc-resource, gets a new JDBCManagedObjectTemplate built from the
 * given management, targets and name, and every other name yields null.
 */
package com.sun.web.tools.studio;

import javax.enterprise.deploy.spi.Target;
import javax.management.ObjectName;
import javax.management.j2ee.Management;

import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedJarAdder;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectFactory;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectTemplate;
import org.netbeans.modules.j2ee.deployment.plugins.api.StartServer;

public class ManagedObjectFactory extends PluginManagedObjectFactory {
    public PluginManagedObjectTemplate getPluginManagedObjectTemplate(Management management, Target[] targets, ObjectName on) {
	PluginManagedObjectTemplate p = null;
	
	/* JDBC resources are recognized either by the "j2eeType" or by the
	 * "type" key property of the ObjectName.
	 */
        String t = on.getKeyProperty("j2eeType");
        if (t != null && t.equals("JDBCResource")) {
	    p = new JDBCManagedObjectTemplate(this, management, targets, on);
        } else {
            t = on.getKeyProperty("type");
            if (t != null && t.equals("jdbc-resource")) {
                p = new JDBCManagedObjectTemplate(this, management, targets, on);
            } else {
                // For example, a name with type=jms-resource and no j2eeType key ends up here and
                // returns null.
                p = null;
            }
        }
        return p;
    }
    
    public PluginManagedJarAdder getPluginManagedJarAdder(Management management, StartServer startServer) {
	// No jar adder is supplied.
	return null;
    }
}
