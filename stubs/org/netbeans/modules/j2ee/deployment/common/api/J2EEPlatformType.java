// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.common.api;

public final class J2EEPlatformType {
    public static final J2EEPlatformType J2EE_13 = new J2EEPlatformType();

    private J2EEPlatformType() {
    }
}
