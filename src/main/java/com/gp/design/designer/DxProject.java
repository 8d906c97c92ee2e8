/*
 * Holds a designer project's settings (canvas size, widget style, image type, palette, model text,
 * data source and its options) and stores them as XML through XmlWriter and XmlReader. read parses
 * a file and loads the saved palette into the shared GpColorSpace.Default, while the private save
 * copies that shared palette into the palette field just before writing. changed re-reads the file
 * on disk and compares it field by field, putting the live palette back after the read. fileName
 * is transient and stays equal to the Unnamed marker until the project is loaded or saved under a
 * chosen name, which is how save decides to fall through to saveAs.
 */
package com.gp.design.designer;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.options.DxDatabaseOption;
import com.gp.design.designer.options.DxImportOption;
import com.gp.design.widget.color.GpColorSpace;
import com.gp.xml.XmlReader;
import com.gp.xml.XmlWriter;
import com.gp.xml.util.XmlInputStream;

import java.io.File;
import java.io.FileNotFoundException;

public class DxProject extends MxStructure {

	/**
	 * rootName is the XML root element for writing; Unnamed is built from the WCP filter's
	 * lowercased extension, and isNew treats a fileName equal to it as never saved.
	 */
	private static final String 
		rootName = "project",
		Unnamed = "Unnamed." + MxFileFilter.WCP.getExtension().toLowerCase();

	public int
		width = 400,
		height = 300;

	public String
		xmlStyleFilename = "";

	public boolean embedStyles = true;

	public MxWidgetStyle style;

	public String
		imageType = "PNG",
		palette;

	public MxText model = new MxText();

	public String xmlModelFilename = "";

	public DxImportOption importOptions = new DxImportOption();

	public DxDatabaseOption databaseOptions = new DxDatabaseOption();

	public DataSource source = DataSource.EMBEDDEDXML;

	/**
	 * Transient so it is not written into the XML; read and saveAs set it.
	 */
	public transient String fileName = Unnamed;

	/**
	 * Returns true for a project never saved, for a vanished file (also resetting fileName so the
	 * next save asks for a name) and for a file that no longer parses; otherwise it compares each
	 * persisted field with the copy on disk.
	 */
	public boolean changed() {
		if (isNew()) {
			return true;
		}
		DxProject old;
		// Reading the file loads its palette into the shared one, so the live palette is kept
		// and put back after the read.
		String live = GpColorSpace.Default.toString();
		try {
			old = DxProject.read(fileName);
		} catch (FileNotFoundException e) {
			fileName = Unnamed;
			return true;
		} catch (MxRuntimeException e) {
			// The file no longer reads as a project, so it differs from this one.
			return true;
		}
		GpColorSpace.Default.reset();
		GpColorSpace.Default.fromString(live);
		// File names and image type compare ignoring case, the style compares by its XML text, and
		// palette checks null-ness first so equals is only called on a non-null value.
		if (width != old.width) {
			return true;
		}
		if (height != old.height) {
			return true;
		}
		if (!xmlStyleFilename.equalsIgnoreCase(old.xmlStyleFilename)) {
			return true;
		}
		if (!style.toXML().equals(old.style.toXML())) {
			return true;
		}
		if (!imageType.equalsIgnoreCase(old.imageType)) {
			return true;
		}
		if ((palette == null) != (old.palette == null)) {
			return true;
		}
		if (palette != null && !palette.equals(old.palette)) {
			return true;
		}
		if (!model.text.value.equals(old.model.text.value)) {
			return true;
		}
		if (!xmlModelFilename.equalsIgnoreCase(old.xmlModelFilename)) {
			return true;
		}
		if (!importOptions.equalsTo(old.importOptions)) {
			return true;
		}
		if (!databaseOptions.equalsTo(old.databaseOptions)) {
			return true;
		}
		if (!source.equals(old.source)) {
			return true;
		}
		return false;
	}

	/**
	 * Pushes the style's palette into the shared colour space so the designer starts with that
	 * style's colours.
	 */
	public DxProject(MxWidgetStyle source) {
		GpColorSpace.Default.setPalette(source.paint.palette);
		this.style = source;
	}

	public DxProject() {
	}

	/**
	 * License key status 0, 1 or 4 returns without writing anything. The palette is captured from
	 * the shared colour space just before writing so the file holds the colours in use, and a
	 * missing target is rethrown unchecked.
	 */
	private void save(String fileName) {
		// no saving for these license key states
		switch (DxMainFrame.options.licenseKey.status) {
		case 0:
		case 1:
		case 4:
			return;
		}
		try {
			//* add the palette
			this.palette = GpColorSpace.Default.toString();
			XmlWriter writer = XmlWriter.forObject(this, rootName, true, null, null, "UTF-8");
			writer.write(fileName);
		} catch (FileNotFoundException e) {
			throw new MxRuntimeException(e);
		}
	}

	/**
	 * Opening a missing file throws FileNotFoundException to the caller, while any parse failure
	 * is wrapped in MxRuntimeException; an empty read yields a default project, and the stream is
	 * closed in every case.
	 */
	public static DxProject read(String fileName) throws FileNotFoundException {
		XmlInputStream stream = null;
		try {
			stream = new XmlInputStream(new File(fileName));
			DxProject result = null;
			try {
				XmlReader reader = new XmlReader(DxProject.class);
				result = (DxProject) reader.read(stream, XmlReader.Builtin);
			} catch (Exception e) {
				throw new MxRuntimeException(e);
			}
			if (result == null) {
				result = new DxProject();
			}
			result.fileName = fileName;
			GpColorSpace.Default.fromString(result.palette);
			return result;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Returns null both when the dialog is cancelled and when reading fails, after reporting the
	 * error.
	 */
	public static DxProject load() {
		File file = DxMainFrame.getFileToLoad(MxFileFilter.WCP);
		try {
			return file == null ? null : read(file.getAbsolutePath());
		} catch (Exception e) {
			DxMainFrame.report(e);
			return null;
		}
	}

	public boolean isNew() {
		return fileName.equals(Unnamed);
	}

	/**
	 * Any failure is reported and gives false; a never-saved project goes through saveAs so a file
	 * name is chosen first.
	 */
	public boolean save() {
		try {
			if (isNew()) {
				return saveAs();
			} else {
				save(fileName);
			}
			return true;
		} catch (Exception e) {
			DxMainFrame.report(e);
			return false;
		}
	}

	public boolean saveAs() {
		File file = DxMainFrame.getFileToSave(MxFileFilter.WCP);
		if (file == null) {
			return false;
		} else {
			// fileName is updated before the write, so it keeps the chosen path even if writing
			// then throws.
			fileName = file.getAbsolutePath();
			save(fileName);
			return true;
		}
	}

	/**
	 * Typed constants pairing an int value with a display name; the private constructor limits
	 * instances to those declared here.
	 */
	public static class DataSource extends MxConstants {

		public static final int
			EmbeddedXml = 0,
			ExternalXml = 1,
			Database = 2,
			ImportFile = 3;

		public static final DataSource
			EMBEDDEDXML = new DataSource(EmbeddedXml, "Embedded Xml"),
			EXTERNALXML = new DataSource(ExternalXml, "External Xml"),
			DATABASE = new DataSource(Database, "Database Query"),
			IMPORTFILE = new DataSource(ImportFile, "Imported File");

		private DataSource(int value, String name) {
			super(value, name);
		}
	}
}
