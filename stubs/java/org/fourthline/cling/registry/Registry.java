// Stand-in for Cling (org.fourthline.cling:cling-core, not served): the devices found, none here.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.Collection;
import java.util.Collections;

/**
 * Cling's Registry is an interface that also adds devices and listeners; this class can only list.
 */
public class Registry {
    public Collection<Device> getDevices() {
        return Collections.emptyList();
    }
}
