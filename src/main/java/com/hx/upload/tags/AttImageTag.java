/*
 * JSP tag that renders an image upload widget in one pass at the end tag. It prints a display
 * iframe, a script that points the iframe at the Att endpoint, the selection area with either an
 * upload button or a hidden delete link, and the queue and progress containers. It also prints a
 * script that calls the page's initUpload function with the tag settings, plus hidden inputs for
 * the package id and type code. All values come from attribute fields set through the setters.
 * When no packageId is given, a fresh random UUID is used as the package id in both the hidden
 * input and the iframe URL, so they agree for that render.
 */
package com.hx.upload.tags;

import com.hx.upload.datasource.DatasourceManager;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * No start-tag logic is defined here; all output is produced in doEndTag. The fields id, name,
 * attTypeCode, codeName and packageId have no defaults, and when left unset they are concatenated
 * into the output as the text null.
 */
public class AttImageTag extends TagSupport {

    private static final long serialVersionUID = 8004118863368252399L;

    /**
     * id标识(必填)
     */
    private String id;

    /**
     * name属性，属性的值即选取后将包上传到服务器对应的属性名称("PACKAGE_ID")(必填)
     */
    private String name;

    /**
     * 业务图片标示(必填)
     */
    private String attTypeCode;

    /**
     * 业务图片类型的hidden名称
     */
    private String codeName;

    /**
     * 包ID的hidden 值
     */
    private String packageId;

    /**
     * 选择区域CSS(可选)
     */
    private String selectAreaStyle = "border: solid 1px #CCCCCC;border-bottom:none;";

    /**
     * 选择按钮CSS 背景图用此样式(可选)
     */
    private String selectFrameStyle = "";

    /**
     * 上传队列区域CSS(可选)
     */
    private String queueStyle = "border: solid 1px #CCCCCC;";

    /**
     * 上传队列区域表格CSS(可选)
     */
    private String queueTableStyle = "padding:2px;";

    /**
     * 上传进度区域CSS(可选)
     */
    private String proContainerStyle = "";

    /**
     * 表格第一列宽度配置
     */
    private String firstColWidth = "";

    /**
     * 表格第二列宽度配置
     */
    private String secondColWidth = "";

    /**
     * 表格第三列宽度配置
     */
    private String thirdColWidth = "";

    /**
     * 表格第四列宽度配置
     */
    private String forthColWidth = "";

    /**
     * 上传按钮样式(可选)
     */
    private String buttonClass = "btn3_mouseout";

    /**
     * 上传按钮mouseup事件(可选)
     */
    private String onMouseUp = "this.className = 'btn3_mouseup';";

    /**
     * 上传按钮mousedown事件(可选)
     */
    private String onMouseDown = "this.className = 'btn3_mousedown';";

    /**
     * 上传按钮mouseover事件(可选)
     */
    private String onMouseOver = "this.className = 'btn3_mouseover';";

    /**
     * 上传按钮mouseout事件(可选)
     */
    private String onMouseOut = "this.className = 'btn3_mouseout';";

    /**
     * 是否自动上传(可选)
     */
    private boolean autoUpload = false;

    /**
     * 显示文件名称的长度，0表示不限制(可选)
     */
    private int titleLength = 0;

    /**
     * 选择框标题(可选)
     */
    private String selectTitle = "Select Files";

    /**
     * 是否隐藏标题(可选)
     */
    private boolean hiddenSelectTitle = false;

    /**
     * 文件选择图标追加onclick事件(可选)
     */
    private String appendOnclick = "";

    /**
     * 选择框背景图(可选)
     */
    private String buttonImage = "";

    /**
     * 上传按钮的标题(可选)
     */
    private String buttonTitle = "Upload";

    /**
     * 上传成功后的提示信息(可选)
     */
    private String successMess = "OK";

    /**
     * 展示上传文件用的iframe Css(可选)
     */
    private String imageStyle = "";

    /**
     * 是否隐藏上传进度条(可选)
     */
    private boolean hiddenProcess = false;

    /**
     * 是否隐藏上传队列(可选)
     */
    private boolean hiddenList = false;

    /**
     * 选择窗口文本框选择按钮的宽度(可选)
     */
    private String selectTitleWidth = "18";

    /**
     * 选择窗口文本框选择按钮的高度(可选)
     */
    private String selectTitleHeight = "18";

    /**
     * 文本选择框在左侧的偏移量(可选)
     */
    private String selectTitlePaddingLeft = "18";

    /**
     * 选择区域表格CSS(可选)
     */
    private String selectAreaTableStyle = "";

    /**
     * 路径取值规则值(可选)
     */
    private String diskStoreRuleParamValues = "";

    /**
     * 小类(可选)
     */
    private String smallType = "";

    /**
     * 大类(可选)
     */
    private String bigType = "";

    /**
     * 删除附件之后执行的函数(可选)
     */
    private String afterDeleteClick = "";

    /**
     * 标签结束，显示结果
     * 
     * @return EVAL_PAGE 计算剩下的标签
     * @throws JspException
     */
    @Override
    public int doEndTag() throws JspException {

        // The id attribute is appended to every element id built here, so two widgets on one page
        // need different ids to keep content, selectArea and spanButtonPlaceholder apart.
        StringBuffer showStr = new StringBuffer(); // 选择区域
        // Example: with id pic and the default selectAreaStyle, this opens <div
        // id="contentpic"><div id="selectAreapic" style="border: solid 1px
        // #CCCCCC;border-bottom:none;">. The left cell holds an empty spanButtonPlaceholderpic div
        // styled by selectFrameStyle.
        showStr.append("<div id=\"content" + id + "\">")
                .append("<div id=\"selectArea" + id + "\" style=\""
                        + selectAreaStyle + "\">")
                .append("<table id=\"selectAreaTable\" style=\""
                        + selectAreaTableStyle
                        + "\" width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td align=\"left\">")
                .append("<!-- 选择框 -->")
                .append("<div id=\"spanButtonPlaceholder"
                        + id
                        + "\" style=\""
                        + selectFrameStyle
                        + "\"></div></td>");

        // Manual upload mode adds an Upload button in the right cell. Auto upload mode instead
        // adds a Del link with the id deleteAtagId_ followed by the widget id.
        if (!autoUpload) {
            // With id pic and hiddenProcess false, the onclick text is
            // startUploadFile('pic',false);. By default, the four mouse handlers switch the button
            // class among btn3_mouseup, btn3_mousedown, btn3_mouseover and btn3_mouseout.
            showStr.append("<td align=\"right\">")
                    .append("<!-- 上传按钮 -->")
                    .append("<input id=\"btnUpload"
                            + id
                            + "\" type=\"button\" value=\""
                            + buttonTitle
                            + "\" onclick=\"startUploadFile('"
                            + id
                            + "',"
                            + hiddenProcess
                            + ");\" class=\""
                            + buttonClass
                            + "\" onmouseup=\""
                            + onMouseUp
                            + "\" onmousedown=\""
                            + onMouseDown
                            + "\" onmouseover=\""
                            + onMouseOver
                            + "\" onmouseout=\"" + onMouseOut + "\"/>")
                    .append("</td>");
        } else {
            // The link is printed with display:none and with href javascript:void(0), and this tag
            // attaches no handler to it.
            showStr.append("<td align=\"right\" style=\"padding-top:3px;\">")
                    .append("<a style=\"display:none;text-decoration:none;\" id=\"deleteAtagId_"
                            + id + "\" href=\"javascript:void(0);\">Del</a>")
                    .append("</td>");
        }

        // 判断是否隐藏上传队列
        String queueStyle = this.queueStyle;
        // hiddenList replaces any queueStyle the page set with display:none. Only a local copy is
        // changed, so the field keeps its configured value for later renders.
        if (this.hiddenList) {
            // This replaces the whole style, including the default border, rather than adding to
            // it.
            queueStyle = "display:none;";
        }

        // 判断是否隐藏上传条进度
        String proContainerStyle = this.proContainerStyle;
        // hiddenProcess has three effects: it hides the progress container here, and it is also
        // passed to startUploadFile and to initUpload.
        if (this.hiddenProcess) {
            // As with the queue, only the local style is replaced and the field is left untouched.
            proContainerStyle = "display:none;";
        }

        // Closes the selection table, then adds the queue div thumbnails<id> holding an empty
        // infoTable<id>, and the progress div divFileProgressContainer<id>, and finally closes
        // content<id>.
        showStr.append("</tr></table>")
                .append("</div>")
                .append("<!-- 队列任务列表 -->")
                .append("<div id=\"thumbnails" + id + "\" style=\""
                        + queueStyle + "\">")
                .append("<table id=\"infoTable"
                        + id
                        + "\" style=\""
                        + queueTableStyle
                        + "\" border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">")
                .append("</table>").append("</div>")
                .append("<!-- 进度条 -->")
                .append("<div id=\"divFileProgressContainer" + id
                        + "\" style=\"" + proContainerStyle + "\"></div>")
                .append("</div>"); // 进度区域

        // A new random UUID is made on every render, even when packageId is set. It is always
        // passed to initUpload next to packageId, and it replaces packageId in the hidden input
        // and the iframe URL when packageId is null or empty.
        String uuidPackageId = UUID.randomUUID().toString();
        // 包ID的 包名称
        String packageIdHidden = "";
        // The hidden input takes its name from the name attribute, so the surrounding form submits
        // the package id under that name. For example, name PACKAGE_ID with packageId P submits
        // PACKAGE_ID=P.
        if (null != this.packageId && !"".equals(this.packageId)) {
            packageIdHidden = "<input type=\"hidden\" name=\""
                    + this.name + "\" value=\""
                    + this.packageId + "\"/>";
        } else {
            // Without a package id, the UUID drawn above becomes the submitted value, so each
            // render of such a page carries a different package id.
            packageIdHidden = "<input type=\"hidden\" name=\""
                    + this.name + "\" value=\""
                    + uuidPackageId + "\"/>";
        }

        // 业务图片类型的hidden
        String codeHidden = "";
        // The type code input is written only when codeName is non-empty. Otherwise codeHidden
        // stays empty and only a blank line is printed for it.
        if (null != this.codeName && !"".equals(this.codeName)) {
            // The value is attTypeCode, so an unset type code submits the text null under
            // codeName.
            codeHidden = "<input type=\"hidden\" name=\""
                    + this.codeName + "\" value=\""
                    + this.attTypeCode + "\"/>";
        }

        // 打印运行脚本
        StringBuffer scriptSB = new StringBuffer();
        // Builds a params object literal and then calls initUpload, storing the result in
        // swfu<id>. The params object has upType fixed to IMG, with IMG and ATT given as the image
        // and attachment type values. The call passes positional arguments in this order: id,
        // context path, attTypeCode, packageId as written (null included), the UUID, request
        // prefix, four column widths, autoUpload, titleLength, selectTitle, appendOnclick,
        // hiddenSelectTitle, buttonImage, successMess, the fixed string 兆, params, hiddenProcess,
        // the three select title sizes, and a final "true". Each column width check turns null
        // into an empty string rather than the text null.
        scriptSB.append("<script type=\"text/javascript\">")
                .append("var params = {\"diskStoreRuleParamValues\":\"")
                .append(this.diskStoreRuleParamValues).append("\",")
                .append("\"smallType\":\"").append(this.smallType).append("\",")
                .append("\"bigType\":\"").append(this.bigType).append("\",")
                .append("\"upType\":\"").append("IMG").append("\",") // 区分大类
                .append("\"upTypeImg\":\"").append("IMG").append("\",") // 业务图片大类
                .append("\"upTypeAtt\":\"").append("ATT").append("\",") // 业务附件大类
                .append("\"afterDeleteClick\":\"").append(this.afterDeleteClick)
                .append("\"};") // 删除执行方法
                .append("var swfu").append(id).append(" = initUpload(\"")
                .append(id)
                .append("\",\"")
                .append(((HttpServletRequest) pageContext.getRequest())
                        .getContextPath())
                .append("\",\"")
                .append(this.attTypeCode)
                .append("\",\"")
                .append(this.packageId)
                .append("\",\"")
                .append(uuidPackageId)
                .append("\",\"")
                .append(DatasourceManager.getRequestPrefix())
                .append("\",\"")
                .append(firstColWidth != null && !"".equals(this.firstColWidth) ? firstColWidth
                        : "")
                .append("\",\"")
                .append(secondColWidth != null && !"".equals(this.secondColWidth) ? secondColWidth
                        : "")
                .append("\",\"")
                .append(thirdColWidth != null && !"".equals(this.thirdColWidth) ? thirdColWidth
                        : "")
                .append("\",\"")
                .append(forthColWidth != null && !"".equals(this.forthColWidth) ? forthColWidth
                        : "")
                .append("\",")
                .append(this.autoUpload)
                .append(",")
                .append(this.titleLength)
                .append(",\"")
                .append(this.selectTitle)
                .append("\",\"")
                .append(this.appendOnclick)
                .append("\",")
                .append(this.hiddenSelectTitle)
                .append(",\"")
                .append(this.buttonImage)
                .append("\",\"")
                .append(this.successMess)
                .append("\",\"兆\",params,")
                .append(this.hiddenProcess)
                .append(",\"")
                .append(this.selectTitleWidth)
                .append("\",\"")
                .append(this.selectTitleHeight)
                .append("\",\"")
                .append(this.selectTitlePaddingLeft)
                .append("\"")
                .append(",\"true\");")
                .append("</script>");

        // 展示内容
        StringBuffer imageSB = new StringBuffer();
        // The display iframe starts with an empty src. It is pointed at the Att endpoint only by
        // the _attImage_<id> function defined next.
        imageSB.append("<iframe style=\"" + imageStyle + "\" id=\"attImageFrame_"
                + id + "\" name=\"attImageFrame_" + id + "\" src=\""
                + "\" frameborder=\"0\" scrolling=\"no\"></iframe>");

        // 打印运行脚本
        StringBuffer imageScriptSB = new StringBuffer();
        // Defines _attImage_<id>, which sets the iframe src. Example: with id pic, code C,
        // packageId P, context /app, prefix do and the default smallType, the src is
        // /app/att/Att.do?param=attImageFrame&code=C&packageId=P&frameId=attImageFrame_pic&smallType=&id=pic.
        // With packageId empty, the UUID takes the place of P.
        imageScriptSB
                .append("<script type=\"text/javascript\">")
                .append("function _attImage_")
                .append(id)
                .append("(){document.getElementById(\"attImageFrame_")
                .append(id)
                .append("\").src = \"")
                .append(((HttpServletRequest) pageContext.getRequest())
                        .getContextPath())
                .append("/att")
                .append("/Att.")
                .append(DatasourceManager.getRequestPrefix())
                .append("?param=attImageFrame&code=")
                .append(this.attTypeCode)
                .append("&packageId=")
                .append(this.packageId != null && !"".equals(this.packageId) ? packageId
                        : uuidPackageId)
                .append("&frameId=attImageFrame_").append(id)
                .append("&smallType=").append(this.smallType).append("&id=")
                .append(this.id).append("\";}").append("</script>");
        
        // A separate script calls _attImage_<id> at once, so the iframe starts loading while the
        // page is parsed. It must be printed after both the iframe and the script that defines the
        // function, because a later script element can only call functions defined by earlier
        // ones.
        StringBuffer loadScriptSB = new StringBuffer();
        loadScriptSB.append("<script type=\"text/javascript\">")
                .append("_attImage_")
                .append(id).append("();")
                .append("</script>");

        // Print order: the iframe, its loader function, the call, then the selection, queue and
        // progress markup, the initUpload script, and the two hidden inputs. Keep the first three
        // in this order for the reason given above.
        try {
            pageContext.getOut().println(imageSB);
            pageContext.getOut().println(imageScriptSB);
            pageContext.getOut().println(loadScriptSB);
            pageContext.getOut().println(showStr.toString());
            pageContext.getOut().println(scriptSB.toString());
            pageContext.getOut().println(packageIdHidden);
            pageContext.getOut().println(codeHidden);
        } catch (IOException e) {
            // Write failures from the page writer are wrapped so that the method keeps the
            // JspException signature.
            throw new JspException(e);
        }
        // EVAL_PAGE lets the container go on with the rest of the page after this tag.
        return EVAL_PAGE;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        // The id becomes a suffix of every element id and of the script names swfu<id> and
        // _attImage_<id>, so it has to be usable inside both HTML ids and JavaScript identifiers.
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        // This name is used only for the hidden package id input, and it is the name under which
        // the form submits that id.
        this.name = name;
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
        // The type code goes to initUpload, to the code parameter of the iframe URL, and to the
        // codeName hidden input.
        this.attTypeCode = attTypeCode;
    }

    /**
     * @return the codeName
     */
    public String getCodeName() {
        return codeName;
    }

    /**
     * @param codeName
     *            the codeName to set
     */
    public void setCodeName(String codeName) {
        // When null or empty, no type code hidden input is written at all.
        this.codeName = codeName;
    }

    /**
     * @return the packageId
     */
    public String getPackageId() {
        return packageId;
    }

    /**
     * @param packageId
     *            the packageId to set
     */
    public void setPackageId(String packageId) {
        // A null or empty value makes doEndTag use the freshly drawn UUID wherever a package id is
        // needed, except in the initUpload argument, which receives this value unchanged.
        this.packageId = packageId;
    }

    /**
     * @return the selectAreaStyle
     */
    public String getSelectAreaStyle() {
        return selectAreaStyle;
    }

    /**
     * @param selectAreaStyle
     *            the selectAreaStyle to set
     */
    public void setSelectAreaStyle(String selectAreaStyle) {
        this.selectAreaStyle = selectAreaStyle;
    }

    /**
     * @return the selectFrameStyle
     */
    public String getSelectFrameStyle() {
        return selectFrameStyle;
    }

    /**
     * @param selectFrameStyle
     *            the selectFrameStyle to set
     */
    public void setSelectFrameStyle(String selectFrameStyle) {
        this.selectFrameStyle = selectFrameStyle;
    }

    /**
     * @return the queueStyle
     */
    public String getQueueStyle() {
        return queueStyle;
    }

    /**
     * @param queueStyle
     *            the queueStyle to set
     */
    public void setQueueStyle(String queueStyle) {
        this.queueStyle = queueStyle;
    }

    /**
     * @return the proContainerStyle
     */
    public String getProContainerStyle() {
        return proContainerStyle;
    }

    /**
     * @param proContainerStyle
     *            the proContainerStyle to set
     */
    public void setProContainerStyle(String proContainerStyle) {
        this.proContainerStyle = proContainerStyle;
    }

    /**
     * @return the firstColWidth
     */
    public String getFirstColWidth() {
        return firstColWidth;
    }

    /**
     * @param firstColWidth
     *            the firstColWidth to set
     */
    public void setFirstColWidth(String firstColWidth) {
        this.firstColWidth = firstColWidth;
    }

    /**
     * @return the secondColWidth
     */
    public String getSecondColWidth() {
        return secondColWidth;
    }

    /**
     * @param secondColWidth
     *            the secondColWidth to set
     */
    public void setSecondColWidth(String secondColWidth) {
        this.secondColWidth = secondColWidth;
    }

    /**
     * @return the thirdColWidth
     */
    public String getThirdColWidth() {
        return thirdColWidth;
    }

    /**
     * @param thirdColWidth
     *            the thirdColWidth to set
     */
    public void setThirdColWidth(String thirdColWidth) {
        this.thirdColWidth = thirdColWidth;
    }

    /**
     * @return the forthColWidth
     */
    public String getForthColWidth() {
        return forthColWidth;
    }

    /**
     * @param forthColWidth
     *            the forthColWidth to set
     */
    public void setForthColWidth(String forthColWidth) {
        this.forthColWidth = forthColWidth;
    }

    /**
     * @return the buttonClass
     */
    public String getButtonClass() {
        return buttonClass;
    }

    /**
     * @param buttonClass
     *            the buttonClass to set
     */
    public void setButtonClass(String buttonClass) {
        this.buttonClass = buttonClass;
    }

    /**
     * @return the onMouseUp
     */
    public String getOnMouseUp() {
        return onMouseUp;
    }

    /**
     * @param onMouseUp
     *            the onMouseUp to set
     */
    public void setOnMouseUp(String onMouseUp) {
        this.onMouseUp = onMouseUp;
    }

    /**
     * @return the onMouseDown
     */
    public String getOnMouseDown() {
        return onMouseDown;
    }

    /**
     * @param onMouseDown
     *            the onMouseDown to set
     */
    public void setOnMouseDown(String onMouseDown) {
        this.onMouseDown = onMouseDown;
    }

    /**
     * @return the onMouseOver
     */
    public String getOnMouseOver() {
        return onMouseOver;
    }

    /**
     * @param onMouseOver
     *            the onMouseOver to set
     */
    public void setOnMouseOver(String onMouseOver) {
        this.onMouseOver = onMouseOver;
    }

    /**
     * @return the onMouseOut
     */
    public String getOnMouseOut() {
        return onMouseOut;
    }

    /**
     * @param onMouseOut
     *            the onMouseOut to set
     */
    public void setOnMouseOut(String onMouseOut) {
        this.onMouseOut = onMouseOut;
    }

    /**
     * @return the queueTableStyle
     */
    public String getQueueTableStyle() {
        return queueTableStyle;
    }

    /**
     * @param queueTableStyle
     *            the queueTableStyle to set
     */
    public void setQueueTableStyle(String queueTableStyle) {
        this.queueTableStyle = queueTableStyle;
    }

    /**
     * @return the autoUpload
     */
    public boolean isAutoUpload() {
        return autoUpload;
    }

    /**
     * @param autoUpload
     *            the autoUpload to set
     */
    public void setAutoUpload(boolean autoUpload) {
        // true swaps the Upload button for the hidden Del link and is also passed to initUpload.
        this.autoUpload = autoUpload;
    }

    /**
     * @return the titleLength
     */
    public int getTitleLength() {
        return titleLength;
    }

    /**
     * @param titleLength
     *            the titleLength to set
     */
    public void setTitleLength(int titleLength) {
        // Passed to initUpload as a bare number; this tag does no range check, so 0 or a negative
        // value goes through unchanged.
        this.titleLength = titleLength;
    }

    /**
     * @return the selectTitle
     */
    public String getSelectTitle() {
        return selectTitle;
    }

    /**
     * @param selectTitle
     *            the selectTitle to set
     */
    public void setSelectTitle(String selectTitle) {
        this.selectTitle = selectTitle;
    }

    /**
     * @return the appendOnclick
     */
    public String getAppendOnclick() {
        return appendOnclick;
    }

    /**
     * @param appendOnclick
     *            the appendOnclick to set
     */
    public void setAppendOnclick(String appendOnclick) {
        this.appendOnclick = appendOnclick;
    }

    /**
     * @return the hiddenSelectTitle
     */
    public boolean isHiddenSelectTitle() {
        return hiddenSelectTitle;
    }

    /**
     * @param hiddenSelectTitle
     *            the hiddenSelectTitle to set
     */
    public void setHiddenSelectTitle(boolean hiddenSelectTitle) {
        this.hiddenSelectTitle = hiddenSelectTitle;
    }

    /**
     * @return the buttonImage
     */
    public String getButtonImage() {
        return buttonImage;
    }

    /**
     * @param buttonImage
     *            the buttonImage to set
     */
    public void setButtonImage(String buttonImage) {
        this.buttonImage = buttonImage;
    }

    /**
     * @return the buttonTitle
     */
    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * @param buttonTitle
     *            the buttonTitle to set
     */
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /**
     * @return the successMess
     */
    public String getSuccessMess() {
        return successMess;
    }

    /**
     * @param successMess
     *            the successMess to set
     */
    public void setSuccessMess(String successMess) {
        this.successMess = successMess;
    }

    /**
     * @return the imageStyle
     */
    public String getImageStyle() {
        return imageStyle;
    }

    /**
     * @param imageStyle
     *            the imageStyle to set
     */
    public void setImageStyle(String imageStyle) {
        this.imageStyle = imageStyle;
    }

    /**
     * @return the hiddenProcess
     */
    public boolean getHiddenProcess() {
        return hiddenProcess;
    }

    /**
     * @param hiddenProcess
     *            the hiddenProcess to set
     */
    public void setHiddenProcess(boolean hiddenProcess) {
        // Affects three outputs: the progress div style, the startUploadFile call and the
        // initUpload argument.
        this.hiddenProcess = hiddenProcess;
    }

    /**
     * @return the hiddenList
     */
    public boolean getHiddenList() {
        return hiddenList;
    }

    /**
     * @param hiddenList
     *            the hiddenList to set
     */
    public void setHiddenList(boolean hiddenList) {
        // When true, the queue div gets display:none in place of queueStyle; nothing else in the
        // output changes.
        this.hiddenList = hiddenList;
    }

    /**
     * @return the selectTitleWidth
     */
    public String getSelectTitleWidth() {
        return selectTitleWidth;
    }

    /**
     * @param selectTitleWidth
     *            the selectTitleWidth to set
     */
    public void setSelectTitleWidth(String selectTitleWidth) {
        this.selectTitleWidth = selectTitleWidth;
    }

    /**
     * @return the selectTitleHeight
     */
    public String getSelectTitleHeight() {
        return selectTitleHeight;
    }

    /**
     * @param selectTitleHeight
     *            the selectTitleHeight to set
     */
    public void setSelectTitleHeight(String selectTitleHeight) {
        this.selectTitleHeight = selectTitleHeight;
    }

    /**
     * @return the selectTitlePaddingLeft
     */
    public String getSelectTitlePaddingLeft() {
        return selectTitlePaddingLeft;
    }

    /**
     * @param selectTitlePaddingLeft
     *            the selectTitlePaddingLeft to set
     */
    public void setSelectTitlePaddingLeft(String selectTitlePaddingLeft) {
        this.selectTitlePaddingLeft = selectTitlePaddingLeft;
    }

    /**
     * @return the selectAreaTableStyle
     */
    public String getSelectAreaTableStyle() {
        return selectAreaTableStyle;
    }

    /**
     * @param selectAreaTableStyle
     *            the selectAreaTableStyle to set
     */
    public void setSelectAreaTableStyle(String selectAreaTableStyle) {
        this.selectAreaTableStyle = selectAreaTableStyle;
    }

    /**
     * @return the diskStoreRuleParamValues
     */
    public String getDiskStoreRuleParamValues() {
        return diskStoreRuleParamValues;
    }

    /**
     * @param diskStoreRuleParamValues
     *            the diskStoreRuleParamValues to set
     */
    public void setDiskStoreRuleParamValues(String diskStoreRuleParamValues) {
        // Only sent inside the params object passed to initUpload.
        this.diskStoreRuleParamValues = diskStoreRuleParamValues;
    }

    /**
     * 返回小类
     * 
     * @return
     */
    public String getSmallType() {
        return smallType;
    }

    /**
     * 设置小类
     * 
     * @param smallType
     */
    public void setSmallType(String smallType) {
        // Sent both in the params object and as the smallType parameter of the iframe URL.
        this.smallType = smallType;
    }

    /**
     * 返回大类
     * 
     * @return
     */
    public String getBigType() {
        return bigType;
    }

    /**
     * 设置大类
     * 
     * @param bigType
     */
    public void setBigType(String bigType) {
        // Only sent inside the params object passed to initUpload.
        this.bigType = bigType;
    }

    /**
     * @return afterDeleteClick
     */
    public String getAfterDeleteClick() {
        return afterDeleteClick;
    }

    /**
     * @param afterDeleteClick
     */
    public void setAfterDeleteClick(String afterDeleteClick) {
        // Only sent inside the params object as afterDeleteClick; this tag never calls it.
        this.afterDeleteClick = afterDeleteClick;
    }

}
