package app.plugin;

/**
 * Passed with a status to HttpInterceptor.setStatus; it declares no methods of its own.
 */
public interface ProviderCallback {
}
