/*
 * Declares the Retrofit GET of trailers for one page number, with the API key header, parsed as a
 * list of Slide.
 */
package org.garletra.top.network.apis;

import org.garletra.top.models.home_content.Slide;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TvSeriesApi {

    @GET("trailers")
    Call<List<Slide>> getTrailer(@Header("API-KEY") String apiKey, @Query("page") int page);
}
