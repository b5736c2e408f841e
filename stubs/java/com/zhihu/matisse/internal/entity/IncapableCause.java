// Stand-in for Matisse 0.5.x (not served on Maven Central): why a filter rejected an image.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    public static final int DIALOG = 0x01;

    private final String message;

    // The form (DIALOG...) chose how Matisse's gallery showed the message; the stand-in toasts it.
    public IncapableCause(int form, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
