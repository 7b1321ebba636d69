package app.printer.paper;

import app.core.RequestManager;
import app.plugin.ModuleConfig;
import c.a.a.g.api.PrinterApi;

import f.a0;
import f.c0;
import f.u;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers PrinterApi as the only component class and supplies an interceptor that sets headers
 * and logs each call.
 */
public class HttpLoggingModule implements ModuleConfig {

    @Override
    public List<Class<?>> getComponentClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(PrinterApi.class);
        return classes;
    }

    @Override
    public u getHttpClient() {
        return new u() {
            @Override
            public c0 a(u.a_2 chain) {
                // Authorization is sent empty when RequestManager is not available.
                String authorization = RequestManager.getInstance().isAvailable() ? RequestManager.getInstance().getProviderName() : "";
                //添加请求头部
                a0.a_2 builder = chain.m().f();
                builder.a("Content-Type");
                builder.a("Content-Type", "application/json");
                builder.a("Accept-Encoding", "gzip, deflate");
                builder.a("Connection", "keep-alive");
                builder.a("Accept", "*/*");
                builder.a("Authorization", authorization);

                a0 request = builder.a();

                //应用请求
                long t1 = System.nanoTime();
                System.out.println(String.format("发送请求: [%s] %s%n%s", chain.m().g(), chain.d(), chain.m().c()));
                c0 response = chain.a(request);
                long t2 = System.nanoTime();
                // Elapsed time is nanoseconds over 1e6, e.g. 12,500,000 ns prints as 12.5ms.
                System.out.println(String.format("接收响应: [%s] %.1fms%n%s", response.t().g(), (t2 - t1) / 1e6d, response.n()));

                return response;
            }
        };
    }
}
