/*
 * Stand-in for the host framework's ajax handler base class, which can't be had. The framework
 * calls run with the request, then answers the browser with the return value.
 */
package hx.ajax;

import javax.servlet.http.HttpServletRequest;

public abstract class AjaxExecute {

    private String returnValue;

    public abstract boolean run(HttpServletRequest req);

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getReturnValue() {
        return returnValue;
    }
}
