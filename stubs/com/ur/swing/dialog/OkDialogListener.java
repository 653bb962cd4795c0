/* Stand-in for Universal Robots' com.ur.swing.dialog library: told when a dialog is closed with OK (nothing here listens). */
package com.ur.swing.dialog;

public class OkDialogListener {
}
