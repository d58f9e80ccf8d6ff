package com.sun.web.tools.studio.mgmt;

import com.sun.web.tools.studio.ManagerImpl;
import com.sun.web.tools.studio.SunWebTarget;

import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

/**
 * A virtual server of the web server, inside a class of virtual servers of one server instance.
 * Each level has the uri its admin page gives as an option value and the name given as the option
 * text.
 */
public class VServer {

    private VClass vclass;
    private String uri;
    /**
     * name, homeURL and installDir are null until their setters run.
     */
    private String name;
    private String homeURL;
    private String installDir;

    public VServer(VClass vclass, String uri) {
        this.vclass = vclass;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public VClass getVClass() {
        return vclass;
    }

    public Server getServer() {
        return vclass.getServer();
    }

    /**
     * Instance, class and virtual server names joined by dots; it is pasted unquoted into
     * ObjectNames, so it holds no ':', ',' or '='.
     */
    public String getCombinedName() {
        // Instance "i", class "c" and virtual server "a:b" give "i.c.a_b". A name not set yet
        // appears as "null".
        return (getServer().getName() + "." + vclass.getName() + "." + name).replaceAll("[:,=]", "_");
    }

    public String getHomeURL() {
        return homeURL;
    }

    public void setHomeURL(String homeURL) {
        this.homeURL = homeURL;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        this.installDir = installDir;
    }

    /**
     * name, homeURL, or running (whether the server instance is on, asked of the server); null
     * for any other name.
     */
    public Object getAttribute(ManagerImpl im, String attrName) {
        // "name" answers with the combined name, not the plain one.
        if ("name".equals(attrName))
            return getCombinedName();
        if ("homeURL".equals(attrName))
            return homeURL;
        // Asked of the server on every read, never cached.
        if ("running".equals(attrName))
            return Boolean.valueOf(im.syncIsTargetOn(this));
        return null;
    }

    /**
     * Only running is writable: setting it to true turns the server instance on.
     */
    public void setAttributes(ManagerImpl im, AttributeList attrList) {
        for (Iterator it = attrList.iterator(); it.hasNext(); ) {
            Attribute a = (Attribute) it.next();
            // Only a java.lang.Boolean TRUE starts the instance: the String "true", false and
            // every other attribute are ignored.
            if ("running".equals(a.getName()) && Boolean.TRUE.equals(a.getValue()))
                im.startTarget(new SunWebTarget(this));
        }
    }

    public MBeanInfo getMBeanInfo() {
        // Only running is declared writable, with type java.lang.Boolean so that the set command
        // converts its value; its isIs flag is true.
        MBeanAttributeInfo[] ia = new MBeanAttributeInfo[] {
            new MBeanAttributeInfo("name", String.class.getName(), null, true, false, false),
            new MBeanAttributeInfo("homeURL", String.class.getName(), null, true, false, false),
            new MBeanAttributeInfo("running", Boolean.class.getName(), null, true, true, true)
        };
        // No constructors, notifications or operations are declared.
        return new MBeanInfo(VServer.class.getName(), "Virtual server", ia, null,
                new MBeanOperationInfo[0], null);
    }

    /**
     * A server instance.
     */
    public static class Server {
        private String uri;
        private String name;

        public Server(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A class of virtual servers of one server instance.
     */
    public static class VClass {
        private Server server;
        private String uri;
        private String name;

        public VClass(Server server, String uri) {
            this.server = server;
            this.uri = uri;
        }

        public Server getServer() {
            return server;
        }

        public String getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
