// Stand-in for Cling (org.fourthline.cling:cling-android, not served): the Android service of the
// UPnP stack. No network discovery runs here, so its registry stays empty and no TV is found.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    /**
     * This is a bare android.os.Binder that exposes nothing, whereas Cling's binder gives clients
     * the UPnP service, registry and control point.
     */
    protected Binder binder = new Binder();
    protected UpnpService upnpService;

    @Override
    public void onCreate() {
        super.onCreate();
        Registry registry = new Registry();
        ControlPoint controlPoint = new ControlPoint();
        upnpService = new UpnpService() {
            @Override
            public Registry getRegistry() {
                return registry;
            }

            @Override
            public ControlPoint getControlPoint() {
                return controlPoint;
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
