/*
 * Declares GET single_details, with the key in the API-KEY header and type and id as query
 * parameters, answered as SingleDetails.
 */
package org.garletra.top.network.apis;

import org.garletra.top.models.SingleDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface DetailsApi {

    @GET("single_details")
    Call<SingleDetails> getSingleDetails(@Header("API-KEY") String apiKey, @Query("type") String type, @Query("id") String id);
}
