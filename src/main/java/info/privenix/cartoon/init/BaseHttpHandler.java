/*
 * Acts as the global OkHttp hook that rewrites every request before it is sent and inspects every
 * response afterwards. API requests get session, version, device and timestamp headers and may be
 * moved to the current base URL. Other requests get WebView cookies and a User-Agent. Responses
 * feed back into shared state: Set-Cookie values go into the WebView CookieManager, and 302
 * targets go into `tempLocationMap`, which later requests to two specific hosts follow directly. A
 * large image can also trigger a size event on the EventBus.
 */
package info.privenix.cartoon.init;

import android.webkit.CookieManager;

import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.utils.u91au940u928u940_2;

import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.DeviceUtils;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.UserAgents;
import info.privenix.cartoon.util.SizeUtils;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.FloatWindowManager;
import info.privenix.cartoon.util.HostUtils;
import info.privenix.cartoon.util.cache.DeviceCache;
import info.privenix.cartoon.util.cache.AdHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class BaseHttpHandler  implements GlobalHttpHandler {
    /**
     * Overwritten on every API request by the lookup in onHttpRequestBefore.
     */
    UserInfo userInfo = null;
    /**
     * Maps a request url to the Location of its 302 response. It is filled in onHttpResultResponse
     * and read in onHttpRequestBefore, and nothing shown ever removes an entry.
     */
    Map<String, String> tempLocationMap = new HashMap<>();
    /**
     * The WebView CookieManager singleton, so HTTP requests and the app's WebViews share one
     * cookie store.
     */
    private CookieManager cookieManager = CookieManager.getInstance();



    /**
     * Adds the stored cookies for the url only if the request has no Cookie header of its own, so
     * an explicit Cookie header is never overridden.
     */
    private Request.Builder addCookie(Request request, Request.Builder builder) {
        String url = request.url().toString();
        String cookie = cookieManager.getCookie(url);
        if (request.header("Cookie") == null && cookie != null && !cookie.isEmpty()) {
            return builder.addHeader("Cookie", cookie);
        }
        return builder;
    }

    /**
     * Splits each cookie string on ';' and drops duplicate pieces through a HashSet, so
     * ["a=1;b=2","a=1"] gives "a=1;b=2" or "b=2;a=1". Order is not kept, and pieces keep any
     * leading space.
     */
    private String encodeCookie(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        Set<String> set = new HashSet<>();
        for (String cookie : cookies) {
            String[] arr = cookie.split(";");
            for (String s : arr) {
                if (!set.contains(s)) {
                    set.add(s);
                }
            }
        }
        Iterator<String> ite = set.iterator();
        while (ite.hasNext()) {
            String cookie = ite.next();
            sb.append(cookie).append(';');
        }
        // Removes the ';' left after the last piece.
        int last = sb.lastIndexOf(";");
        if (sb.length() - 1 == last) {
            sb.deleteCharAt(last);
        }
        return sb.toString();
    }

    /**
     * Stores each Set-Cookie value under the url passed in, which may be the url rewritten in
     * onHttpResultResponse.
     */
    private Response saveCookie(String url, Response response) {
        if (!response.headers("Set-Cookie").isEmpty()) {
            //设置cookie
            for (String cookie : response.headers("Set-Cookie")) {
                cookieManager.setCookie(url, cookie);
            }
        }
        return response;
    }

    /**
     * Points API requests at the current base URL and keeps the cached device id
     * in sync with the request's deviceId header.
     */
    private Request switchBaseUrl(String url, Request.Builder requestBuilder) {
        // Built first so that requests needing no host change are returned with their url as is.
        Request request =  requestBuilder.build();

        if( HostUtils.isApiUrl(url)) {
            if( StringUtils.isNotEmpty(HostUtils.BASE_URL) && ! url.startsWith(HostUtils.BASE_URL) ){
                // Requests ending in checkNetwork keep their original host.
                if(! url.endsWith("checkNetwork")) {
                    // Replaces whatever UrlUtils.getHost returns for this url with BASE_URL. Other
                    // parts of the url are kept.
                    String newUrl = url.replace(UrlUtils.getHost(url), HostUtils.BASE_URL);
                    request = requestBuilder.url(newUrl).build();
                }
            }
        }
        // For API requests this header holds the encoded value added in onHttpRequestBefore, so
        // DeviceCache stores the encoded form. Requests without the header leave the cache
        // untouched.
        String deviceId = request.header("deviceId");
        String tempDeviceId = DeviceCache.get();
        if(StringUtils.isNotEmpty(deviceId)){
            if(StringUtils.isEmpty(tempDeviceId)){
                DeviceCache.set( deviceId);
            }else if( ! tempDeviceId.equals(deviceId )){
                // A changed id clears the cache before storing the new value.
                DeviceCache.clear();
                DeviceCache.set( deviceId);
            }
        }
        return request;
    }

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        Request.Builder requestBuilder = request.newBuilder();

        String url = request.url().toString();

        if (url.startsWith("http://css.njhzmxx.com")) {
            requestBuilder.addHeader("Referer", Api.PEOPLE_URL + "/");
        }
        // Image urls return here, so they skip cookies, the User-Agent, the redirect cache and the
        // base-url switch.
        if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".webp")) {
            if (url.startsWith("https://oimages.anime-pictures.net/")) {
                requestBuilder.addHeader("Cookie", "kira=8");
            }
            return requestBuilder.build();
        }

        if (url.startsWith(Api.ROOM_URL)) {
            requestBuilder.addHeader("Accept", "*/*");
        }

        if (HostUtils.isApiUrl(url)) {
            // Assigns the field and adds the session header only when StringUtils reports the
            // result as not empty.
            if(StringUtils.isNotEmpty(userInfo = AdHelper.getUserInfo())) {
                requestBuilder.addHeader("session", FloatWindowManager.encode(String.valueOf(userInfo.getUid())));
            }
            requestBuilder.addHeader("app-version", "211");
            requestBuilder.addHeader("deviceId", DeviceUtils.encode(RetrofitManager.getDeviceId()));
            requestBuilder.addHeader("imei", FloatWindowManager.encode(String.valueOf(System.currentTimeMillis())));
            // The imei and bty headers both carry encoded timestamps, and bty is the current time
            // minus 211 ms.
            requestBuilder.addHeader("bty", FloatWindowManager.encode(""+(System.currentTimeMillis()-211L)));
        }else {
            requestBuilder = addCookie(request, requestBuilder);
            // A failure while choosing the User-Agent is logged and the request still goes out.
            try {
                if (StringUtils.isEmpty(request.header("User-Agent"))) {
                    if (url.contains("lanzou") || ((url.startsWith(Api.PLAY_SITE_URL) && !url.contains("/play/"))
                            || url.startsWith("http://share.xfapi.top:88")
                            || url.startsWith(Api.DESKTOP_SITE_URL) || url.startsWith(Api.MIRROR_SITE_URL)
                            || url.startsWith(Api.CHAPTER_SITE_URL + "/index.php/chapter/"))) {
                        // Gives the listed sites a desktop-like agent by turning "Android" and
                        // "Mobile" into "Mac". For example, "Linux; Android 10 ... Mobile Safari"
                        // becomes "Linux; Mac 10 ... Mac Safari".
                        requestBuilder.addHeader("User-Agent", UserAgents.get().replace("Android", "Mac").replace("Mobile", "Mac"));
                    } else {
                        requestBuilder.addHeader("User-Agent", UserAgents.get());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For these two prefixes, a 302 target recorded earlier is requested directly. A new
        // builder is made from the original request, so the headers added above are dropped and
        // switchBaseUrl is skipped.
        if(url.startsWith("https://203.0.113.20:33555") || url.startsWith("https://203.0.113.30:2222/Timi")){
            if(tempLocationMap != null && StringUtils.isNotEmpty(tempLocationMap.get(url))){
                Request.Builder requestBuilder1 = request.newBuilder();
                requestBuilder1.url(tempLocationMap.get(url));
                return requestBuilder1.build();
            }
        }
        return switchBaseUrl(url, requestBuilder);
    }

    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        String url = response.request().url().toString();

        // Posts the size only for a 200 image from anime-pictures.net larger than 204800 bytes. An
        // unknown length (-1) never triggers it.
        if(response.code()== 200 && response.body() != null  && url.contains("anime-pictures.net") ){
            if( response.body().contentType().toString().startsWith("image") ){
                 if( response.body().contentLength() > 204800){
                     EventBus.getDefault().post( SizeUtils.wrapSize(response.body().contentLength()) , "GET_IMAGE_SIZE");
                 }
            }
        }

        // A 301 pointing to "/posts/" is redirected back to the same url with its extension
        // swapped: "a.jpg" becomes "a.png?1", and any other url has ".png" replaced with ".jpg?1".
        // The rewritten url is also used for logging, the 302 map and the cookie store below.
        if (response.code() == 301) {
            String location = response.header("location");
            if ( location.startsWith("/posts/")){
                Headers.Builder builder = response.headers().newBuilder();
                if( url.endsWith(".jpg")){
                    url = url.replace(".jpg", ".png?1");
                }else{
                    url = url.replace(".png", ".jpg?1");
                }
                builder.set("location", url);
                response = response.newBuilder().headers(builder.build()).build();
            }
        }
        u91au940u928u940_2.जोरसेकहो(url + " ----- 请求结束 code:"+response.code());

        // The Location is recorded under the request url so that the next request for it goes
        // straight to the target.
        if (response.code() == 302) {
            String location = response.header("Location");
            if(StringUtils.isNotEmpty(location)) {
                if (tempLocationMap != null) {
                    tempLocationMap.put(url, location);
                }
            }
        }

        // Cookies are saved last, after all status handling, and the possibly rebuilt response is
        // returned.
        return saveCookie(url, response);
    }
}
