/*
 * Turns the category screen's choices into one query string and hands it to CategoryModel's
 * two-argument getAnimes. Each filter is first set to null when it is missing or an "all" choice,
 * and the year is normalized. One of two query shapes is then built: a dash-separated catalog path
 * followed by an app query for the spare source, or a /list/ query for every other source.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * The category lists with the area and year filters passed in: the same sources and filter rows
 * as CategoryModel, the filters put into the source's query ("全部" filters nothing).
 */
public class NewCategoryModel extends CategoryModel implements NewCategoryContract.Model {

    @Inject
    public NewCategoryModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Null and any value containing "全部" both become null, so the later steps only test for null.
     */
    private static String filter(String value) {
        return value == null || value.contains("全部") ? null : value;
    }

    /**
     * Used only for the spare source, whose path and query need a placeholder in every slot.
     */
    private static String orAll(String value) {
        return value == null ? "all" : value;
    }

    @Override
    public Observable<PageResult<AnimeItem>> getAnimes(String type, String category, String area, String year, int page) {
        category = filter(category);
        area = filter(area);
        year = filter(year);
        // "以前" becomes "2000". Otherwise a value of two characters or fewer is widened, so "19"
        // becomes "2019" while "2019" stays as it is.
        if (year != null && year.contains("以前")) {
            year = "2000";
        } else if (year != null && year.length() <= 2) {
            // a short chip ("19" ... "01") is a year of this century, as CategoryPresenter reads it
            year = "20" + year;
        }
        // With year "2019", no category or area, and page 0 the string is
        // "all-2019-all-all-all-time-1-all-#season=all&region=all&label=all&year=2019&page=0&size=20".
        // The path page is page + 1, while the query page stays zero-based.
        if ("备用".equals(type)) {
            // "<catalog path>#<app query>", as the spare source reads it
            return getAnimes(type, "all-" + orAll(year) + "-all-" + orAll(category) + "-all-time-" + (page + 1)
                    + "-" + orAll(area) + "-#season=all&region=" + orAll(area) + "&label=" + orAll(category)
                    + "&year=" + orAll(year) + "&page=" + page + "&size=20", page);
        }
        // Only filters that are set are appended, always in the order region, label, year. Page 2
        // with only year "19" gives "/list/?pageindex=2&year=2019".
        String query = "/list/?pageindex=" + page;
        if (area != null) {
            query += "&region=" + area;
        }
        if (category != null) {
            query += "&label=" + category;
        }
        if (year != null) {
            query += "&year=" + year;
        }
        return getAnimes(type, query, page);
    }
}
