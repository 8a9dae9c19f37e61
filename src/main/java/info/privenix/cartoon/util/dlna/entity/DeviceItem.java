/*
 * Wraps a Cling Device so list code can hold it; the device is fixed once the item is made.
 */
package info.privenix.cartoon.util.dlna.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A casting device found on the network, as a row of the device list.
 */
public class DeviceItem {
    private final Device device;

    public DeviceItem(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
