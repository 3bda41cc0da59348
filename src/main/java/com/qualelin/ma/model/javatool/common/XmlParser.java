/*
 * Reads XML: one method slices a tag's raw text out of a string by index search, and the others
 * return a DOM element's first child value, or "" when there is none.
 */
package com.qualelin.ma.model.javatool.common;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	
	public static String getNodeContent(String xml,String node){
		int startIndex = xml.indexOf("<"+node+">");
        // The +3 covers "</" and ">": in "<a>1</a>", node "a" gives indices 0 to 8, the whole tag.
        int endIndex = xml.indexOf("</"+node+">")+3+node.length();
        return xml.substring(startIndex,endIndex);
	}

    /**
     * 根据元素取其下指定名称的第一个节点值
     */
    public static String getNodeValue(Element root, String nodeName) {
    	NodeList nList = root.getElementsByTagName(nodeName);
        if(nList != null && nList.getLength()>0 && nList.item(0).hasChildNodes()){
        	Node node = nList.item(0);
            return node.getFirstChild().getNodeValue();
        }
        return "";
    }

    public static String getNodeValue(Element actionNode) {
        if (actionNode != null && actionNode.hasChildNodes()) {
            return actionNode.getFirstChild().getNodeValue();
        }
        return "";
    }

}
