package c.a.a.g.api;

import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;

import e.a.e_2;

import j.z.d_2;
import j.z.p;

/**
 * All calls share one path. The func query value picks the operation, and v fixes it at 1.0.
 */
public interface PrinterApi {

    @d_2("/api/myprinter/?func=getConfig&v=1.0")
    e_2<PrinterConfig> getConfig(@p("cv") int clientVersion);

    @d_2("/api/myprinter/?func=setFeedback&v=1.0")
    e_2<SimpleResponse> setFeedback(@p("FeedbackVersionCode") int clientVersion, @p("FeedbackIMEI") String imei, @p("FeedbackUUID") String deviceUUID, @p("FeedbackBDChannelID") String bdChannelUUID, @p("FeedbackContent") String content);

    @d_2("/api/myprinter/?func=uui&v=1.0")
    e_2<SimpleResponse> bindDevice(@p("uuid") String deviceUUID, @p("imei") String deviceIMEI);
}
