// Stand-in for Cling (org.fourthline.cling:cling-core, not served): a device's details.
package org.fourthline.cling.model.meta;

/**
 * Holds only the friendly name; Cling's DeviceDetails also carries manufacturer, model and serial
 * details.
 */
public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
