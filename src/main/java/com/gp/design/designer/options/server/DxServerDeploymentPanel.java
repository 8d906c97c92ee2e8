/*
 * Lets the user choose a web application root, a jar and configuration directory, a taglib
 * directory and an image page URL, then deploys files there. Each deploy button runs accept to
 * copy the text fields into the model, checkDir to confirm or create the target directory, and
 * getFile to confirm overwriting or creating the file, and then writes it. Changing the root
 * rewrites the jar and taglib fields while they still hold defaults. Edits to the location fields
 * relabel the configuration button according to whether the configuration file already exists in
 * the jar directory.
 */
package com.gp.design.designer.options.server;

import com.gp.MxResourceRepository;
import com.gp.client.awt.MxInsets;
import com.gp.design.Main;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.dialogs.DxFileChooser;
import com.gp.design.designer.options.DxServerOptionsPanel;
import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.misc.GpButtonField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DxServerDeploymentPanel extends JPanel
        implements ActionListener, ValueChangedListener, DocumentListener {
    
    private final static String Edit = "Edit Configuration";
    private final static String Deploy = "Deploy Configuration";
    private static final String defaultJarLocation = "WEB-INF/lib";
    private static final String defaultTagLocation = "WEB-INF";

    public static final String JAR = "wcruntime.jar";
    /**
     * Drops the leading slash so the name resolves as a child of the jar directory.
     */
    public static final String CONFIG = "/webcharts3D.xml".substring(1);
    public static final String GETIMAGE = "getimage.jsp";

    /**
     * One chooser serves all three path fields and approves only an existing directory.
     */
    private DxFileChooser chooser = new DxFileChooser() {

        protected boolean approve() {
            return getSelectedFile().exists() && getSelectedFile().isDirectory();
        }
        
    };

    private DxServerDeploymentOptions model = new DxServerDeploymentOptions();

    /** webapp root dir */
    private JLabel lWebServerRoot = new JLabel("Application home:");
    private GpButtonField.FileChooser webServerRoot = new GpButtonField.FileChooser(null, chooser);

    /** jar and config location */
    private JLabel lJarLocation = new JLabel("Jar and configuration file location:");
    private GpButtonField.FileChooser jarLocation = new GpButtonField.FileChooser(null, chooser);

    /** tag lib location */
    private JLabel lTagLocation = new JLabel("Taglib location:");
    private GpButtonField.FileChooser tagLocation = new GpButtonField.FileChooser(null, chooser);

    private JButton deployJar = new JButton("Deploy Jar");
    private JButton deployConfig = new JButton(Deploy);
    private JButton deployTaglib = new JButton("Deploy taglib");
    private JLabel lGetImageURL = new JLabel("Image retrieval page url:");
    private JTextField getImageURL = new JTextField();
    private JButton deployGetImage = new JButton("Deploy");

    /**
     * Combined width of the jar and config buttons, taken from the sizes set in the constructor;
     * getPreferredSize uses it as the minimum row width.
     */
    private final int bwidth;

    {
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    public DxServerDeploymentPanel() {
        super();
        add(lWebServerRoot);
        add(lJarLocation);
        add(lTagLocation);
        add(webServerRoot);
        // Text edits in any of the three path fields trigger checkConfigButton, though it reads
        // only the jar field.
        webServerRoot.addDocumentListener(this);
        add(jarLocation);
        jarLocation.addDocumentListener(this);
        add(tagLocation);
        tagLocation.addDocumentListener(this);
        lWebServerRoot.setSize(lWebServerRoot.getPreferredSize());
        lJarLocation.setSize(lJarLocation.getPreferredSize());
        lTagLocation.setSize(lTagLocation.getPreferredSize());

        webServerRoot.setSize(webServerRoot.getPreferredSize());
        // Only the root field is wired to updateControls, so editing the jar or taglib field does
        // not call it.
        webServerRoot.addValueChangedListener(this);
        jarLocation.setSize(jarLocation.getPreferredSize());
        tagLocation.setSize(tagLocation.getPreferredSize());

        add(deployJar);
        deployJar.addActionListener(this);
        deployJar.setSize(deployJar.getPreferredSize());

        add(deployConfig);
        deployConfig.addActionListener(this);

        deployConfig.setSize(deployConfig.getPreferredSize());

        add(deployTaglib);
        deployTaglib.addActionListener(this);
        deployTaglib.setSize(deployTaglib.getPreferredSize());

        bwidth = deployJar.getWidth() + deployConfig.getWidth();

        add(lGetImageURL);
        lGetImageURL.setSize(lGetImageURL.getPreferredSize());
        add(getImageURL);
        getImageURL.setSize(getImageURL.getPreferredSize());

        add(deployGetImage);
        deployGetImage.setSize(deployGetImage.getPreferredSize());
        deployGetImage.addActionListener(this);

        // Sets the config button label and derives the location fields once, before any user
        // input.
        checkConfigButton();
        updateControls();
    }


    /** Layout contents. */
    public void doLayout() {
        final Insets insets = getInsets();
        int rwidth = getWidth() - insets.left - insets.right;
        int rheight = getHeight() - insets.top - insets.bottom;
        int yloc = insets.top;

        lWebServerRoot.setLocation(insets.left, yloc);
        yloc += lWebServerRoot.getHeight() + 2;
        // Fields are indented 4 pixels and stretched to the inner width; their height stays as set
        // in the constructor.
        webServerRoot.setBounds(insets.left + 4, yloc, rwidth - 4, webServerRoot.getHeight());
        yloc += webServerRoot.getHeight() + 4;

        lJarLocation.setLocation(insets.left, yloc);
        yloc += lJarLocation.getHeight() + 2;
        jarLocation.setBounds(insets.left + 4, yloc, rwidth - 4, jarLocation.getHeight());
        yloc += jarLocation.getHeight() + 2;

        deployJar.setLocation(insets.left + 4, yloc);
        // Places the config button beside the jar button with a 4 pixel gap, since deployJar
        // itself starts 4 pixels in.
        deployConfig.setLocation(insets.left + deployJar.getWidth() + 8, yloc);

        yloc += deployJar.getHeight() + 4;

        lTagLocation.setLocation(insets.left, yloc);
        yloc += lTagLocation.getHeight() + 2;
        tagLocation.setBounds(insets.left + 4, yloc, rwidth - 4, tagLocation.getHeight());
        yloc += tagLocation.getHeight() + 2;

        deployTaglib.setLocation(insets.left + 4, yloc);
        yloc += deployTaglib.getHeight() + 4;

        lGetImageURL.setLocation(insets.left, yloc);
        yloc += lGetImageURL.getHeight() + 2;
        getImageURL.setBounds(insets.left + 4, yloc, rwidth - 4, getImageURL.getHeight());
        yloc += getImageURL.getHeight() + 2;
        deployGetImage.setLocation(insets.left + 4, yloc);
        yloc += deployGetImage.getHeight() + 4;
    }


    /** Get preferred size. */
    public Dimension getPreferredSize() {
        final int xgap = 10;
        final int ygap = 10;
        final Insets insets = getInsets();

        final Dimension dim = new Dimension();
        // Height counts three path fields, four labels, three button rows (the config button
        // shares the jar row) and the URL field, plus 30 pixels of gap; webServerRoot's height is
        // used for each path field.
        dim.height = webServerRoot.getHeight() * 3
                + lWebServerRoot.getHeight() * 4
                + deployConfig.getHeight() * 3
                + getImageURL.getHeight()
                + ygap * 3;
        // Width is at least 240, or the two side-by-side buttons plus 20 if that is wider.
        dim.width = Math.max(240, bwidth + xgap * 2);
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;
        return dim;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public DxServerDeploymentOptions getModel() {
        // Calls accept first, so the returned model reflects the current field text and not only
        // what setModel loaded.
        accept();
        return model;
    }

    public void accept() {
        model.webServerRoot = webServerRoot.getText();
        model.jarLocation = jarLocation.getText();
        model.tagLocation = tagLocation.getText();
        model.getImageURL = getImageURL.getText();
    }

    public void setModel(DxServerDeploymentOptions model) {
        // The panel keeps model.copy(), while the fields are filled from the argument; a null jar
        // or taglib location shows the relative default instead.
        this.model = (DxServerDeploymentOptions) model.copy();
        webServerRoot.setText(model.webServerRoot);
        jarLocation.setText(model.jarLocation == null ? defaultJarLocation : model.jarLocation);
        tagLocation.setText(model.tagLocation == null ? defaultTagLocation : model.tagLocation);
        getImageURL.setText(model.getImageURL);
    }


    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == deployJar) {
            makeJar();
        }
        if (e.getSource() == deployConfig) {
            makeConfig();
        }
        if (e.getSource() == deployTaglib) {
            makeTaglib();
        }
        if (e.getSource() == deployGetImage) {
            deployGetImage();
        }
    }

    public void valueChanged(ValueChangedEvent e) {
        updateControls();
    }

    /** update location fields when base changes */
    private void updateControls() {
        // The jar field follows the root only while it is empty or equals the default ignoring
        // case: with root /srv/app it becomes /srv/app/WEB-INF/lib, after which it no longer
        // matches the default and later root changes leave it alone.
        if (jarLocation.getText() == null || jarLocation.getText().length() == 0 || jarLocation.getText().equalsIgnoreCase(defaultJarLocation)) {
            jarLocation.setText(webServerRoot.getText().length() == 0 ? defaultJarLocation : new File(webServerRoot.getText(), defaultJarLocation).getPath());
        }
        // Same rule for the taglib field, but this comparison is case-sensitive.
        if (tagLocation.getText() == null || tagLocation.getText().length() == 0 || tagLocation.getText().equals(defaultTagLocation)) {
            tagLocation.setText(webServerRoot.getText().length() == 0 ? defaultTagLocation : new File(webServerRoot.getText(), defaultTagLocation).getPath());
        }
    }

    private void deployGetImage() {
        accept();
        final File aFile;
        // A URL starting with a slash is taken relative to the application home: /getImage.jsp
        // with home /srv/app becomes /srv/app/getImage.jsp, or getImage.jsp in the working
        // directory when home is empty.
        if (model.getImageURL.length() > 0 && model.getImageURL.charAt(0) == '/') {
            if (model.webServerRoot == null || model.webServerRoot.length() == 0)
                aFile = new File(new File(model.getImageURL.substring(1)).getAbsolutePath());
            else
                aFile = new File(model.webServerRoot, model.getImageURL.substring(1));
        } else {
            // A relative URL is resolved against the saved page's directory. A non-null but empty
            // page location asks first, then keeps only the URL's last name component in the
            // working directory.
            if (model.pageLocation != null && model.pageLocation.length() == 0) {
                if (DxMainFrame.showConfirmDialog("Confirm",
                        "URL " + model.getImageURL + " is relative but there is no saved page.\n"
                        + "Do you want to save this file to the current directory?")) {
                    aFile = new File(new File(model.getImageURL).getName());
                } else
                    return;
            } else
                aFile = new File(model.pageLocation == null ? null : new File(model.pageLocation).getParent(), model.getImageURL);
        }
        // A file without a parent directory passes, because checkDir accepts a null path.
        if (!checkDir(aFile.getParent())) return;
        final File imageFile = getFile(aFile);
        if (imageFile != null) {
            try {
                final FileWriter writer = new FileWriter(imageFile);
                // The written content is the GETIMAGE resource read as a string from
                // MxResourceRepository.
                writer.write(MxResourceRepository.getResourceAsString(GETIMAGE));
                writer.close();
            } catch (IOException e) {
                DxMainFrame.report(e);
            }
        }

    }

    /** make a config file */
    private void makeConfig() {
        accept();
        if (!checkDir(model.jarLocation)) return;
        // CreateOrEdit opens the editor for an existing configuration file or writes defaults for
        // a new one; the label is refreshed afterwards because the file may now exist.
        DxServerOptionsPanel.CreateOrEdit(new File(new File(model.jarLocation).getAbsoluteFile(), CONFIG));
        checkConfigButton();
    }

    /** copy jar to a web server jar dir */
    private void makeJar() {
        accept();
        if (!checkDir(model.jarLocation)) return;
        // The target file name is fixed to JAR inside the jar directory; the user only confirms
        // overwrite or creation.
        final File jarFile = getFile(new File(new File(model.jarLocation).getAbsoluteFile(), JAR));
        if (jarFile != null) {
            try {
                Main.deployForServer(jarFile.getAbsolutePath());
            } catch (IOException e) {
                // An I/O failure is shown as an error dialog asking for a manual copy, rather than
                // the generic report used elsewhere.
                DxMainFrame.showErrorDialog(e.getMessage(),
                        "There was a problem deploying JAR file. Please copy this file manually to the desired location");
            }
        }
    }

    /** create taglib file */
    private void makeTaglib() {
        accept();
        if (!checkDir(model.tagLocation)) return;
        // The confirmation names the .tld file, but writeTaglib is given only its parent directory
        // path.
        final File taglibFile = getFile(new File(new File(model.tagLocation).getAbsoluteFile(), "wc3d50.tld"));
        if (taglibFile != null) {
            try {
                MxResourceRepository.writeTaglib(new File(taglibFile.getAbsolutePath()).getParentFile().getAbsolutePath());
            } catch (Exception e) {
                DxMainFrame.report(e);
            }
        }
    }

    /**
     * dialog shown when it is necessary to copy file
     * @param f
     */
    private static File getFile(File f) {
        // Only asks: it returns f when the user agrees to overwrite or create, returns null when
        // declined, and creates nothing itself.
        if (f.exists()) {
            if (DxMainFrame.showConfirmDialog("Confirm",
                    "File " + f.getAbsolutePath() + " already exists. Do you want to overwrite it?"))
                return f;
        } else {
            if (DxMainFrame.showConfirmDialog("Confirm",
                    "File " + f.getAbsolutePath() + " does not exist. Do you want to create it?"))
                return f;
        }
        return null;
    }

    /** check a dir
     * @returns true if can proceed, false otherwise. Creates a directory, if requested
     */
    private boolean checkDir(String path) {
        if (path == null || path.length() ==  0) return true; //no check for empty file

        final File dir = new File(path);

        if (!dir.exists()) {
            if (!DxMainFrame.showConfirmDialog("Confirm",
                    "Directory " + path + " does not exist. Do you want to create it?"))
                return false;
            // mkdirs also creates any missing parent directories; a false result is reported and
            // stops the deploy.
            if (!dir.mkdirs()) {
                DxMainFrame.showErrorDialog("Error", "Unable to create directory");
                return false;
            }
            return true;
        }
        if (dir.isDirectory()) return true;

        DxMainFrame.showErrorDialog("Error",
                path + " is not a directory");

        return false;
    }

    /** document update listener */


    public void insertUpdate(DocumentEvent e) {
        check(e);
    }

    public void removeUpdate(DocumentEvent e) {
        check(e);
    }

    public void changedUpdate(DocumentEvent e) {
        check(e);
    }

    /** refresh the configuration button state */
    private void check(DocumentEvent e) {
         // The event itself is ignored; any text change in a path field just rechecks the config
         // file.
         checkConfigButton();
    }

    /** change label on the web server configuration button if the configuration file is present*/
    private void checkConfigButton() {
        // Resolves the configuration file under the jar field's absolute path, so a relative entry
        // is checked against the working directory.
        deployConfig.setText(new File(new File(jarLocation.getText()).getAbsoluteFile(), CONFIG).exists() ? Edit : Deploy);
    }

    public Insets getInsets() {
        // Adds 5 pixels of padding on every side to the border insets; doLayout and
        // getPreferredSize both read their margins from here.
        final Insets i = new MxInsets(super.getInsets());
        i.left += 5;
        i.top += 5;
        i.bottom += 5;
        i.right += 5;
        return i;
    }

}
