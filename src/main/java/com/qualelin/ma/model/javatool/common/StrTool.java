/*
 * Static string helpers: null-or-empty tests, left padding, join methods that write a string list,
 * int array or 2-D double grid as delimited text, and split methods that read such text back into
 * lists and arrays. Joins give an empty string for null or empty input, while every split method
 * gives null. Splitting goes through String.split, so each separator is read as a regular
 * expression, e.g. "|" must be passed as "\\|".
 */
package com.qualelin.ma.model.javatool.common;

import java.util.ArrayList;
import java.util.List;

public class StrTool {
	
	public static boolean isEqual(String a,String b){
		// Null-safe equality: two nulls are equal, and a null never equals a non-null string.
		return (a==null && b==null) || (a!=null && b!=null && a.equals(b));
	}

	public static boolean isNull(String str){
		return str==null || "".equals(str);
	}
	
	public static String fillLeft(String src,int totalLen,char c){
		if(src==null){
			src = "";
		}
		// When src is already totalLen long or longer, len is zero or negative and src comes back
		// unchanged; fillLeft("7", 3, '0') gives "007".
		int len = totalLen - src.length();
		StringBuffer result = new StringBuffer();
		for(int i=0;i<len;i++){
			result.append(c);
		}
		result.append(src);
		return result.toString();
	}

	/**
	 * 将字符串列表用分隔符合并成一个字符串
	 */
	public static String toSplitStr(List<String> strs, String splitMark) {
		String rst = "";
		if (strs != null && strs.size() != 0) {
			for (int i = 0; i < strs.size(); i++) {
				if(i==0){
					rst = strs.get(i);
				}else{
					rst += splitMark + strs.get(i);
				}
			}
		}
		return rst;
	}

	/**
	 * int数组用分隔符合并成一个字符串
	 */
	public static String toSplitStr(int[] arr, String splitMark) {
		String rst = "";
		if (arr != null && arr.length != 0) {
			for (int i = 0; i < arr.length; i++) {
				if(i==0){
					rst +=arr[i];
				}else{
					rst += (splitMark + arr[i]);
				}
			}
		}
		return rst;
	}

	/**
	 * 二维数组转成字符串, rowMark 同一行内各元素的分隔符, colMark 行与行之间的分隔符
	 */
	public static String toSplitStr(double[][] arr, String rowMark, String colMark) {
		String rst = "";
		if (arr != null && arr.length != 0) {
			// The element count per row is read from the first row alone; {{1,2},{3,4}} with ","
			// and ";" gives "1.0,2.0;3.0,4.0".
			int rowSize = arr[0].length;
			int colSize = arr.length;
			for (int i = 0; i < colSize; i++) {
				if (i != 0) {
					rst += colMark;
				}
				for (int j = 0; j < rowSize; j++) {
					if(j == 0){
						rst += arr[i][j];
					}else{
						rst += rowMark + arr[i][j];
					}
				}
			}
		}
		return rst;
	}

	/**
	 * 切割字符串为字符串列表
	 */
	public static List<String> splitStrList(String str, String splitMark) {
		if (str == null || "".equals(str)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		// String.split drops trailing empty pieces, so "a,b,," gives [a, b], while a leading
		// separator keeps an empty first item.
		String[] strArray = str.split(splitMark);
		for (int i = 0; i < strArray.length; i++) {
			list.add((String) strArray[i]);
		}
		return list;
	}

	/**
	 * 切割字符串为integer数组
	 */
	public static int[] splitStrArray(String str, String splitMark) {
		if (str == null || "".equals(str)) {
			return null;
		}
		String[] strArray = str.split(splitMark);
		int[] intArray = new int[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			intArray[i] = Convert.parseInt(strArray[i], 0);
		}
		return intArray;
	}
	
	public static double[] splitDoubleArray(String str, String splitMark) {
		if (str == null || "".equals(str)) {
			return null;
		}
		String[] strArray = str.split(splitMark);
		double[] arr = new double[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			arr[i] = Convert.parseDouble(strArray[i], 0.0);
		}
		return arr;
	}

	public static double[][] splitStrArray(String str, String rowMark, String colMark) {
		if (str == null || "".equals(str)) {
			return null;
		}
		double[][] array = null;
		// colMark splits the text into rows first, and rowMark then splits each row, the same
		// roles toSplitStr(double[][]) gives them when writing.
		String[] strrow = str.split(colMark);
		for (int i = 0; i < strrow.length; i++) {
			String[] strcol = strrow[i].split(rowMark);
			// 数组大小由行数和第一行的元素个数决定
			if(array==null){
				array = new double[strrow.length][strcol.length];
			}
			for (int j = 0; j < strcol.length; j++) {
				array[i][j] = Convert.parseDouble(strcol[j], 0.0);
			}
		}
		return array;
	}
}
