/* Stand-in for Universal Robots' com.ur.swing.dialog library: the title and text of a warning. */
package com.ur.swing.dialog;

public class WarningMessage {
    private final String title;
    private final String message;

    public WarningMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
