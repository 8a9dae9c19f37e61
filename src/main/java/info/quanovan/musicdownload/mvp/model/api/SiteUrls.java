/*
 * Central list of site addresses held as string constants, plus a few non-final static fields that
 * can change at run time. Most addresses come in families that repeat one value under several
 * names (for example XINSHIJIE, XINSHIJIE_BASE and XINSHIJIE_HOST). Each name is a separate
 * constant, so editing one leaves the others pointing at the old address. Names ending in PREFIX
 * usually add a trailing slash to the same address. The mutable fields are plain statics shared by
 * the whole process; nothing here stores them, so each launch starts them at their initial values.
 */
package info.quanovan.musicdownload.mvp.model.api;

/**
 * The sites the anime lists are scraped from. Each is a base without a trailing slash, so a page's
 * href ("/acg/...") can be appended to it.
 */
import android.os.Environment;

public class SiteUrls {

    /**
     * Same address as XINSHIJIE, XINSHIJIE_BASE and XINSHIJIE_HOST below, and XINSHIJIE_PREFIX is
     * this plus "/", so all five must be edited together when the address changes.
     */
    public static final String XINSHIJIE_URL = "https://www.xinshijie.tv";

    /**
     * The only name for this address in the class, so a change here is the whole change.
     */
    public static final String PIPIPAO_URL = "https://www.pipipao.com";

    /**
     * Also stored as MILI_BASE, and with a trailing slash as MILI_PREFIX.
     */
    public static final String MILI_URL = "https://www.mili.tv";

    /**
     * Not final: a "#2" suffix selects the second page layout, and the home model drops it once
     * read.
     */
    public static String YINGHUA_URL = "https://www.yinghua.tv";

    public static final String DM84_URL = "https://www.dm84.tv";

    /**
     * The single name for this address, like PIPIPAO_URL.
     */
    public static final String FEIJISU_URL = "https://www.feijisu.tv";

    /**
     * The mirror a failed page of the hali list is read from instead.
     */
    public static final String HALI_BACKUP_URL = "https://www.hali.tv";

    /**
     * Equal to EACG and EACG_BASE_1, whereas EACG_BASE_2 and EACG_PREFIX_B point at the www2 host
     * instead.
     */
    public static final String EACG_URL = "https://www.eacg.tv";

    /**
     * Equals ALT_URL_PREFIX, so every home page built on this base falls under the retry rule
     * described there.
     */
    public static final String JISU_URL = "https://www.jisu.tv";

    /**
     * A home page under this prefix that fails is read once more from ALT_URL, which must not
     * start with it.
     */
    public static final String ALT_URL_PREFIX = "https://www.jisu.tv";

    public static final String ALT_URL = "https://m.jisu.tv";

    // the comic sites
    public static final String MANGABZ = "https://www.mangabz.com";

    /**
     * Ends without a slash like the anime bases, so the same href rule holds for it.
     */
    public static final String BAOZI = "https://www.baozi.com";

    public static final String MANHUALA = "https://www.manhuala.com";

    // the anime detail, search and play sites
    public static final String AGE = "https://www.age.tv";
    /**
     * AGE_APP, AGE_APP_BASE and AGE_APP_HOST hold one address, and the two prefixes below add a
     * slash to it.
     */
    public static final String AGE_APP = "https://www.ageapp.tv";
    public static final String AGE_APP_BASE = "https://www.ageapp.tv";
    public static final String AGE_APP_HOST = "https://www.ageapp.tv";
    public static final String AGE_APP_PLAY_PREFIX = "https://www.ageapp.tv/";
    public static final String AGE_APP_PREFIX = "https://www.ageapp.tv/";
    /**
     * AGE, AGE_HOST and AGE_URL are equal and AGE_PREFIX adds the slash; AGE_WEB_BASE is a
     * different host despite the shared stem.
     */
    public static final String AGE_HOST = "https://www.age.tv";
    public static final String AGE_PREFIX = "https://www.age.tv/";
    public static final String AGE_URL = "https://www.age.tv";
    public static final String AGE_WEB_BASE = "https://www.ageweb.tv";
    public static final String ALI = "https://www.ali.tv";
    public static final String ALT_FALLBACK_BASE = "https://www.altfallback.tv";
    public static final String ALT_PRIMARY_BASE = "https://www.altprimary.tv";
    public static final String ANIME_URL = "https://www.anime.tv";
    public static final String BANGUMI = "https://www.bangumi.tv";
    public static final String BANGUMI_HOST = "https://www.bangumi.tv";
    public static final String BASE_URL = "https://www.base.tv";
    public static final String BDYUN_HOST = "https://www.bdyun.tv";
    public static final String BDYUN_SEARCH_URL = "https://www.bdyunsearch.tv";
    public static final String BDYUN_SHARE_HOST = "https://www.bdyunshare.tv";
    /**
     * BIMI and BIMI_BASE are equal and BIMI_PREFIX adds the slash; BIMIBIMI_URL is a separate
     * host, not a longer form of this one.
     */
    public static final String BIMI = "https://www.bimi.tv";
    public static final String BIMIBIMI_URL = "https://www.bimibimi.tv";
    public static final String BIMI_BASE = "https://www.bimi.tv";
    public static final String BIMI_PREFIX = "https://www.bimi.tv/";
    public static final String CDN_URL = "https://www.cdn.tv";
    public static final String CHINESE_HOST = "https://www.chinese.tv";
    /**
     * CL, CL_BASE and CL_URL are equal, and CL_PREFIX adds the slash.
     */
    public static final String CL = "https://www.cl.tv";
    public static final String CL_BASE = "https://www.cl.tv";
    public static final String CL_PREFIX = "https://www.cl.tv/";
    public static final String CL_URL = "https://www.cl.tv";
    public static final String COL_URL = "https://www.col.tv";
    public static final String COMICS_HOST = "https://www.comics.tv";
    public static final String DALV_URL = "https://www.dalv.tv";
    /**
     * Duplicates DM84_URL above, so both must change together.
     */
    public static final String DM84 = "https://www.dm84.tv";
    public static final String DM84_BASE = "https://www.dm84.tv";
    public static final String DM84_PREFIX = "https://www.dm84.tv/";
    public static final String DMH8 = "https://www.dmh8.tv";
    /**
     * DMXQ, DMXQ_BASE and DMXQ_URL are equal, and DMXQ_PREFIX adds the slash.
     */
    public static final String DMXQ = "https://www.dmxq.tv";
    public static final String DMXQ_BASE = "https://www.dmxq.tv";
    public static final String DMXQ_PREFIX = "https://www.dmxq.tv/";
    public static final String DMXQ_URL = "https://www.dmxq.tv";
    /**
     * A boolean among the addresses. It is final and false, so nothing can switch it at run time,
     * unlike the flags at the end of the class.
     */
    public static final boolean DOWNLOAD_ENABLED = false;
    public static final String EACG = "https://www.eacg.tv";
    public static final String EACG_BASE_1 = "https://www.eacg.tv";
    /**
     * The www2 counterpart of EACG_BASE_1; EACG_PREFIX_A and EACG_PREFIX_B pair with these two
     * bases in the same order.
     */
    public static final String EACG_BASE_2 = "https://www2.eacg.tv";
    public static final String EACG_PREFIX_A = "https://www.eacg.tv/";
    public static final String EACG_PREFIX_B = "https://www2.eacg.tv/";
    /**
     * A path under EACG_BASE_1 with no trailing slash, so any following segment needs its own
     * leading "/".
     */
    public static final String EACG_VOD = "https://www.eacg.tv/vod";
    public static final String EDD_BASE = "https://www.edd.tv";
    public static final String EDD_PREFIX = "https://www.edd.tv/";
    public static final String EDM_PREFIX = "https://www.edm.tv/";
    public static final String EMD = "https://www.emd.tv";
    public static final String EMD_BASE = "https://www.emd.tv";
    /**
     * Thirteen distinct hosts ordered as text, so EXCLUDED_10 to EXCLUDED_13 come between
     * EXCLUDED_1 and EXCLUDED_2; none of them ends in a slash.
     */
    public static final String EXCLUDED_1 = "https://excluded1.example.tv";
    public static final String EXCLUDED_10 = "https://excluded10.example.tv";
    public static final String EXCLUDED_11 = "https://excluded11.example.tv";
    public static final String EXCLUDED_12 = "https://excluded12.example.tv";
    public static final String EXCLUDED_13 = "https://excluded13.example.tv";
    public static final String EXCLUDED_2 = "https://excluded2.example.tv";
    public static final String EXCLUDED_3 = "https://excluded3.example.tv";
    public static final String EXCLUDED_4 = "https://excluded4.example.tv";
    public static final String EXCLUDED_5 = "https://excluded5.example.tv";
    public static final String EXCLUDED_6 = "https://excluded6.example.tv";
    public static final String EXCLUDED_7 = "https://excluded7.example.tv";
    public static final String EXCLUDED_8 = "https://excluded8.example.tv";
    public static final String EXCLUDED_9 = "https://excluded9.example.tv";
    public static final String FENGCHE = "https://www.fengche.tv";
    public static final String FENGCHE_BASE = "https://www.fengche.tv";
    public static final String FENGCHE_PREFIX = "https://www.fengche.tv/";
    public static final String FENGCHE_URL = "https://www.fengche.tv";
    /**
     * Unlike the other names ending in PREFIX, these fourteen carry no trailing slash; they are
     * numbered and ordered as text like the EXCLUDED set.
     */
    public static final String GENERIC_PREFIX_1 = "https://genericprefix1.example.tv";
    public static final String GENERIC_PREFIX_10 = "https://genericprefix10.example.tv";
    public static final String GENERIC_PREFIX_11 = "https://genericprefix11.example.tv";
    public static final String GENERIC_PREFIX_12 = "https://genericprefix12.example.tv";
    public static final String GENERIC_PREFIX_13 = "https://genericprefix13.example.tv";
    public static final String GENERIC_PREFIX_14 = "https://genericprefix14.example.tv";
    public static final String GENERIC_PREFIX_2 = "https://genericprefix2.example.tv";
    public static final String GENERIC_PREFIX_3 = "https://genericprefix3.example.tv";
    public static final String GENERIC_PREFIX_4 = "https://genericprefix4.example.tv";
    public static final String GENERIC_PREFIX_5 = "https://genericprefix5.example.tv";
    public static final String GENERIC_PREFIX_6 = "https://genericprefix6.example.tv";
    public static final String GENERIC_PREFIX_7 = "https://genericprefix7.example.tv";
    public static final String GENERIC_PREFIX_8 = "https://genericprefix8.example.tv";
    public static final String GENERIC_PREFIX_9 = "https://genericprefix9.example.tv";
    /**
     * HALI, HALI_SITE and HALI_URL hold one address; HALI_PREFIX adds the slash, and HALI_ALT_BASE
     * is the "m." host.
     */
    public static final String HALI = "https://www.hali.tv";
    public static final String HALI_ALT_BASE = "https://m.hali.tv";
    public static final String HALI_PREFIX = "https://www.hali.tv/";
    public static final String HALI_SITE = "https://www.hali.tv";
    public static final String HALI_URL = "https://www.hali.tv";
    public static final String HOST_MAP = "www.yhdmp.tv#yhdmp.tv|www.yinghua.tv#m.yinghua.tv";
    public static final String HOST_URL = "https://www.host.tv";
    /**
     * HUAYUAN_HOST repeats this address, while HUAYUAN2 is a different host.
     */
    public static final String HUAYUAN = "https://www.huayuan.tv";
    public static final String HUAYUAN2 = "https://www.huayuan2.tv";
    public static final String HUAYUAN_HOST = "https://www.huayuan.tv";
    public static final String JDDM = "https://www.jddm.tv";
    public static final String JP_PREFIX = "https://www.jp.tv/";
    public static final String JP_URL = "https://www.jp.tv";
    /**
     * KT30 and KT30_BASE are equal, and KT30_PREFIX adds the slash.
     */
    public static final String KT30 = "https://www.kt30.tv";
    public static final String KT30_BASE = "https://www.kt30.tv";
    public static final String KT30_PREFIX = "https://www.kt30.tv/";
    /**
     * KUHUI and KUHUI_BASE are equal, and KUHUI_PREFIX adds the slash.
     */
    public static final String KUHUI = "https://www.kuhui.tv";
    public static final String KUHUI_BASE = "https://www.kuhui.tv";
    public static final String KUHUI_PREFIX = "https://www.kuhui.tv/";
    public static final String LEO_NUM_URL = "https://www.leonum.tv";
    public static final String LEO_URL = "https://www.leo.tv";
    /**
     * LMM, LMM_BASE and LMM_URL are equal, and LMM_PREFIX adds the slash.
     */
    public static final String LMM = "https://www.lmm.tv";
    public static final String LMM_BASE = "https://www.lmm.tv";
    public static final String LMM_PREFIX = "https://www.lmm.tv/";
    public static final String LMM_URL = "https://www.lmm.tv";
    public static final String MAGNET_HOST = "https://www.magnet.tv";
    /**
     * Not the same address as MANGABZ in the comic group, because the two differ in their
     * top-level domain; they are not interchangeable.
     */
    public static final String MANGABZ_URL = "https://www.mangabz.tv";
    public static final String MILI_BASE = "https://www.mili.tv";
    public static final String MILI_PREFIX = "https://www.mili.tv/";
    public static final String MODULE_URL = "https://www.module.tv";
    public static final String MOVURL_URL = "https://www.movurl.tv";
    public static final String MRDM = "https://www.mrdm.tv";
    public static final String NEW_DOMAIN = "https://www.newdomain.tv";
    /**
     * NICOTV, NICOTV_BASE_1 and NICOTV_HOST are equal, and NICOTV_BACKUP equals NICOTV_MIRROR.
     * NICOTV_MIRROR_HOST names yet another host, so choose by value, not by the look of the name.
     */
    public static final String NICOTV = "https://www.nicotv.tv";
    public static final String NICOTV_BACKUP = "https://backup.nicotv.tv";
    public static final String NICOTV_BASE_1 = "https://www.nicotv.tv";
    /**
     * The www2 counterpart of NICOTV_BASE_1; NICOTV_PREFIX_A and NICOTV_PREFIX_B follow the same
     * A-to-1, B-to-2 pairing.
     */
    public static final String NICOTV_BASE_2 = "https://www2.nicotv.tv";
    public static final String NICOTV_HOST = "https://www.nicotv.tv";
    public static final String NICOTV_MIRROR = "https://backup.nicotv.tv";
    public static final String NICOTV_MIRROR_HOST = "https://backup.nicotvmirror.tv";
    public static final String NICOTV_PREFIX_A = "https://www.nicotv.tv/";
    public static final String NICOTV_PREFIX_B = "https://www2.nicotv.tv/";
    public static final String NO_STORAGE_URL = "https://www.nostorage.tv";
    /**
     * NT, NT_BASE and NT_HOST are equal, and NT_PREFIX adds the slash.
     */
    public static final String NT = "https://www.nt.tv";
    public static final String NT_BASE = "https://www.nt.tv";
    public static final String NT_HOST = "https://www.nt.tv";
    public static final String NT_PREFIX = "https://www.nt.tv/";
    /**
     * Same value as oldHost near the end, just as NEW_DOMAIN equals newHost; each pair must be
     * edited together.
     */
    public static final String OLD_DOMAIN = "https://www.olddomain.tv";
    public static final String PAGE_LALA = "https://www.pagelala.tv";
    public static final String PANSOU = "https://www.pansou.tv";
    public static final String PASSWORD_SITE_URL = "https://www.passwordsite.tv";
    public static final String PLAYBO_URL = "https://www.playbo.tv";
    /**
     * These two are path fragments, not addresses, each with a slash on both sides. The slashes
     * keep them apart: "/player/" contains "/play" but not "/play/", so a page at "/player/5.html"
     * matches only PLAYER_PAGE_KEY.
     */
    public static final String PLAYER_PAGE_KEY = "/player/";
    public static final String PLAY_PAGE_KEY = "/play/";
    public static final String PREFIX = "https://www.prefix.tv/";
    /**
     * Not equal to PRIMARY_URL on the next line, despite the similar name.
     */
    public static final String PRIMARY_HOST = "https://www.primary.tv";
    /**
     * Holds the same address as YHDMP and YHDMP_PREFIX, and SECONDARY_URL is its "m." host.
     */
    public static final String PRIMARY_URL = "https://www.yhdmp.tv";
    public static final String QDM_BASE = "https://www.qdm.tv";
    public static final String QDM_HOST = "https://www.qdm.tv";
    public static final String RIJU_BASE = "https://www.riju.tv";
    public static final String SECONDARY_URL = "https://m.yhdmp.tv";
    public static final String SFUN_BASE = "https://www.sfun.tv";
    public static final String SFUN_PREFIX = "https://www.sfun.tv/";
    public static final String SITE_API_NEW = "https://www.siteapinew.tv";
    public static final String SITE_API_OLD = "https://www.siteapiold.tv";
    public static final String SITE_CHROME_UA = "https://www.chromeua.tv";
    public static final String SITE_DALV = "https://www.sitedalv.tv";
    public static final String SITE_GIMY = "https://www.sitegimy.tv";
    public static final String SITE_MAC_UA_A = "https://www.macua-a.tv";
    public static final String SITE_MAC_UA_B = "https://www.macua-b.tv";
    public static final String SITE_ORIGIN = "https://www.siteorigin.tv";
    public static final String SITE_URL = "https://www.site.tv";
    /**
     * Sixteen distinct hosts ordered as text, with no trailing slash despite the PREFIX in their
     * names.
     */
    public static final String SKIP_PREFIX_1 = "https://skipprefix1.example.tv";
    public static final String SKIP_PREFIX_10 = "https://skipprefix10.example.tv";
    public static final String SKIP_PREFIX_11 = "https://skipprefix11.example.tv";
    public static final String SKIP_PREFIX_12 = "https://skipprefix12.example.tv";
    public static final String SKIP_PREFIX_13 = "https://skipprefix13.example.tv";
    public static final String SKIP_PREFIX_14 = "https://skipprefix14.example.tv";
    public static final String SKIP_PREFIX_15 = "https://skipprefix15.example.tv";
    public static final String SKIP_PREFIX_16 = "https://skipprefix16.example.tv";
    public static final String SKIP_PREFIX_2 = "https://skipprefix2.example.tv";
    public static final String SKIP_PREFIX_3 = "https://skipprefix3.example.tv";
    public static final String SKIP_PREFIX_4 = "https://skipprefix4.example.tv";
    public static final String SKIP_PREFIX_5 = "https://skipprefix5.example.tv";
    public static final String SKIP_PREFIX_6 = "https://skipprefix6.example.tv";
    public static final String SKIP_PREFIX_7 = "https://skipprefix7.example.tv";
    public static final String SKIP_PREFIX_8 = "https://skipprefix8.example.tv";
    public static final String SKIP_PREFIX_9 = "https://skipprefix9.example.tv";
    public static final String STUI_URL = "https://www.stui.tv";
    public static final String SUSOU = "https://www.susou.tv";
    public static final String SUSOU_BASE = "https://www.susou.tv";
    public static final String SUSOU_PREFIX = "https://www.susou.tv/";
    /**
     * Final and false like DOWNLOAD_ENABLED, so it cannot be flipped at run time, whereas
     * nicotvFallback at the end can.
     */
    public static final boolean USE_NICOTV_MIRROR = false;
    public static final String WEB_FALLBACK = "https://www.webfallback.tv";
    public static final String XFDM = "https://www.xfdm.tv";
    public static final String XINSHIJIE = "https://www.xinshijie.tv";
    public static final String XINSHIJIE_BASE = "https://www.xinshijie.tv";
    public static final String XINSHIJIE_HOST = "https://www.xinshijie.tv";
    public static final String XINSHIJIE_PREFIX = "https://www.xinshijie.tv/";
    public static final String YHDMP = "https://www.yhdmp.tv";
    /**
     * Despite the name it has no trailing slash, unlike YINGHUA_PREFIX, and it is character for
     * character the same as YHDMP.
     */
    public static final String YHDMP_PREFIX = "https://www.yhdmp.tv";
    /**
     * YINGHUA, YINGHUA_BASE and YINGHUA_HOST equal the starting value of YINGHUA_URL. They are
     * final, so they never carry its "#2" suffix and do not follow later changes to it.
     */
    public static final String YINGHUA = "https://www.yinghua.tv";
    /**
     * The "m." host of YINGHUA2_BASE; YINGHUA2_PREFIX is that base plus a slash.
     */
    public static final String YINGHUA2_ALT_BASE = "https://m.yinghua2.tv";
    public static final String YINGHUA2_BASE = "https://www.yinghua2.tv";
    public static final String YINGHUA2_PREFIX = "https://www.yinghua2.tv/";
    /**
     * Same host as the value after "#" in the second pair of HOST_MAP, but with the scheme
     * attached.
     */
    public static final String YINGHUA_ALT = "https://m.yinghua.tv";
    public static final String YINGHUA_BASE = "https://www.yinghua.tv";
    public static final String YINGHUA_HOST = "https://www.yinghua.tv";
    public static final String YINGHUA_PREFIX = "https://www.yinghua.tv/";
    public static final String YINGHUA_WWW_PREFIX = "https://www.yinghua.tv/";
    public static final String YS = "https://www.ys.tv";
    public static final String ZERO = "https://www.zero.tv";

    // the hosts of the anime detail pages, the search sources and the play pages
    public static final String oldHost = "https://www.olddomain.tv";

    /**
     * Equal to NEW_DOMAIN, just as oldHost equals OLD_DOMAIN.
     */
    public static final String newHost = "https://www.newdomain.tv";

    // switches set once a source has failed and its fallback is used
    public static boolean huayuanFallback;
    /**
     * These flags start false on each launch, and nothing in this class sets or clears them. They
     * are neither final nor volatile, so a write made on one thread is only guaranteed visible on
     * another through some other synchronization.
     */
    public static boolean nicoTvRetried;
    public static boolean nicotvFallback;
    public static boolean useNewHost;
    public static boolean hostSwitched;

    /** Where the image preview saves pictures: the shared pictures folder. */
    public static final String IMAGE_SAVE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + "/musicdownload/";

    // the comic reader reads chapters of these sites through a hidden web view; images of the
    // no-referer site are requested without a Referer, the push-history site links its chapters
    // by pushHistory()
    public static final String WEBVIEW_PREFIX_1 = "https://www.comicweb.tv/";
    /**
     * The "m." host of WEBVIEW_PREFIX_1. Both end in "/", like the two prefixes below.
     */
    public static final String WEBVIEW_PREFIX_2 = "https://m.comicweb.tv/";
    public static final String NO_REFERER_PREFIX = "https://www.noreferer.tv/";
    public static final String PUSH_HISTORY_PREFIX = "https://www.pushcomic.tv/";
}
