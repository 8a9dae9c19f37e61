/*
 * Turns a settings switch change into a call to SettingActivity's static handleCheckedChanged. One
 * shared instance is used because the listener holds no state. The private constructor runs the
 * same seed-checked print loop as the other listeners.
 */
package info.quanovan.musicdownload.ui.activity;

import android.widget.CompoundButton;

import info.quanovan.musicdownload.ui.adapter.AdapterConstants;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One instance serves every switch, since no per-view data is captured.
     */
    public static final SettingCheckedListener INSTANCE = new SettingCheckedListener();

    private SettingCheckedListener() {
        super();
        int seed = AdapterConstants.seed();
        int state = 1616;
        // Padding loop: prints a decoded value when the seed is not positive.
        while (true) {
            state ^= 1633;
            switch (state) {
                case 14:
                    break;
                case 49:
                    if (seed <= 0) {
                        state = 1709;
                        continue;
                    }
                    break;
                case 204:
                    Double value = Double.valueOf(ValueDecoder.decode("Wu7FyzeYk9OlkCjU8gN"));
                    System.out.println(value);
                case 239:
                    return;
                default:
                    continue;
            }
            state = 1678;
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isEnable) {
        // Passes the button along so the static handler can tell which switch changed.
        SettingActivity.handleCheckedChanged(buttonView, isEnable);
    }
}
