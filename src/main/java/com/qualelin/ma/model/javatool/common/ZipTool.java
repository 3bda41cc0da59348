/*
 * Extracts the file entries of a zip archive to disk and reports the outcome as a boolean instead
 * of throwing. Directory entries are skipped, and the parent folders of each file are created on
 * demand. Each output path either flattens the entry to its bare file name or keeps its relative
 * path, with an optional redirect of matching entries into a separate folder. isInsideDir checks
 * every path against its base folder before anything is written to it.
 */
package com.qualelin.ma.model.javatool.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipTool {
    /**
     * Copy buffer of 128 KiB, allocated anew for each entry.
     */
    private final static int BUFFER_SIZE = 1024 * 128;
    
	public static boolean unZip(String zipPathName, String targetRoot, boolean createUnzipDir){
		// Passes no redirect folder, so every entry goes under targetRoot.
		return unZip(zipPathName,targetRoot,createUnzipDir,null,null);
	}

    /**
     * 解压zip文件
     *
     * @param zipPathName
     *            zip文件路径
     * @param targetRoot
     *            指定解压缩的根目录
     */
    public static boolean unZip(String zipPathName, String targetRoot, boolean createUnzipDir,String prepareUnzipDir,String prepareUnzipPath) {
    	ZipFile zipFile = null;
        FileOutputStream fos = null;
        InputStream is = null;
        ZipEntry objEntry = null;
        try {
        	File zipFileFile =new File(zipPathName);
        	// A missing archive gives false before any ZipFile is opened.
        	if (!zipFileFile.exists()){
            	return false;
            }
        	zipFile = new ZipFile(zipPathName);
            Enumeration entries = zipFile.entries();
            String fileName;
            String realPathName;
            String baseDir;
            
            File objFile;
            while (entries.hasMoreElements()) {
                objEntry = (ZipEntry) entries.nextElement();
                if (objEntry.isDirectory()) {
                    continue;
                }
                fileName = objEntry.getName();
                // The entry name is used as already decoded by the archive reader.
                // Entries whose name ends with prepareUnzipDir (ignoring case) are flattened into
                // prepareUnzipPath. That path also becomes the base for the containment check.
                if(prepareUnzipDir != null && prepareUnzipPath != null && fileName.toLowerCase().endsWith(prepareUnzipDir.toLowerCase())){
                	baseDir = prepareUnzipPath+File.separator;
                	// Keeps only the text after the last File.separator; where the separator is
                	// "/", entry "a/b/c.txt" becomes prepareUnzipPath + "/c.txt".
                	realPathName = prepareUnzipPath+File.separator+fileName.substring(fileName.lastIndexOf(File.separator)+1);
                }else{
                	baseDir = targetRoot.endsWith(File.separator) ? targetRoot : targetRoot + File.separator;
                	// Without createUnzipDir the entry's folders are dropped and the file lands
                	// directly in targetRoot; with it the relative path under targetRoot is kept.
                	if (!createUnzipDir) {
                        if (targetRoot.endsWith(File.separator)) {
                            realPathName = targetRoot + fileName.substring(fileName.lastIndexOf(File.separator)+1);
                        } else
                            realPathName = targetRoot + File.separator + fileName.substring(fileName.lastIndexOf(File.separator)+1);
                    } else {
                        if (targetRoot.endsWith(File.separator)) {
                            realPathName = targetRoot + fileName;
                        } else
                            realPathName = targetRoot + File.separator+ fileName;
                    }
                }
                objFile = new File(realPathName);
                // An IOException thrown here is caught below, so the whole call returns false,
                // while files from earlier entries stay written.
                if (!isInsideDir(new File(baseDir), objFile)) {
                	throw new IOException("Entry is outside of the target dir: " + objEntry.getName());
                }
                if (!objFile.getParentFile().exists()) {
                	objFile.getParentFile().mkdirs();
                }
                objFile.createNewFile();
                is = zipFile.getInputStream(objEntry);
                fos = new FileOutputStream(objFile);
                int readed = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((readed = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, readed);
                    fos.flush();
                }
                fos.close();
                // Nulling each stream after closing it keeps the finally block from closing it a
                // second time.
                fos = null;
                is.close();
                is = null;
            }
            zipFile.close();
            return true;
        } catch (IOException ioe) {
        	return false;
        } catch (Exception e){
        	return false;
        } finally {
            if (is != null){
            	try {
					is.close();
				} catch (IOException e) {}
            }
            if (fos != null){
            	try {
					fos.close();
				} catch (IOException e) {}
            }
            FileTool.close(zipFile);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the added trailing separator stops a
     * sibling such as /out2 from matching /out.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
