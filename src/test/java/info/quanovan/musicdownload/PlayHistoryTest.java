/*
 * Checks that PlayHistoryDao keeps one row per episode link, holding the played position and the
 * total length.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import info.quanovan.musicdownload.db.DaoSession;
import info.quanovan.musicdownload.db.PlayHistoryDao;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;
import info.quanovan.musicdownload.util.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {

    /**
     * The position stored for an episode's link is read back from the table (not the session's
     * cache), and a second save for the same link replaces the first.
     */
    @Test
    public void positionIsStoredAndReadBackByLink() {
        DaoSession session = RetrofitHelper.getDatabase();
        PlayHistoryDao dao = session.getPlayHistoryDao();
        String link = "https://www.yhdmp.example/vp/1-1-0.html";
        assertNull(dao.load(link));

        // Both saves use the same link as key, so insertOrReplace overwrites: 30000 becomes 65000
        // and the count stays 1.
        dao.insertOrReplace(new PlayHistory(link, 30000, 1440000));
        dao.insertOrReplace(new PlayHistory(link, 65000, 1440000));
        // Clearing the session drops its cached entities, so the load below has to read the row
        // from the table.
        session.clear();

        PlayHistory history = RetrofitHelper.getDatabase().getPlayHistoryDao().load(link);
        assertEquals(65000, history.getDuration());
        assertEquals(1440000, history.getTotal());
        assertEquals(1, dao.count());
    }
}
