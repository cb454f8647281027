/*
 * Builds the app's two Retrofit clients for ApiService, one per base URL string resource. Each is
 * created on its first request and then reused. Both use Gson conversion, RxJava2 Observables and
 * an OkHttp interceptor that adds the stored login token.
 */
package com.pelvilix.net;

import android.content.Context;

import cn.droidlover.xdroidmvp.cache.SharedPref;

import com.pelvilix.R;
import com.pelvilix.activity.FictionApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    private static ApiService apiService;
    private static ApiService apiService2;

    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = create(R.string.api_base_url);
        }
        return apiService;
    }

    /**
     * 章节内容服务
     */
    public static ApiService getApiService2() {
        if (apiService2 == null) {
            // ReadingAloudPresent fetches chapter text through this one.
            apiService2 = create(R.string.api_base_url2);
        }
        return apiService2;
    }

    private static ApiService create(int urlId) {
        final Context context = FictionApplication.getContext();
        // 每个请求带上当前登录用户的 token
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read on every request rather than when the client is built,
                        // so login and logout take effect without rebuilding the client. With no
                        // token stored, the header is sent empty.
                        String token = SharedPref.getInstance(context).getString("token", "");
                        return chain.proceed(chain.request().newBuilder().header("token", token).build());
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(context.getString(urlId))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
