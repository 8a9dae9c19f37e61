/*
 * Runs the Cling UPnP stack as an Android bound service. The parent's onCreate starts the stack,
 * and then the binder is replaced with an UpnpBinder whose getService hands bound clients this
 * instance. Clients use that instance to reach the registry and the control point.
 */
package info.privenix.cartoon.util.androidupnp.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class ClingUpnpService extends AndroidUpnpServiceImpl {

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Overwrites the inherited binder, so onBind returns an UpnpBinder that clients can cast
        // to get this service.
        binder = new UpnpBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取设备注册表
     */
    public Registry registry() {
        return upnpService.getRegistry();
    }

    /**
     * 获取控制点
     */
    public ControlPoint controlPoint() {
        return upnpService.getControlPoint();
    }


    public class UpnpBinder extends Binder {

        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
