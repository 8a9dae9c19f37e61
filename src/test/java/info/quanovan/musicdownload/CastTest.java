/*
 * Runs the UPnP services under Robolectric and renders DevicesAdapter in a plain FragmentActivity.
 * No server is involved, because the devices are built in code. The first test creates each
 * service, calls onBind directly with an empty intent and checks the binder it returns. The second
 * test fills the list with two DeviceItem values, selects one and reads the rows back.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.texts;
import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import info.privenix.cartoon.util.androidupnp.service.ClingUpnpService;
import info.privenix.cartoon.util.androidupnp.service.SystemService;
import info.privenix.cartoon.util.androidupnp.ui.DevicesAdapter;
import info.privenix.cartoon.util.dlna.entity.DeviceItem;

import java.util.Arrays;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The other version's casting (DLNA) services and device list. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Test
    public void upnpServiceHandsItselfToItsClientsAndFindsNoTvHere() {
        // create() runs only onCreate. The binder is then taken by calling onBind directly rather
        // than through bindService.
        ServiceController<ClingUpnpService> upnp = Robolectric.buildService(ClingUpnpService.class).create();
        ClingUpnpService service = upnp.get();
        ClingUpnpService.UpnpBinder binder = (ClingUpnpService.UpnpBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());
        // The registry is reached through the service the binder hands back, and no device is
        // registered during the test.
        assertTrue(binder.getService().registry().getDevices().isEmpty());
        // The service is destroyed here because this class has no tearDown.
        upnp.destroy();

        ServiceController<SystemService> system = Robolectric.buildService(SystemService.class).create();
        // For SystemService, only the type of the binder is checked.
        assertTrue(system.get().onBind(new Intent()) instanceof SystemService.SystemBinder);
        system.destroy();
    }

    @Test
    public void deviceListNamesEachDeviceAndTicksTheChosenOne() throws InterruptedException {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)).setup();
        FragmentActivity host = controller.get();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        DeviceItem tv = new DeviceItem(new Device(new DeviceDetails("客厅电视"), "MediaRenderer 1"));
        // This device has an empty friendly name, so its row has to fall back.
        DeviceItem box = new DeviceItem(new Device(new DeviceDetails(""), "MediaRenderer 2"));
        DevicesAdapter adapter = new DevicesAdapter(Arrays.asList(tv, box));
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // The selection is set before the rows are bound, so the first bind already shows the
        // tick.
        adapter.setSelectedItem(box);
        // The wait lasts until both rows are laid out, because the views are read straight from
        // the list's children.
        assertTrue(waitFor(() -> list.getChildCount() == 2));

        // the friendly name, else the device's display string
        assertEquals(Arrays.asList("客厅电视", "MediaRenderer 2"), texts(list));
        // Row 0 is the device that was not chosen, so its tick is hidden but still keeps its
        // space.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_select).getVisibility());
        // The adapter hands back the same instance that was passed to setSelectedItem.
        assertSame(box, adapter.getSelectedItem());
        // The activity is torn down inline, because this class has no @After.
        controller.pause().stop().destroy();
    }
}
