/*
 * Writes the stylesheet and script includes that the upload widgets need, each URL built from the
 * request context path plus a fixed path under /uploadComponent. Three flags shape the output:
 * jQuery is included unless cancelJquerySupport is set, isImage picks between the imageAtt script
 * set and the plain one, and checkFlash adds a Flash detection block. Everything is collected in
 * one buffer and printed in a single write from doEndTag.
 */
package com.hx.upload.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AttResourcesTag extends TagSupport {
	private static final long serialVersionUID = 1130401452084448455L;

	/**
	 * Selects the script set under view/js/imageAtt instead of the one directly under view/js.
	 */
	private boolean isImage = false;

	/**
	 * 是否取消jquery文件引用，在使用时需要慎重
	 */
	private boolean cancelJquerySupport = false;

	// 是否输出Flash检测脚本
	private boolean checkFlash = false;

	/**
	 * Output order is stylesheets, jQuery, progress.js, the chosen script set, then the Flash
	 * block, so jQuery, when included, comes before every other script. Returns EVAL_PAGE, and a
	 * write failure is rethrown as JspException.
	 */
	@Override
	public int doEndTag() throws JspException {
		try {
			StringBuffer sb = new StringBuffer();
			HttpServletRequest request = (HttpServletRequest) this.pageContext
					.getRequest();
			sb
					.append(
							"<link rel='stylesheet' href='"
									+ request.getContextPath()
									+ "/uploadComponent/view/css/default.css' type='text/css' />")
					.append(
							"<link rel='stylesheet' href='"
									+ request.getContextPath()
									+ "/uploadComponent/view/css/button.css' type='text/css' />")
					.append(
							"<link rel='stylesheet' href='"
									+ request.getContextPath()
									+ "/uploadComponent/view/css/selectarea.css' type='text/css' />");
			sb
					.append(
							"<link rel='stylesheet' href='"
									+ request.getContextPath()
									+ "/uploadComponent/view/css/progress.css' type='text/css' />");
			if (!cancelJquerySupport) {
				sb
						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/admin/js/jquery.js'></script>");
			}
			sb
					.append(
							"<script type='text/javascript' src='"
									+ request.getContextPath()
									+ "/uploadComponent/view/js/progress.js'></script>");
			// Both sets load the same three file names, but in different orders: init, handlers,
			// swfupload here, and swfupload, handlers, init in the plain set.
			if (isImage) {
				sb
						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/imageAtt/init.js'></script>")
						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/imageAtt/handlers.js'></script>")

						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/imageAtt/swfupload.js'></script>");
			} else {
				sb
						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/swfupload.js'></script>")
						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/handlers.js'></script>")

						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/init.js'></script>");
			}
			if (checkFlash) {
				sb
						.append(
								"<script type='text/javascript' src='"
										+ request.getContextPath()
										+ "/uploadComponent/view/js/checkflash.js'></script>");
				// The inline block takes the last numeric word of the Flash plugin description as
				// the plugin version and compares it with MM_contentVersion 6. On Internet
				// Explorer under Windows it instead writes a VBScript block that tries to create
				// the ActiveX object, with the tag name split as SCR' + 'IPT so the literal does
				// not end the outer script. If MM_FlashCanPlay ends up false, it writes an object
				// tag whose codebase points at swflash.cab under the context path.
				sb
						.append(
								"<SCRIPT>var MM_contentVersion = 6; var plugin = (navigator.mimeTypes && navigator.mimeTypes[\"application/x-shockwave-flash\"]) ? navigator.mimeTypes[\"application/x-shockwave-flash\"].enabledPlugin : 0; if ( plugin ) { var words = navigator.plugins[\"Shockwave Flash\"].description.split(\" \"); for (var i = 0; i < words.length; ++i){ if (isNaN(parseInt(words[i]))) continue; var MM_PluginVersion = words[i]; } var MM_FlashCanPlay = MM_PluginVersion >= MM_contentVersion; } else if( navigator.userAgent && navigator.userAgent.indexOf(\"MSIE\")>=0 && (navigator.appVersion.indexOf(\"Win\") != -1) ) { document.write('<SCR' + 'IPT LANGUAGE=VBScript\\> \\n'); "
										+ "document.write('on error resume next \\n'); "
										+ "document.write('MM_FlashCanPlay = ( IsObject(CreateObject(\"ShockwaveFlash.ShockwaveFlash.\" & MM_contentVersion)))\\n'); "
										+ "document.write('</SCR' + 'IPT\\> \\n'); } if ( !MM_FlashCanPlay ) {document.write(\"<object classid='clsid:D27CDB6E-AE6D-11cf-96B8-444553540000' id='mFlash' codebase='"
										+ request.getContextPath()
										+ "/uploadComponent/view/flash/"
										+ "swflash.cab#version=4,0,0,0' viewastext>"
										+ "<param name='quality' value='high'>"
										+ "<param name='wmode' value='transparent'>"
										+ "<param name='bgcolor' value='#FFFFFF'>"
										+ "</object>\");"
										+ " }</SCRIPT>");
				// Runs last, after checkflash.js and the detection block have been written.
				sb
						.append("<SCRIPT>isFlashEnable();</SCRIPT>");
			}
			this.pageContext.getOut().print(sb.toString());
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	public boolean getIsImage() {
		return isImage;
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	public boolean getCheckFlash() {
		return checkFlash;
	}

	public void setCheckFlash(boolean checkFlash) {
		this.checkFlash = checkFlash;
	}

	public boolean getCancelJquerySupport() {
		return cancelJquerySupport;
	}

	public void setCancelJquerySupport(boolean cancelJquerySupport) {
		this.cancelJquerySupport = cancelJquerySupport;
	}

}
