<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.hx.upload.datasource.vo.Data,com.hx.upload.datasource.vo.DataList" %>
<%@ taglib prefix="att" uri="/WEB-INF/upload-tag/upload.tld" %>
<%@ include file="../admin/common.jspf" %>
<%
	DataList dataList = (DataList) request.getAttribute("dataList");
	if (dataList == null) {
		dataList = new DataList();
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Upload</title>
<link rel="icon" href="data:,">
<att:resources/>
</head>
<body>
<h1>Upload</h1>
<p><a href="<%=typeAction%>?param=queryAttType">Attachment types</a></p>
<form>
<% for (int i = 0; i < dataList.size(); i++) { Data type = dataList.getData(i); %>
	<h2><%=h(type.getString("ATT_TYPE_NAME"))%> (<%=h(type.getString("CODE"))%>)</h2>
	<p>Up to <%=h(type.getString("ATT_MORE"))%> files of <%=h(type.getString("ATT_SIZE"))%> M, <%=h(type.getString("ATT_FORMAT"))%>;
		stored <%=type.getInt("STORE_TYPE") == 1 ? "on disk" : "in the database"%>.</p>
	<att:upload id='<%="type" + i%>' name='<%="PACKAGE_ID_" + i%>' attTypeCode='<%=type.getString("CODE")%>'
		showUploadTime="true" isDelAlert="true"/>
<% } %>
</form>
</body>
</html>
