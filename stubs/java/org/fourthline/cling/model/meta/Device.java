// Stand-in for Cling (org.fourthline.cling:cling-core, not served): a found device's name.
package org.fourthline.cling.model.meta;

public class Device {
    private final DeviceDetails details;
    private final String displayString;

    public Device(DeviceDetails details, String displayString) {
        this.details = details;
        this.displayString = displayString;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /**
     * Returns the string passed to the constructor; Cling's Device builds it from its details.
     */
    public String getDisplayString() {
        return displayString;
    }
}
