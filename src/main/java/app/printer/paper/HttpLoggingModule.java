/*
 * Configures the app's HTTP layer as a ModuleConfig: PrinterApi is the one component class it
 * names, and it supplies an OkHttp interceptor. The interceptor rewrites the request headers,
 * taking Authorization from RequestManager, then prints the request, passes it down the chain and
 * prints the response with the elapsed time.
 */
package app.printer.paper;

import app.core.RequestManager;
import app.plugin.ModuleConfig;
import c.a.a.g.api.PrinterApi;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpLoggingModule implements ModuleConfig {

    @Override
    public List<Class<?>> getComponentClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(PrinterApi.class);
        return classes;
    }

    @Override
    public Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The header carries the provider name when RequestManager reports available, and
                // an empty value otherwise; it is added in both cases.
                String authorization = RequestManager.getInstance().isAvailable() ? RequestManager.getInstance().getProviderName() : "";
                //添加请求头部
                Request.Builder builder = chain.request().newBuilder();
                // Removing first leaves a single Content-Type, because addHeader alone would
                // append a second one.
                builder.removeHeader("Content-Type");
                builder.addHeader("Content-Type", "application/json");
                builder.addHeader("Accept-Encoding", "gzip, deflate");
                builder.addHeader("Connection", "keep-alive");
                builder.addHeader("Accept", "*/*");
                builder.addHeader("Authorization", authorization);

                Request request = builder.build();

                //应用请求
                long t1 = System.nanoTime();
                // Prints the headers of the original request, not the rebuilt one that is actually
                // sent.
                System.out.println(String.format("发送请求: [%s] %s%n%s", chain.request().url(), chain.connection(), chain.request().headers()));
                Response response = chain.proceed(request);
                long t2 = System.nanoTime();
                // Nanoseconds are divided by 1e6 to get milliseconds; for example, t2 - t1 =
                // 12,345,678 ns prints 12.3ms.
                System.out.println(String.format("接收响应: [%s] %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        };
    }
}
