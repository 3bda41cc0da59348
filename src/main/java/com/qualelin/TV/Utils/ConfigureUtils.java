/*
 * Keeps the app configuration in public static fields with built-in defaults. It overwrites some
 * of them from an XML document whose root holds config elements, each with child elements named
 * after the fields. One getConfigInfo reads a stream and the other reads truemapconfig.xml in a
 * directory; both assign each recognised key as it is parsed, so a key that is absent keeps its
 * current value. The setConfigure_* methods each replace one camera type's ConfigureData, taking
 * every setting from the arguments except a tile directory prefix fixed per type.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageSize;
import com.qualelin.TV.Station.ImageRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigureUtils 
{
	//测试环境
	public static boolean isTest;	//true表示测试环境，false表示正式环境
	
	
	/**
	 * Neither getConfigInfo variant sets cameraVersion or onlineDateVersion, so they keep these
	 * values unless assigned directly.
	 */
	public static int cameraVersion = 1;
	
	public static int onlineDateVersion = 2;
	
	//#region 配置文件
	public static int clientType = 2;

	/// 显示点的像素
	public static int markerUISize = 40;

	/// 点选取容差
	public static int MarkerSelectTolerance = 40;

	/// <summary>
	/// 缩放比例
	/// </summary>
	public static double zoomScaleRate = 1.25;

	/// <summary>
	/// 本道轨迹容差
	/// </summary>
	public static double uturnTolerance = 0.0005;
	
	/// <summary>
	///原图尺寸
	/// </summary>
	public static ImageSize imagePixOri = new ImageSize(1392, 1040);
	
	/// <summary>
	///比较图尺寸
	/// </summary>
	public static ImageSize imageComparaPixOri = new ImageSize(4176, 1040);
	
	/// <summary>
	///切割图尺寸
	/// </summary>
	public static ImageSize imagePixPart = new ImageSize(256, 256);
	
	/// <summary>
	///离线图尺寸
	/// </summary>
	public static ImageSize offileimage = new ImageSize(400, 300);
	
	/// <summary>
	///显示图尺寸
	/// </summary>
	public static ImageSize imagePixCompara = new ImageSize(1920, 567);
	/// <summary>
	///文本路径
	/// </summary>
	public static String QualelinText ="/sdcard/vendor.txt";
	
	//#endregion 
	
	/// <summary>
	/// 相机
	/// </summary>
	public static ArrayList<ImageRecord> cameraNos = new ArrayList<ImageRecord>() ;
	
	/**
	 * No XML key sets imageinterval in either loader; it stays 100 unless assigned directly.
	 */
	public static int imageinterval = 100;

	/// <summary>
	///声明文本
	/// </summary>
	public static String toastText = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd<Lic.dat>\n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffdHttp://www.vendor.example  \n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffdE-Mail: support@ vendor.example\n Tel\ufffd\ufffd+0000-000-00000000/01/02/03 \n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdSD\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd vendor.Text\ufffd\ufffd\n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n";

	//数据库版本
	public static int dataVersion = 0;
	//DMI相机配置
	public static ConfigureData configure_DMI = null;
	//360相机配置
	public static ConfigureData configure_360 = null;
	//E360相机配置
	public static ConfigureData configure_E360 = null;
	//F360相机配置
	public static ConfigureData configure_F360 = null;
	//G360相机配置
	public static ConfigureData configure_G360 = null;
	//Sin360相机配置
	public static ConfigureData configure_sin360 = null;
	
	/** 读取配置 */
	public static void getConfigInfo(InputStream is)
	{
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		try
		{
			// Turning off external general and parameter entities stops the parser from resolving
			// entities declared outside the document. A factory that rejects the first feature
			// keeps its defaults and never tries the second, because both calls share one try.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e1)
		{
			// 解析器不支持时保持默认设置
		}
		DocumentBuilder builder=null;
		try 
		{
			builder = factory.newDocumentBuilder();
		} 
		catch (ParserConfigurationException e1) 
		{ 
			e1.printStackTrace();
		}
		
		Document doc;
		try 
		{
			// A malformed document or a read failure returns before any field is touched, so every
			// value stays as it was.
			doc = builder.parse(is);
		} 
		catch (SAXException | IOException e)
		{
			return;
		}
		// getElementsByTagName finds config elements at any depth under the root, in document
		// order. When several of them set the same key, the last one wins: markerUISize 30 in one
		// and then 50 in another leaves 50.
		NodeList Configs=doc.getDocumentElement().getElementsByTagName("config");
		for (int s=0; s<Configs.getLength(); s++) 
		{
			// The try covers one config element. A bad value such as markerUISize abc, or an empty
			// element whose getFirstChild is null, abandons the rest of that element's children.
			// Keys set before it stay set, and later config elements are still read.
			try
			{
				Element configs=(Element)Configs.item(s);
				NodeList nodes=configs.getChildNodes();
				for (int i=0; i<nodes.getLength(); i++)
				{
					// Only element children are matched; text and comment nodes between them, such
					// as indentation whitespace, are skipped.
					if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						if("clientType".equals(nodes.item(i).getNodeName()))
						{
							// Only the first child's text is read, so the number must be the
							// element's leading text, with no surrounding spaces, for parseInt to
							// accept it.
							clientType = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("markerUISize".equals(nodes.item(i).getNodeName()))
						{
							markerUISize = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("MarkerSelectTolerance".equals(nodes.item(i).getNodeName()))
						{
							MarkerSelectTolerance = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("zoomScaleRate".equals(nodes.item(i).getNodeName()))
						{
							// zoomScaleRate and uturnTolerance accept any text Double.parseDouble
							// does, including exponent forms such as 5e-4.
							zoomScaleRate = Double.parseDouble(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("uturnTolerance".equals(nodes.item(i).getNodeName()))
						{
							uturnTolerance = Double.parseDouble(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imagePixOri".equals(nodes.item(i).getNodeName()))
						{
							// Size values use the form width*height, for example 1392*1040, and
							// are parsed by getImagePixSize.
							imagePixOri = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imagePixPart".equals(nodes.item(i).getNodeName()))
						{
							imagePixPart = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imageComparaPixOri".equals(nodes.item(i).getNodeName()))
						{
							imageComparaPixOri = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("QualelinText".equals(nodes.item(i).getNodeName()))
						{
							// QualelinText is stored as the raw first-child text, with its
							// whitespace kept.
							QualelinText = nodes.item(i).getFirstChild().getNodeValue();
						}
						else if("dataVersion".equals(nodes.item(i).getNodeName()))
						{
							dataVersion = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
					}
				}
			}
			catch (Exception e) 
			{
			}
			}
	}
	/** 读取目录中的配置文件 */
	public static void getConfigInfo(String filePath)
	{
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e1)
		{
			// 解析器不支持时保持默认设置
		}
		DocumentBuilder builder=null;
		try 
		{
			builder = factory.newDocumentBuilder();
		} 
		catch (ParserConfigurationException e1) 
		{ 
			e1.printStackTrace();
		}
		
		Document doc;
		// Builds the path by plain concatenation: a filePath of /data/cfg gives
		// /data/cfg/truemapconfig.xml. Parsing and error handling otherwise match the stream
		// variant.
		File file = new File(filePath+"/truemapconfig.xml");
		try 
		{
			// A missing or unreadable file surfaces here as an IOException and returns without
			// changing any field.
			doc = builder.parse(file);
		} 
		catch (SAXException | IOException e)
		{
			return;
		}
		NodeList Configs=doc.getDocumentElement().getElementsByTagName("config");
		for (int s=0; s<Configs.getLength(); s++) 
		{
			try
			{
				Element configs=(Element)Configs.item(s);
				NodeList nodes=configs.getChildNodes();
				for (int i=0; i<nodes.getLength(); i++)
				{
					if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						if("clientType".equals(nodes.item(i).getNodeName()))
						{
							clientType = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("markerUISize".equals(nodes.item(i).getNodeName()))
						{
							markerUISize = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("MarkerSelectTolerance".equals(nodes.item(i).getNodeName()))
						{
							MarkerSelectTolerance = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("zoomScaleRate".equals(nodes.item(i).getNodeName()))
						{
							zoomScaleRate = Double.parseDouble(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("uturnTolerance".equals(nodes.item(i).getNodeName()))
						{
							uturnTolerance = Double.parseDouble(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imagePixOri".equals(nodes.item(i).getNodeName()))
						{
							imagePixOri = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imagePixPart".equals(nodes.item(i).getNodeName()))
						{
							imagePixPart = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("offileimage".equals(nodes.item(i).getNodeName()))
						{
							// offileimage, imagePixCompara and cameraNos are recognised only by
							// this directory variant; the stream variant ignores those keys.
							offileimage = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imageComparaPixOri".equals(nodes.item(i).getNodeName()))
						{
							imageComparaPixOri = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("imagePixCompara".equals(nodes.item(i).getNodeName()))
						{
							imagePixCompara = getImagePixSize(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("cameraNos".equals(nodes.item(i).getNodeName()))
						{
							// cameraNos is replaced, not appended to, by whatever list
							// getImageNosArray returns.
							cameraNos = getImageNosArray(nodes.item(i).getFirstChild().getNodeValue());
						}
						else if("QualelinText".equals(nodes.item(i).getNodeName()))
						{
							QualelinText = nodes.item(i).getFirstChild().getNodeValue();
						}
						else if("dataVersion".equals(nodes.item(i).getNodeName()))
						{
							dataVersion = Integer.parseInt(nodes.item(i).getFirstChild().getNodeValue());
						}
					}
				}
			}
			catch (Exception e) 
			{
			}
			}
	}
	
	/**
	 * Delegates parsing of the cameraNos text to StringAnlaysis.analysisImageNosStr. On a
	 * TrueMapException it calls TrueMapException.throwStringAnlayErr, and if that call returns,
	 * null is returned.
	 */
	private static ArrayList<ImageRecord> getImageNosArray(String str)
	{
		ArrayList<ImageRecord> imageRecords = null;
		try
		{
			imageRecords = StringAnlaysis.analysisImageNosStr(str);
		}
		catch (TrueMapException e)
		{
			TrueMapException.throwStringAnlayErr();
		}
		return imageRecords;
	}
	
	/**
	 * Splits on a literal asterisk, which the regex \\* escapes, and parses the two sides as width
	 * and height: 256*256 gives ImageSize(256, 256). A value without an asterisk, such as 256,
	 * fails at wh[1], and spaces around the numbers fail parseInt. Any failure goes to
	 * throwStringAnlayErr with pixSize still null. Parts past the second, as in 1*2*3, are
	 * ignored.
	 */
	private static ImageSize getImagePixSize(String str)
	{
		ImageSize pixSize = null;
		try
		{
			String[] wh = str.split("\\*");
			int pixWidth = Integer.parseInt(wh[0]);
			int pixHeigth = Integer.parseInt(wh[1]);
			pixSize = new ImageSize(pixWidth, pixHeigth);
		}
		catch (Exception e)
		{
			TrueMapException.throwStringAnlayErr();
		}
		return pixSize;
	}
	
	/**
	 * 设置360相机的相关配置信息
	 * @param cloudIpAddress
	 * @param picIpAddress
	 * @param station_Port
	 * @param station_Db
	 * @param tile_Port
	 */
	public static void setConfigure_360(String cloudIpAddress ,String picIpAddress,int station_Port,String station_Db,int tile_Port)
	{
		// A new ConfigureData replaces configure_360 on every call, so references taken earlier
		// keep the old settings. The parameters list station_Port before station_Db, and callers
		// must pass them in that order.
		configure_360 = new ConfigureData();
		configure_360.setCloudIpAddress(cloudIpAddress);
		configure_360.setPicIpAddress(picIpAddress);
		configure_360.setStation_Db(station_Db);
		configure_360.setStation_Port(station_Port);
		configure_360.setTile_Dir("ImageTile_SeqPano256_");
		configure_360.setTile_Port(tile_Port);
	}
	
	/**
	 * 设置DMI相机的相关配置信息
	 * @param cloudIpAddress
	 * @param picIpAddress
	 * @param station_Port
	 * @param station_Db
	 * @param tile_Port
	 */
	public static void setConfigure_DMI(String cloudIpAddress ,String picIpAddress,int station_Port,String station_Db,int tile_Port)
	{
		// Like setConfigure_360, this builds a fresh object; configure_DMI starts null and, in
		// this class, is assigned only here.
		configure_DMI = new ConfigureData();
		configure_DMI.setCloudIpAddress(cloudIpAddress);
		configure_DMI.setPicIpAddress(picIpAddress);
		configure_DMI.setStation_Db(station_Db);
		configure_DMI.setStation_Port(station_Port);
		configure_DMI.setTile_Dir("ImageTile_MMS256_");
		configure_DMI.setTile_Port(tile_Port);
	}
	
	/**
	 * 设置E360相机的相关配置信息
	 * @param cloudIpAddress
	 * @param picIpAddress
	 * @param station_Port
	 * @param station_Db
	 * @param tile_Port
	 */
	public static void setConfigure_E360(String cloudIpAddress ,String picIpAddress,int station_Port,String station_Db,int tile_Port)
	{
		// configure_E360 shares nothing with the other camera objects; each setConfigure_* call
		// touches only its own field.
		configure_E360 = new ConfigureData();
		configure_E360.setCloudIpAddress(cloudIpAddress);
		configure_E360.setPicIpAddress(picIpAddress);
		configure_E360.setStation_Db(station_Db);
		configure_E360.setStation_Port(station_Port);
		configure_E360.setTile_Dir("ImageTile_SeqPanoE256_");
		configure_E360.setTile_Port(tile_Port);
	}
	
	/**
	 * 设置F360相机的相关配置信息
	 * @param cloudIpAddress
	 * @param picIpAddress
	 * @param station_Port
	 * @param station_Db
	 * @param tile_Port
	 */
	public static void setConfigure_F360(String cloudIpAddress ,String picIpAddress,int station_Port,String station_Db,int tile_Port)
	{
		// No argument is checked: a null address or a negative port is stored in configure_F360 as
		// given.
		configure_F360 = new ConfigureData();
		configure_F360.setCloudIpAddress(cloudIpAddress);
		configure_F360.setPicIpAddress(picIpAddress);
		configure_F360.setStation_Db(station_Db);
		configure_F360.setStation_Port(station_Port);
		configure_F360.setTile_Dir("ImageTile_SeqPanoF256_");
		configure_F360.setTile_Port(tile_Port);
	}
	
	/**
	 * 设置G360相机的相关配置信息
	 * @param cloudIpAddress
	 * @param picIpAddress
	 * @param station_Port
	 * @param station_Db
	 * @param tile_Port
	 */
	public static void setConfigure_G360(String cloudIpAddress ,String picIpAddress,int station_Port,String station_Db,int tile_Port)
	{
		// station_Db is set before station_Port here, although the parameters list the port first;
		// the order of the setter calls does not affect the result.
		configure_G360 = new ConfigureData();
		configure_G360.setCloudIpAddress(cloudIpAddress);
		configure_G360.setPicIpAddress(picIpAddress);
		configure_G360.setStation_Db(station_Db);
		configure_G360.setStation_Port(station_Port);
		configure_G360.setTile_Dir("ImageTile_SeqPanoG256_");
		configure_G360.setTile_Port(tile_Port);
	}
	
	/**
	 * 设置sin360相机的相关配置信息
	 * @param cloudIpAddress
	 * @param picIpAddress
	 * @param station_Port
	 * @param station_Db
	 * @param tile_Port
	 */
	public static void setConfigure_sin360(String cloudIpAddress ,String picIpAddress,int station_Port,String station_Db,int tile_Port)
	{
		// Any caller reading configure_sin360 before this runs gets the null it starts with.
		configure_sin360 = new ConfigureData();
		configure_sin360.setCloudIpAddress(cloudIpAddress);
		configure_sin360.setPicIpAddress(picIpAddress);
		configure_sin360.setStation_Db(station_Db);
		configure_sin360.setStation_Port(station_Port);
		configure_sin360.setTile_Dir("ImageTile_SinglePano512_");
		configure_sin360.setTile_Port(tile_Port);
	}
}
