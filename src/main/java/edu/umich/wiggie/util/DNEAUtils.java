/*
 * Resolves paths under the configuration directory in HOME_DIRECTORY and creates it on demand,
 * along with the image_cache directory inside it and an optional per-uuid subdirectory. The
 * property methods keep named XML Properties files in that directory. A read loads the whole file,
 * a write loads it, changes one key and stores it back, and object values pass through Jackson as
 * JSON strings. Failures are printed or ignored, so callers see only null or empty results.
 */
package edu.umich.wiggie.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class DNEAUtils {

	/**
	 * mkdirs also creates any missing parent directories, and a SecurityException is printed
	 * rather than thrown.
	 */
	public static void ensureDNEAConfigDirectoryExists() {
		File directory = new File(DNEAConstants.HOME_DIRECTORY+DNEAConstants.FILE_SEPARATOR+DNEAConstants.CONFIGURATION_DIRECTORY);
		if(!directory.exists()) {
			try {
				directory.mkdirs();
			}
			catch(SecurityException se) {
				se.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty uuid returns the base image_cache path. Otherwise the uuid subdirectory is
	 * created if needed and its path is returned, for example the image_cache path, a separator,
	 * then abc for uuid abc.
	 */
	public static String ensureDNEAImageCacheDirectoryExists(String uuid) {
		ensureDNEAConfigDirectoryExists();
		String imgDirName = String.format("%s%s%s%simage_cache", 
				DNEAConstants.HOME_DIRECTORY, 
				DNEAConstants.FILE_SEPARATOR, 
				DNEAConstants.CONFIGURATION_DIRECTORY, 
				DNEAConstants.FILE_SEPARATOR);
		
		File imgDirectory = new File(imgDirName);
		if(!imgDirectory.exists()) {
			try {
				imgDirectory.mkdirs();
			}
			catch(SecurityException se) {
				se.printStackTrace();
			}
		}
		
		if (StringUtils.isNullOrEmpty(uuid)) {
			return imgDirName;
		} else { // Check for the presence of a UUID directory in the cached image directory and create it if it doesn't exist. 
			String uuidImgDirName = imgDirName + DNEAConstants.FILE_SEPARATOR + uuid;
			File uuidImgDirectory = new File(uuidImgDirName);
			if(!uuidImgDirectory.exists()) {
				try {
					uuidImgDirectory.mkdirs();
				} catch(SecurityException se) {
					se.printStackTrace();
				}
			}
			return uuidImgDirName;
		}
	}
	
	/**
	 * getDNEAProps and setDNEAProps build this same path inline, so the three must change
	 * together.
	 */
	public static String getConfigDirName() {
		return DNEAConstants.HOME_DIRECTORY+DNEAConstants.FILE_SEPARATOR+DNEAConstants.CONFIGURATION_DIRECTORY;
	}
	
	public static String getDNEAProp(String filename, String key) {
		return getDNEAProps(filename).getProperty(key);
	}
	
	/**
	 * A missing key returns null before any parsing. Malformed JSON, or JSON that does not map to
	 * objectType, prints the trace and also returns null.
	 */
	public static <T> T getDNEAObjectProp(String filename, String key, Class<T> objectType) {
		ObjectMapper mapper = new ObjectMapper();
		String rawValue = getDNEAProp(filename,key);
		if (rawValue == null) return null;
		try {
			return mapper.readValue(rawValue,objectType);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Other keys already in the file are kept, because the whole set is loaded, changed and stored
	 * back.
	 */
	public static void setDNEAProp(String filename, String key, String value) {
		Properties props = getDNEAProps(filename);
		props.setProperty(key, value);
		setDNEAProps(filename, props);
	}

	/**
	 * If objValue cannot be serialized, the trace is printed and the file is left unchanged.
	 */
	public static void setDNEAObjectProp(String filename, String key, Object objValue) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			setDNEAProp(filename,key,mapper.writeValueAsString(objValue));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing file, an unreadable file or a file not in XML properties format gives an empty
	 * Properties instead of an exception, so getDNEAProp then returns null for every key.
	 */
	public static Properties getDNEAProps(String filename) {
		File file = new File(DNEAConstants.HOME_DIRECTORY+DNEAConstants.FILE_SEPARATOR+DNEAConstants.CONFIGURATION_DIRECTORY+DNEAConstants.FILE_SEPARATOR+filename);
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			fis = new FileInputStream(file);
			props.loadFromXML(fis);
		} catch(InvalidPropertiesFormatException e) {
			//Leave the properties object empty.
		} catch (IOException e) {
			//We just couldn't load the properties at all.
		} finally {
			if(fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}
	
	/**
	 * Opening the stream truncates the file before storeToXML writes the full set. If the
	 * configuration directory is absent the open fails and nothing is written, so
	 * ensureDNEAConfigDirectoryExists must run before the first write.
	 */
	public static void setDNEAProps(String filename, Properties props) {
		File file = new File(DNEAConstants.HOME_DIRECTORY+DNEAConstants.FILE_SEPARATOR+DNEAConstants.CONFIGURATION_DIRECTORY+DNEAConstants.FILE_SEPARATOR+filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			props.storeToXML(fos, null);
			fos.flush();
		}
		catch(FileNotFoundException fnfe) {
		} catch (IOException e) {
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
