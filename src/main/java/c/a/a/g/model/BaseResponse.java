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
     * Any nonzero code is a failure; a code of zero is success.
     */
    public boolean isFailure() {
        return code != 0;
    }
}
