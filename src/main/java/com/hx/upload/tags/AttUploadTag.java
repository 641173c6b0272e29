/*
 * Renders a file-attachment upload widget for a JSP page. Attribute values come in through the
 * JavaBean setters, and the fields are the only state those setters share with doEndTag. When the
 * end tag is reached, doEndTag writes four things in order: the HTML skeleton (a select area, an
 * optional upload button, a queue table and a progress container), a script block that calls the
 * client-side initUpload with the fields, a hidden input for the package id, and an optional
 * hidden input for the type code. The escapeHtml and escapeJs helpers rewrite some of those values
 * for the HTML-attribute or JavaScript-string context they land in.
 */
package com.hx.upload.tags;

import com.hx.upload.datasource.DatasourceManager;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 附件管理组件标签
 */
public class AttUploadTag extends TagSupport {
	/**
	 * Suffix for every element id, for the swfu script variable and for the startUploadFile
	 * argument, and also the first argument to initUpload.
	 */
	private String id;

	/**
	 * Name of the hidden input that carries the package id, whether supplied or generated.
	 */
	private String name;

	/**
	 * Passed to initUpload, and also used as the value of the hidden input named by codeName.
	 */
	private String attTypeCode;

	/**
	 * When null or empty, doEndTag writes an empty line in place of the type-code hidden input.
	 */
	private String codeName;

	/**
	 * When null or empty, the hidden input gets a fresh random UUID instead of this value.
	 */
	private String packageId;

	private String selectAreaStyle = "border: solid 1px #CCCCCC;border-bottom:none;";

	private String selectFrameStyle = "";

	private String queueStyle = "border: solid 1px #CCCCCC;";

	private String queueTableStyle = "padding:2px;";

	private String proContainerStyle = "";

	/**
	 * The four column widths go to initUpload in order; null is sent as an empty string.
	 */
	private String firstColWidth = "18px";

	private String secondColWidth = "";

	private String thirdColWidth = "40px";

	private String forthColWidth = "28px";

	/**
	 * The button class and the four mouse handlers below are only written when autoUpload is
	 * false, because only then is the button rendered.
	 */
	private String buttonClass = "btn3_mouseout";

	private String onMouseUp = "this.className = 'btn3_mouseup';";

	private String onMouseDown = "this.className = 'btn3_mousedown';";

	private String onMouseOver = "this.className = 'btn3_mouseover';";

	private String onMouseOut = "this.className = 'btn3_mouseout';";

	/**
	 * True drops the upload-button cell, and the value is also written as a bare JavaScript
	 * boolean in the initUpload call.
	 */
	private boolean autoUpload = false;

	/**
	 * Written as a bare numeric literal into the initUpload call.
	 */
	private int titleLength = 0;

	private String selectTitle = "Select Files";

	private boolean hiddenSelectTitle = false;

	private String appendOnclick = "";

	private String buttonImage = "";

	private String buttonTitle = "Upload";

	private String successMess = "OK";

	private String unit = "M";

	private String selectAreaTableStyle = "";

	private String topDivClass = "";

	// 是否显示上传时间
	private String showUploadTime = "false";

	// 是否删除弹出询问框
	private String isDelAlert = "false";

	// 磁盘存储规则参数值
	private String diskStoreRuleParamValues = "";

	// 小类
	private String smallType = "";

	// 大类
	private String bigType = "";

	// 上传日期框宽度
	private String timeWidth = "140px";

	// 删除后的函数调用
	private String afterDeleteClick = "";

	private static final long serialVersionUID = 8004118863368252399L;

	/**
	 * Builds all output in memory and writes it only at the end. It returns EVAL_PAGE, so the rest
	 * of the JSP is processed normally.
	 */
	@Override
	public int doEndTag() throws JspException {
		StringBuffer sb = new StringBuffer();
		// The outermost div is closed after the progress container, so it wraps the select area,
		// the queue and the progress bar.
		sb.append("<div class=\"" + topDivClass + "\" id=\"content" + id + "\">");

		sb.append("<div id=\"selectArea" + id + "\" style=\"" + selectAreaStyle + "\">");
		sb.append("<table id=\"selectAreaTable\" style=\"" + selectAreaTableStyle + "\" width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		sb.append("<tr><td align=\"left\">");

		sb.append("<!-- 选择框 -->");
		sb.append("<div id=\"spanButtonPlaceholder" + id + "\" style=\"" + selectFrameStyle + "\"></div>");
		sb.append("</td>");

		// Without autoUpload, a second table cell with a button calls startUploadFile(id) on
		// click.
		if (!autoUpload) {
			sb.append("<td align=\"right\">");
			sb.append("<!-- 上传按钮 -->");
			sb.append("<input id=\"btnUpload" + id + "\" type=\"button\" value=\"" + buttonTitle + "\" onclick=\"startUploadFile('"
					+ id + "');\" class=\"" + buttonClass + "\" onmouseup=\"" + onMouseUp
					+ "\" onmousedown=\"" + onMouseDown + "\" onmouseover=\"" + onMouseOver + "\" onmouseout=\"" + onMouseOut
					+ "\"/>");
			sb.append("</td>");
		}
		sb.append("</tr></table>");
		sb.append("</div>");
		sb.append("<!-- 队列任务列表 -->");
		sb.append("<div id=\"thumbnails" + id + "\" style=\"" + queueStyle + "\">");
		// The queue table is emitted empty here.
		sb.append("<table id=\"infoTable" + id + "\" style=\"" + queueTableStyle
				+ "\" border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		sb.append("</table>");
		sb.append("</div>");

		sb.append("<!-- 进度条 -->");
		sb.append("<div id=\"divFileProgressContainer" + id + "\" style=\"" + proContainerStyle + "\"></div>");
		sb.append("</div>");

		// A UUID is generated on every call, even when packageId is set, because it is always
		// passed to initUpload as a separate argument.
		String uuidPackageId = UUID.randomUUID().toString();
		String packageIdHidden = "";
		if (null != packageId && !"".equals(packageId)) {
			packageIdHidden = "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escapeHtml(packageId) + "\"/>";
		} else {
			packageIdHidden = "<input type=\"hidden\" name=\"" + name + "\" value=\"" + uuidPackageId + "\"/>";
		}

		String codeHidden = "";
		// String.valueOf below turns a null attTypeCode into the text "null", so the input value
		// is "null" rather than the tag failing.
		if (null != codeName && !"".equals(codeName)) {
			codeHidden = "<input type=\"hidden\" name=\"" + codeName + "\" value=\"" + escapeHtml(String.valueOf(attTypeCode)) + "\"/>";
		}

		StringBuffer script = new StringBuffer();
		script.append("<script type=\"text/javascript\">");
		// Builds a JavaScript object literal. upType and upTypeAtt are fixed to "ATT", and
		// upTypeImg is fixed to "IMG". The escaped fields pass through String.valueOf first, so
		// null becomes the string "null" before escaping.
		script.append("var params = " + "{\"showUploadTime\":" + showUploadTime + "," + "\"isDelAlert\":" + isDelAlert + ","
				+ "\"diskStoreRuleParamValues\":\"" + escapeJs(String.valueOf(diskStoreRuleParamValues)) + "\"," + "\"smallType\":\"" + escapeJs(String.valueOf(smallType)) + "\","
				+ "\"timeWidth\":\"" + timeWidth + "\"," + "\"upType\":\"" + "ATT" + "\"," + "\"upTypeImg\":\""
				+ "IMG" + "\"," + "\"upTypeAtt\":\"" + "ATT" + "\"," + "\"bigType\":\"" + escapeJs(String.valueOf(bigType)) + "\","
				+ "\"afterDeleteClick\":\"" + afterDeleteClick + "\"};");

		// The argument order is id, context path, attTypeCode, packageId, generated UUID, request
		// prefix, four widths, autoUpload, titleLength, selectTitle, appendOnclick,
		// hiddenSelectTitle, buttonImage, successMess, unit and params. It must match the
		// initUpload signature. An unset packageId arrives as the string "null", while the UUID
		// fills its own slot.
		script.append(
				"var swfu" + id + " = initUpload(" + "\"" + id + "\",\"" +
						((HttpServletRequest) pageContext.getRequest()).getContextPath() + "\",\"" + escapeJs(String.valueOf(attTypeCode)) + "\",\"" +
						escapeJs(String.valueOf(packageId)) + "\",\"" + uuidPackageId + "\",\"" + DatasourceManager.getRequestPrefix() + "\",\"" +
						(null != firstColWidth && !"".equals(firstColWidth) ? firstColWidth : "") + "\",\"" +
						(null != secondColWidth && !"".equals(secondColWidth) ? secondColWidth : "") + "\",\"" +
						(null != thirdColWidth && !"".equals(thirdColWidth) ? thirdColWidth : "") + "\",\"" +
						(null != forthColWidth && !"".equals(forthColWidth) ? forthColWidth : "") + "\"," +
						autoUpload + "," + titleLength + ",\"" + selectTitle + "\",\"" + appendOnclick + "\"," +
						hiddenSelectTitle + ",\"" + buttonImage + "\",\"" + successMess + "\",\"" + unit + "\",params" + ");");
		script.append("</script>");

		// The markup is printed before the script, so the placeholder elements come before the
		// initUpload call in the page. The hidden inputs follow the script.
		try {
			pageContext.getOut().println(sb.toString());

			pageContext.getOut().println(script.toString());

			pageContext.getOut().println(packageIdHidden);

			pageContext.getOut().println(codeHidden);
		} catch (IOException e) {
			// Wraps the writer failure so doEndTag stays within its declared JspException.
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	/**
	 * Replaces the five characters that are special in an HTML attribute with entities, for
	 * example a<"b becomes a&lt;&quot;b. It calls s.length() first, so s must not be null, which
	 * every caller ensures through a null check or String.valueOf.
	 */
	private static String escapeHtml(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '"': out.append("\\\""); break;
			case '\'': out.append("\\'"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			case '&': out.append("\\u0026"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The JavaBean accessors below are how tag attributes reach the fields. Each setter stores its
	 * value unchanged, and doEndTag does all formatting.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttTypeCode() {
		return attTypeCode;
	}

	public void setAttTypeCode(String attTypeCode) {
		this.attTypeCode = attTypeCode;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getSelectAreaStyle() {
		return selectAreaStyle;
	}

	public void setSelectAreaStyle(String selectAreaStyle) {
		this.selectAreaStyle = selectAreaStyle;
	}

	public String getSelectFrameStyle() {
		return selectFrameStyle;
	}

	public void setSelectFrameStyle(String selectFrameStyle) {
		this.selectFrameStyle = selectFrameStyle;
	}

	public String getQueueStyle() {
		return queueStyle;
	}

	public void setQueueStyle(String queueStyle) {
		this.queueStyle = queueStyle;
	}

	public String getProContainerStyle() {
		return proContainerStyle;
	}

	public void setProContainerStyle(String proContainerStyle) {
		this.proContainerStyle = proContainerStyle;
	}

	public String getFirstColWidth() {
		return firstColWidth;
	}

	public void setFirstColWidth(String firstColWidth) {
		this.firstColWidth = firstColWidth;
	}

	public String getSecondColWidth() {
		return secondColWidth;
	}

	public void setSecondColWidth(String secondColWidth) {
		this.secondColWidth = secondColWidth;
	}

	public String getThirdColWidth() {
		return thirdColWidth;
	}

	public void setThirdColWidth(String thirdColWidth) {
		this.thirdColWidth = thirdColWidth;
	}

	public String getForthColWidth() {
		return forthColWidth;
	}

	public void setForthColWidth(String forthColWidth) {
		this.forthColWidth = forthColWidth;
	}

	public String getButtonClass() {
		return buttonClass;
	}

	public void setButtonClass(String buttonClass) {
		this.buttonClass = buttonClass;
	}

	public String getOnMouseUp() {
		return onMouseUp;
	}

	public void setOnMouseUp(String onMouseUp) {
		this.onMouseUp = onMouseUp;
	}

	public String getOnMouseDown() {
		return onMouseDown;
	}

	public void setOnMouseDown(String onMouseDown) {
		this.onMouseDown = onMouseDown;
	}

	public String getOnMouseOver() {
		return onMouseOver;
	}

	public void setOnMouseOver(String onMouseOver) {
		this.onMouseOver = onMouseOver;
	}

	public String getOnMouseOut() {
		return onMouseOut;
	}

	public void setOnMouseOut(String onMouseOut) {
		this.onMouseOut = onMouseOut;
	}

	public String getQueueTableStyle() {
		return queueTableStyle;
	}

	public void setQueueTableStyle(String queueTableStyle) {
		this.queueTableStyle = queueTableStyle;
	}

	public boolean isAutoUpload() {
		return autoUpload;
	}

	/**
	 * This flag controls both whether the upload button is rendered and the boolean passed to
	 * initUpload.
	 */
	public void setAutoUpload(boolean autoUpload) {
		this.autoUpload = autoUpload;
	}

	public int getTitleLength() {
		return titleLength;
	}

	/**
	 * Any int is accepted, and it is written as-is into the script.
	 */
	public void setTitleLength(int titleLength) {
		this.titleLength = titleLength;
	}

	public String getSelectTitle() {
		return selectTitle;
	}

	public void setSelectTitle(String selectTitle) {
		this.selectTitle = selectTitle;
	}

	public String getAppendOnclick() {
		return appendOnclick;
	}

	public void setAppendOnclick(String appendOnclick) {
		this.appendOnclick = appendOnclick;
	}

	public boolean isHiddenSelectTitle() {
		return hiddenSelectTitle;
	}

	public void setHiddenSelectTitle(boolean hiddenSelectTitle) {
		this.hiddenSelectTitle = hiddenSelectTitle;
	}

	public String getButtonImage() {
		return buttonImage;
	}

	public void setButtonImage(String buttonImage) {
		this.buttonImage = buttonImage;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

	public String getSuccessMess() {
		return successMess;
	}

	public void setSuccessMess(String successMess) {
		this.successMess = successMess;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSelectAreaTableStyle() {
		return selectAreaTableStyle;
	}

	public void setSelectAreaTableStyle(String selectAreaTableStyle) {
		this.selectAreaTableStyle = selectAreaTableStyle;
	}

	public String getTopDivClass() {
		return topDivClass;
	}

	public void setTopDivClass(String topDivClass) {
		this.topDivClass = topDivClass;
	}

	public String getShowUploadTime() {
		return showUploadTime;
	}

	/**
	 * The text is written unquoted into the params object at render time, so a non-boolean value
	 * changes the meaning of the generated JavaScript.
	 */
	public void setShowUploadTime(String showUploadTime) {
		this.showUploadTime = showUploadTime;
	}

	public String getIsDelAlert() {
		return isDelAlert;
	}

	public void setIsDelAlert(String isDelAlert) {
		this.isDelAlert = isDelAlert;
	}

	public String getDiskStoreRuleParamValues() {
		return diskStoreRuleParamValues;
	}

	public void setDiskStoreRuleParamValues(String diskStoreRuleParamValues) {
		this.diskStoreRuleParamValues = diskStoreRuleParamValues;
	}

	public String getSmallType() {
		return smallType;
	}

	public void setSmallType(String smallType) {
		this.smallType = smallType;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public String getTimeWidth() {
		return timeWidth;
	}

	public void setTimeWidth(String timeWidth) {
		this.timeWidth = timeWidth;
	}

	public String getAfterDeleteClick() {
		return afterDeleteClick;
	}

	/**
	 * Written into params between double quotes without passing through escapeJs, unlike smallType
	 * and bigType.
	 */
	public void setAfterDeleteClick(String afterDeleteClick) {
		this.afterDeleteClick = afterDeleteClick;
	}

}
