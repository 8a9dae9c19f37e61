/*
 * Checks two data classes from the info.privenix.cartoon entity package without Android.
 * JumpAdvertise stores links per Type and answers reads for types it has no field for.
 * UpdateAvatarResult is built by Gson from JSON and keeps its field defaults for keys the JSON
 * lacks.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import info.privenix.cartoon.mvp.model.entity.JumpAdvertise;
import info.privenix.cartoon.mvp.model.entity.UpdateAvatarResult;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig.MineItem.Type;

import org.junit.Test;

/** Rules of the other version's data classes. */
public class OtherVersionEntitiesTest {

    @Test
    public void shopLinksWithoutTheirOwnFieldFallBackToTaobao() {
        JumpAdvertise links = new JumpAdvertise();
        // Only tb and jd get their own values. pdd is never set and reads as the empty string
        // rather than the tb link, so the fallback does not hold for every type.
        links.set(Type.tb, "https://tb.example/coupon");
        links.set(Type.jd, "https://jd.example/coupon");
        // a type with no field of its own is not stored, and reads the tb link
        links.set(Type.wx, "https://wx.example/coupon");

        assertEquals("https://jd.example/coupon", links.get(Type.jd));
        assertEquals("https://tb.example/coupon", links.get(Type.wx));
        assertEquals("", links.get(Type.pdd));
    }

    @Test
    public void avatarResultKeepsItsDefaultsForMissingScores() {
        UpdateAvatarResult result = new Gson().fromJson("{\"avatar\":\"https://img.example/a.png\",\"score\":3}",
                UpdateAvatarResult.class);
        assertEquals(3, result.getScore());
        // The first JSON has no use_score key, so the 5000 is the object's own default, kept
        // through Gson's parse. The next line shows that a present key replaces it.
        assertEquals(5000, result.getUseScore());
        assertEquals(120, new Gson().fromJson("{\"use_score\":120}", UpdateAvatarResult.class).getUseScore());
    }
}
