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
     * Any nonzero code counts as success; a code of zero counts as failure.
     */
    public boolean isSuccess() {
        return code != 0;
    }
}
