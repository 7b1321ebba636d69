package app.printer.paper;

import app.plugin.HttpInterceptor;
import app.plugin.ProviderCallback;

import f.c0;
import f.u;

/**
 * Does nothing: intercept and getName return null, setStatus ignores its input, and isReady is
 * always false.
 */
public class NullHandler implements HttpInterceptor {
    @Override
    public c0 intercept(u.a_2 chain, c0 response) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setStatus(int status, ProviderCallback callback) {

    }

    @Override
    public boolean isReady() {
        return false;
    }
}
