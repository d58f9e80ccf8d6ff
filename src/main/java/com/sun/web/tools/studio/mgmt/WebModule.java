package com.sun.web.tools.studio.mgmt;

import com.sun.web.tools.studio.SunWebTarget;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

/**
 * A web application as listed on a virtual server's edit page: its uri (context root), whether it
 * is enabled, and the path it is installed in.
 */
public class WebModule {

    private SunWebTarget target;
    private String origUri;
    private String uri;
    private boolean enabled;
    private String path;

    public WebModule(SunWebTarget target, String uri, boolean enabled, String path) {
        this.target = target;
        // origUri keeps the uri as read from the server. setUri changes only uri, so an edit can
        // still name the module by its old uri.
        this.origUri = uri;
        this.uri = uri;
        this.enabled = enabled;
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The uri as read from the server, which names the module in an edit.
     */
    public String getOrigUri() {
        return origUri;
    }

    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * uri, enabled (a Boolean) or path; null for any other name.
     */
    public Attribute getAttribute(String name) {
        // Names are matched case-sensitively. enabled is boxed because Attribute holds an Object.
        if ("uri".equals(name))
            return new Attribute(name, uri);
        if ("enabled".equals(name))
            return new Attribute(name, Boolean.valueOf(enabled));
        if ("path".equals(name))
            return new Attribute(name, path);
        return null;
    }

    public MBeanInfo getMBeanInfo() {
        // The enabled entry sets isIs, which JMX accepts only for a readable Boolean type. path is
        // read-only.
        MBeanAttributeInfo[] ia = new MBeanAttributeInfo[] {
            new MBeanAttributeInfo("uri", String.class.getName(), null, true, true, false),
            new MBeanAttributeInfo("enabled", Boolean.class.getName(), null, true, true, true),
            new MBeanAttributeInfo("path", String.class.getName(), null, true, false, false)
        };
        // undeploy takes no parameters and returns nothing.
        MBeanOperationInfo[] oa = new MBeanOperationInfo[] {
            new MBeanOperationInfo("undeploy", null, new MBeanParameterInfo[0],
                    void.class.getName(), MBeanOperationInfo.ACTION)
        };
        // MBeanInfo takes the null constructor and notification arrays as empty.
        return new MBeanInfo(WebModule.class.getName(), "Web module", ia, null, oa, null);
    }
}
