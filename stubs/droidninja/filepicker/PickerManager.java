/** Stand-in for the droidninja file picker's PickerManager (not served by any registry): holds the provider authority. */
package droidninja.filepicker;

public class PickerManager {

    private static final PickerManager INSTANCE = new PickerManager();

    private String providerAuthorities;

    public static PickerManager getInstance() {
        return INSTANCE;
    }

    public void setProviderAuthorities(String providerAuthorities) {
        this.providerAuthorities = providerAuthorities;
    }

    public String getProviderAuthorities() {
        return providerAuthorities;
    }
}
