/*
 * Builds one session over a database that owns three DAOs, for ad-click, comics-read and play
 * history entities. The constructor takes each DAO's config from the shared map and clones it. It
 * sets up the clone's identity scope with the given type, then builds the DAO on that clone with
 * this session and registers it under its entity class. clear() empties the three identity scopes,
 * and the getters return the same DAO instances for the whole session.
 */
package info.quanovan.musicdownload.db;

import info.quanovan.musicdownload.mvp.model.entity.AdClickHistory;
import info.quanovan.musicdownload.mvp.model.entity.ComicsReadHistory;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The clones held here are the configs the DAOs run on and the ones clear() empties.
     */
    private final DaoConfig adClickHistoryDaoConfig;
    private final DaoConfig comicsReadHistoryDaoConfig;
    private final DaoConfig playHistoryDaoConfig;

    private final AdClickHistoryDao adClickHistoryDao;
    private final ComicsReadHistoryDao comicsReadHistoryDao;
    private final PlayHistoryDao playHistoryDao;

    public DaoSession(Database db,
                      IdentityScopeType type, Map<Class<?
            extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the three DAO classes; a missing one makes get
        // return null, and clone then throws NullPointerException.
        adClickHistoryDaoConfig = daoConfigMap.get(AdClickHistoryDao.class).clone();
        adClickHistoryDaoConfig.initIdentityScope(type);

        comicsReadHistoryDaoConfig = daoConfigMap.get(ComicsReadHistoryDao.class).clone();
        comicsReadHistoryDaoConfig.initIdentityScope(type);

        playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);

        // Configs must be cloned and scoped before this point, since each DAO is built on its
        // config.
        adClickHistoryDao = new AdClickHistoryDao(adClickHistoryDaoConfig, this);
        comicsReadHistoryDao = new ComicsReadHistoryDao(comicsReadHistoryDaoConfig, this);
        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);

        registerDao(AdClickHistory.class, adClickHistoryDao);
        registerDao(ComicsReadHistory.class, comicsReadHistoryDao);
        registerDao(PlayHistory.class, playHistoryDao);
    }
    
    public void clear() {
        adClickHistoryDaoConfig.clearIdentityScope();
        comicsReadHistoryDaoConfig.clearIdentityScope();
        playHistoryDaoConfig.clearIdentityScope();
    }

    public AdClickHistoryDao getAdClickHistoryDao() {
        return adClickHistoryDao;
    }

    public ComicsReadHistoryDao getComicsReadHistoryDao() {
        return comicsReadHistoryDao;
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

}
