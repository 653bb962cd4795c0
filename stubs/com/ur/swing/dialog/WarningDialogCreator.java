/* Stand-in for Universal Robots' com.ur.swing.dialog library: shows a warning; the host hands in how. */
package com.ur.swing.dialog;

public interface WarningDialogCreator {
    void showWarningMessageDialog(WarningMessage message, OkDialogListener listener);
}
