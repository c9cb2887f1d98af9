/*
 * Declares the Retrofit GET of live_tv_categories, with the API key header, and returns the reply
 * as a list of LiveTvCategory.
 */
package org.garletra.top.network.apis;

import org.garletra.top.models.LiveTvCategory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface LiveTvApi {

    @GET("live_tv_categories")
    Call<List<LiveTvCategory>> getLiveTvCategories(@Header("API-KEY") String apiKey);
}
