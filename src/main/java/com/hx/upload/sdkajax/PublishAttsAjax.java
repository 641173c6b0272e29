/*
 * Handles an ajax request that reads PACKAGE_ID and an optional ATT_TYPE_CODE, passes them to
 * AttHelper's publish method for that package, and reports the outcome as the return value string
 * "true" or "false".
 */
package com.hx.upload.sdkajax;

import com.hx.upload.sdk.AttHelper;

import hx.ajax.AjaxExecute;
import hx.log.Log;
import hx.log.UtilLog;

import javax.servlet.http.HttpServletRequest;

public class PublishAttsAjax extends AjaxExecute {
    
    private static Log log = UtilLog.getLog(PublishAttsAjax.class);
    
    
    /**
     * @description 将某个package下的附件全部打上正式、临时附件标志位
     * 
     * @see hx.ajax.AjaxExecute#run(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public boolean run(HttpServletRequest req) {
        String packageId = req.getParameter("PACKAGE_ID");
        String attTypeCode = req.getParameter("ATT_TYPE_CODE");
        
        log.logDebug("PACKAGE_ID:" + packageId);
        log.logDebug("ATT_TYPE_CODE:" + attTypeCode);
        // A missing or blank id sets "false", yet run still returns true, so the failure shows
        // only in the return value.
        if(null == packageId || packageId.trim().equals("")){
            this.setReturnValue("false");
            return true;
        }
        // Unlike the package id, the type code is not trimmed, so a whitespace-only code goes to
        // the two-argument overload.
        if(null == attTypeCode || "".equals(attTypeCode)){
            AttHelper.publishAttsOfPackageId(packageId);
        }else{
            AttHelper.publishAttsOfPackageId(packageId,attTypeCode);
        }
        
        this.setReturnValue("true");
        return true;
    }

}
