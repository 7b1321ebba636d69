/*
 * Declares Retrofit GET calls on one endpoint path, each chosen by a fixed func query value with
 * v=1.0 and extra query parameters appended. Replies arrive as RxJava Flowable streams parsed into
 * PrinterConfig or SimpleResponse.
 */
package c.a.a.g.api;

import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PrinterApi {

    @GET("/api/myprinter/?func=getConfig&v=1.0")
    Flowable<PrinterConfig> getConfig(@Query("cv") int clientVersion);

    @GET("/api/myprinter/?func=setFeedback&v=1.0")
    Flowable<SimpleResponse> setFeedback(@Query("FeedbackVersionCode") int clientVersion, @Query("FeedbackIMEI") String imei, @Query("FeedbackUUID") String deviceUUID, @Query("FeedbackBDChannelID") String bdChannelUUID, @Query("FeedbackContent") String content);

    @GET("/api/myprinter/?func=uui&v=1.0")
    Flowable<SimpleResponse> bindDevice(@Query("uuid") String deviceUUID, @Query("imei") String deviceIMEI);
}
