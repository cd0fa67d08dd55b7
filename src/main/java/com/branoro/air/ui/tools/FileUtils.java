/*
 * Static helpers that read and write text files in the app's private storage, append to files on
 * external storage, check or create paths, and build paths under the app's external files
 * directory. Reads from private storage choose a charset from a byte-order mark through codetype,
 * or use fixed UTF-8. Writes encode with the platform default charset. Most methods catch their
 * own exceptions, print the stack trace and return an empty string, false, null or nothing, so the
 * return value is the only failure signal. writeFileToSD, checkFolderExist and createDirIfNotExist
 * return early unless external storage is mounted.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.branoro.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	/**
	 * Replaces the named private file's contents, since MODE_PRIVATE truncates rather than
	 * appends; the bytes use the default charset, and any error leaves only a printed stack trace.
	 */
	public static void writeFile(Context context, String file, String fileContent) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(file, Context.MODE_PRIVATE);
			out.write(fileContent.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The close in finally covers the path where write threw before the close inside the
			// try was reached.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 读本地文件
	 */
	public static String readFile(Context context, String file) {
		FileInputStream in = null;
		String content = "";
		try {
			// 先判断文件是否存在，不然抛出异常
			String[] fileList = context.fileList();
			boolean isExit = false;
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].equals(file))
					isExit = true;
			}
			if (isExit) {// 文件存在
				in = context.openFileInput(file);
				// The whole file is read in one call with a buffer sized by available(); an empty
				// file gives a zero-length buffer, codetype picks GB2312, and the result is "".
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				// For example, a file starting EF BB BF decodes as UTF-8, and a file with no mark
				// decodes as GB2312.
				String codeType=codetype(buffer);
				content = EncodingUtils.getString(buffer,codeType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// An empty result covers three cases (the file is absent, the file is empty, or reading
		// failed), and callers cannot tell them apart.
		return content;
	}
	
	/**
	 * Unlike readFile, this opens the file without checking that it exists and always decodes as
	 * UTF-8; a missing file makes openFileInput throw, which is caught, so "" is returned.
	 */
	public static String readFileData(Context context, String file) {
		FileInputStream in = null;
		String content = "";
		try {
				in = context.openFileInput(file);
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				content = EncodingUtils.getString(buffer, "UTF-8");
				in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * Guesses the charset from a byte-order mark in the first three bytes: FF FE gives "UTF-16",
	 * FE FF gives "UNICODE", EF BB BF gives "UTF-8", and anything else gives GB2312. A buffer
	 * shorter than three bytes is compared as if padded with zero bytes.
	 */
	private static String codetype(byte[] buffer){
		String code = "GB2312";  
		byte[] first3Bytes = new byte[3];
		System.arraycopy(buffer, 0, first3Bytes, 0, Math.min(buffer.length, 3));
        if (first3Bytes[0] == (byte)0xFF && first3Bytes[1] == (byte)0xFE) {  
			code = "UTF-16";
		} else if (first3Bytes[0] == (byte)0xFE && first3Bytes[1] == (byte)0xFF) {  
			code = "UNICODE";
		} else if (first3Bytes[0] == (byte)0xEF && first3Bytes[1] == (byte)0xBB  
				&& first3Bytes[2] == (byte)0xBF) {  
			code = "UTF-8";
		}
		return code;	
	} 
	
	/**
	 * 将内容写入应用私有目录下的xml文件
	 */
	public static boolean  writeToXml(Context context, String fileContent,  String xmlDB)    
	{
		FileOutputStream xmlWritter = null; //声明在try之外,这样在finally里关闭流的时候即可访问的到
		OutputStreamWriter out = null;
		try {
			// getFileStreamPath resolves the name inside the same private directory that
			// openFileOutput writes to, so the check acts on the file about to be opened.
			File file = context.getFileStreamPath(xmlDB);
			if(!file.exists()){
				try {
					// A failed createNewFile is only logged; openFileOutput below creates the file
					// anyway.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		xmlWritter = context.openFileOutput(xmlDB, Context.MODE_PRIVATE);
		// With no charset given, OutputStreamWriter encodes with the platform default.
		out = new OutputStreamWriter(xmlWritter);  
		out.write(fileContent);
		out.close();
		xmlWritter.close();
		// true is returned only after both streams closed without error; any exception falls
		// through to the false at the end.
		return true;
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (xmlWritter != null) {
					xmlWritter.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return false;
	}   
	     
	public static void writeFileToSD(String content){   
	    String path = "";   
	    //是否有sd卡   
	    String state = android.os.Environment.getExternalStorageState();   
	    if(!state.equals(android.os.Environment.MEDIA_MOUNTED))   
	    {   
	        return;   
	    }   
	    path = "/sdcard/";
		RandomAccessFile raf = null;
	    try {
		    File destDir = new File(path);   
		    File destFile = new File(path+"miebolog.txt");
		    if(!destDir.exists()){   
		        destDir.mkdir();   
		    }   
		    if(!destFile.exists()){   
		    	destFile.createNewFile();   
		    }

	    	 raf = new RandomAccessFile(destFile,"rw");
	    	 // Seeking to the current length makes each call append after the existing text
	    	 // instead of overwriting from offset 0.
	    	 raf.seek(destFile.length());
		     raf.write(content.getBytes());
		     raf.close();
	    } catch (Exception e) {
	        e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	public static Boolean checkFileExist(String fileNameStr){
		File file = new File(fileNameStr);
		return file.exists();
	}
	
	/**
	 * Returns false while external storage is unmounted, even if the path exists; otherwise
	 * returns true for any existing path, whether file or directory.
	 */
	public static Boolean checkFolderExist(String fileNameStr){
		String state = android.os.Environment.getExternalStorageState();   
	    if(!state.equals(android.os.Environment.MEDIA_MOUNTED)){   
	    	return false;
	    }  
		File file = new File(fileNameStr);
		String folderStr = file.getAbsolutePath();
		File folder = new File(folderStr);
		if(folder.exists()){
			return true;
		}
		return false;
	}
	
	public static void createDirIfNotExist(String pathStr){
		String state = android.os.Environment.getExternalStorageState();   
	    if(!state.equals(android.os.Environment.MEDIA_MOUNTED)){   
	    	return;
	    }  
		File file = new File(pathStr);
		if(!file.exists()){
			file.mkdirs();
		}
	}
    /** 判断SDCard是否存在 */
    public static boolean checkSdcardExist()
    { return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
            .getExternalStorageState()); }
    
    public static File getStorageDir()
    {
        // Null means no card is mounted, so callers must check for null before building paths from
        // the result.
        if (checkSdcardExist()) {
            return Environment.getExternalStorageDirectory();
        }
        else
        {
            return null;
        }
    }
    /**
     * Reads with the default charset and joins the lines; readLine strips line terminators, so
     * lines "a" and "b" come back as "ab". A missing file or a read error gives "".
     */
    public static String readFileByDir(String fileNameStr){
		File file = new File(fileNameStr);
		String folderStr = file.getAbsolutePath();
		File folder = new File(folderStr);
		if(!folder.exists()){
			return "";
		}
		String content = "";
		FileInputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = new FileInputStream(folderStr);
			StringBuffer sb = new StringBuffer();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = new String();
		    while ((line = bufferedReader.readLine()) != null) {
		    	sb.append(line);
		    }
		    content = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
    
    public static Boolean deleteFileByDir(String pathStr){
    	Boolean ret = false;
		File file = new File(pathStr);
		String folderStr = file.getAbsolutePath();
		File folder = new File(folderStr);
		// Returns true when the path existed before the delete call, and false otherwise.
		if(folder.exists()){
			folder.delete();
			ret = true;
		}
		return ret;
    }

	/**
	 * Appends the string's default-charset bytes to the end of the file at pluginPath; mode "rw"
	 * creates the file if it is absent. Returns true on success and false on IOException.
	 */
	public static boolean write(Context context, String pluginPath, String pluginStubDir) {
		File dex = new File(pluginPath);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(dex, "rw");
			raf.seek(dex.length());
			raf.write(pluginStubDir.getBytes());
			raf.close();
			return true;
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return false;
	}

    /**
     * 在外部文件目录下创建临时图片文件
     */
    public static File createTempImageFile(Context context) throws IOException {
        // The prefix is the current time in milliseconds, and createTempFile adds a unique part
        // before ".jpg"; if getExternalFilesDir returns null, the system temp directory is used
        // instead.
        return File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg",
                context.getExternalFilesDir(null));
    }

    public static File getExternalAvatarCropFile(Context context) {
        // Fixed name, so every call points at the same file; nothing is created on disk here.
        return new File(context.getExternalFilesDir(null), "crop.jpg");
    }

    public static File getExternalAvatarFile(Context context) {
        return new File(context.getExternalFilesDir(null), "11.jpg");
    }

	// 取得外部存储应用路径
	public static String getPgPath(Context pContext) {
		// getExternalFilesDir returns null when shared storage is unavailable, and that case
		// becomes "".
		File externalDir = pContext.getExternalFilesDir("Files");
		return externalDir == null ? "" : externalDir.getAbsolutePath();
	}

	// 取得外部存储（SDCard）路径
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Instance method that overwrites filepath after creating any missing parent directories;
	 * returns the path on success or null on any error.
	 */
	public String writeString2File(String fileContent, String filepath) {
		FileOutputStream fos = null;
		try {
			File file = new File(filepath);
			// getAbsoluteFile guarantees a parent for a bare name: for "a.txt", getParentFile
			// alone would be null.
			file.getAbsoluteFile().getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			fos.write(fileContent.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return filepath;
	}

	/**
	 * 创建新的文件夹（有可能传入的是目录路径或者文件路径）
	 */
	public static File createNewFolder(String filepath) {
		if (TextUtils.isEmpty(filepath))
			throw new NullPointerException("filepath can not be null or empty");

		File file = new File(filepath);
		File parent;
		// If a separator comes after the last dot, the path is treated as a directory: for
		// /data/app/logs, the path itself is created; for /data/app/log.txt, only /data/app is
		// created. With neither character, -1 > -1 is false, so the parent is created. The
		// returned File itself is not created.
		if (filepath.lastIndexOf(File.separator) > filepath.lastIndexOf("."))
			parent = file;
		else
			parent = file.getAbsoluteFile().getParentFile();
		if (!parent.exists())
			parent.mkdirs();
		return file;
	}

	public static void deleteFolderContent(File dest) {
		try {
			// Depth-first: children are deleted before their directory, because File.delete fails
			// on a non-empty directory; dest itself is also removed. Each recursive call has its
			// own catch, so an exception only abandons that subtree.
			if (dest.isDirectory()) {
				File[] files = dest.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						deleteFolderContent(f);
					}
				}
			}
			dest.delete();
		} catch (Exception e) {
			e.printStackTrace();
			L.e("deleteFolderContent", e.getMessage());
		}
	}

}
