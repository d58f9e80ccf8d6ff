/*
 * Node cookie that carries a Management instance so that code holding the node can look it up.
 */
package com.sun.web.tools.studio;

import javax.management.j2ee.Management;

import org.openide.nodes.Node;

public class ServerMngtCookie implements Node.Cookie {
    private Management management;
    
    public ServerMngtCookie(Management management) {
        this.management = management;
    }
    
    public Management getManagement() {
        return management;
    }
}
