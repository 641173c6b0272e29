<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.hx.upload.datasource.vo.Data" %>
<%@ include file="../common.jspf" %>
<%
	Data data = (Data) request.getAttribute("data");
	List<String> rules = diskStoreRules(application);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Edit attachment type</title>
<link rel="icon" href="data:,">
<script src="<%=ctx%>/uploadComponent/admin/js/jquery.js"></script>
<script src="<%=ctx%>/uploadComponent/admin/js/att_type.js"></script>
</head>
<body>
<h1>Edit attachment type</h1>
<p><a href="<%=typeAction%>?param=queryAttType">Attachment types</a></p>
<% if (data == null) { %>
<p>There is no such attachment type.</p>
<% } else { int store = data.getInt("STORE_TYPE"); String rule = data.getString("FILE_SORT_WEEK", ""); %>
<form id="modForm">
	<input type="hidden" name="ID" value="<%=h(data.getString("ID"))%>">
	<input type="hidden" name="ENTITY_NAME" value="<%=h(data.getString("ENTITY_NAME"))%>">
	<p>Name <input name="ATT_TYPE_NAME" required value="<%=h(data.getString("ATT_TYPE_NAME"))%>">
		Code <input name="CODE" readonly value="<%=h(data.getString("CODE"))%>"></p>
	<p>Stored <select name="STORE_TYPE">
			<option value="1"<%=store == 1 ? " selected" : ""%>>on disk</option>
			<option value="2"<%=store == 2 ? " selected" : ""%>>in the database</option></select>
		Size limit <input name="ATT_SIZE" type="number" min="0" required value="<%=h(data.getString("ATT_SIZE"))%>">
		Files <input name="ATT_MORE" type="number" min="0" required value="<%=h(data.getString("ATT_MORE"))%>"></p>
	<p>Formats <span id="formats"></span></p>
	<p>Application <select name="APP_NAME" id="app"></select> Module <select name="MOD_NAME" id="mod"></select></p>
	<p>Disk rule <select name="FILE_SORT_WEEK"><option value=""></option>
<% for (String key : rules) { %>		<option value="<%=h(key)%>"<%=key.equals(rule) ? " selected" : ""%>><%=h(key)%></option>
<% } %>	</select></p>
	<p><button type="submit">Save</button></p>
</form>
<script>
var action = '<%=typeAction%>';
loadFormats(action, '#formats', '<%=h(data.getString("ATT_FORMAT"))%>');
loadApps(action, '#app', '#mod', '<%=h(data.getString("APP_NAME"))%>', '<%=h(data.getString("MOD_NAME"))%>');
$('#modForm').on('submit', function (event) {
	event.preventDefault();
	saveForm(action, this, 'doModAttType', action + '?param=queryAttType');
});
</script>
<% } %>
</body>
</html>
