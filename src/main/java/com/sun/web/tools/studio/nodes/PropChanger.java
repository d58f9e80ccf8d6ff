package com.sun.web.tools.studio.nodes;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Tells the server trees that a managed property was written, so that they refresh.
 */
public class PropChanger {
    /**
     * One shared instance, so writers and server trees meet on the same listeners.
     */
    private static final PropChanger DEFAULT = new PropChanger();
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    public static PropChanger getDefault() {
        return DEFAULT;
    }

    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    /**
     * Listeners get a ChangeEvent whose source is this PropChanger.
     */
    public void fireChange() {
        changeSupport.fireChange();
    }
}
