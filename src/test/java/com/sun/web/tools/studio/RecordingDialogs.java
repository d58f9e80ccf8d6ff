/*
 * Replaces the platform dialogs in tests by recording each notification as "type:message" and
 * answering OK.
 */
package com.sun.web.tools.studio;

import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/** The tests' dialogs: records each message instead of showing it. */
public class RecordingDialogs extends DialogDisplayer {
    /**
     * Static and shared by every test, so tests clear it in setUp.
     */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public Object notify(NotifyDescriptor descriptor) {
        messages.add(descriptor.getMessageType() + ":" + descriptor.getMessage());
        return NotifyDescriptor.OK_OPTION;
    }

    public Dialog createDialog(DialogDescriptor descriptor) {
        // No test opens a full dialog; any attempt to do so fails loudly.
        throw new UnsupportedOperationException();
    }
}
