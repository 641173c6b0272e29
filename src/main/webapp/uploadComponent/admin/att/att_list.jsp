<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.hx.upload.datasource.vo.Data,com.hx.upload.datasource.vo.DataList" %>
<%@ include file="../common.jspf" %>
<%
	DataList dataList = (DataList) request.getAttribute("dataList");
	DataList attTypes = (DataList) request.getAttribute("attTypes");
	if (dataList == null) {
		dataList = new DataList();
	}
	if (attTypes == null) {
		attTypes = new DataList();
	}
	String chosen = (String) request.getAttribute("ATT_TYPE_CODE");
	// the type of each attachment, by ATT_TYPE_ID
	Map<String, Data> typeOfId = new HashMap<String, Data>();
	for (Data type : attTypes) {
		typeOfId.put(type.getString("ID"), type);
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Attachments</title>
<link rel="icon" href="data:,">
<script src="<%=ctx%>/uploadComponent/admin/js/jquery.js"></script>
</head>
<body>
<h1>Attachments</h1>
<p><a href="<%=typeAction%>?param=queryAttType">Attachment types</a></p>
<p>Type <select id="type">
	<option value="">all</option>
<% for (Data type : attTypes) { String code = type.getString("CODE"); %>	<option value="<%=h(code)%>"<%=code.equals(chosen) ? " selected" : ""%>><%=h(type.getString("ATT_TYPE_NAME"))%> (<%=h(code)%>)</option>
<% } %></select></p>
<table id="atts" border="1" cellspacing="0" cellpadding="3">
	<tr><th></th><th>File</th><th>Type</th><th>Package</th><th>Bytes</th><th>Uploaded</th><th>By</th><th>Status</th><th></th></tr>
<% for (Data att : dataList) {
	Data type = typeOfId.get(att.getString("ATT_TYPE_ID"));
	String code = type == null ? "" : type.getString("CODE"); %>
	<tr>
		<td><input type="checkbox" value="<%=h(att.getString("ID"))%>!<%=h(att.getString("ATT_TYPE_ID"))%>"></td>
		<td><a href="<%=uploadAction%>?param=downloadAtt&amp;ATT_ID=<%=h(att.getString("ID"))%>&amp;CODE=<%=h(code)%>"><%=h(att.getString("ATT_NAME"))%></a></td>
		<td><%=h(code)%></td>
		<td><%=h(att.getString("PACKAGE_ID"))%></td>
		<td><%=h(att.getString("ATT_SIZE"))%></td>
		<td><%=h(att.getString("CREATE_TIME"))%></td>
		<td><%=h(att.getString("CREATE_USER"))%></td>
		<td><%="2".equals(att.getString("STATUS")) ? "published" : "unpublished"%></td>
		<td><a href="<%=attAction%>?param=delAtt&amp;ID=<%=h(att.getString("ID"))%>&amp;ATT_TYPE_ID=<%=h(att.getString("ATT_TYPE_ID"))%>"
			onclick="return confirm('Delete this attachment?');">Delete</a></td>
	</tr>
<% } %>
</table>
<p><button type="button" id="deleteChecked">Delete checked</button></p>
<script>
var action = '<%=attAction%>';
$('#type').on('change', function () {
	location.href = action + '?param=queryAtts&ATT_TYPE_CODE=' + encodeURIComponent(this.value);
});
$('#deleteChecked').on('click', function () {
	var ids = $('#atts :checked').map(function () { return this.value; }).get();
	if (ids.length && confirm('Delete the checked attachments?')) {
		location.href = action + '?' + $.param({param: 'delBatchAtts', ATTS_IDS: ids.join('@'),
			ATT_TYPE_CODE: $('#type').val()});
	}
});
</script>
</body>
</html>
