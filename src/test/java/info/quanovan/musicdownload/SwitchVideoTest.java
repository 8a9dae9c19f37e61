/*
 * Checks the quality list adapter on its own: three items in a RecyclerView inside a bare
 * FragmentActivity, with the second item selected. It waits for the three rows to be laid out,
 * then checks that only the selected row has the highlight text colour and a visible tick, and
 * that every row but the last shows its spacer.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import info.privenix.cartoon.ui.adapter.SwitchVideoAdapter;
import info.quanovan.musicdownload.mvp.model.entity.VideoItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The other version's quality list of a play page: one selected row, a divider between rows. */
@RunWith(RobolectricTestRunner.class)
public class SwitchVideoTest {

    @Test
    public void selectedQualityIsHighlightedAndTickedAlone() throws InterruptedException {
        // A plain FragmentActivity is enough as a host, since the test sets the list as its whole
        // content.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)).setup();
        FragmentActivity host = controller.get();
        RecyclerView list = new RecyclerView(host);
        host.setContentView(list);
        // Each item pairs a label with a stream link; the adapter takes them in list order.
        SwitchVideoAdapter adapter = new SwitchVideoAdapter(Arrays.asList(new VideoItem("标清", "http://v.example/360.mp4"),
                new VideoItem("高清", "http://v.example/720.mp4"), new VideoItem("超清", "http://v.example/1080.mp4")));
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Selects index 1, the second of the three items.
        adapter.setSelectedPosition(1);
        // Layout runs on the main looper, so the test waits until all three rows are children.
        assertTrue(waitFor(() -> list.getChildCount() == 3));

        // Colours are read from resources so the check follows whatever values they hold.
        int highlight = host.getResources().getColor(R.color.text_highlight);
        int content = host.getResources().getColor(R.color.text_content);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // Index 1 alone gets the highlight colour; rows 0 and 2 keep the content colour.
            assertEquals(i == 1 ? highlight : content, ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());
            // The tick shows only on the selected row; the others are GONE and take no space.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_select).getVisibility());
            // The spacer acts as a divider between rows, so only the last row, index 2, hides it.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.space).getVisibility());
        }
        // Destroyed inline, as this class has no tearDown.
        controller.pause().stop().destroy();
    }
}
