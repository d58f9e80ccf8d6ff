package com.sun.web.tools.studio;

import javax.enterprise.deploy.shared.factories.DeploymentFactoryManager;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;

/**
 * This is the Deployment Factory implementation for
 * the Sun Web Server plugin module.
 *
 */

public class SunWebDeploymentFactory implements DeploymentFactory{

    /**
     * Only URIs beginning with this prefix are accepted, and host and port are read from what
     * follows it.
     */
    private final static String SunWebUriPrefix = "deployer:Sun:WebServer61::";
    private static SunWebDeploymentFactory instance;
    private static ErrorManager err = ErrorManager.getDefault().getInstance("com.sun.web.tools.studio");

    /**
     *  Creates a singleton instance of this DeploymentFactory
     */
    public static synchronized SunWebDeploymentFactory create(){
        if (instance == null) {
            if (err.isLoggable(ErrorManager.INFORMATIONAL)){
                err.log("Creating SunWebDeploymentFactory");
            }
            instance = new SunWebDeploymentFactory();
            DeploymentFactoryManager.getInstance().registerDeploymentFactory(instance);
        }
        return instance;
    }
    
    /*
     * Get the Error manager.
     */
    public static ErrorManager getEM() {
        return err;
    }

    /**
     * Return the deployment manager corresponding to a deployment target URI.
     */
    public DeploymentManager getDeploymentManager(String uri, String uname, String passwd )
    throws DeploymentManagerCreationException{
        // The URI is checked before parsing, so a null or foreign URI raises
        // DeploymentManagerCreationException and never reaches the parsers.
        if (!handlesURI(uri))
            throw new DeploymentManagerCreationException("Invalid URI:"+uri);
        String host = getHostFromURI(uri);
        int port = getPortFromURI(uri);
        return new SunWebDeploymentManager(this, host, port, true, uname, passwd);
    }

    /**
     * Return a deployment manager not connected to the target server.
     */
    public DeploymentManager getDisconnectedDeploymentManager(String uri)
    throws DeploymentManagerCreationException{
        if (!handlesURI(uri))
            throw new DeploymentManagerCreationException("Invalid URI:"+uri);
        String host = getHostFromURI(uri);
        int port = getPortFromURI(uri);
        return new SunWebDeploymentManager(this, host, port, false);
    }

    /**
     * Determine if an implementation supports the use of a specific
     * deployment target URI
     * ie: deployer:Sun:WebServer61::[host][:port]
     */
    
    public boolean handlesURI(String uri) {
        if (uri == null) 
            return false;

        return uri.startsWith(SunWebUriPrefix);
    }

    /**
     * Returns the suite's name
     */
    public String getDisplayName(){
        return NbBundle.getMessage(SunWebDeploymentFactory.class, "LBL_SunWebDeploymentFactory");
    }


    /**
     * Returns the product version of the vender's implementation
     * of the DeploymentFactory
     */
    public String getProductVersion(){
        return NbBundle.getMessage(SunWebDeploymentFactory.class, "LBL_SunWebDeploymentFactoryVersion");
    }

    /**
     * Extract hostname from deployment uri 
     */
    static String getHostFromURI(String uri) {
        String retVal = null;
        try {
            int lastColon = uri.lastIndexOf(':');
            // No port: the host is all that follows the prefix.
            if (lastColon == SunWebUriPrefix.length() - 1)
                return uri.substring(lastColon+1);
            String partial = uri.substring(0,lastColon); 
            int previousColon = partial.lastIndexOf(':');
            retVal = uri.substring(previousColon+1, lastColon);
        } catch (Throwable t) {
            getEM().log("getHostFromURI:: invalid uri: "+uri);
        }
        return retVal;
    }

    /**
     * Parses the text after the last colon. "...::myhost:8080" gives 8080, and a non-numeric tail
     * such as "myhost" gives -1.
     */
    static int getPortFromURI(String uri) {
        int retVal = -1;
        int lastColon = uri.lastIndexOf(':');
        if (-1 == lastColon) {
            return retVal;
        }
        try {
            retVal = Integer.parseInt(uri.substring(lastColon+1));
        } catch (NumberFormatException nfe) {
            getEM().log(nfe.getMessage());
        }
        return retVal;
    }
    
}
