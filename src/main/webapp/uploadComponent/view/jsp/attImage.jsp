<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.hx.upload.datasource.DatasourceManager,com.hx.upload.sdk.AttHelper,com.hx.upload.vo.Att,java.util.List" %>
<%-- The frame of the image tag (att/Att.do?param=attImageFrame): the package's current image. --%>
<%
	String code = (String) request.getAttribute("code");
	List<Att> images = AttHelper.findAttListByPackageId((String) request.getAttribute("packageId"),
			(String) request.getAttribute("smallType"), code);
	Att image = null;
	if (images != null) {
		for (Att att : images) {
			if (image == null || att.getTimeNum() > image.getTimeNum()) {
				image = att;
			}
		}
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Image</title>
<link rel="icon" href="data:,">
</head>
<body style="margin: 0;">
<% if (image != null) { %>
	<img id="attImage" style="max-width: 100%;" alt="<%=image.getAttName().replace("\"", "&quot;")%>"
		src="<%=request.getContextPath()%>/att_upload/Upload.<%=DatasourceManager.getRequestPrefix()%>?param=downloadAtt&amp;ATT_ID=<%=image.getId()%>&amp;CODE=<%=code%>">
<% } %>
</body>
</html>
