<%@ tag body-content="empty" import="java.util.HashMap,java.util.Map" %>
<%-- Chart tag: keeps the chart request (its attributes) in the session and writes an image tag
     whose source is the image page getImage, which gets the image from the image server. --%>
<%@ attribute name="getImage" required="true" %>
<%@ attribute name="type" %>
<%@ attribute name="width" %>
<%@ attribute name="height" %>
<%@ attribute name="source" %>
<%@ attribute name="style" %>
<%@ attribute name="styleFile" %>
<%@ attribute name="model" %>
<%@ attribute name="modelFile" %>
<%@ attribute name="sql" %>
<%@ attribute name="connection" %>
<%@ attribute name="driver" %>
<%@ attribute name="username" %>
<%@ attribute name="password" %>
<%@ attribute name="crosstab" %>
<%@ attribute name="hasRowLabels" %>
<%@ attribute name="importFile" %>
<%@ attribute name="sep" %>
<%@ attribute name="quote" %>
<%@ attribute name="encoding" %>
<%@ attribute name="hasColLabels" %>
<%
String[] names = {"type", "width", "height", "source", "style", "styleFile", "model", "modelFile", "sql", "connection", "driver", "username", "password", "crosstab", "hasRowLabels", "importFile", "sep", "quote", "encoding", "hasColLabels"};
Map chart = new HashMap();
for (int i = 0; i < names.length; i++)
  if (jspContext.getAttribute(names[i]) != null)
    chart.put(names[i], jspContext.getAttribute(names[i]));
String id = "chart" + java.util.UUID.randomUUID();
session.setAttribute(id, chart);
String getImage = (String) jspContext.getAttribute("getImage");
if (getImage.startsWith("/"))
  getImage = request.getServletContext().getContextPath() + getImage;
%><img src="<%= getImage %>?id=<%= id %>" width="<%= chart.get("width") %>" height="<%= chart.get("height") %>" alt="chart">