/*
 * Declares a form-encoded POST to send_to_tv that carries a code, a stream url and a name with the
 * API key header, and hands back the raw body unparsed.
 */
package org.garletra.top.network.apis;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SendToTvApi {

    @FormUrlEncoded
    @POST("send_to_tv")
    Call<ResponseBody> sendToTv(@Header("API-KEY") String apiKey, @Field("code") String code, @Field("url") String url, @Field("name") String name);
}
