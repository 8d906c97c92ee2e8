<%@ page import="java.io.*,java.net.*,java.sql.*,java.util.*" %><%!
// Chart image page. It takes a chart request (a map of texts: type, width, height, style or
// styleFile, and the model, or where the model comes from: source 0 model, 1 modelFile,
// 2 database query, 3 imported text file), sends style, model, type, width and height to the
// image server and returns the image it answers. The request comes from the request attribute
// "chart" (a forward or include) or the session attribute named by the parameter "id".
// part=style or part=model returns only that XML text.
// The image server's URL is the context parameter imageServer, by default http://localhost:8802/.

static String read(Reader in) throws IOException {
  StringBuilder b = new StringBuilder();
  char[] c = new char[4096];
  for (int n; (n = in.read(c)) > 0;) b.append(c, 0, n);
  in.close();
  return b.toString();
}

static String get(Map chart, String name, String dflt) {
  Object v = chart.get(name);
  return v == null || v.toString().length() == 0 ? dflt : v.toString();
}

// A file of the web application when the path names one, else a file of the machine.
InputStream open(String path) throws IOException {
  String real = path.startsWith("/") ? getServletContext().getRealPath(path) : null;
  return new FileInputStream(real != null && new File(real).isFile() ? real : path);
}

static String esc(String s) {
  return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
}

// Model XML of a table of texts. The first row holds the column labels and the first column the
// row labels when told so; crosstab takes the table's columns as the model's rows.
static String toXml(List<String[]> table, boolean colLabels, boolean rowLabels, boolean crosstab) {
  int w = 0;
  for (String[] r : table) w = Math.max(w, r.length);
  if (crosstab) {
    List<String[]> t = new ArrayList<String[]>();
    for (int j = 0; j < w; j++) {
      String[] r = new String[table.size()];
      for (int i = 0; i < r.length; i++) r[i] = j < table.get(i).length ? table.get(i)[j] : null;
      t.add(r);
    }
    table = t;
    w = t.isEmpty() ? 0 : t.get(0).length;
    boolean b = colLabels; colLabels = rowLabels; rowLabels = b;
  }
  int r0 = colLabels ? 1 : 0, c0 = rowLabels ? 1 : 0;
  StringBuilder b = new StringBuilder("<XML>\n");
  for (int j = c0; j < w; j++)
    b.append("<COL>").append(esc(colLabels && j < table.get(0).length ? table.get(0)[j] : "Column " + (j - c0 + 1))).append("</COL>");
  b.append('\n');
  for (int i = r0; i < table.size(); i++) {
    String[] r = table.get(i);
    b.append("<ROW");
    for (int j = c0; j < w; j++) {
      String v = j < r.length && r[j] != null ? r[j].trim() : "";
      try { Double.parseDouble(v); } catch (NumberFormatException e) { v = ""; }
      b.append(" a").append(j - c0).append("='").append(v).append('\'');
    }
    b.append('>').append(esc(rowLabels && r.length > 0 ? r[0] : "Row " + (i - r0 + 1))).append("</ROW>\n");
  }
  return b.append("</XML>").toString();
}

// One line of an imported file split at sep outside quotes; a doubled quote is a quote.
static String[] split(String line, String sep, String quote) {
  List<String> cells = new ArrayList<String>();
  StringBuilder cell = new StringBuilder();
  char s = sep.length() > 0 ? sep.charAt(0) : ',', q = quote.length() > 0 ? quote.charAt(0) : 0;
  boolean quoted = false;
  for (int i = 0; i < line.length(); i++) {
    char c = line.charAt(i);
    if (q != 0 && c == q) {
      if (quoted && i + 1 < line.length() && line.charAt(i + 1) == q) cell.append(line.charAt(++i));
      else quoted = !quoted;
    }
    else if (c == s && !quoted) { cells.add(cell.toString()); cell.setLength(0); }
    else cell.append(c);
  }
  cells.add(cell.toString());
  return cells.toArray(new String[cells.size()]);
}

String style(Map chart) throws IOException {
  String style = get(chart, "style", null);
  if (style == null && get(chart, "styleFile", null) != null)
    style = read(new InputStreamReader(open(get(chart, "styleFile", null)), "UTF-8"));
  return style == null ? null : style.trim();
}

String model(Map chart) throws Exception {
  boolean crosstab = "true".equalsIgnoreCase(get(chart, "crosstab", "false"));
  boolean rowLabels = "true".equalsIgnoreCase(get(chart, "hasRowLabels", "false"));
  switch (Integer.parseInt(get(chart, "source", "0"))) {
  case 1:
    return read(new InputStreamReader(open(get(chart, "modelFile", "")), "UTF-8")).trim();
  case 2: {
    Class.forName(get(chart, "driver", ""));
    Connection c = DriverManager.getConnection(get(chart, "connection", ""), get(chart, "username", ""), get(chart, "password", ""));
    try {
      ResultSet rs = c.createStatement().executeQuery(get(chart, "sql", ""));
      int n = rs.getMetaData().getColumnCount();
      List<String[]> t = new ArrayList<String[]>();
      String[] h = new String[n];
      for (int j = 0; j < n; j++) h[j] = rs.getMetaData().getColumnLabel(j + 1);
      t.add(h);
      while (rs.next()) {
        String[] r = new String[n];
        for (int j = 0; j < n; j++) r[j] = rs.getString(j + 1);
        t.add(r);
      }
      return toXml(t, true, rowLabels, crosstab);
    } finally {
      c.close();
    }
  }
  case 3: {
    BufferedReader in = new BufferedReader(new InputStreamReader(open(get(chart, "importFile", "")), get(chart, "encoding", "UTF-8")));
    List<String[]> t = new ArrayList<String[]>();
    for (String line; (line = in.readLine()) != null;)
      if (line.length() > 0) t.add(split(line, get(chart, "sep", ","), get(chart, "quote", "")));
    in.close();
    return toXml(t, "true".equalsIgnoreCase(get(chart, "hasColLabels", "false")), rowLabels, crosstab);
  }
  default:
    String model = get(chart, "model", null);
    return model == null ? null : model.trim();
  }
}
%><%
Map chart = (Map) request.getAttribute("chart");
if (chart == null && request.getParameter("id") != null)
  chart = (Map) session.getAttribute(request.getParameter("id"));
if (chart == null) {
  response.sendError(400, "No chart request");
  return;
}
try {
  String style = style(chart), model = model(chart), part = request.getParameter("part");
  if (part != null) {
    out.print("style".equals(part) ? (style == null ? "" : style) : (model == null ? "" : model));
    return;
  }
  StringBuilder query = new StringBuilder("type=").append(URLEncoder.encode(get(chart, "type", "PNG"), "UTF-8"))
    .append("&width=").append(get(chart, "width", "400")).append("&height=").append(get(chart, "height", "300"));
  if (style != null) query.append("&style=").append(URLEncoder.encode(style, "UTF-8"));
  if (model != null) query.append("&model=").append(URLEncoder.encode(model, "UTF-8"));
  String server = application.getInitParameter("imageServer");
  HttpURLConnection c = (HttpURLConnection) new URL(server == null ? "http://localhost:8802/" : server).openConnection();
  c.setDoOutput(true);
  c.setRequestMethod("POST");
  c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
  OutputStream os = c.getOutputStream();
  os.write(query.toString().getBytes("UTF-8"));
  os.close();
  if (c.getResponseCode() != 200) {
    response.sendError(c.getResponseCode(), c.getResponseMessage());
    return;
  }
  out.clear();
  response.reset();
  response.setContentType(c.getContentType());
  InputStream in = c.getInputStream();
  OutputStream o = response.getOutputStream();
  byte[] b = new byte[8192];
  for (int n; (n = in.read(b)) > 0;) o.write(b, 0, n);
  in.close();
  o.flush();
} catch (Exception e) {
  response.sendError(500, e.toString());
}
%>