/*
 * Sets up the app's networking framework at startup. applyOptions picks the base URL, switching to
 * the server-provided domain list when one is cached. It then gives the builder its handlers, an
 * OkHttp client setup and a request interceptor. The OkHttp setup fixes timeouts, a cookie jar, a
 * DNS resolver that prefers cached or HttpDns IPs over system DNS, and an SSL socket factory
 * chosen by Android version. The inject methods register one app lifecycle implementation and one
 * activity lifecycle implementation, and no fragment callbacks.
 */
package info.privenix.cartoon.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;
import com.jess.arms.u91cu94bu930u938u947u915.u91au940u928u940_2;
import com.tencent.msdk.dns.MSDKDnsResolver;

import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.entity.ServerConfig;
import info.privenix.cartoon.util.GlideImageLoaderStrategy;
import info.privenix.cartoon.util.PlayDetailCache;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.UserAgentHelper;
import info.privenix.cartoon.util.cache.AppConfigManager;
import info.privenix.cartoon.util.cache.ConfigCache;
import info.privenix.cartoon.util.cache.DnsCache;
import info.privenix.cartoon.util.net.ssl.CompatSslSocketFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.Request;

/**
 * App 全局配置信息
 */
public class GlobalConfiguration implements ConfigModule {
  /**
   * Both values are in seconds and are used by the OkHttp setup below; the connect timeout is left
   * at the client default.
   */
  private static final int READ_TIMEOUT = 10;
  private static final int WRITE_TIMEOUT = 15;

  @Override
  public void applyOptions(Context context, com.jess.arms.u91cu94bu930u938u947u915u939u94b.u91cu94bu930u938u947u915u939u94b.u92au922u93cu928u93e.u91cu94bu930u938u947_2 builder) {
    // Api.domains must hold at least one entry at this point, because get(0) runs before the
    // server config is checked.
    String baseUrl = Api.domains.get(0);
    ServerConfig serverConfig = ConfigCache.getServerConfig();
    if (serverConfig != null && StringUtils.isNotEmpty(serverConfig.getDomain())) {
      //方便进行域名切换
      baseUrl = serverConfig.getDomain().get(0);
      // The shared list is cleared and refilled in place instead of being replaced, so any code
      // holding Api.domains sees the server's domains, and the first of them is used as baseUrl.
      Api.domains.clear();
      Api.domains.addAll(serverConfig.getDomain());
    }
    builder.कल्याण(baseUrl);
    builder.लिए(new BaseHttpHandler()); //用来处理 http 响应结果
    builder.कानूनी(new GlideImageLoaderStrategy()); //用来处理图片加载框架
    builder.कुछ((message, errorType) -> {
    });
    builder.ऑस्कर(RequestInterceptor.Level.NONE); //设置请求日志的打印模式
    builder.ढांचा((context1, builder1) -> {
      builder1.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
              .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
              .cookieJar(new CookieJarImpl(this))
              .dns(hostname -> {
                // Resolution order: excluded hosts go straight to system DNS, and otherwise a
                // cached IP string is used. Without a cached string, HttpDns is asked only when
                // the hostname contains one of the configured HttpDns hosts, stopping at the first
                // match. If there is still no result, system DNS is tried, and HttpDns is used
                // only when that lookup throws.
                String ips = null;
                //检测是否是被排除的域名
                if (DnsCache.isExcluded(hostname))
                  return Dns.SYSTEM.lookup(hostname);
                //获取缓存的ip
                ips = DnsCache.getCachedIp(hostname);
                if (StringUtils.isEmpty(ips)) {  //缓存IP为空才会从HttpDns获取IP
                  //没有配置HttpDns解析域名时直接使用系统DNS
                  if (StringUtils.isEmpty(AppConfigManager.getHttpDnsHosts()))
                    return Dns.SYSTEM.lookup(hostname);
                  for (String s : AppConfigManager.getHttpDnsHosts()) {
                    if (hostname.contains(s)) {
                      //通过HttpDns同步解析获取ip
                      ips = MSDKDnsResolver.getInstance().getAddrByName(hostname);
                      break;
                    }
                  }
                }
                u91au940u928u940_2.जोरसे("ips 1", hostname + "///" + ips);
                if (StringUtils.isEmpty(ips)) {
                  //如果获取ip失败则采用系统DNS
                  try {
                    List<InetAddress> list = Dns.SYSTEM.lookup(hostname);
                    if (StringUtils.isNotEmpty(list))
                      return list;
                  } catch (Exception e) {
                    e.printStackTrace();
                    // 使用 HttpDns 获取 IP
                    ips = MSDKDnsResolver.getInstance().getAddrByName(hostname);
                  }
                }
                String[] ipArr2 = ips.split(";");
                //如果返回IP数组为空或无效,则直接使用系统dns
                if ((ipArr2.length == 0) || (ipArr2[0].equals("0")) || (ipArr2[0].equals("127.0.0.1")))
                  return Dns.SYSTEM.lookup(hostname);
                //缓存ip列表到 本地
                DnsCache.putCachedIp(hostname, ips);
                //将返回的IP数组转换成List，解析失败再使用SYSTEM
                List<InetAddress> ipList = new ArrayList<>(ipArr2.length);
                for (String ip : ipArr2) {
                  if (!"0".equals(ip)) {
                    try {
                      ipList.add(InetAddress.getByName(ip));
                    } catch (UnknownHostException e) {
                      e.printStackTrace();
                      return Dns.SYSTEM.lookup(hostname);
                    }
                  }
                }
                return ipList;
              });
      // API levels 16 to 20 get CompatSslSocketFactory with its own trust manager; if building it
      // throws, the client keeps its default SSL setup. Other levels use the factory from
      // PlayDetailCache, and only when it is non-null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        try {
          CompatSslSocketFactory socketFactory = new CompatSslSocketFactory();
          if (socketFactory.getTrustManager() != null)
            builder1.sslSocketFactory(socketFactory, socketFactory.getTrustManager());
        } catch (KeyManagementException e) {
          e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        } catch (KeyStoreException e) {
          e.printStackTrace();
        }
      } else {
        SSLSocketFactory socketFactory = PlayDetailCache.getSocketFactory();
        if (socketFactory != null)
          builder1.sslSocketFactory(socketFactory);
      }
    });
    // Only requests whose URL contains "sm.ms" are rewritten, and only on API 17 or later. The
    // header is removed before it is added, so the request carries a single User-Agent taken from
    // UserAgentHelper.
    builder.और(chain -> {
      Request request = chain.request();
      if (request.url().toString().contains("sm.ms") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        request = request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentHelper.getUserAgent())
                .build();
      return chain.proceed(request);
    });
    builder.पागल((context1, fm) -> {
    });
  }

  @Override
  public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
    lifecycles.add(new AppLifecyclesImpl()); //添加AppLifecyclesImpl
  }

  @Override
  public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
    lifecycles.add(new ActivityLifecyclesImpl());
  }

  @Override
  public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
  }

}
