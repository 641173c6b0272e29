/*
 * JSP tag that prints a download target for attachments. The target is a URL to the att_upload
 * Upload endpoint for a single attachment id or for a whole package, or a javascript alert when
 * there is nothing to download. doStartTag picks the case from the tag attributes and asks
 * AttHelper for an attachment count before it links a package. It then writes only the URL or
 * script text to the page, with no surrounding markup. doEndTag clears most attributes so that a
 * reused tag instance starts empty. The endpoint suffix comes from
 * DatasourceManager.getRequestPrefix, and every URL ends with the current time as T.
 */
package com.hx.upload.tags;

import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.sdk.AttHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 附件下载标签
 * 
 */
public class AttDownloadTag extends TagSupport {
    /**
     * 附件Id
     */
    private String attId;
    
    /**
     * Optional type code. When set, it is sent as CODE, and for packages it also narrows the
     * attachment count to that type.
     */
    private String attTypeCode;
    
    /**
     * 包Id
     */
    private String packageId;
    
    /**
     * 是否单独下载
     */
    private String isDownloadList = "false";
    
    /**
     * 小类
     */
    private String smallType = "";

    private static final long serialVersionUID = 1130401452084448455L;

    /**
     * 标签开始
     * 
     * @return EVAL_PAGE
     * @throws JspException
     */
    @Override
    public int doStartTag() throws JspException {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        
        String downloadUrl = "";

        try {
            // An attachment id takes priority: when attId is non-empty, packageId, isDownloadList
            // and smallType are ignored and no count is looked up.
            if (attId != null && !"".equals(attId)) {
                if (attTypeCode != null && !"".equals(attTypeCode)) {
                    // Example: with context path /app, a prefix of do, attId 5 and code X, this
                    // prints /app/att_upload/Upload.do?param=downloadAtt&ATT_ID=5&CODE=X&T=
                    // followed by the current milliseconds, so each printed URL differs from
                    // earlier ones.
                    downloadUrl = req.getContextPath() + "/att_upload/Upload." + DatasourceManager.getRequestPrefix()
                            + "?param=downloadAtt&ATT_ID=" + this.attId + "&CODE=" + attTypeCode
                            + "&T=" + System.currentTimeMillis();
                } else {
                    downloadUrl = req.getContextPath() + "/att_upload/Upload." + DatasourceManager.getRequestPrefix()
                            + "?param=downloadAtt&ATT_ID=" + this.attId + "&T=" + System.currentTimeMillis();
                }
            } else if (packageId != null && !"".equals(packageId)) {
                if (attTypeCode != null && !"".equals(attTypeCode)) {
                    // A package is linked only when AttHelper reports a count above zero for this
                    // type. A count of zero or less prints the alert script instead of a URL.
                    int count = AttHelper.haveAttsByPackageId(packageId, attTypeCode);
                    if (count > 0) {
                        // SINGLE carries isDownloadList as given, "false" by default, and
                        // SMALL_TYPE may be empty. All values are appended to the query exactly as
                        // they were set.
                        downloadUrl = req.getContextPath() + "/att_upload/Upload." + DatasourceManager.getRequestPrefix()
                                + "?param=downloadAtt&CODE=" + attTypeCode + "&PACKAGE_ID=" + packageId
                                + "&SINGLE=" + this.isDownloadList + "&SMALL_TYPE=" + smallType
                                + "&T=" + System.currentTimeMillis();
                    } else {
                        downloadUrl = "javascript:alert(\"没有可下载的附件!\");";
                    }
                } else {
                    // Without a type code, the count covers the whole package and the URL carries
                    // no CODE parameter.
                    int count = AttHelper.haveAttsByPackageId(packageId);
                    if (count > 0) {
                        downloadUrl = req.getContextPath() + "/att_upload/Upload." + DatasourceManager.getRequestPrefix()
                                + "?param=downloadAtt&PACKAGE_ID=" + packageId
                                + "&SINGLE=" + this.isDownloadList + "&SMALL_TYPE=" + smallType
                                + "&T=" + System.currentTimeMillis();
                    } else {
                        downloadUrl = "javascript:alert(\"没有可下载的附件!\");";
                    }
                }
            } else {
                // With neither attId nor packageId set, no lookup is made and only the alert
                // script is printed.
                downloadUrl = "javascript:alert(\"没有可下载的附件!\");";
            }

            pageContext.getOut().print(downloadUrl);
        } catch (Exception e) {
            // Any exception from AttHelper, DatasourceManager or the page writer is rethrown
            // wrapped in a JspException.
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    /**
     * 标签结束标签
     * 
     * @return EVAL_PAGE 计算剩下的标签
     * @throws JspException
     */
    public int doEndTag() throws JspException {
        // Resetting to empty strings has the same effect as null, because every check in
        // doStartTag treats "" like null. isDownloadList is not reset and keeps whatever value was
        // last set.
        attId = "";
        attTypeCode = "";
        packageId = "";
        smallType = "";
        return EVAL_PAGE;
    }

    /**
     * 获取附件Id
     * 
     * @return 附件Id
     */
    public String getAttId() {
        return attId;
    }

    /**
     * 设置附件Id
     * 
     * @param attId
     *            附件Id
     */
    public void setAttId(String attId) {
        this.attId = attId;
    }

    /**
     * @return the attTypeCode
     */
    public String getAttTypeCode() {
        return attTypeCode;
    }

    /**
     * @param attTypeCode
     *            the attTypeCode to set
     */
    public void setAttTypeCode(String attTypeCode) {
        this.attTypeCode = attTypeCode;
    }

    /**
     * 获取附件包Id
     * 
     * @return 包Id
     */
    public String getPackageId() {
        return packageId;
    }

    /**
     * 设置包Id
     * 
     * @param packageId
     *            附件包Id
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * @return the isDownloadList
     */
    public String getIsDownloadList() {
        return isDownloadList;
    }

    /**
     * @param isDownloadList
     *            the isDownloadList to set
     */
    public void setIsDownloadList(String isDownloadList) {
        this.isDownloadList = isDownloadList;
    }

    /**
     * @return the smallType
     */
    public String getSmallType() {
        return smallType;
    }

    /**
     * @param smallType
     *            the smallType to set
     */
    public void setSmallType(String smallType) {
        this.smallType = smallType;
    }

}
