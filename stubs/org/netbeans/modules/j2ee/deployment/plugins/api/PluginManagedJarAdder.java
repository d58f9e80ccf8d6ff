// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

public interface PluginManagedJarAdder {
}
