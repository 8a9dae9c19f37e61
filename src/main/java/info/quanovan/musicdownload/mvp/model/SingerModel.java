/*
 * Scrapes one page of a mobile music site's singer directory and turns it into adapter items.
 * getSingers maps a category index to a path segment, fetches the page's HTML, and parses singer
 * entries into SingerItem objects. The first page also gets a hot-singer block framed by two
 * IconTitleItem headers. The result carries a hasMore flag read from the pager. The whole
 * fetch-and-parse chain has a 5-second timeout and goes through RetryWithDelay on error.
 */
package info.quanovan.musicdownload.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.integration.IRepositoryManager;

import info.quanovan.musicdownload.mvp.contract.SingerContract;
import info.quanovan.musicdownload.mvp.model.entity.IconTitleItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SingerItem;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.HtmlFetcher;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@ActivityScope
public class SingerModel extends BaseModel implements SingerContract.Model {

    @Inject
    public SingerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PageResult<MultiItemEntity>> getSingers(int category, int page) {
        String baseUrl = "https://m.ape8.cn/singer/";
        // Indexes 0–5 map to segments that are not in order, so 3 gives 10005 and 5 gives 10004.
        // Any other index adds no segment.
        switch (category) {
            case 0:
                baseUrl += "10001/";
                break;
            case 1:
                baseUrl += "10002/";
                break;
            case 2:
                baseUrl += "10003/";
                break;
            case 3:
                baseUrl += "10005/";
                break;
            case 4:
                baseUrl += "10006/";
                break;
            case 5:
                baseUrl += "10004/";
                break;
        }

        // The caller's page is zero-based and the site's is one-based, so category 1 with page 2
        // fetches ".../10002/3.html".
        return HtmlFetcher.fetch(baseUrl + (page + 1) + ".html")
                .flatMap(document -> {
                    PageResult<MultiItemEntity> pageResult = new PageResult<>();
                    List<MultiItemEntity> singerItems = new ArrayList<>();
                    // If a selected element is missing, selectFirst returns null and the next call
                    // throws. Inside flatMap that becomes an error signal on the stream.
                    Element singerElement = document.selectFirst("div.singer");
                    Elements lists = singerElement.select("ul.slist");
                    // Only the first page has the hot section. Its first ul.slist holds the hot
                    // singers, and the two div.singer_hot texts become section titles.
                    if(page == 0) {
                        Elements hots = singerElement.select("div.singer_hot");


                        IconTitleItem headTitle = new IconTitleItem(hots.get(0).text());
                        singerItems.add(headTitle);
                        Elements hotList = lists.get(0).select("li");
                        for (Element element : hotList) {
                            SingerItem singerItem = new SingerItem();
                            Element aElement = element.selectFirst("a");
                            // The href is relative to the site, so the site origin is prefixed.
                            singerItem.setLink("https://m.ape8.cn"+aElement.attr("href"));
                            // The cover URL is read from the data-original attribute, not src.
                            singerItem.setCover(aElement.selectFirst("img").attr("data-original"));
                            singerItem.setName(aElement.selectFirst("h5").text());
                            // The span holds a song count, and "首" is appended to it for display.
                            singerItem.setDesc(aElement.selectFirst("span").text()+"首");

                            singerItems.add(singerItem);
                        }
                        IconTitleItem trendTitle = new IconTitleItem(hots.get(1).text());
                        singerItems.add(trendTitle);
                    }


                    // The regular list is always the second ul.slist, on every page.
                    Elements normalList = lists.get(1).select("li");

                    for (Element element : normalList) {
                        SingerItem singerItem = new SingerItem();
                        Element aElement = element.selectFirst("a");
                        singerItem.setLink("https://m.ape8.cn"+aElement.attr("href"));
                        singerItem.setCover(aElement.selectFirst("img").attr("data-original"));
                        singerItem.setName(aElement.selectFirst("h5").text());
                        singerItem.setDesc(aElement.selectFirst("span").text()+"首");
                        singerItems.add(singerItem);
                    }


                    pageResult.setResults(singerItems);
                    Elements pageUrls = document.selectFirst("div.pager").select("a");
                    // More pages exist only when the pager's last link has class "ok".
                    pageResult.setHasMore("ok".equals(pageUrls.get(pageUrls.size() - 1).attr("class")));
                    return Observable.just(pageResult);

                }).timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }
}
