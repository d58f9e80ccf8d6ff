// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.openide.debugger;

public class DebuggerInfo {
}
