/*
 * Declares the Retrofit GET of music_content, sending the API key as a header and parsing the
 * reply as HomeContent.
 */
package org.garletra.top.network.apis;

import org.garletra.top.models.home_content.HomeContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface HomeContentApi {

    @GET("music_content")
    Call<HomeContent> getmusicContent(@Header("API-KEY") String apiKey);
}
