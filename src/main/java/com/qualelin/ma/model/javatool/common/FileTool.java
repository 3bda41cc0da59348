/*
 * Static helpers that read and write key=value text files, save and load raw bytes, copy or move a
 * file and empty a directory. Each method opens and closes its own streams and reports failure by
 * returning null or false rather than throwing. saveProperties writes the same line format that
 * readProperties parses.
 */
package com.qualelin.ma.model.javatool.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileTool {
	/**
	 * 读取properties文件
	 */
	public static HashMap<String, String> readProperties(String filePath) {
		FileReader fileReader = null;
		BufferedReader br = null;
		HashMap<String, String> map = null;
		try {
			// A null or empty path, a missing file or any exception yields null, not an empty map.
			if (filePath == null || "".equals(filePath)) {
				return null;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			map = new HashMap<String, String>();
			fileReader = new FileReader(filePath);
			br = new BufferedReader(fileReader);

			String s = "";
			int j = -1;
			while ((s = br.readLine()) != null) {// 使用readLine方法，一次读一行
				// Blank lines and lines starting with # are skipped, and nothing is trimmed, so "a
				// = b" gives key "a " and value " b".
				if (s == null || "".equals(s) || s.startsWith("#")) {
					continue;
				}
				if (s.contains("=")) {
					// Only the first = splits the line, so "url=x=1" stores key "url" and value
					// "x=1"; lines without = are dropped, and a repeated key keeps its last value.
					j = s.indexOf("=");
					map.put(s.substring(0, j), s.substring(j + 1));
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					;
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					;
				}
			}
		}
	}

	/**
	 * 写入的properties文件
	 */
	public static boolean saveProperties(String filePath, HashMap<String, String> map) {
		FileWriter fileWriter = null;
		BufferedWriter out = null;
		try {
			if (filePath == null || "".equals(filePath) || map == null || map.size() == 0) {
				return false;
			}
			File file = new File(filePath).getAbsoluteFile();
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fileWriter = new FileWriter(filePath);
			out = new BufferedWriter(fileWriter);
			for (Map.Entry<String, String> en : map.entrySet()) {
				// A value starting with # is written alone, so entry ("x", "#note") becomes the
				// line "#note", which readProperties skips; other entries become "key=value", with
				// null written as an empty value.
				if (en.getValue() == null || "".equals(en.getValue()) || !en.getValue().startsWith("#")) {
					out.write(en.getKey());
					out.write("=");
				}
				out.write(en.getValue() == null ? "" : en.getValue());
				out.newLine();
				out.flush();
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					;
				}
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					;
				}
			}
		}
	}

	/**
	 * 保存字节数据
	 * */
	public static boolean saveData(byte[] data, String path) {
		File f = new File(path).getAbsoluteFile();
		FileOutputStream out;
		try {
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			out = new FileOutputStream(f);
			out.write(data);
			out.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 读取字节数据
	 */
	public static byte[] readData(File f) {
		byte[] buffer = null;
		FileInputStream in = null;
		if (f.exists()) {
			try {
				in = new FileInputStream(f);
				// The buffer is sized from the file length cast to int; a missing file or an
				// IOException leaves the result null.
				byte[] data = new byte[(int) f.length()];
				in.read(data);
				buffer = data;
			} catch (IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return buffer;
	}

	/**
	 * Deletes everything inside the directory but keeps the directory itself; a null, empty or
	 * "null" path does nothing, and errors are swallowed.
	 */
	public static void delDir(String path) {
		if (path != null && !path.equals("") && !path.equals("null")) {
			try {
				File file = new File(path);
				if (file.exists() && file.isDirectory() && file.listFiles().length != 0) {
					File[] lst = file.listFiles();
					for (int i = 0, len = file.listFiles().length; i < len; i++) {
						// Subdirectories are emptied by recursion first because File.delete only
						// removes empty directories.
						if (lst[i].isDirectory()) {
							delDir(lst[i].getAbsolutePath());
						}
						lst[i].delete();
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	public static boolean copyFile(String sourceFile, String targetFile, boolean delSrc) {
		return copyFile(new File(sourceFile), new File(targetFile), delSrc);
	}

	public static boolean copyFile(File f1, File f2, boolean delSrc) {
		FileInputStream in = null;
		boolean result = false;
		if (f1.exists() && f1.isFile()) {
			OutputStream out = null;
			try {
				in = new FileInputStream(f1);
				out = new FileOutputStream(f2);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
					out.flush();
				}
				// The source is deleted only after the whole copy, which turns the copy into a
				// move; true is returned even if that delete fails.
				if (delSrc) {
					f1.delete();
				}
				result = true;
			} catch (Exception ex) {
			} finally {
				close(out);
				close(in);
			}
		}
		return result;
	}

	public static boolean close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
		return true;
	}
}
