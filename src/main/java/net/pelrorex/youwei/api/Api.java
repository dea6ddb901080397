/*
 * Builds each of three Retrofit proxies of ApiService lazily and caches it, all pointing at
 * BASE_URL. The main proxy and the file-post proxy both use Gson plus RxJava call adapting. Their
 * OkHttp clients have ten-minute timeouts and share one disk cache. The file-post client also adds
 * the current user's uid and access token to each request URL. The XML proxy uses SimpleXML
 * conversion on Retrofit's own default client.
 */
package net.pelrorex.youwei.api;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.manager.SettingManager;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class Api {
    // The system property "youwei.server" points the app at another server (tests, the start command).
    public static final String BASE_URL = System.getProperty("youwei.server", "http://api.storyapp.example");
    private static ApiService apiService;
    private static ApiService fiflePostApi;
    private static ApiService xmlApi;
    /**
     * The first call builds the proxy, and every later call returns that same instance.
     */
    public static ApiService getApiService(){
        if(apiService== null){//缓存处理
            // 600 seconds is a ten-minute limit for both connecting and reading.
            OkHttpClient netClicent=new OkHttpClient.Builder()
                    .cache(createMCache())
                    .readTimeout(600, TimeUnit.SECONDS)
                    .connectTimeout(600,TimeUnit.SECONDS)
                    .addNetworkInterceptor(new NetInterceptor())
                    .build();
            apiService = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(netClicent)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * No call adapter is registered here, so this proxy supports only methods that return Call,
     * such as getChapterMessages. It also has no cache and no interceptor.
     */
    public static ApiService getXmlApi(){
        if(xmlApi==null){
            xmlApi =new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return xmlApi;
    }

    public static ApiService getFiflePostApi(){
        if(fiflePostApi== null){//缓存处理
            OkHttpClient netClicent=new OkHttpClient.Builder()
                    .cache(createMCache())
                    .readTimeout(600, TimeUnit.SECONDS)
                    .connectTimeout(600,TimeUnit.SECONDS)
                    .addNetworkInterceptor(new FileNetInterceptor())
                    .build();
            fiflePostApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(netClicent)
                    .build()
                    .create(ApiService.class);
        }
        return fiflePostApi;
    }

    // One Cache for both clients: two caches may not share a directory.
    private static Cache mCache;

    /**
     * Both clients call this, and the null check means they get the same Cache object. The size
     * limit is 1024*1024*60 = 62,914,560 bytes in the app's cache directory.
     */
    private static Cache createMCache(){
        if (mCache == null) {
            File cacheFile=new File(String.valueOf(YouWei.mContext.getCacheDir()));
            mCache = new Cache(cacheFile,1024*1024*60);
        }
        return mCache;
    }

    /**
     * Passes each request through unchanged. As a network interceptor it sees the request as
     * actually sent on the wire.
     */
    private static class NetInterceptor implements Interceptor{
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request=chain.request();
            Response response=chain.proceed(request);

            return response;
        }
    }


    private static class FileNetInterceptor implements Interceptor{
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request=chain.request();

            // The user info is read on every request, so the uid and token reflect whoever is
            // logged in when the request is sent. addQueryParameter appends, so these values sit
            // alongside any query parameters of the same name instead of replacing them.
            HttpUrl httpUrl = request.url().newBuilder()
                    .addQueryParameter("uid", ""+ SettingManager.getInstance().getUserInfo().getUid())
                    .addQueryParameter("access-token", SettingManager.getInstance().getUserInfo().getToken())
                    .build();
            request = request.newBuilder().url(httpUrl).build();

            Response response=chain.proceed(request);

            return response;

        }
    }


}
