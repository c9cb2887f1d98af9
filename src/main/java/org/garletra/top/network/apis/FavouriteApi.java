/*
 * Declares GET favorite for one page of a user's favourites, filtered by type, with the key in the
 * API-KEY header; the answer is a JSON array of Movie.
 */
package org.garletra.top.network.apis;

import org.garletra.top.models.Movie;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FavouriteApi {

    @GET("favorite")
    Call<List<Movie>> getFavoriteList(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("page") int page, @Query("type") String type);
}
