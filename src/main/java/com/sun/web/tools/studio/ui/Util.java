package com.sun.web.tools.studio.ui;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Messages shown to the user through the IDE's dialogs.
 */
public class Util {
    /**
     * Shown at information level; the dialog's result is not used.
     */
    public static void showInformation(String msg) {
        DialogDisplayer.getDefault().notify(
                new NotifyDescriptor.Message(msg, NotifyDescriptor.INFORMATION_MESSAGE));
    }
}
