// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import javax.swing.JPanel;

/** A panel of the host's add-server wizard; the host sets the OkEnabler that its OK button obeys. */
public abstract class FindServerInnerPanel extends JPanel {
    public interface OkEnabler {
        void enableOk(boolean enable);
    }

    private OkEnabler okEnabler;

    public OkEnabler getOkEnabler() {
        return okEnabler;
    }

    public void setOkEnabler(OkEnabler okEnabler) {
        this.okEnabler = okEnabler;
    }

    public abstract InstanceProperties doOk();
}
