/** Stand-in for the droidninja file picker's Orientation (not served by any registry). */
package droidninja.filepicker.utils;

public enum Orientation {
    UNSPECIFIED
}
