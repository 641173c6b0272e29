<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.hx.upload.datasource.DatasourceBean" %>
<%@ include file="../common.jspf" %>
<%
	DatasourceBean bean = (DatasourceBean) request.getAttribute("datasouceBean");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Datasource</title>
<link rel="icon" href="data:,">
<script src="<%=ctx%>/uploadComponent/admin/js/jquery.js"></script>
<script src="<%=ctx%>/uploadComponent/admin/js/att_type.js"></script>
</head>
<body>
<h1>Datasource</h1>
<p><a href="<%=typeAction%>?param=queryAttType">Attachment types</a></p>
<form id="datasourceForm">
	<table>
		<tr><td>JDBC driver</td><td><input name="driver" size="50" value="<%=h(bean.getDriver())%>"></td></tr>
		<tr><td>URL</td><td><input name="url" size="50" value="<%=h(bean.getUrl())%>"></td></tr>
		<tr><td>User</td><td><input name="username" value="<%=h(bean.getUsername())%>"></td></tr>
		<tr><td>Password</td><td><input name="password" type="password" value="<%=h(bean.getPassword())%>"></td></tr>
		<tr><td>Initial connections</td><td><input name="initialSize" type="number" value="<%=bean.getInitialSize()%>"></td></tr>
		<tr><td>Most active connections</td><td><input name="maxActive" type="number" value="<%=bean.getMaxActive()%>"></td></tr>
		<tr><td>Most idle connections</td><td><input name="maxIdle" type="number" value="<%=bean.getMaxIdle()%>"></td></tr>
		<tr><td>Least idle connections</td><td><input name="minIdle" type="number" value="<%=bean.getMinIdle()%>"></td></tr>
		<tr><td>Abandoned after (s)</td><td><input name="removeAbandonedTimeout" type="number" value="<%=bean.getRemoveAbandonedTimeout()%>"></td></tr>
		<tr><td>Longest wait (ms)</td><td><input name="maxWait" type="number" value="<%=bean.getMaxWait()%>"></td></tr>
	</table>
	<p><button type="submit">Save and rebuild the pool</button></p>
</form>
<script>
$('#datasourceForm').on('submit', function (event) {
	event.preventDefault();
	saveForm('<%=typeAction%>', this, 'doOperaDatasource', '<%=typeAction%>?param=operaDatasource');
});
</script>
</body>
</html>
