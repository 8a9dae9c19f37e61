package info.quanovan.musicdownload.mvp.model.api;

/**
 * The sites the anime lists are scraped from. Each is a base without a trailing slash, so a page's
 * href ("/acg/...") can be appended to it.
 */
public class SiteUrls {

    public static final String XINSHIJIE_URL = "https://www.xinshijie.tv";

    public static final String PIPIPAO_URL = "https://www.pipipao.com";

    public static final String MILI_URL = "https://www.mili.tv";

    /**
     * Not final: a "#2" suffix selects the second page layout, and the home model drops it once
     * read.
     */
    public static String YINGHUA_URL = "https://www.yinghua.tv";

    public static final String DM84_URL = "https://www.dm84.tv";

    public static final String FEIJISU_URL = "https://www.feijisu.tv";

    /**
     * The mirror a failed page of the hali list is read from instead.
     */
    public static final String HALI_BACKUP_URL = "https://www.hali.tv";

    public static final String EACG_URL = "https://www.eacg.tv";

    public static final String JISU_URL = "https://www.jisu.tv";

    /**
     * A home page under this prefix that fails is read once more from ALT_URL, which must not
     * start with it.
     */
    public static final String ALT_URL_PREFIX = "https://www.jisu.tv";

    public static final String ALT_URL = "https://m.jisu.tv";

    // the comic sites
    public static final String MANGABZ = "https://www.mangabz.com";

    public static final String BAOZI = "https://www.baozi.com";

    public static final String MANHUALA = "https://www.manhuala.com";

    /** The origin of the web-only player pages, allowed to read the files they load. */
    public static final String SITE_ORIGIN = "https://s2.czspp.com";

    /** The site whose resource pages show a drive link with its share password (res_links). */
    public static final String PASSWORD_SITE_URL = "https://www.age.tv";

    /** The search site whose result pages the in-app browser opens at a clicked result. */
    public static final String ANIME_URL = "https://www.ps.tv";

    /** The bangumi site's file server; its combined css/js are served from the app's assets. */
    public static final String CDN_URL = "https://lain.bgm.tv";

    /** The subtitle-group search site. */
    public static final String DALV_URL = "https://www.dalv.tv";

    /** Pages under this address load with DOM storage off. */
    public static final String NO_STORAGE_URL = "https://www.nostorage.tv";

    // the play sites whose pages the play screen reads
    public static final String PRIMARY_URL = "https://www.yhdmp.tv";

    public static final String SECONDARY_URL = "https://m.yhdmp.tv";

    public static final String PLAYBO_URL = "https://www.playbo.tv";

    public static final String STUI_URL = "https://www.stui.tv";

    public static final String LEO_URL = "https://www.leo.tv";

    public static final String LEO_NUM_URL = "https://m.leo.tv";

    public static final String COL_URL = "https://www.ff.tv";

    public static final String JP_URL = "https://www.jp.tv";

    public static final String MOVURL_URL = "https://www.movurl.tv";

    public static final String MODULE_URL = "https://www.module.tv";

    /** Episodes of play pages under this prefix are sent back to the app's API. */
    public static final String PREFIX = PRIMARY_URL;
}
