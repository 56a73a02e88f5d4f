/*
 * Finds or installs Cytoscape, refreshes the app jar in the user's installed-apps folder, then
 * starts Cytoscape as a child process. The constructor drives the flow in order: choose the
 * executable name for the OS, locate an installation, warn when only an older acceptable version
 * was found, download the app, build the command line and launch it. The found-version flags and
 * versionIndex are static fields set by getCytoscapeInstallationPath and read by the constructor.
 * Settings live in two property files under CytoscapeConfiguration: an XML file for the preferred
 * path and web-launch flag, and Cytoscape's own props file, whose welcome-screen flag is forced to
 * true.
 */
package cytoscape.weblaunch;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.UIManager;

public class LaunchEngine 
{
    /**
     * Underscore form of the release used in the installer file name; it must name the same
     * release as cytoscapeRecommendedDotVersions[0], which forms the installer's directory part.
     */
    private static String cytoscapeMostRecentUnderscoreVersion = "3_5_1";
    /**
     * Probed in order before the acceptable list, so a recommended install always wins when both
     * exist.
     */
    private static String[] cytoscapeRecommendedDotVersions = {"3.5.1"};
    /**
     * Probed in order and the first hit wins; its index is kept in versionIndex for the warning
     * dialog.
     */
    private static String[] cytoscapeAcceptableDotVersions = {"3.5.0","3.4.0","3.3.0","3.2.1","3.2.0"};
    /**
     * The system property weblaunch.appstore.url overrides this base for both app URL lists.
     */
    private static String appStoreUrl = System.getProperty("weblaunch.appstore.url", "https://apps.cytoscape.org");
    /**
     * The last path segment of each URL is reused as the version in the saved jar name, e.g.
     * "3.1.3" gives "<prefix>-v3.1.3.<suffix>".
     */
    private static String[] appRecommendedUrls = {appStoreUrl + "/download/metscape/3.1.3"};
    /**
     * Used instead of appRecommendedUrls whenever no recommended Cytoscape version was detected,
     * including when the install came from the stored preferred path.
     */
    private static String[] appAcceptableUrls = {appStoreUrl + "/download/metscape/3.1.2"};
    
    /**
     * Set by an "install=true" argument; makes downloadApps replace existing jars and adds the
     * build-network-panel property to the command.
     */
    private static boolean forceAppInstallation = false;
    private static boolean foundRecommendedCyVersion = false;
    private static boolean foundAcceptableCyVersion = false;
    /**
     * Meaningful only when foundAcceptableCyVersion is true.
     */
    private static int versionIndex = 0;
    /**
     * Owner of download progress dialogs; LaunchWrapper passes null.
     */
    private static Component parent = null;
    
    /**
     * Installer URL is base + dot version + bridge + underscore version + one OS tag below.
     */
    private static String installerUrlBase = "https://chianti.ucsd.edu/cytoscape-";
    private static String installerUrlBridge = "/Cytoscape_";
    private static String win64InstallerTag = "_windows_64bit.exe";
    private static String win32InstallerTag = "_windows_32bit.exe";
    private static String unixInstallerTag = "_unix.sh";
    private static String macInstallerTag = "_macos.dmg";
    
    /**
     * Compared with startsWith against the lowercased os.name property.
     */
    private static final String MAC = "mac os x";
    private static final String WINDOWS = "windows";
    private static final String PREFERRED_PATH = "preferred.path";
    private static final String WEB_LAUNCH = "web.launch";
    private static final String HIDE_WELCOME_SCREEN = "hideWelcomeScreen";
    
    public LaunchEngine(String[] args, Component parent) 
    {
        LaunchEngine.parent = parent;
        try {
            // If Nimbus is absent or fails to load, the default look and feel stays and only the
            // stack trace is printed.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                	UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }
    
        // Only an exact "install=true" matches; the argument is still forwarded to Cytoscape with
        // the rest of args.
        for (int i=0; i < args.length; i++) {
            if ("install=true".equals(args[i])) {
            	forceAppInstallation = true;
            	break;
            }
        }
    
        String home = System.getProperty("user.home");
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch");
        String exe = getExecutable(os);
    
        String path = ensureCytoscapeInstallation(os, arch, exe);
        // Null means the user cancelled or no executable could be found, so nothing is downloaded
        // or launched.
        if (path == null) return;
    
        if (foundAcceptableCyVersion && !foundRecommendedCyVersion) {
	    JOptionPane.showMessageDialog(null, "<html>Found Cytoscape version "+cytoscapeAcceptableDotVersions[versionIndex]+"."
		+"<br><br>Note:  We recommend installing version 3.4.0 or higher in order to<br>"
		+"allow usage of the current version of MetScape.</html>",
		    "Cytoscape Version Information", JOptionPane.INFORMATION_MESSAGE);
        }
        
        // ensure the apps directory exists
        File appDir = new File(home + File.separator + "CytoscapeConfiguration" + File.separator + "3" + File.separator + "apps" + File.separator + "installed");
        // The directory must exist because downloadApps lists it and creates its temporary
        // download file inside it.
        if (!appDir.exists()) 
            appDir.mkdirs();
        // A download failure has already been reported in a dialog, so the launch is simply
        // abandoned.
        if (!downloadApps(appDir, foundRecommendedCyVersion))
            return;
    
        File f = getFile(path, exe);
    
        // The executable's own directory becomes the child's working directory.
        String[] command = createCytoscapeCommand(f, args, os);
        launch(command, f.getParentFile());
    }
    
    private static Process launch(String[] command, File path) 
    {
        try 
        {
            // Set before exec and reset to "false" if exec throws; every call, including the
            // installer and hdiutil runs, sets it.
            storeWebLaunchFlag();
            Runtime rt = Runtime.getRuntime();
            Process p = rt.exec(command, null, path);
            // Both child output streams are handed to StreamGobbler threads started here, labelled
            // by stream.
            StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), "ERROR");
            StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "OUTPUT");
            errorGobbler.start();
            outputGobbler.start();
            return p;
        } 
        catch (Exception e) 
        {
            clearWebLaunchFlag();
            JOptionPane.showMessageDialog(null, "Error launching: " + command[0] + "\n\nCaused by\n" + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
    
    private static void storePreferredPath(String path) 
    {
        setMetScapePropertyToValue(PREFERRED_PATH, path);
    }

    private static void storeWebLaunchFlag() 
    {
        setMetScapePropertyToValue(WEB_LAUNCH, "true");

    }
    
    private static void clearWebLaunchFlag() 
    {
        setMetScapePropertyToValue(WEB_LAUNCH, "false");    
    }
    
    /**
     * Read-modify-write of the XML props file, creating an empty file first when none exists.
     */
    private static void setMetScapePropertyToValue(String property, String value)
    {
        Properties props = new Properties();
        File propsFile = getMetScapePropsFile();
        
        if (!propsFile.exists()) 
        {
            try {
                propsFile.getParentFile().mkdirs();
                propsFile.createNewFile();
            } catch (IOException ioe) {
                ioe.printStackTrace(System.err);
            }
            
        }
        
        try (FileInputStream in = new FileInputStream(propsFile)) {
            // A new empty file fails to load; the error is only printed, so props then holds just
            // the new key and the store below rewrites the file with that single entry.
            props.loadFromXML(in);
        }
        catch (java.io.IOException ioe) {
            ioe.printStackTrace(System.err);
        }
        
        props.setProperty(property, value);
        
        try (FileOutputStream out = new FileOutputStream(getMetScapePropsFile())) {
            props.storeToXML(out, "Properties for MetScape");
        }
        catch (java.io.IOException ioe) {
            ioe.printStackTrace(System.err);
        }
    }

    /**
     * Tries auto-detection first; otherwise asks the user, offering an installer run or a manual
     * directory choice, and returns null whenever the user declines or cancels.
     */
    private static String ensureCytoscapeInstallation(String os, String arch, String exe) 
    {
        String path = getCytoscapeInstallationPath(os, exe);
        if (path != null) return path;
    
        final String infoString = "<html>We were unable to find a standard Cytoscape installation. MetScape requires<br>"
            + "Cytoscape version 3.2.0 or higher and we recommend version 3.4.0 or higher.<br><br>"
            + "Is Cytoscape installed on this computer?</html>";
        final int isInstalled = JOptionPane.showConfirmDialog(null, infoString, "Select Cytoscape Installation Directory",
            JOptionPane.YES_NO_OPTION);
    
        if (isInstalled == JOptionPane.NO_OPTION) {
            final String msg = "Do you want to install Cytoscape (version " + cytoscapeRecommendedDotVersions[0] + ") on this computer?";
            final int install = JOptionPane.showConfirmDialog(null, msg, "Install Cytoscape", JOptionPane.YES_NO_OPTION);
            if (install == JOptionPane.YES_OPTION) {
            	// Repeats the download-and-install attempt for as long as the user answers Yes to
            	// Retry.
            	do {
                    if (installMostRecentCytoscape(os, arch)) {
                        path = getCytoscapeInstallationPath(os, exe);
                        if (path != null) 
                        	return path;
                        // The installer finished but no executable is in a standard location, so
                        // control falls through to the manual directory prompt below.
                        break;
                    } 
                    else {
                        final int retry = JOptionPane.showConfirmDialog(null, "Cytoscape installation did not complete successfully. Retry?", "Install Cytoscape", JOptionPane.YES_NO_OPTION);
                        if (retry != JOptionPane.YES_OPTION) {
                        	return null;
                        }
                    }
                } while (true);
            } 
            else {
            	return null;
            }
        } 
        else if (isInstalled == JOptionPane.CLOSED_OPTION) 
        {
        	return null;
        }
    
        JOptionPane.showMessageDialog(null, "<html>Please select the directory where Cytoscape<br>is installed on your system.</html>",
            "Select Cytoscape Installation Directory", JOptionPane.INFORMATION_MESSAGE);
    
        File file = selectCytoscapeInstallationDirectory();
        if (file != null) 
        {
            path = file.getAbsolutePath();
    
            // Keeps asking until the chosen directory holds the executable; a manual choice that
            // works is stored as the preferred path for later auto-detection.
            while (true) 
            {
                if (executableExists(path, exe)) 
                {
                	storePreferredPath(path);
                	return path;
                }
                final String pathMsg = "<html>We can't find the Cytoscape executable in the specified location.<br><br>Would you like to try another location?</html>";
                final int res = JOptionPane.showConfirmDialog(null, pathMsg, "Select Cytoscape Installation Directory", JOptionPane.YES_NO_OPTION);
                if (res == JOptionPane.YES_OPTION) {
                	file = selectCytoscapeInstallationDirectory();
                    if (file != null) {
                        path = file.getAbsolutePath();
                    }
                    else {
                        return null;
                    }
                }
                else {
                	break;
                }
            }
        }
        return null;
    }
    
    /**
     * Array size is fixed length plus args plus two when forced: on Windows "cmd.exe", "/c", exe,
     * "-P", flag (5); elsewhere exe, "-P", flag (3). Example: Windows with args ["install=true"]
     * gives 1 + 5 + 2 = 8 entries.
     */
    private static String[] createCytoscapeCommand(File f, String[] args, String os) 
    {
        int i = -1;
        String[] command;
    
        if (os.startsWith(WINDOWS)) {
            command = new String[args.length + 5 + (forceAppInstallation ? 2 : 0)];
            i++; command[i] = "cmd.exe";
            i++; command[i] = "/c";
        } 
        else {
            command = new String[args.length + 3 + (forceAppInstallation ? 2 : 0)];
        }
    
        i++; command[i] = f.getAbsolutePath();
        i++; command[i] = "-P";
        i++; command[i] = HIDE_WELCOME_SCREEN + "=" + getHideWelcomeScreenFlag();
    
        for (String arg : args) {
            i++; command[i] = arg;
        }
    
        if (forceAppInstallation) {
            i++; command[i] = "-P";
            i++; command[i] = "showBuildNetworkPanel=true";
        }
    
        return command;
    }
    
    /**
     * Windows runs the installer through "cmd.exe /c" (3 entries); other systems run the file
     * directly (1 entry).
     */
    private static String[] createInstallerCommand(File f, String os) 
    {
        int i = -1;
        String[] command;
    
        if (os.startsWith(WINDOWS)) {
            command = new String[3];
            i++; command[i] = "cmd.exe";
            i++; command[i] = "/c";
        } 
        else {
            command = new String[1];
        }
    
        i++; command[i] = f.getAbsolutePath();
    
        return command;
    }

    /**
     * Returns the previous value (default "false") and persists "true", so later launches pass
     * true. If the props file cannot be read, "false" is returned and nothing is written.
     */
    private static String getHideWelcomeScreenFlag() 
    {
        String hideWelcomeScreen = "false";
        try 
        {
            final Properties props = new Properties();
            final File propsFile = getCytoscapePropsFile();
            try (FileInputStream in = new FileInputStream(propsFile)) {
                props.load(in);
            }
            hideWelcomeScreen = props.getProperty(HIDE_WELCOME_SCREEN, "false");
            props.setProperty(HIDE_WELCOME_SCREEN, "true");
            // store edited properties so that HIDE_WELCOME_SCREEN=> true is persisted
            try (FileOutputStream out = new FileOutputStream(propsFile)) {
                props.store(out, null);
            }
        } 
        catch (java.io.IOException ioe) {
            ioe.printStackTrace(System.err);
        }		
        return hideWelcomeScreen;
    }
    
    /**
     * Processes each URL in turn; any exception shows a dialog and returns false at once, skipping
     * the remaining URLs.
     */
    private static boolean downloadApps(File appDir, boolean useRecommendedAppVersion)
    {
        for (String appUrl : (useRecommendedAppVersion ? appRecommendedUrls : appAcceptableUrls))
        {
            try 
            {
                URL urlRef = new URL(appUrl);
                URLConnection uc = urlRef.openConnection();
    
                // Zero when the server gives no Last-Modified header, in which case no existing
                // file is newer-than-checked and every matching jar counts as up to date.
                long lastModified = uc.getLastModified();
                String path = uc.getURL().getPath();
                String baseName = path.substring(path.lastIndexOf("/") + 1);
                String version = appUrl.substring(appUrl.lastIndexOf("/") + 1);
                // Example: baseName "app.jar" and version "3.1.3" give prefix "app", suffix "jar"
                // and name "app-v3.1.3.jar".
                String prefix = baseName.substring(0, baseName.lastIndexOf("."));
                String suffix = baseName.substring(baseName.lastIndexOf(".") + 1);
                String name = prefix + "-v" + version + "." + suffix;
                boolean upToDate = false;
    
                List<File> filesToDelete = new ArrayList<File>();
                // Matching jars older than the server copy, or all of them when forced, are queued
                // for deletion; any other match marks the app as up to date and skips the
                // download.
                for (File file : appDir.listFiles()) {
                    if (file.getName().startsWith(prefix)) {
                        if ((lastModified > file.lastModified()) || forceAppInstallation) 
                        {
                        	filesToDelete.add(file);
                        }
                        else 
                        {
                            upToDate = true;
                        }
                    }
                }
                if (!upToDate) 
                {
                	// Downloading to a temporary file in the same folder keeps old jars in place
                	// until the new one is complete.
                	File appFile = File.createTempFile(prefix, suffix, appDir);
                    try {
                        downloadURL(urlRef, appFile, "MetScape.jar");
                    } catch (IOException e) {
                        appFile.delete();
                        throw e;
                    }
                    // Old jars are removed only after the download succeeded, right before the
                    // temporary file takes the versioned name.
                    for (File file : filesToDelete) 
                    {
                    	file.delete();
                    }
                    final File destFile = new File(appDir, name);
                    appFile.renameTo(destFile);
                }
            } 
            catch (Exception e) 
            {
                JOptionPane.showMessageDialog(null, "Couldn't download app: " + appUrl + "\n\nCaused by\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Shows a progress dialog titled with shortName, or the target file's name when shortName is
     * null.
     */
    private static void downloadURL(URL url, File file, String shortName) throws IOException {
        FileOutputStream fos = null;
        
        try 
        {
    	    URLConnection uc = url.openConnection();
    	    ProgressMonitorInputStream is = new ProgressMonitorInputStream(parent, "Downloading " + (shortName != null ? shortName : file.getName()) + "...", uc.getInputStream());
    	    // The maximum comes from the Content-Length header.
    	    is.getProgressMonitor().setMaximum(uc.getContentLength());
    	    try (ReadableByteChannel rbc = Channels.newChannel(is)) {
    	        fos = new FileOutputStream(file);
    	        // Copies from position 0 up to 1 << 30 bytes (1 GiB) in one transfer.
    	        fos.getChannel().transferFrom(rbc, 0, 1 << 30);
    	        fos.close();
    	    }
        }
        finally 
        {
    	    if (fos != null) 
    	    {
        		fos.close();
    	    }
        }
    }
    
    private static boolean executableExists(String path, String exe) 
    {
    	// Null path or name means not found, which covers a missing preferred path.
    	if ((path == null) || (exe == null)) return false;
        final File file = getFile(path, exe);
        return file.exists();
    }
    
    private static File getFile(String path, String exe) 
    {
    	return new File(path + File.separator + exe);
    }
    
    private static String getExecutable(String os) 
    {
    	String exe;
        if (os.startsWith(WINDOWS)) 
        {
        	exe = "cytoscape.exe";
        } 
        else if (os.startsWith(MAC)) 
        {
        	// On macOS the launch target sits inside the application bundle.
        	exe = "Cytoscape.app/Contents/MacOS/JavaApplicationStub";
        } 
        else 
        {
        	exe = "Cytoscape";
        }
        return exe;
    }
    
    /**
     * Probes "<base>/Cytoscape_v<version>/<exe>" for recommended then acceptable versions, e.g.
     * "C:\Program Files\Cytoscape_v3.5.1\cytoscape.exe", and sets the matching flag as a side
     * effect. The stored preferred path is the last resort and sets neither flag.
     */
    private static String getCytoscapeInstallationPath(String os, String exe) 
    {
    	String basePath = null;
        if (os.startsWith(WINDOWS)) 
        {
        	basePath = "C:" + File.separator + "Program Files";
        } 
        else if (os.startsWith(MAC)) 
        {
        	basePath = File.separator + "Applications";
        } 
        else 
        {
        	// Non-Windows, non-macOS systems look in the user's home directory.
        	basePath = System.getProperty("user.home");
        }
    
        for (int i=0; i < cytoscapeRecommendedDotVersions.length; i++) 
        {
        	final String path = basePath + File.separator + "Cytoscape_v" + cytoscapeRecommendedDotVersions[i];
        	if (executableExists(path, exe)) 
        	{
                foundRecommendedCyVersion = true;
                return path;
        	}
        }
        
        for (int i=0; i < cytoscapeAcceptableDotVersions.length; i++) 
        {
        	final String path = basePath + File.separator + "Cytoscape_v" + cytoscapeAcceptableDotVersions[i];
        	if (executableExists(path, exe)) 
        	{
                foundAcceptableCyVersion = true;
                versionIndex = i;
                return path;
        	}
        }
        
        final String path = getPreferredPath();
        if (executableExists(path, exe))
        {
        	return path;
        }
        
        return null;
    }
    
    private static File getMetScapePropsFile() 
    {
    	return new File(System.getProperty("user.home") + File.separator + "CytoscapeConfiguration" + File.separator + "metscape3.props");
    }
    
    private static File getCytoscapePropsFile() 
    {
    	return new File(System.getProperty("user.home") + File.separator + "CytoscapeConfiguration" + File.separator + "cytoscape3.props");
    }

    /**
     * Null when the props file is missing, the key is absent or reading fails.
     */
    private static String getPreferredPath() 
    {
        try 
        {
        	File f = getMetScapePropsFile();
        	if (!f.exists()) 
            {
        		return null;
            }
        	Properties props = new Properties();
        	props.loadFromXML(new FileInputStream(f));
        	return props.getProperty(PREFERRED_PATH);
        }
        catch (java.io.IOException ioe) {
        	ioe.printStackTrace(System.err);
        	return null;
        }
    }
    
    private static File selectCytoscapeInstallationDirectory() 
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select Cytoscape Installation Directory");
        // Null parent centres the chooser on screen; cancelling or closing returns null.
        int returnVal = fc.showOpenDialog(null);
    
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            return fc.getSelectedFile();
        } 
        else 
        {
        	return null;
        }
    }

    /**
     * Returns true only when the installer process exits with 0.
     */
    private static boolean installMostRecentCytoscape(String os, String arch) 
    {
        String installerUrl = installerUrlBase + cytoscapeRecommendedDotVersions[0] + installerUrlBridge + cytoscapeMostRecentUnderscoreVersion;
        String volumePath = null;
        if (os.startsWith(WINDOWS)) 
        {
            // os.arch values containing "64", such as "amd64", select the 64-bit Windows
            // installer.
            if (arch.contains("64")) 
            {
                installerUrl += win64InstallerTag;
            }
            else 
            {
            	installerUrl += win32InstallerTag;
            }
        } 
        else if (os.startsWith(MAC)) 
        {
            installerUrl += macInstallerTag;
        }
        else 
        {
        	installerUrl += unixInstallerTag;
        }
        // The last URL segment becomes the file name in the Java temporary directory.
        String fileName = installerUrl.substring(installerUrl.lastIndexOf("/")+1);
        try {
            File installerFile = new File(System.getProperty("java.io.tmpdir"), fileName);
            URL urlRef = new URL(installerUrl);
            downloadURL(urlRef, installerFile, null);
            if (os.startsWith(MAC)) 
            {
                // The disk image is attached first; a non-zero hdiutil exit ends the attempt
                // before any installer runs.
                String[] command = new String[] { "/usr/bin/hdiutil", "attach", installerFile.getAbsolutePath() };
                final Process p = launch(command, installerFile.getParentFile());
            	if (p.waitFor() != 0) 
            	{
                    return false;
            	}
                // volumePath is set only after a successful attach, so the finally block detaches
                // only a mounted image.
                volumePath = "/Volumes/Cytoscape";
                installerFile = new File(volumePath, "Cytoscape Installer.app/Contents/MacOS/JavaApplicationStub");
            }
            else 
            {
            	// The downloaded installer is marked executable so it can be run directly or
            	// through cmd.exe.
            	installerFile.setExecutable(true);
            }
            String[] command = createInstallerCommand(installerFile, os);
            final Process p = launch(command, installerFile.getParentFile());
            if (p.waitFor() == 0) 
            {
            	return true;
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace(System.err); 
            return false;
        }
        finally 
        {
            if (os.startsWith(MAC) && (volumePath != null))
            {
                // Detach runs even when the installer failed or threw.
                final String[] command = new String[] { "/usr/bin/hdiutil", "detach", volumePath };
                launch(command, null);
            }
        }
        return false;
    }
}
