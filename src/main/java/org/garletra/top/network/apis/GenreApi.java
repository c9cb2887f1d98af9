/*
 * Declares GET schedule with the key in the API-KEY header, answered as a JadvalpakhshModel.
 */
package org.garletra.top.network.apis;

import org.garletra.top.network.model.JadvalpakhshModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GenreApi {

    @GET("schedule")
    Call<JadvalpakhshModel> getjadvalpakhsh(@Header("API-KEY") String apiKey);
}
