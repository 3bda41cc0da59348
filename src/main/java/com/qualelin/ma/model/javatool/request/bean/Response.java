/*
 * Result with an integer code and a string payload, built directly or by parsing a server reply.
 * Byte input is decoded as UTF-8 and handed to the string parser. Text not starting with "<xml",
 * "[" or "{" first goes through LDDES.decrypt, then to the XML or JSON reader, which fills code
 * and data. Failures are recorded as a failure code with a message in data instead of being
 * thrown. toJson serializes the object with Gson and encrypts the output when isEncrypt is set.
 */
package com.qualelin.ma.model.javatool.request.bean;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.qualelin.ma.model.javatool.common.LDDES;
import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *  通过缺省的json或xml解析器,经web服务返回给客户端的对象数据类型
 *
 */
public class Response extends NoProguardBean {

	private static final long serialVersionUID = -1560636395163198672L;
    public static final int CODE_S = 0;
    public static final int CODE_F = -1;
    public static final int Code_F_EX_ReadBlockData = -11;
    public static final int CODE_F_C = -100; // 客户端错误
    public static final int Code_F_LocalFileNotExist = -10;

    private int code = CODE_F;
    private String data = "";
    /**
     * transient keeps this flag out of Gson output and Java serialization.
     */
    private transient boolean isEncrypt;
    
	public Response() {
        super();
    }
	
	public Response(int code, String data) {
        this.code = code;
		this.data = data;
	}

    public Response(String result) {
    	parse(result);
    }

    public Response(byte[] bytes) {
    	parse(bytes);
    }

    private void parse(String result){
    	// Null or empty text is treated as a client-side connection failure, CODE_F_C (-100).
    	if (result == null || "".equals(result)) {
			code = Response.CODE_F_C;
			data = "网络连接失败, 请检查数据连接是否可用.";
		} else {
			if(!(result.startsWith("<xml") || result.startsWith("[") || result.startsWith("{"))){
				try{
					result = LDDES.decrypt(result);
				}catch(Exception ex){
					code = Response.CODE_F;
					data = "解密串错误："+ex.getMessage();
					return;
				}
			}
			if (result.startsWith("<xml")) {
				parseXml(result);
			} else if (result.startsWith("[") || result.startsWith("{")) {
				parseJson(result);
			} else {
				// Here code keeps its CODE_F field default; only the message is set.
				data = "请求返回为不被识别的数据结构";
			}
		}
    }
    
    private void parseJson(String result){
        try {
            Gson jsonMapper = new Gson();
            // getClass() makes Gson build the runtime subclass, such as DownResult, but only code
            // and data are copied back into this object.
            Response response = jsonMapper.fromJson(result,getClass());
            code = response.getCode();
            data = response.getData();
        } catch (JsonSyntaxException e) {
            code = Response.CODE_F;
            data = "[parseJson]" + e.getMessage();
        }
    }
    
    private void parseXml(String result){
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            try {
                // Rejects documents that carry a DOCTYPE declaration when the parser supports the
                // feature; otherwise the exception is ignored and parsing goes on.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                // 解析器不支持该特性时忽略
            }
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(result));
            Document doc = builder.parse(is);
            // Only the first <code> element counts: a value starting with "S" means CODE_S,
            // anything else CODE_F, and a missing element throws into the catch below.
            String c = doc.getElementsByTagName("code").item(0).getFirstChild().getNodeValue();
            if(c == null || "".equals(c) || !c.startsWith("S")){
                code = CODE_F;
            }else{
                code = CODE_S;
            }
            NodeList dataNodeList = doc.getElementsByTagName("data");
            // With no <data> element or an empty one, data keeps its "" default.
            if(dataNodeList.getLength()>0 &&dataNodeList.item(0).getFirstChild()!=null){
            	// Node type 3 is a text node; any other first child, such as an element or CDATA
            	// section, makes data the raw "<data>...</data>" markup, sliced with the same +3
            	// arithmetic as XmlParser.getNodeContent.
            	if(dataNodeList.item(0).getFirstChild().getNodeType()!=3){
                    // 对于data节点,由其他xml数据子节点构成,或者为cdata节点
            		int startIndex = result.indexOf("<"+"data"+">");
                    int endIndex = result.indexOf("</"+"data"+">")+3+"data".length();
                    data = result.substring(startIndex,endIndex);
                }else{
                    data = dataNodeList.item(0).getFirstChild().getNodeValue();
                }
            }
        } catch (Exception e) {
            code = Response.CODE_F;
            data = "[parseXML]" + e.getMessage();
        }
    }
    
    private void parse(byte[] result){
		if (result == null) {
			code = Response.CODE_F_C;
			data = "网络连接失败, 请检查数据连接是否可用.";
		} else if(result.length == 1){
			code = Response.CODE_F;
			data = "请求失败";
		} else{
			String str;
			try {
				str = new String(result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				str = new String(result);
			}
			parse(str);
		}
    }

    @Override
    public String toString() {
        // data longer than 100 characters is cut to its first 100, so a 250-character payload
        // shows characters 0 to 99.
        return new StringBuilder().append("code:[").append(code).append("]\ndata:[").append(data.length()> 100?data.substring(0,100):data).append("]").toString();
    }
    
    /**
     * 序列化为Json字符串, 需要时加密
     */
    public String toJson() {
    	Gson jsonMapper = new Gson();
        String json = jsonMapper.toJson(this);
        if(isEncrypt){
	        try{
	        	json = LDDES.encrypt(json.getBytes("utf-8"));
	        }catch(Exception ex){
	        	// The replacement Response has isEncrypt false, so this nested toJson returns
	        	// plain JSON and cannot loop back here.
	        	json = new Response(Response.CODE_F,"服务端处理返回结果时发生错误: "+ex.getMessage()).toJson();
	        }
        }
        return json;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
    
}
