/*
 * Delivers the progress of one command to its listeners and keeps the last status, so that a
 * caller can poll for it instead of listening. Because the listener list is copy-on-write, a
 * listener may add or remove listeners while an event is being delivered, without disturbing the
 * loop. The volatile status field makes the latest fired status visible to threads that poll it.
 */
package com.sun.web.tools.studio.util;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressEvent;
import javax.enterprise.deploy.spi.status.ProgressListener;

/**
 * Delivers the progress of a command to its listeners and keeps the last status fired.
 */
public class ProgressEventSupport {
    private Object source;
    private List listeners = new CopyOnWriteArrayList();
    private volatile DeploymentStatus status;

    public ProgressEventSupport(Object source) {
        this.source = source;
    }

    public void addProgressListener(ProgressListener l) {
        listeners.add(l);
    }

    public void removeProgressListener(ProgressListener l) {
        listeners.remove(l);
    }

    public void fireHandleProgressEvent(TargetModuleID tmID, DeploymentStatus sCode) {
        // The status is stored before any listener is called, so a listener that calls
        // getDeploymentStatus sees the event it is handling.
        status = sCode;
        ProgressEvent evt = new ProgressEvent(source, tmID, sCode);
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((ProgressListener) it.next()).handleProgressEvent(evt);
        }
    }

    /**
     * null until the first event has been fired.
     */
    public DeploymentStatus getDeploymentStatus() {
        return status;
    }
}
