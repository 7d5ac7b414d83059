/*
 * Three survey install states; SettingsManager stores the current one by its name.
 */
package com.jalbedor.enums;

public enum Status {
    NOT_INSTALLED,
    DOWNLOADING,
    INSTALLED
}
