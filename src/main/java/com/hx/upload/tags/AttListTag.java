/*
 * Renders an upload-list widget for a JSP page. It writes a container div whose child elements
 * carry the id attribute as a suffix, then an inline script that builds a params object and calls
 * initUploadList to bind to those elements, then hidden inputs that submit the package id and,
 * optionally, the attachment type code. All output is built and written in doEndTag, after the
 * container has set the attributes through the setters. Attribute text goes through escapeHtml
 * where it lands in markup and through escapeJs where it lands inside script string literals.
 */
package com.hx.upload.tags;

import com.hx.upload.datasource.DatasourceManager;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AttListTag extends TagSupport {
	
	/**
	 * Suffix shared by every element id in the markup and by the script variable name; with id
	 * "a1" the page gets contenta1, thumbnailsa1, infoTablea1 and the variable swfua1.
	 */
	private String id;

	/**
	 * Name of the hidden input that submits the package id, whether it was given or generated.
	 */
	private String name;

	private String title;

	private String attTypeCode;

	/**
	 * Name of a second hidden input that carries attTypeCode; when this is null or empty, that
	 * input is not written.
	 */
	private String codeName;

	/**
	 * When null or empty, the hidden input submits a fresh random UUID instead.
	 */
	private String packageId;

	private String titleAreaStyle;

	private String queueStyle;

	private String queueTableStyle = "";

	private String listCellStyle = "font-family:黑体;";

	private String proContainerStyle;

	/**
	 * Column widths reach initUploadList as strings; a null or empty width becomes an empty
	 * string, and only this first column has a default.
	 */
	private String firstColWidth = "20px";

	private String secondColWidth;

	private String thirdColWidth;

	private String forthColWidth;
	
	/**
	 * Written as a bare number into the initUploadList call.
	 */
	private int titleLength = 0;
	
	/**
	 * Inserted unquoted into the params object literal, so it has to be valid script text such as
	 * true or false.
	 */
	private String showUploadTime = "false";
	
	private String smallType = "";

	private static final long serialVersionUID = 8004118863368252399L;

	/**
	 * Writes, in order, the markup, the script, the package-id input and the code input; the code
	 * input is an empty line when codeName is empty. The title div appears only for a non-empty
	 * title. Returns EVAL_PAGE so the rest of the page is still processed, and an IOException from
	 * the writer is rethrown wrapped in JspException.
	 */
	@Override
	public int doEndTag() throws JspException {
		StringBuffer sb = new StringBuffer();
		sb.append(
				"<div class=\"init_queue_div\" id=\"content" + id + "\">")
				.append(title != null && !"".equals(title)
						&& title.length() != 0 ? "<div style=\""
						+ escapeHtml(titleAreaStyle) + "\">" + escapeHtml(title) + "</div>" : "").append(
						"<div style=\"display: none;\">")
				.append("<!-- 选择框 -->")
				.append("<div id=\"spanButtonPlaceholder" + id + "\"></div>")
				.append("<!-- 上传按钮 -->").append("</div>").append(
						"<!-- 队列任务列表 -->").append(
						"<div id=\"thumbnails" + id + "\" style=\""
								+ escapeHtml(queueStyle) + "\">").append(
						"<table id=\"infoTable" + id + "\" style=\""
								+ escapeHtml(queueTableStyle)
								+ "\" border=\"0\" width=\"100%\" "
								+ "cellpadding=\"0\" cellspacing=\"0\">").append(
						"</table>").append("</div>").append("<!-- 进度条 -->")

				.append(
						"<div id=\"divFileProgressContainer" + id
								+ "\" style=\"" + escapeHtml(proContainerStyle) + "\"></div>")
				.append("</div>");
		// 未指定packageId时使用新生成的UUID
		String uuid = UUID.randomUUID().toString();
		// The UUID is generated on every call, even when packageId is set, and initUploadList gets
		// it as its own argument next to packageId, so the script sees both values.
		String packageIdHidden  ="";
		if(packageId!=null&&!"".equals(packageId)){
			packageIdHidden = "<input type=\"hidden\" name=\"" + escapeHtml(name) + "\" value=\"" + escapeHtml(packageId)+"\"/>";
		}else{
			packageIdHidden = "<input type=\"hidden\" name=\"" + escapeHtml(name) + "\" value=\"" + uuid+"\"/>";
		}
		String codeHidden  ="";
		if(codeName!=null&&!"".equals(codeName)){
			codeHidden = "<input type=\"hidden\" name=\"" + escapeHtml(codeName) + "\" value=\"" + escapeHtml(attTypeCode)+"\"/>";
		}
		// The markup is written before this script, so the elements it names by id are already in
		// the page when the script runs.
		StringBuffer sb2 = new StringBuffer();
		sb2
			.append("<script type=\"text/javascript\">")
			.append("var params = {" 
				+ "\"showUploadTime\":"+showUploadTime+","
				+ "\"upType\":\""+"ATT"+"\","
				+ "\"upTypeImg\":\""+"IMG"+"\","
				+ "\"upTypeAtt\":\""+"ATT"+"\","
				+ "\"smallType\":\""+escapeJs(smallType)+"\""
			+ "};")
			.append(
				"var swfu"
					+ id
					+ " = initUploadList(\""
					+ id
					+ "\",\""
					+ ((HttpServletRequest) this.pageContext.getRequest())
							.getContextPath() //contextPath
					+ "\",\""+escapeJs(attTypeCode) +"\",\""+escapeJs(packageId)+"\",\""+uuid+"\",\""+DatasourceManager.getRequestPrefix()+"\",\""
					+ (firstColWidth != null && !"".equals(firstColWidth) ? escapeJs(firstColWidth)
							: "")
					+ "\",\""
					+ (secondColWidth != null && !"".equals(secondColWidth) ? escapeJs(secondColWidth)
							: "")
					+ "\",\""
					+ (thirdColWidth != null && !"".equals(thirdColWidth) ? escapeJs(thirdColWidth)
							: "")
					+ "\",\""
					+ (forthColWidth != null && !"".equals(forthColWidth) ? escapeJs(forthColWidth)
							: "") + "\",false,"+titleLength+",\"\",\""+escapeJs(listCellStyle)+"\",params);").append(
			"</script>");
		try {
			this.pageContext.getOut().println(sb.toString());
			this.pageContext.getOut().println(sb2.toString());
			this.pageContext.getOut().println(packageIdHidden);
			this.pageContext.getOut().println(codeHidden);
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	/**
	 * Escapes text for HTML content and for attribute values in either quote style. Null passes
	 * through as null. For example, a"b<c becomes a&quot;b&lt;c.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '"': out.append("\\\""); break;
			case '\'': out.append("\\'"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			case '&': out.append("\\u0026"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	public String getShowUploadTime() {
		return showUploadTime;
	}

	public void setShowUploadTime(String showUploadTime) {
		this.showUploadTime = showUploadTime;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTitleAreaStyle() {
		return titleAreaStyle;
	}

	public void setTitleAreaStyle(String titleAreaStyle) {
		this.titleAreaStyle = titleAreaStyle;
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

	public String getQueueTableStyle() {
		return queueTableStyle;
	}

	public void setQueueTableStyle(String queueTableStyle) {
		this.queueTableStyle = queueTableStyle;
	}

	public int getTitleLength() {
		return titleLength;
	}

	public void setTitleLength(int titleLength) {
		this.titleLength = titleLength;
	}

	public String getListCellStyle() {
		return listCellStyle;
	}

	public void setListCellStyle(String listCellStyle) {
		this.listCellStyle = listCellStyle;
	}

	public String getSmallType() {
		return smallType;
	}

	public void setSmallType(String smallType) {
		this.smallType = smallType;
	}

	
}
