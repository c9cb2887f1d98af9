/*
 * Caches one Retrofit for the base URL stored in Hawk and rebuilds it whenever the stored URL
 * differs from the last one used; every API interface is created from it.
 */
package org.garletra.top.network;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the API_SERVER_URL setting, so it is built again
 * when that setting changes. Answers are delivered on the main thread, as the callbacks touch
 * views.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static String baseUrl;

    public static Retrofit getRetrofitInstance() {
        String url = Hawk.get("API_SERVER_URL");
        // url.equals needs API_SERVER_URL to be set, since a null from Hawk throws here.
        // Retrofit's builder also throws IllegalArgumentException for a base URL that does not end
        // in "/".
        if (retrofit == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            // Recorded only after a successful build, so a failed build is attempted again on the
            // next call.
            baseUrl = url;
        }
        return retrofit;
    }
}
