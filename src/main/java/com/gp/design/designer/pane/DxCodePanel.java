/*
 * Shows generated page code for the current project. The selected platform picks a template
 * resource, and a preprocessor expands it into the read-only text area using project and server
 * settings. Selecting a platform, showing the pane or confirming the options dialog regenerates
 * the text. Save writes the text to a chosen file and remembers its path in the server options.
 * The nested options pane edits project fields and shows only the widgets that fit the chosen data
 * source.
 */
package com.gp.design.designer.pane;

import com.gp.MxResourceRepository;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxMainPanel;
import com.gp.design.designer.DxPaneInterface;
import com.gp.design.designer.DxProject;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.designer.options.DxDatabaseOptionPanel;
import com.gp.design.designer.options.DxImportOptionPanel;
import com.gp.design.designer.options.DxOptionPanel;
import com.gp.design.widget.misc.GpButtonField;
import com.gp.design.widget.misc.GpTextArea;
import com.gp.util.MxStringExpander;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DxCodePanel extends JPanel implements ItemListener, ActionListener, DxPaneInterface {
	/**
	 * Combo box labels. The selected index picks the resource at the same index in Scriplets, so
	 * both arrays must keep the same order and length.
	 */
	private final static String[] Platforms = { "JSP (Java Server Pages) Indirect", "JSP (Java Server Pages) Direct ", "Tags (Java Server Pages)", "Applet (Java Server Pages)" };
	/**
	 * Resource names passed to MxResourceRepository.getResourceAsString; entry i is the template
	 * for Platforms[i].
	 */
	private final static String[] Scriplets = { "jsp_script", "jsp_direct", "tag_script", "applet" };

	private DxFileChooser deploymentChooser = new DxFileChooser();
	private final DxMainPanel frame;
	private final JTextArea area = new GpTextArea();
	private final JLabel lplatform = new JLabel("Platform");
	private final JComboBox cplatform = new JComboBox();
	private final JScrollPane scroll = new JScrollPane(area);
	private final JButton options = new JButton("Options");
	private final JButton save = new JButton("Save");
	/**
	 * Reused for every regeneration; process clears its output buffer at the start of each call.
	 */
	private final Preprocessor preprocessor = new Preprocessor();

	public DxCodePanel(DxMainPanel frame) {
		this.frame = frame;

		for (int i = 0; i < Platforms.length; i++) {
			cplatform.addItem(Platforms[i]);
		}
		// Index 0 is selected before the listener is attached, so construction does not expand a
		// template; the text is first filled by onShow or a later selection.
		cplatform.setSelectedIndex(0);
		cplatform.addItemListener(this);
		area.setEditable(false);

		add(lplatform);
		add(cplatform);
		add(scroll);
		add(save);
		// Sizes are fixed here once, because doLayout only moves save and options and reads their
		// widths and heights.
		save.setSize(save.getPreferredSize());
		cplatform.setSize(cplatform.getPreferredSize());
		// The label takes the combo box's height so both sit on the same row.
		lplatform.setSize(lplatform.getPreferredSize().width, cplatform.getHeight());
		options.setSize(options.getPreferredSize());

		options.addActionListener(this);
		save.addActionListener(this);
		add(options);
	}

	/**
	 * The bottom row is h tall and sits 5 px above the bottom edge, and the scroll pane fills the
	 * space above it. Example: a 400x300 panel with h = 25 gives a row at y = 270 and a scroll
	 * pane 265 px tall. Save is flush right, and options ends 2 px left of it.
	 */
	public void doLayout() {
		int h = Math.max(options.getHeight(), cplatform.getHeight());
		int y = getHeight() - 5 - h;
		scroll.setBounds(0, 0, getWidth(), getHeight() - h - 10);
		lplatform.setBounds(0, y, lplatform.getWidth(), h);
		cplatform.setBounds(lplatform.getWidth() + 5, y, cplatform.getWidth(), h);
		int width = getWidth();
		options.setLocation(width - options.getWidth() - save.getWidth() - 2, y);
		save.setLocation(width - save.getWidth(), y);
	}

	/**
	 * A combo box selection change fires once for the deselected item and once for the selected
	 * one, so the text can be regenerated twice.
	 */
	public void itemStateChanged(ItemEvent e) {
		updateCodePanel();
	}

	/**
	 * Does nothing when no platform is selected (index -1). An IOException from the preprocessor
	 * is rethrown unchecked, because neither of its callers declares it.
	 */
	public void updateCodePanel() {
		int i = cplatform.getSelectedIndex();
		if (i < 0) {
			return;
		}

		String text = MxResourceRepository.getResourceAsString(Scriplets[i]);
		try {
			area.setText(preprocessor.process(text));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == options) {
			doOptions();
		}

		if (e.getSource() == save) {
			try {
				doSave();
			} catch (IOException ex) {
				// Write errors go to the shared error report instead of propagating out of the
				// listener.
				DxMainFrame.report(ex);
			}
		}
	}

	/**
	 * The suggested file is, in order: the last saved page location, unnamed.jsp in the web server
	 * root, or unnamed.jsp in the working directory. A null or empty setting moves on to the next
	 * choice.
	 */
	private void doSave() throws IOException {
		File file;
        if(DxMainFrame.options.server.pageLocation != null && DxMainFrame.options.server.pageLocation.length() > 0) {
            file = new File(DxMainFrame.options.server.pageLocation);
        } else if(DxMainFrame.options.server.webServerRoot != null && DxMainFrame.options.server.webServerRoot.length() > 0) {
            file = new File(DxMainFrame.options.server.webServerRoot, "unnamed.jsp");
        } else {
            file = new File("unnamed.jsp").getAbsoluteFile();
        }
        
        try {
			 file = deploymentChooser.getFile(frame, "Save", MxFileFilter.JSPFilter, file);
		} catch (SecurityException e) {
			// A SecurityException from the chooser only beeps and writes nothing.
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// A null result means the chooser returned no file, and a directory cannot be written as a
		// page; both leave the file system and options unchanged.
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			return;
		}
		// Stored so the next save suggests this same file first.
		DxMainFrame.options.server.pageLocation = file.getAbsolutePath();

		// FileWriter uses the platform default encoding and replaces any existing content.
		FileWriter out = new FileWriter(file);
		out.write(area.getText());
		out.close();
	}

	/**
	 * A fresh pane is filled from the project each time. The project is updated and the code
	 * regenerated only when openDialog returns true, so cancelling changes nothing.
	 */
	private void doOptions() {
		OptionsPane pane = new OptionsPane(this, frame);

		pane.embedStyles.setSelected(frame.project.embedStyles);
		pane.styleFile.setText(frame.project.xmlStyleFilename);
		pane.modelFile.setText(frame.project.xmlModelFilename);
		pane.modelType.setSelectedItem(frame.project.source);
		// The image type is stored as an extension name and mapped back to its filter here;
		// getExtension converts it back on confirm.
		pane.image.setSelectedItem(MxFileFilter.getByName(frame.project.imageType));
		// Sets widget visibility for the current data source before the dialog opens.
		pane.updateWidgets();

		// Listeners are attached only after the fields are filled, so filling them does not run
		// updateWidgets once per change.
		pane.bind();
		if (pane.openDialog()) {
			frame.project.embedStyles = pane.embedStyles.isSelected();
			frame.project.xmlStyleFilename = pane.styleFile.getText();
			frame.project.xmlModelFilename = pane.modelFile.getText();
			frame.project.source = (DxProject.DataSource) pane.modelType.getSelectedItem();
			frame.project.imageType = ((MxFileFilter) pane.image.getSelectedItem()).getExtension();
			updateCodePanel();
		}

	}

	/**
	 * Regenerates on every show so edits made in other panes appear here.
	 */
	public void onShow() {
		updateCodePanel();
	}

	public void onHide() {
	}

	public String getTitle() {
		return "Code View";
	}

	/**
	 * Dialog content for the code options. The widget fields are package-visible because doOptions
	 * reads and writes them directly.
	 */
	private static final class OptionsPane extends DxOptionPanel implements ItemListener, ActionListener {
		JCheckBox embedStyles;
		GpButtonField.FileChooser styleFile;
		GpButtonField.FileChooser modelFile;
		JLabel lStyleFile;
		JLabel lModelFile;

		JComboBox modelType;
		JLabel lModelType;

		JButton importButton;
		JButton databaseButton;

		JLabel limage;
		JComboBox image;
		private final DxCodePanel codePanel;

		public OptionsPane(DxCodePanel codePanel, DxMainPanel frame) {
			super(frame);
			this.codePanel = codePanel;
			embedStyles = new JCheckBox("Embed styles");
			styleFile = new GpButtonField.FileChooser(MxFileFilter.XMLFilter);
			modelFile = new GpButtonField.FileChooser(MxFileFilter.XMLFilter);
			lStyleFile = new JLabel("Style location:");
			lModelFile = new JLabel("Model location:");

			modelType = new JComboBox(MxConstants.getComboBoxModel(DxProject.DataSource.class));
			lModelType = new JLabel("Model:");

			importButton = new JButton("File Import Properties ");
			databaseButton = new JButton("Database Properties ");

			limage = new JLabel("Image type:");
			// The list of image export filters depends on the license key.
			image = new JComboBox(MxFileFilter.getExportFilters(DxMainFrame.options.licenseKey));

			add(embedStyles);
			add(styleFile);
			add(lStyleFile);
			add(modelType);
			add(lModelType);

			embedStyles.setSize(embedStyles.getPreferredSize());
			lStyleFile.setSize(lStyleFile.getPreferredSize());
			styleFile.setSize(styleFile.getPreferredSize());
			lModelType.setSize(lModelType.getPreferredSize());
			modelType.setSize(modelType.getPreferredSize());
			importButton.setSize(importButton.getPreferredSize());
			databaseButton.setSize(databaseButton.getPreferredSize());
			add(importButton);
			add(databaseButton);

			add(modelFile);
			modelFile.setSize(modelFile.getPreferredSize());
			add(lModelFile);
			lModelFile.setSize(lModelFile.getPreferredSize());
			add(limage);
			add(image);
			limage.setSize(limage.getPreferredSize());
			image.setSize(image.getPreferredSize());

		}

		/**
		 * Kept separate from the constructor so the caller can set initial values without firing
		 * these listeners.
		 */
		public void bind() {
			modelType.addItemListener(this);
			embedStyles.addItemListener(this);
			importButton.addActionListener(this);
			databaseButton.addActionListener(this);
		}

		/**
		 * Empty because doOptions copies the values back itself after openDialog returns true.
		 */
		public void apply() {
		}

		public void reset() {
		}

		public String getTitle() {
			return "Options";
		}

		/**
		 * Rows from top to bottom: image type, embed checkbox, style file, model type, then model
		 * file and the two buttons. Fields run from w + 5 to 5 px before the right edge. Example:
		 * width 400 and w = 90 give x = 95 and width 300.
		 */
		public void doLayout() {
			int w = labelWidth();
			int y = 0;
			int h;
			h = image.getHeight();
			limage.setBounds(0, y, limage.getWidth(), h);
			image.setBounds(w + 5, y, getWidth() - w - 10, h);

			y += h + 2;
			// The checkbox row has no label and no 2 px gap after it.
			embedStyles.setLocation(0, y);

			y += embedStyles.getHeight();
			h = styleFile.getHeight();
			lStyleFile.setBounds(0, y, lStyleFile.getWidth(), h);
			styleFile.setBounds(w + 5, y, getWidth() - w - 10, h);

			y += h + 2;
			h = modelType.getHeight();
			lModelType.setBounds(0, y, lModelType.getWidth(), h);
			modelType.setBounds(w + 5, y, getWidth() - w - 10, h);

			y += h + 2;
			h = modelFile.getHeight();
			lModelFile.setBounds(0, y, lModelFile.getWidth(), h);
			modelFile.setBounds(w + 5, y, getWidth() - w - 10, h);

			// Both buttons share the model file's row; updateWidgets leaves at most one of the
			// three visible, so they do not overlap.
			importButton.setLocation(w + 5, y + 2);
			databaseButton.setLocation(w + 5, y + 2);
		}

		/**
		 * The label column is the wider of the model type and style file labels plus 2 px.
		 */
		private int labelWidth() {
			return Math.max(lModelType.getWidth(), lStyleFile.getWidth()) + 2;
		}

		/**
		 * Height is the five row heights plus 8 px for the four 2 px gaps used in doLayout. Width
		 * is four label columns; for example, labelWidth 90 gives 360.
		 */
		public Dimension getPreferredSize() {
			Dimension r = new Dimension();
			r.height += image.getHeight();
			r.height += embedStyles.getHeight();
			r.height += styleFile.getHeight();
			r.height += modelType.getHeight();
			r.height += Math.max(modelFile.getHeight(), importButton.getHeight());
			r.height += 8;
			r.width = labelWidth() * 4;
			return r;
		}

		/**
		 * Matching the preferred size keeps the dialog from shrinking below the full layout.
		 */
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		/**
		 * Both the model type combo and the embed checkbox trigger this.
		 */
		public void itemStateChanged(ItemEvent e) {
			updateWidgets();
		}

		/**
		 * Shows only the control matching the data source: model file for external XML, import
		 * button for import file, database button for database, none for embedded XML. A value
		 * with no case leaves visibility unchanged. The style file field is disabled but still
		 * visible while styles are embedded.
		 */
		private void updateWidgets() {
			switch (((DxProject.DataSource) modelType.getSelectedItem()).value()) {
			case DxProject.DataSource.EmbeddedXml:
				enable(modelFile, false);
				enable(lModelFile, false);
				enable(importButton, false);
				enable(databaseButton, false);
				break;

			case DxProject.DataSource.ExternalXml:
				enable(modelFile, true);
				enable(lModelFile, true);
				enable(importButton, false);
				enable(databaseButton, false);
				break;

			case DxProject.DataSource.Database:
				enable(modelFile, false);
				enable(lModelFile, false);
				enable(importButton, false);
				enable(databaseButton, true);
				break;

			case DxProject.DataSource.ImportFile:
				enable(modelFile, false);
				enable(lModelFile, false);
				enable(importButton, true);
				enable(databaseButton, false);
				break;

			}

			styleFile.setEnabled(!embedStyles.isSelected());
		}

		/**
		 * Hidden together with disabled, so controls that share a row never draw over each other.
		 */
		private void enable(JComponent component, boolean enable) {
			component.setEnabled(enable);
			component.setVisible(enable);
		}

		/**
		 * Opens the shared default settings dialog for file import or database, tied to this
		 * pane's frame.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == importButton) {
				DxImportOptionPanel.getDefaultInstance(frame).openDialog();
			}

			if (e.getSource() == databaseButton) {
				DxDatabaseOptionPanel.getDefaultInstance(frame).openDialog();
			}
		}
	}

	// Expands template lines, handling #IF/#ELSE/#ENDIF directives and ';' comment lines
	private class Preprocessor extends MxStringExpander {
		/**
		 * Reused across calls and cleared at the start of each process call.
		 */
		private StringBuffer sb = new StringBuffer();
		private LineNumberReader rdr;
		/**
		 * Stack of open #IF results; ifscount is the top index, and -1 means none is open. Nesting
		 * deeper than 16 throws ArrayIndexOutOfBoundsException.
		 */
		private boolean[] ifs = new boolean[16];
		private int ifscount = -1;

		/**
		 * frame.updateProject runs before any argument is read, so the arguments reflect the
		 * current editor state. Lines starting with '#' are directives, lines starting with ';'
		 * are dropped, and all other lines are expanded unless an open condition is false.
		 */
		public String process(String text) throws IOException {
			sb.setLength(0);
			super.reset();
			frame.updateProject();

			super.setArgument("GETIMAGE", DxMainFrame.options.server.getImageURL);
			super.setArgument("WIDTH", new Integer(frame.project.width));
			super.setArgument("HEIGHT", new Integer(frame.project.height));
			super.setArgument("TYPE", frame.project.imageType);
			super.setArgument("STYLE", frame.project.style.toXML(null, false));
			super.setArgument("STYLEFILE", frame.project.xmlStyleFilename);

			// The data source's numeric value as text, so a template can test it with #IFEQUAL
			// DATASOURCE followed by a number.
			super.setArgument("DATASOURCE", new Integer(frame.project.source.value()).toString());
			super.setArgument("MODEL", frame.project.model.toString());
			super.setArgument("MODELFILE", frame.project.xmlModelFilename.toString());

			// Import settings are always set; for a database source the block below overwrites
			// CROSSTAB and HASROWLABELS with the database values.
			super.setArgument("SEP", String.valueOf(frame.project.importOptions.getSeparator()));
			super.setArgument("QUOTE", String.valueOf(frame.project.importOptions.quote));
			super.setArgument("IMPORTFILE", frame.project.importOptions.filename);
			super.setArgument("CROSSTAB", new Boolean(frame.project.importOptions.isCrosstab));
			super.setArgument("HASROWLABELS", new Boolean(frame.project.importOptions.hasRowLabels));
			super.setArgument("HASCOLLABELS", new Boolean(frame.project.importOptions.hasColLabels));
			String encoding = frame.project.importOptions.encoding;
			// Either the bare word null or a quoted literal, ready to paste into generated source;
			// for example, UTF-8 becomes "UTF-8" with its quotes.
			super.setArgument("ENCODING", (encoding == null || encoding.length() == 0) ? "null" : "\"" + encoding + '"');

			if (frame.project.source == DxProject.DataSource.DATABASE)  {
				// Newlines and carriage returns become spaces, so "SELECT a\r\nFROM t" becomes
				// "SELECT a  FROM t", with two spaces.
				super.setArgument("SQL", oneline(frame.project.databaseOptions.sql.toString()));
				super.setArgument("CROSSTAB", new Boolean(frame.project.databaseOptions.isCrosstab));
				super.setArgument("HASROWLABELS", new Boolean(frame.project.databaseOptions.hasRowLabels));
				super.setArgument("DRIVER", frame.project.databaseOptions.driver);
				super.setArgument("CONNECTION", frame.project.databaseOptions.connection);
				super.setArgument("USERNAME", frame.project.databaseOptions.username);
			}
			
			if (frame.project.embedStyles) {
				// Set only as a marker for #IFDEFINED EMBEDXML; the object's value itself is never
				// used.
				super.setArgument("EMBEDXML", new Object());
			}

			rdr = new LineNumberReader(new StringReader(text));

			String line;
			while ((line = rdr.readLine()) != null) {
				// Empty lines are kept even inside a false branch, because ignore is not checked
				// for them.
				if (line.length() == 0) {
					sb.append('\n');
					continue;
				}
				switch (line.charAt(0)) {
				// Directives are evaluated even inside false branches, so every #IF and #ENDIF
				// still pushes and pops and the stack stays balanced.
				case '#':
					command(line);
					break;

				case ';':
					break;

				default:
					if (!ignore()) {
						// Each kept line gets back the newline that readLine removed.
						sb.append(super.expand(line)).append('\n');
					}
				}
			}
			return sb.toString();
		}

		/**
		 * Unknown directives are ignored. #IFEQUAL NAME VALUE splits at the first space after the
		 * keyword and compares the argument's toString with VALUE, ignoring case; for example,
		 * "#IFEQUAL DATASOURCE 2" is true when DATASOURCE is "2". The named argument must be set,
		 * and a value must follow the name.
		 */
		private void command(String line) {
			if (line.startsWith("#IFDEFINED")) {
				doIf(null != getArgument(line.substring("#IFDEFINED".length()).trim()));
			} else if (line.startsWith("#IFEQUAL")) {
				line = line.substring("#IFEQUAL".length()).trim();

				int i = line.indexOf(' ');

				String value = line.substring(i + 1).trim();
				doIf(getArgument(line.substring(0, i).trim()).toString().equalsIgnoreCase(value));

			} else if (line.startsWith("#ELSE")) {
				doElse();
			} else if (line.startsWith("#ENDIF")) {
				doEnd();
			}
		}

		private void doIf(boolean b) {
			ifs[++ifscount] = b;
		}

		/**
		 * Flips the innermost condition; an #ELSE with no open #IF indexes -1 and throws.
		 */
		private void doElse() {
			ifs[ifscount] = !ifs[ifscount];
		}

		/**
		 * Pops without a bounds check, so an #ENDIF with nothing open drives ifscount below -1.
		 */
		private void doEnd() {
			--ifscount;
		}

		private boolean ignore() {
			// Every open condition is checked, so a true inner #IF inside a false outer one
			// emits nothing either.
			for (int i = 0; i <= ifscount; i++) {
				if (!ifs[i]) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Keeps the SQL on one line of the template.
		 */
		private String oneline(String s) {
			return s.replace('\n', ' ').replace('\r', ' ');
		}
	}

}
