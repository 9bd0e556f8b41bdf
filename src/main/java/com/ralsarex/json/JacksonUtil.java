/*
 * Wraps one lazily created Jackson ObjectMapper that is shared through getInstance. It converts
 * JSON strings to objects and back, and reads named child fields of a parsed tree. An empty
 * jsonToObject input or a null ObjectTojson input returns null without calling the mapper, and
 * parse errors propagate as exceptions.
 */
package com.ralsarex.json;

import com.ralsarex.util.StringUtil;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * <h2>描述</h2><br>
 * 基于Jackson的JSON工具类（单例）<br>
 */
public class JacksonUtil {
	private  ObjectMapper  objectMapper;
	private static JacksonUtil  jacksonUtil;
	
	public  ObjectMapper getObjectMapper(){
		return objectMapper;
	}
	
	/**
	 * Builds the instance on the first call; later calls return the same object and mapper.
	 */
	public static JacksonUtil getInstance(){
		if(null==jacksonUtil){
			jacksonUtil = new JacksonUtil();
		}
		return jacksonUtil;
	}
	
	private JacksonUtil(){
		objectMapper = new ObjectMapper();
	}
		
	/**
	 * JSON串转换为Java对象，可以是各种类型
	 * @param jsonstr
	 * @param clazz
	 * @return
	 * 	Object，jsonstr为空时返回null<br>
	 */
	public Object jsonToObject(String jsonstr, Class<?> clazz) throws Exception{
		if(StringUtil.isEmptyStr(jsonstr)){
			return null;
		}
		return objectMapper.readValue(jsonstr, clazz);
	}
	
	/**
	 * <br><br>
	 * Object转换为Json
	 * @param obj
	 * @return obj为null时返回null
	 */
	public String ObjectTojson(Object obj) throws Exception{
		if(null == obj){
			return null;
		}
		return objectMapper.writeValueAsString(obj);
	}
	
	/**
	 * <li>描述：根据指定的PATH获取jsonStr中指定节点的值<br>
	 * @param jsonStr
	 * @param path
	 * @return
	 *  String<br>
	 */
	public String getJsonPathValue(String jsonStr, String path) throws Exception{
		JsonNode rootNode = objectMapper.readTree(jsonStr);
		// path gives a missing node rather than null for an absent field, so the result is the
		// field's text or null; for example, path "id" on {"id":5} gives "5".
		return rootNode.path(path).getValueAsText();
	}
	
	public String getJsonPathValue(JsonNode jsonNode, String path){
		return jsonNode.path(path).getValueAsText();
	}
	
	public JsonNode getJsonNode(String jsonStr) throws Exception{
		return objectMapper.readTree(jsonStr);
	}
	
	public String getNodeText(JsonNode node, String nodeName){
		String nodeText = "";
		if(node != null){
			JsonNode tmp = node.path(nodeName);
			if(tmp != null){
				nodeText = tmp.getValueAsText();
			}
		}
		// Falls back to "" when node is null or the field has no text, so callers never get null.
		if(nodeText == null){
			nodeText = "";
		}
		return nodeText;
	}

}
