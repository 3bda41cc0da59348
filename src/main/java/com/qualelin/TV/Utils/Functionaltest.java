/*
 * Collects timing, flow and memory readings for a test run into one in-memory text table and
 * writes it to a log file. writePhoneInfo starts a run: it stores the Context, picks a timestamped
 * file under logPath and restarts the buffer with device details, and writeTableInfo then adds the
 * two header rows. For each operation, setTag clears the per-stage counters, the begin/end methods
 * record times, flow values and used memory in static fields, and writeOneLog turns them into one
 * tab-separated row. saveLog overwrites the file with the whole buffer. All state is static and
 * shared, and each write, set and save method does nothing unless isShow is true.
 */
package com.qualelin.TV.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Functionaltest {
	/**
	 * When false, each write, set and save method returns at once, so no state changes and no file
	 * is written.
	 */
	public static boolean isShow=false;//true是开启测试，false是不开启测试 
	
	private static String tag;//log前置标签
	/**
	 * Chooses which of the four cut-image column groups writeOneLog fills; a value outside 1 to 4
	 * leaves all four groups as zeros.
	 */
	private static int zoom;//级别
	/**
	 * Whole log text built by writeLog; writePhoneInfo empties it, and saveLog writes it out
	 * without clearing it.
	 */
	private static String message="";
	private static long getStationBeginTime;//获取测站点开始时间
	private static long getStationEndTime;//获取测站点结束时间
	private static long getStationBeginDownsideflow;//获取测站点前获取下行流量值
	private static long getStationEndDownsideflow;//获取测站点后获取下行流量值
	private static long getStationBeginUpwardflow;//获取测站点前获取上行流量值
	private static long getStationEndUpwardflow;//获取测站点后获取上行流量值
	private static long getSmallBeginTime;//获取缩略图开始时间
	private static long getSmallEndTime;//获取缩略图结束时间
	private static long getSmallBeginDownsideflow;//获取缩略图前获取下行流量值
	private static long getSmallEndDownsideflow;//获取缩略图后获取下行流量值
	private static long getSmallBeginUpwardflow;//获取缩略图前获取上行流量值
	private static long getSmallEndUpwardflow;//获取缩略图后获取上行流量值
	private static long getCutImageBeginTime;//获取切片开始时间
	private static long getCutImageEndTime;//获取切片结束时间
	private static long getCutImageBeginDownsideflow;//获取切片前获取下行流量值
	private static long getCutImageEndDownsideflow;//获取切片后获取下行流量值
	private static long getCutImageBeginUpwardflow;//获取切片前获取上行流量值
	private static long getCutImageEndUpwardflow;//获取切片后获取上行流量值
	private static long allBeginTime;//全部开始时间
	private static long allEndTime;//全部结束时间
	private static long beginMemo;//开始内存使用值
	private static long endMemo;//结束内存使用值
	private static String stationID;//测站点ID
	/**
	 * Public so the caller can set it directly; setTag zeroes it and writeOneLog prints it as the
	 * last cell of the active cut-image group.
	 */
	public static int cutImageCount;//切图块数
	/**
	 * writePhoneInfo appends "/Test_" plus a timestamp and ".log" to this value to build
	 * logFilePath.
	 */
	public static String logPath;//log基础路径
	public static String logFilePath;//log文件路径
	/**
	 * Set only by writePhoneInfo and passed to the memory readings, so writeBeginMemoLog and
	 * writeEndMemoLog rely on writePhoneInfo having run first.
	 */
	static Context thiscontext;
	
	/**
	 * 获取当前时间
	 * @return
	 */
	private static long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 将ms转换为时间字符串
	 * @param time
	 * @return
	 */
	private static String getCurrentTimeToSTr(long time){
		// The format has one-second resolution, so two table cells can show the same text while
		// the ms duration column still differs.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String str = formatter.format(new Date(time));
		return str;
	}
	
	/**
	 * Returns 0 on every call, so every downstream flow difference and total in writeOneLog comes
	 * out 0.
	 */
	private static long getDownsideflow(){
		
		return 0;
	}
	
	/**
	 * Returns 0 on every call, so every upstream flow difference and total in writeOneLog comes
	 * out 0.
	 */
	private static long getUpwardflow(){
		
		return 0;
	}
	
	/**
	 * 获取剩余内存
	 * @param context
	 * @return
	 */
	private static long getFreeMemory(Context context){

        // Looks up android.os.Process.readProcLines by reflection and passes it this path, the
        // field names and a long array to fill; the entry paired with "MemFree:" (index 1) is
        // returned.
        String str1 = "/proc/meminfo";// 系统内存信息文件

        long free_memory = 0;
        
        try {
        	
        	 Method readProclines9 = Class.forName("android.os.Process")
        			.getMethod("readProcLines", new Class[] { String.class, String[].class, long[].class });

        	 String[] memInfoFields = { "MemTotal:", "MemFree:", "Buffers:", "Cached:" };
        	 long[] memInfoSizes = new long[memInfoFields.length];
             memInfoSizes[0] = 30;
             memInfoSizes[1] = -30;
            
             if(readProclines9 != null ){

        	 	// readProcLines is static, so the receiver passed to invoke is null.
        	 	readProclines9.invoke(null, new Object[] { new String(str1), memInfoFields, memInfoSizes });
        	 
	        	// The loop stops at i == 1, so the result is always memInfoSizes[1].
	        	for (int i = 0; i < memInfoSizes.length; i++) {	          
	                if(i == 1){
	                	free_memory =  memInfoSizes[i];
	                    break;
	                }
	            }
        	}
        } catch (ClassNotFoundException e) {
		    e.printStackTrace();
		}catch (SecurityException e){
		    e.printStackTrace();
		}catch (IllegalArgumentException e){
		    e.printStackTrace();
		}catch (IllegalAccessException e){
		    e.printStackTrace();
		}catch (InvocationTargetException e){
		    e.printStackTrace();
		}catch (NoSuchMethodException e){
		    e.printStackTrace();
		}
        
        // If the lookup or the call throws, the exception is only printed and 0, the initial
        // value, is returned.
        return free_memory;
	}
	
	/**
	 * Maps the TelephonyManager network type to a label: CDMA, GPRS, EVDO_0/EVDO_A as CDMA2000,
	 * UMTS/HSDPA as WCDMA, NETWORK_TYPE_UNKNOWN as "TD-SCDMA", and any other type, for example
	 * LTE, as "不能识别".
	 */
	public static String getInternatGsm(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String strgsm;
		int netType = tm.getNetworkType();
		if (netType == TelephonyManager.NETWORK_TYPE_CDMA) {
			strgsm = "CDMA";
		} else if (netType == TelephonyManager.NETWORK_TYPE_GPRS) {
			strgsm = "GPRS";
		} else if ((netType == TelephonyManager.NETWORK_TYPE_EVDO_0)
				|| (netType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
			strgsm = "CDMA2000";
		} else if ((netType == TelephonyManager.NETWORK_TYPE_UMTS)
				|| (netType == TelephonyManager.NETWORK_TYPE_HSDPA)) {
			strgsm = "WCDMA";
		} else if (netType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			strgsm = "TD-SCDMA";
		} else {
			strgsm = "不能识别";
		}
		return strgsm;
	}
	
	/**
	 * Returns the type name of the first entry from getAllNetworkInfo whose state is CONNECTED, or
	 * null when the service, the array or a connected entry is missing; writePhoneInfo turns null
	 * into its "not visible" line.
	 */
	public static String getInternatType(Context context){
		
		/**
		 * 获取网络类型 
		 */

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {

	         return null;
		} else {
		    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		
		    if (info != null) {
		        for (int i = 0; i < info.length; i++) {
		            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
		                return info[i].getTypeName();
		            }
		        }
		    }
		}
		
		return null;
	}
	
	private static long getTotalMemory(Context context) {

        // Same reflective read as getFreeMemory, but the result is index 0, the entry paired with
        // "MemTotal:".
        String str1 = "/proc/meminfo";// 系统内存信息文件

        long initial_memory = 0;
        
        try {
        	
        	 Method readProclines9 = Class.forName("android.os.Process")
        			.getMethod("readProcLines", new Class[] { String.class, String[].class, long[].class });

        	 String[] memInfoFields = { "MemTotal:", "MemFree:", "Buffers:", "Cached:" };
        	 long[] memInfoSizes = new long[memInfoFields.length];
             memInfoSizes[0] = 30;
             memInfoSizes[1] = -30;
            
             if(readProclines9 != null ){

        	 	readProclines9.invoke(null, new Object[] { new String(str1), memInfoFields, memInfoSizes });
        	 
	        	// The array always has four entries, so the loop stops on its first pass with
	        	// memInfoSizes[0].
	        	for (int i = 0; i < memInfoSizes.length; i++) {	          
	                if(memInfoSizes.length > 0){
	                	initial_memory =  memInfoSizes[0];
	                    break;
	                }
	            }
        	}
        } catch (ClassNotFoundException e) {
		    e.printStackTrace();
		}catch (SecurityException e){
		    e.printStackTrace();
		}catch (IllegalArgumentException e){
		    e.printStackTrace();
		}catch (IllegalAccessException e){
		    e.printStackTrace();
		}catch (InvocationTargetException e){
		    e.printStackTrace();
		}catch (NoSuchMethodException e){
		    e.printStackTrace();
		}
        
        // Returns 0 when any reflective step throws, because each failure is only printed.
        return initial_memory;

	}
	
	/**
	 * 保存log
	 */
	public static void saveLog(){
		// Opens the file with append set to false, so each call rewrites it with the whole buffer;
		// logFilePath is set by writePhoneInfo, which has to run first.
		if(isShow){
			File file=new File(logFilePath);
			if(!file.exists()){
				try {
					// A failed create is only printed, and the FileWriter below still tries to
					// open the same path.
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			FileWriter filerWriter = null;
			try {
				filerWriter = new FileWriter(file,false);
				BufferedWriter bufWriter = new BufferedWriter(filerWriter);
				bufWriter.write(message);
				bufWriter.flush();
				// Closing the BufferedWriter also closes filerWriter; the finally block closes it
				// again to cover a write that throws before this line.
				bufWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(filerWriter != null){
					try {
						filerWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 使log前置标签
	 * @param tags
	 */
	public static void setTag(String tags){
		// Starts a new row: stores the tag and zeroes the per-stage times, flows, memory values
		// and cut count. allBeginTime, allEndTime, zoom and stationID are not reset, so they carry
		// into the next row unless set again.
		if(isShow){
			tag=tags;
			beginMemo=0;
			cutImageCount=0;
			endMemo=0;
			getCutImageBeginDownsideflow=0;
			getCutImageBeginTime=0;
			getCutImageBeginUpwardflow=0;
			getCutImageEndDownsideflow=0;
			getCutImageEndTime=0;
			getCutImageEndUpwardflow=0;
			getSmallBeginDownsideflow=0;
			getSmallBeginTime=0;
			getSmallBeginUpwardflow=0;
			getSmallEndDownsideflow=0;
			getSmallEndTime=0;
			getSmallEndUpwardflow=0;
			getStationBeginDownsideflow=0;
			getStationBeginTime=0;
			getStationBeginUpwardflow=0;
			getStationEndDownsideflow=0;
			getStationEndTime=0;
			getStationEndUpwardflow=0;
		}
	}
	
	private static long used(Context context) {
		// Used memory is MemTotal minus MemFree, for example 2000000 - 500000 = 1500000, in the
		// units of the two readings; each call makes two reflective reads.
		return(getTotalMemory(context)-getFreeMemory(context));
	}
	
	/**
	 * 获取开始内存值
	 */
	public static void writeBeginMemoLog(){
		if(isShow){
			beginMemo=used(thiscontext);
		}
	}
	
	/**
	 * 保存获取切片开始下行流量值
	 */
	public static void writeCutImageBeginDownsideflowLog(){
		if(isShow){
			getCutImageBeginDownsideflow=getDownsideflow();
		}
	}
	
	
	/**
	 * 保存获取切片开始时间
	 */
	public static void writeCutImageBeginTimeLog(){
		if(isShow){
			// Setting end equal to begin gives a duration of 0 and matching begin and end cells if
			// writeCutImageEndTimeLog is never called for this stage.
			getCutImageBeginTime=getCurrentTime();
			getCutImageEndTime=getCutImageBeginTime;
		}
	}
	
	/**
	 * 保存获取切片开始上行流量值
	 */
	public static void writeCutImageBeginUpwardflowLog(){
		if(isShow){
			getCutImageBeginUpwardflow=getUpwardflow();
		}
	}
	
	/**
	 * 保存获取切片结束下行流量值
	 */
	public static void writeCutImageEndDownsideflowLog(){
		if(isShow){
			getCutImageEndDownsideflow=getDownsideflow();
		}
	}
	
	/**
	 * 保存获取切片结束时间
	 */
	public static void writeCutImageEndTimeLog(){
		if(isShow){
			getCutImageEndTime=getCurrentTime();
		}
	}
	
	/**
	 * 保存获取切片结束上行流量值
	 */
	public static void writeCutImageEndUpwardflowLog(){
		if(isShow){
			getCutImageEndUpwardflow=getUpwardflow();
		}
	}
	
	/**
	 * 获取结束内存值
	 */
	public static void writeEndMemoLog(){
		if(isShow){
			endMemo=used(thiscontext);
		}
	}
	
	/**
	 * 保存log信息
	 * @param messages
	 */
	public static void writeLog(String messages){
		if(isShow){
			// Plain String concatenation, so the full log stays in memory until saveLog writes it.
			message+=messages;
		}
	}
	
	/**
	 * 写入一行测试log
	 * @param classId
	 */
	public static void writeOneLog(String classId){
		if(isShow){
			// Each stage duration is end minus begin in ms. A stage not timed since setTag has
			// both values 0, so its duration is 0 and its cells show time 0 formatted as a date.
			long getStationTime=getStationEndTime-getStationBeginTime;
			String getStationEndTimeStr=getCurrentTimeToSTr(getStationEndTime);
			String getStationBeginTimeStr=getCurrentTimeToSTr(getStationBeginTime);
			long getStationUpwardflow=getStationEndUpwardflow-getStationBeginUpwardflow;
			long getStationDownsideflow=getStationEndDownsideflow-getStationBeginDownsideflow;
			long getSmallTime=getSmallEndTime-getSmallBeginTime;
			String getSmallEndTimeStr=getCurrentTimeToSTr(getSmallEndTime);
			String getSmallBeginTimeStr=getCurrentTimeToSTr(getSmallBeginTime);
			long getSmallUpwardflow=getSmallEndUpwardflow-getSmallBeginUpwardflow;
			long getSmallDownsideflow=getSmallEndDownsideflow-getSmallBeginDownsideflow;
			long getCutImageTime=getCutImageEndTime-getCutImageBeginTime;
			String getCutImageEndTimeStr=getCurrentTimeToSTr(getCutImageEndTime);
			String getCutImageBeginTimeStr=getCurrentTimeToSTr(getCutImageBeginTime);
			long getCutImageUpwardflow=getCutImageEndUpwardflow-getCutImageBeginUpwardflow;
			long getCutImageDownsideflow=getCutImageEndDownsideflow-getCutImageBeginDownsideflow;
			long getAllTime=allEndTime-allBeginTime;
			// Example: a run spanning 1000 ms with station 200, thumbnail 100 and cut image 300
			// gives 600 here and 400 as the unknown remainder.
			long getOppositeTime=getStationTime+getSmallTime+getCutImageTime;
			long getUnknownTime=getAllTime-getOppositeTime;
			long getAllUpwardflow=getStationUpwardflow+getSmallUpwardflow+getCutImageUpwardflow;
			long getAllDownsideflow=getStationDownsideflow+getSmallDownsideflow+getCutImageDownsideflow;
			
			// Cell order is tag, classId, stationID, then five cells each for station and
			// thumbnail, six each for cut levels 1, 2, 3 and 4, then seven summary cells, which
			// matches the header from writeTableInfo.
			String one = tag+"\t"+classId+"\t"+stationID+"\t";
			String two = getStationBeginTimeStr+"\t"+getStationEndTimeStr+"\t"+getStationTime+"\t"+getStationUpwardflow+"\t"+getStationDownsideflow+"\t";
			String three = getSmallBeginTimeStr+"\t"+getSmallEndTimeStr+"\t"+getSmallTime+"\t"+getSmallUpwardflow+"\t"+getSmallDownsideflow+"\t";
			
			// four0 holds the level 4 group and is appended after six, so it falls under the
			// fourth cut-level heading.
			String four0 = "0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t";//4级切片
			String four = "0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t";
			String five = "0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t";
			String six = "0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t"+"0"+"\t";

			// Only the group for the current zoom gets the cut-image data; zoom 2, for example,
			// fills five and leaves four, six and four0 as zeros.
			if(zoom==1){
				four = getCutImageBeginTimeStr+"\t"+getCutImageEndTimeStr+"\t"+getCutImageTime+"\t"+getCutImageUpwardflow+"\t"+getCutImageDownsideflow+"\t"+cutImageCount+"\t";
			}else if(zoom==2){
				five = getCutImageBeginTimeStr+"\t"+getCutImageEndTimeStr+"\t"+getCutImageTime+"\t"+getCutImageUpwardflow+"\t"+getCutImageDownsideflow+"\t"+cutImageCount+"\t";
			}else if(zoom==3){
				six = getCutImageBeginTimeStr+"\t"+getCutImageEndTimeStr+"\t"+getCutImageTime+"\t"+getCutImageUpwardflow+"\t"+getCutImageDownsideflow+"\t"+cutImageCount+"\t";
			}else if(zoom==4){
				four0 = getCutImageBeginTimeStr+"\t"+getCutImageEndTimeStr+"\t"+getCutImageTime+"\t"+getCutImageUpwardflow+"\t"+getCutImageDownsideflow+"\t"+cutImageCount+"\t";
			}
			// The unknown remainder goes under the first summary heading (绘制总时间), the sum of
			// stages under the second and the whole span under the third, followed by both memory
			// readings and the two flow totals.
			String seven = getUnknownTime+"\t"+getOppositeTime+"\t"+getAllTime+"\t"+beginMemo+"\t"+endMemo+"\t"+getAllUpwardflow+"\t"+getAllDownsideflow+"\n";
			writeLog(one+two+three+four+five+six+four0+seven);
		}
	}
	
	/**
	 * 写入当前手机配置信息
	 * @param context
	 */
	public static void writePhoneInfo(Context context){
		// Starts a run and so should come before the other recording calls: it keeps the context
		// for memory reads, names the log file and empties message, which drops any earlier rows.
		if(isShow){
			thiscontext=context;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String str = formatter.format(new Date());
			logFilePath=logPath+"/Test_"+str+".log";
			message = "";
			writeLog("手机型号 : "+Build.MODEL+"\n");
			writeLog("手机内存 : "+getTotalMemory(context)+"\n");
			// A null result here means no connected network was found or the service was
			// unavailable.
			String wangluo = getInternatType(context);
			if(wangluo==null){
				writeLog("网络状态不可见"+"\n");
			}else{
				writeLog("网络状态为  : "+wangluo+"\n");
			}
			String wangluoleixing = getInternatGsm(context);
			writeLog("手机制式为 : "+wangluoleixing+"\n");
			writeLog("测试开始时间 : "+str+"\n");
		}
	}
	
	/**
	 * 获取缩略图开始下行流量值
	 */
	public static void writeSmallBeginDownsideflowLog(){
		if(isShow){
			getSmallBeginDownsideflow=getDownsideflow();
		}
	}
	
	/**
	 * 保存获取缩略图开始时间
	 */
	public static void writeSmallBeginTimeLog(){
		if(isShow){
			// Same default as the cut-image stage: with no end call the duration is 0.
			getSmallBeginTime=getCurrentTime();
			getSmallEndTime=getSmallBeginTime;
		}
	}
	
	/**
	 * 获取缩略图开始上行流量值
	 */
	public static void writeSmallBeginUpwardflowLog(){
		if(isShow){
			getSmallBeginUpwardflow=getUpwardflow();
		}
	}
	
	/**
	 * 获取缩略图结束下行流量值
	 */
	public static void writeSmallEndDownsideflowLog(){
		if(isShow){
			getSmallEndDownsideflow=getDownsideflow();
		}
	}
	
	/**
	 * 保存获取缩略图结束时间
	 */
	public static void writeSmallEndTimeLog(){
		if(isShow){
			getSmallEndTime=getCurrentTime();
		}
	}
	
	/**
	 * 获取缩略图结束上行流量值
	 */
	public static void writeSmallEndUpwardflowLog(){
		if(isShow){
			getSmallEndUpwardflow=getUpwardflow();
		}
	}
	
	/**
	 * 获取测站点开始下行流量值
	 */
	public static void writeStationBeginDownsideflow(){
		if(isShow){
			getStationBeginDownsideflow=getDownsideflow();
		}
	}
	
	/**
	 * 保存获取测站点开始时间
	 */
	public static void writeStationBeginTimeLog(){
		if(isShow){
			// Same default as the other stages: with no end call the station duration is 0.
			getStationBeginTime=getCurrentTime();
			getStationEndTime=getStationBeginTime;
		}
	}
	
	/**
	 * 获取测站点开始上行流量值
	 */
	public static void writeStationBeginUpwardflowLog(){
		if(isShow){
			getStationBeginUpwardflow=getUpwardflow();
		}
	}
	
	/**
	 * 获取测站点结束下行流量值
	 */
	public static void writeStationEndDownsideflowLog(){
		if(isShow){
			getStationEndDownsideflow=getDownsideflow();
		}
	}
	
	/**
	 * 保存获取测站点结束时间
	 */
	public static void writeStationEndTimeLog(){
		if(isShow){
			getStationEndTime=getCurrentTime();
		}
	}
	
	/**
	 * 获取测站点结束上行流量值
	 */
	public static void writeStationEndUpwardflowLog(){
		if(isShow){
			getStationEndUpwardflow=getUpwardflow();
		}
	}
	
	/**
	 * 保存测站点ID
	 */
	public static void writeStationIDLog(String stationIDs){
		if(isShow){
			stationID=stationIDs;
		}
	}
	
	/**
	 * 写入表单头部名称
	 */
	public static void writeTableInfo(){
		if(isShow){
			// The tabs place each group title over the first cell of its group: three label
			// columns, then five per stage group and six per cut-level group.
			writeLog("\t\t\t获取测站点信息\t\t\t\t\t"
					+ "缩略图\t\t\t\t\t"
					+ "1级切片\t\t\t\t\t\t"
					+ "2级切片\t\t\t\t\t\t"
					+ "3级切片\t\t\t\t\t\t"
					+ "4级切片\t\t\t\t\t\t"
					+ "\n");
			// The column names follow the same order as the cells writeOneLog produces.
			writeLog("操作类型"+"\t"
					+"影像类型"+"\t"
					+"测站点ID"+"\t"
					+"开始时间"+"\t"
					+"结束时间"+"\t"
					+"耗费时间(ms)"+"\t"
					+"上行流量(b)"+"\t"
					+"下行流量(b)"+"\t"
					
					+"开始时间"+"\t"
					+"结束时间"+"\t"
					+"耗费时间(ms)"+"\t"
					+"上行流量(b)"+"\t"
					+"下行流量(b)"+"\t"
					
					+"开始时间"+"\t"
					+"结束时间"+"\t"
					+"耗费时间(ms)"+"\t"
					+"上行流量(b)"+"\t"
					+"下行流量(b)"+"\t"
					+"切片数"+"\t"
		
					+"开始时间"+"\t"
					+"结束时间"+"\t"
					+"耗费时间(ms)"+"\t"
					+"上行流量(b)"+"\t"
					+"下行流量(b)"+"\t"
					+"切片数"+"\t"
					
					+"开始时间"+"\t"
					+"结束时间"+"\t"
					+"耗费时间(ms)"+"\t"
					+"上行流量(b)"+"\t"
					+"下行流量(b)"+"\t"
					+"切片数"+"\t"
					
					+"开始时间"+"\t"
					+"结束时间"+"\t"
					+"耗费时间(ms)"+"\t"
					+"上行流量(b)"+"\t"
					+"下行流量(b)"+"\t"
					+"切片数"+"\t"
					
					+" 绘制总时间(ms) "+"\t"
					+"下载总时间(ms) "+"\t"
					+"操作总时间(ms) "+"\t" //内存占用 
					+"开始内存使用值 (kb)"+"\t"
					+"结束内存使用值(kb)"+"\t"
					+"上行总流量(b)"+"\t"
					+"下行总流量(b)"
					
					+"\n");
		}
	}
	
	/**
	 * 保存当前级别
	 * @param zooms
	 */
	public static void writeZoomLog(int zooms){
		// Has to be set before writeOneLog for the cut data to go into the right group; setTag
		// leaves it unchanged.
		if(isShow){
			zoom=zooms;
		}
	}
	
	/**
	 * 保存全部开始时间
	 */
	public static void writeallBeginTimeLog(){
		if(isShow){
			// allEndTime starts equal to allBeginTime, so a run without writeallEndTimeLog has a
			// total time of 0.
			allBeginTime=getCurrentTime();
			allEndTime=allBeginTime;
		}
	}
	
	/**
	 * 保存全部结束时间
	 */
	public static void writeallEndTimeLog(){
		if(isShow){
			allEndTime=getCurrentTime();
		}
	}
}
