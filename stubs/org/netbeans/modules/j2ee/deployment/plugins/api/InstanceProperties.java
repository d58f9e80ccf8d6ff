// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** The host's registry of server instances, one for each deployment URI. */
public class InstanceProperties {
    private static final Map<String, InstanceProperties> instances = new LinkedHashMap<>();

    private final String url;
    private final String userName;
    private final String password;

    private InstanceProperties(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    public static synchronized InstanceProperties createInstanceProperties(String url, String userName,
            String password) throws InstanceCreationException {
        if (instances.containsKey(url)) {
            throw new InstanceCreationException("Instance already registered: " + url);
        }
        InstanceProperties ip = new InstanceProperties(url, userName, password);
        instances.put(url, ip);
        return ip;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
