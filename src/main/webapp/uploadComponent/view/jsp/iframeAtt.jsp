<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="att" uri="/WEB-INF/upload-tag/upload.tld" %>
<%-- The attachments of a package in a frame of a business page (att/Att.do?param=attFrame):
     OP_TYPE view lists them, any other value gives the upload widget. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Attachments</title>
<link rel="icon" href="data:,">
<att:resources/>
</head>
<body>
<% if ("view".equalsIgnoreCase((String) request.getAttribute("OP_TYPE"))) { %>
	<att:list id="attFrame" name="${PARAM_NAME}" attTypeCode="${ATT_TYPE}" packageId="${PACKAGE_ID}"
		showUploadTime="true"/>
<% } else { %>
	<att:upload id="attFrame" name="${PARAM_NAME}" attTypeCode="${ATT_TYPE}" packageId="${PACKAGE_ID}"
		showUploadTime="true" isDelAlert="true"/>
<% } %>
</body>
</html>
