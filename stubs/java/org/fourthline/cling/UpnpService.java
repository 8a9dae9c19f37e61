// Stand-in for Cling (org.fourthline.cling:cling-core, not served): the UPnP stack of a cast service.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Cling's UpnpService also has getConfiguration, getRouter, getProtocolFactory and shutdown, which
 * this interface lacks.
 */
public interface UpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
