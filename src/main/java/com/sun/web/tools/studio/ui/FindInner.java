/*
 * Wizard panel that collects the host, port, user name and password for a server instance.
 * initComponents lays out a title row and four label-field rows on a grid bag, and a document
 * listener on the host field enables OK only while the trimmed host is non-empty. doOk joins host
 * and port, filling in defaults, into a deployer URI and creates InstanceProperties from it. If
 * creation fails it shows an error dialog and returns null.
 */
package com.sun.web.tools.studio.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceCreationException;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class FindInner extends FindServerInnerPanel {
        
    /** Creates new form FindInner */
    public FindInner() {
        initComponents ();
        initComponentsMore();
    }
    
    /**
     * gridx is never set, so within each gridy row the label and the field are placed left to
     * right in the order they are added.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        titleLbl = new javax.swing.JLabel();
        hostLbl = new javax.swing.JLabel();
        hostText = new javax.swing.JTextField();
        portLbl = new javax.swing.JLabel();
        portText = new javax.swing.JTextField();
        userNameLbl = new javax.swing.JLabel();
        userNameText = new javax.swing.JTextField();
        passwordLbl = new javax.swing.JLabel();
        passwordText = new javax.swing.JPasswordField();

        setLayout(new java.awt.GridBagLayout());

        titleLbl.setText(NbBundle.getBundle(FindInner.class).getString("LBL_FindInnerTitle"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        // REMAINDER makes the title occupy the whole first row.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        add(titleLbl, gridBagConstraints);

        hostLbl.setText(NbBundle.getBundle(FindInner.class).getString("LBL_FindInnerHost"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(8, 12, 12, 12);
        add(hostLbl, gridBagConstraints);

        hostText.setColumns(20);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Only the host field fills horizontally and takes extra width; the other fields keep
        // their column size.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(8, 0, 12, 12);
        add(hostText, gridBagConstraints);

        portLbl.setText(NbBundle.getBundle(FindInner.class).getString("LBL_FindInnerPort"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 12);
        add(portLbl, gridBagConstraints);

        portText.setColumns(10);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 12);
        add(portText, gridBagConstraints);

        userNameLbl.setText(NbBundle.getBundle(FindInner.class).getString("LBL_FindInnerUserName"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 12);
        add(userNameLbl, gridBagConstraints);

        userNameText.setColumns(10);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 12);
        add(userNameText, gridBagConstraints);

        passwordLbl.setText(NbBundle.getBundle(FindInner.class).getString("LBL_FindInnerPassword"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 12);
        add(passwordLbl, gridBagConstraints);

        passwordText.setColumns(10);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 12);
        add(passwordText, gridBagConstraints);

    }//GEN-END:initComponents

    
    /**
     * All three document events route to enableOK, so every edit re-evaluates OK. The null check
     * covers a panel that has no OK enabler set yet. For example, typing only spaces trims to
     * length 0 and leaves OK disabled.
     */
    private void initComponentsMore() {
        hostText.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
			    enableOK();
			}
			public void removeUpdate(DocumentEvent e) {
			    enableOK();
			}
			public void changedUpdate(DocumentEvent e) {
			    enableOK();
			}
			private void enableOK() {
			    if (getOkEnabler() != null) {
				getOkEnabler().enableOk(getHost().length() > 0);
			    }
			}
	    });
    }
    
    /**
     * Returns "" for null or empty text, otherwise the trimmed text. For example, " myhost "
     * becomes "myhost".
     */
    private String getHost() {
	String host = hostText.getText();
	if (host == null)
	    return "";
	if (host.length() < 1)
	    return "";
	return host.trim();
    }
    
    private String getPort() {
	String port = portText.getText();
	if (port == null)
	    return "";
	if (port.length() < 1)
	    return "";
	return port.trim();
    }
    
    private String getUserName() {
	String userName = userNameText.getText();
	if (userName == null)
	    return "";
	if (userName.length() < 1)
	    return "";
	return userName.trim();
    }
    
    /**
     * The password is trimmed like the other fields, so any leading or trailing spaces are dropped
     * before it is stored.
     */
    private String getPassword() {
	String password = passwordText.getText();
	if (password == null)
	    return "";
	if (password.length() < 1)
	    return "";
	return password.trim();
    }
    
    /**
     * Empty host and port give "deployer:Sun:WebServer61::localhost:8888". Host "srv" with port
     * "9000" gives "deployer:Sun:WebServer61::srv:9000". The port text is used as typed, with no
     * numeric check.
     */
    public InstanceProperties doOk() {
	final String uriStart = "deployer:Sun:WebServer61::";
	String host = getHost();
	String port = getPort();
	InstanceProperties ret = null;
	if (host.equals(""))
	    host = "localhost";
	if (port.equals(""))
	    port = "8888";
	String url = uriStart + host + ":" + port;
	try {
	    ret = InstanceProperties.createInstanceProperties(
		url, getUserName(), getPassword());
	} catch (InstanceCreationException iex) {
	    // The failure message is shown as an error dialog, and ret stays null, so callers receive
	    // null.
	    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(iex.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
	}
	return ret;
    }
    
    @Override
    public String toString() {
	// Returns the same bundle string as the title label.
	return NbBundle.getBundle(FindInner.class).getString("LBL_FindInnerTitle");
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel hostLbl;
    private javax.swing.JTextField hostText;
    private javax.swing.JLabel passwordLbl;
    private javax.swing.JPasswordField passwordText;
    private javax.swing.JLabel portLbl;
    private javax.swing.JTextField portText;
    private javax.swing.JLabel titleLbl;
    private javax.swing.JLabel userNameLbl;
    private javax.swing.JTextField userNameText;
    // End of variables declaration//GEN-END:variables
    
}
