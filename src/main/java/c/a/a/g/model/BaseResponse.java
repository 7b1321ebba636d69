package c.a.a.g.model;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

    private int code;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    /**
     * Any nonzero code is an error; a code of zero means the call succeeded.
     */
    public boolean hasError() {
        return code != 0;
    }
}
