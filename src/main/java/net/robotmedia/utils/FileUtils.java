/*
 * Static file helpers: splitting a name at its extension, an image check by extension, writing a
 * text file under external storage, copying a stream into a file, quiet closing, and recursive
 * deletion. saveFile and download both release their streams through close, which prints an
 * IOException instead of throwing it.
 */
package net.robotmedia.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private static final String EXTENSION_JPEG = "jpeg";
	private static final String EXTENSION_JPG = "jpg";
	private static final String EXTENSION_PNG = "png";
	private static final String EXTENSION_GIF = "gif";
	private static final String EXTENSION_BMP = "bmp";
    /**
     * Entries are lower case; isImage lowercases the extension before comparing.
     */
    private static final String[] EXTENSIONS_IMAGE = {EXTENSION_JPEG, EXTENSION_JPG, EXTENSION_PNG, EXTENSION_GIF, EXTENSION_BMP};
    private static final int BUFFER_SIZE = 16384;
	
    public static String getExtension(String name) {
    	// The i > 0 test ignores a dot at index 0: "a.b.png" gives "png", "name." gives an empty
    	// string, and ".hidden" or a name without a dot gives "".
    	final int i = name.lastIndexOf(".");
    	return i > 0 ? name.substring(i + 1, name.length()) : "";
    }

    public static String getNameSansExtension(String name) {
    	final int i = name.lastIndexOf(".");
    	// "a.b.png" gives "a.b", while ".hidden" and names without a dot come back unchanged.
    	return i > 0 ? name.substring(0, i) : name;        
    }

    public static boolean isImage(String url) {
        final String extension = getExtension(url);
        if (extension != null) {
            final String lowerCaseExtension = extension.toLowerCase();
            for (int i = 0; i < EXTENSIONS_IMAGE.length; i++) {
                if (EXTENSIONS_IMAGE[i].equals(lowerCaseExtension)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void saveFile(String path, String filename, String content) {
    	final File sdCard = Environment.getExternalStorageDirectory();
    	final File dir = new File (sdCard, path);
    	// If the directories cannot be created, the FileWriter below throws, and that IOException
    	// is printed rather than passed to the caller.
    	dir.mkdirs();
    	final File file = new File (dir, filename);
    	BufferedWriter bufferedWriter = null;
		try {
			// FileWriter replaces any existing file and encodes with the platform default charset.
			bufferedWriter = new BufferedWriter(new FileWriter(file));
	    	bufferedWriter.write(content); 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedWriter also flushes it; without this call buffered content could
			// be lost.
			FileUtils.close(bufferedWriter);
		}    	
    }
    
    public static void download(InputStream inputStream, File destination) throws IOException {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(destination);
			int read = 0;
			byte data[] = new byte[BUFFER_SIZE];
			// Copies in 16384-byte chunks until read returns -1; a failure propagates to the
			// caller, but the finally block still closes both streams.
			while ((read = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
				outputStream.write(data, 0, read);
			}
			outputStream.flush();
		} finally {
			// The caller's input stream is closed too, so it cannot be reused after this call.
			FileUtils.close(inputStream);
			FileUtils.close(outputStream);
		}
    }
    
    public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
    public static void deleteDirectory(File file) {
        // list returns null when file is not a directory or cannot be read, so the loop is skipped
        // and only the final delete runs.
        final String[] fileNames = file.list();
        if (fileNames != null) {
			for (int i = 0; i < fileNames.length; i++) {
				File delFile = new File(file, fileNames[i]);
				if (delFile.isDirectory()) {
					deleteDirectory(delFile);
				} else {
					delFile.delete();
				}
			}
        }
		// The directory itself goes last, after its children, because File.delete removes only
		// empty directories.
		file.delete();
	}   
}
