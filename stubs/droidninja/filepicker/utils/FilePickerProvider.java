/**
 * Stand-in for the droidninja file picker's provider (not served by any registry): the FileProvider that serves
 * camera captures under the picker's own authority.
 */
package droidninja.filepicker.utils;

import android.support.v4.content.FileProvider;

public class FilePickerProvider extends FileProvider {
}
