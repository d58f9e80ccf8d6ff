package com.sun.web.tools.studio;

import com.sun.web.tools.studio.config.SunWebappConfiguration;

import java.lang.reflect.Method;

import javax.enterprise.deploy.model.DDBean;
import javax.enterprise.deploy.spi.DConfigBean;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;
import org.netbeans.modules.j2ee.deployment.plugins.api.DConfigUpdater;
import org.netbeans.modules.schema2beans.BaseBean;
import org.openide.ErrorManager;

/**
 * Rewrites the jndi-name of each resource-ref and ejb-ref in the web module's vendor configuration
 * so it matches the JNDI name of the requested resource with the same name.
 */
public class DeploymentConfigUpdater implements DConfigUpdater {
    /*
     * Called by the Deployment API client (IDE) to allow a vendor-specific
     * configuration bean the opportunity to examine the list of resources
     * that are about to be installed for this application. The vendor-specific
     * configuration may alter the JNDI names as appropriate.
     *
     * Return true if it made modifications.
     */
    public boolean updateResources(DConfigBean rootBean,
                                   RequestedResource[] reqs)
    {
        // Shared empty signature and argument array for the no-argument reflective getter calls.
        Class[] emptySig = {};
        Object[] emptyParams = {};
        boolean needWrite = false;
        try {
            DDBean dd = rootBean.getDDBean();

	    // Each child is a res-ref-name node. Its DConfigBean must be a DConfigBeanWrapper, or the
	    // cast throws and the catch below ends the whole update.
	    DDBean[] rsckids =
                dd.getChildBean("/web-app/resource-ref/res-ref-name");

            for (int i=0; i < rsckids.length; i++) {
                Method m;
                DConfigBean dcb = rootBean.getDConfigBean(rsckids[i]);
                BaseBean bb = ((SunWebappConfiguration.DConfigBeanWrapper)dcb).getBaseBean();
                // Accessors are looked up on the runtime class of the wrapped bean, so that class
                // must expose getResRefName, getJndiName and setJndiName(String).
                Class bbClass = bb.getClass();

                /* This is a res-ref-name. Get it. */
                m = bbClass.getMethod("getResRefName", emptySig);
                String resRefName = (String)m.invoke(bb,emptyParams);

                /* Now try to figure out which resource it matches by
                 * looping over the requested resources.
                 */
                boolean found = false;
                for (int j=0;j<reqs.length; j++) {
                    if (resRefName.equals(reqs[j].getResourceName())) {
                        String reqJndiName = reqs[j].getJndiName();
                        // A null or empty requested JNDI name falls back to the resource name, so
                        // the ref is never given an empty jndi-name.
                        if ((reqJndiName == null) || (reqJndiName.length() == 0)) {
                            reqJndiName = reqs[j].getResourceName();
                        }
                        found = true;
                        /* We found it. Get the current JNDI name for this
                         * res-ref-name.
                         */
                        m = bbClass.getMethod("getJndiName", emptySig);
                        String oldJndi = (String)m.invoke(bb,emptyParams);
                        // Writes only when the value differs, so needWrite stays false when
                        // everything already matches.
                        if (!reqJndiName.equals(oldJndi)) {
                            m = bbClass.getMethod("setJndiName", String.class);
                            m.invoke(bb,new Object[] { reqJndiName });
                            needWrite = true;
                        }
                        // The first requested resource with this name wins, and later ones with
                        // the same name are ignored.
                        break;
                    }
                }
                if (!found) {
                    /* Log a warning...resource ref isn't covered by anything
                     * in the app server
                     */
                    SunWebDeploymentFactory.getEM().log(
                            ErrorManager.WARNING, 
                            "Could not find " + resRefName);
                }
            }


            // ejb-refs run in their own try, so a failure there keeps the needWrite already earned
            // by resource-refs.
            if (updateEjbRefs(rootBean, reqs))
                needWrite = true;

        } catch (Exception e) {
            // Any failure is logged at informational level and skips the remaining refs. The
            // result still reports changes made before the failure.
            SunWebDeploymentFactory.getEM().notify(ErrorManager.INFORMATIONAL, e);
        }

        return needWrite;

    }

    /**
     * Same matching as for resource-refs, applied to /web-app/ejb-ref nodes and keyed by
     * ejb-ref-name.
     */
    private boolean updateEjbRefs(DConfigBean rootBean,
                                   RequestedResource[] reqs)
    {
        Class[] emptySig = {};
        Object[] emptyParams = {};
        boolean needWrite = false;
        try {
            DDBean dd = rootBean.getDDBean();
            /* Now do the ejb-refs */
	    DDBean[] ejbkids =
                dd.getChildBean("/web-app/ejb-ref");

            for (int i=0; i < ejbkids.length; i++) {
                Method m;
                DConfigBean dcb = rootBean.getDConfigBean(ejbkids[i]);
                BaseBean bb = ((SunWebappConfiguration.DConfigBeanWrapper)dcb).getBaseBean();
                Class bbClass = bb.getClass();

                /* This is an ejb-ref-name. Get it. */
                m = bbClass.getMethod("getEjbRefName", emptySig);
                String ejbRefName = (String)m.invoke(bb,emptyParams);

                /* Now try to figure out which ejb it matches. */
                boolean found = false;
                for (int j=0;j<reqs.length; j++) {
                    if (ejbRefName.equals(reqs[j].getResourceName())) {
                        String reqJndiName = reqs[j].getJndiName();
                        if ((reqJndiName == null) || (reqJndiName.length() == 0)) {
                            reqJndiName = reqs[j].getResourceName();
                        }
                        found = true;
                        /* We found it. Get the current JNDI name for this
                         * ejb-ref-name.
                         */
                        m = bbClass.getMethod("getJndiName", emptySig);
                        String oldJndi = (String)m.invoke(bb,emptyParams);
                        if (!reqJndiName.equals(oldJndi)) {
                            m = bbClass.getMethod("setJndiName", String.class);
                            m.invoke(bb,new Object[] { reqJndiName });
                            needWrite = true;
                        }
                        break;
                    }
                }
                if (!found) {
                    /* Log a warning...resource ref isn't covered by anything
                     * in the app server
                     */
                    SunWebDeploymentFactory.getEM().log(
                            ErrorManager.WARNING,
                            "Could not find " + ejbRefName);
                }
            }

        } catch (Exception e) {
            SunWebDeploymentFactory.getEM().notify(ErrorManager.INFORMATIONAL, e);
        }

        return needWrite;

    }

}
