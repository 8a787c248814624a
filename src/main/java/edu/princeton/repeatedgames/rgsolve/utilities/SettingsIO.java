/*
 * Stores AlgoParameters by Java serialization in one fixed file under the Settings folder and
 * reads it back. saveSettings overwrites that file and loadSettings reads the same path; both
 * print the stack trace on failure, but only saving can hide its dialogs.
 */
package edu.princeton.repeatedgames.rgsolve.utilities;

import edu.princeton.repeatedgames.rgsolve.AlgoParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

public class SettingsIO {
	
	
	public final static String SETTINGS_FOLDER = "Settings";
        /**
         * Relative path, so it resolves against the working directory; the Settings folder must
         * already exist.
         */
        public final static String USER_DEFAULTS = SETTINGS_FOLDER + System.getProperty("file.separator") + "UserDefaults." + "params";
	
	private SettingsIO() {}

	/** Save settings as a serialized object, replacing any existing file. 
         * Suppress the dialog box if this method is meant to be called transparently to the user. */
	public static boolean saveSettings(AlgoParameters params, boolean suppressDialog) {
		try {
			// FileOutputStream truncates any existing file, and a missing folder throws here, so
			// the method returns false.
			try (FileOutputStream f_out = new FileOutputStream(USER_DEFAULTS);
					ObjectOutputStream obj_out = new ObjectOutputStream(f_out)) {
				obj_out.writeObject(params);
			}
			
                        if (!suppressDialog) JOptionPane.showMessageDialog(null, "Settings succesfully saved.",
                                    null, JOptionPane.INFORMATION_MESSAGE);
			
			return true;
		
		} catch (Exception e) {
			
                        e.printStackTrace();

                        if (!suppressDialog) JOptionPane.showMessageDialog(null, "Could not save settings!",
                                    null, JOptionPane.ERROR_MESSAGE);
                        
			return false;
		}
	}
	
	/** Load the settings. Returns null if a problem occurred. */
	public static AlgoParameters loadSettings() {
		try {
			Object obj;
			try (FileInputStream f_in = new FileInputStream(new File(USER_DEFAULTS));
					ObjectInputStream obj_in = new ObjectInputStream(f_in)) {
				obj = obj_in.readObject();
			}

			// A null or any other object read is turned into an exception, so callers see the same
			// error dialog and a null result.
			if (obj instanceof AlgoParameters) {
				return (AlgoParameters)obj;
			} else throw new Exception();
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not load settings!",
					null, JOptionPane.ERROR_MESSAGE);
			
			return null;
		}
	}

}
