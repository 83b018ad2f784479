package com.dalvinor.android.utils;

import com.dalvinor.android.GB_GsonConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GB_JsonUtils {

	/**
	 * JSONObject 转 String
	 * 
	 * @param JSONObject
	 * @return String
	 */
	public static String getJSONStringByJSONObject(JSONObject jso) {
		// A null object gives an empty string, never null.
		if (jso == null) {
			return "";
		} else {
			return jso.toString();
		}
	}

	/**
	 * String 转 JSONObject
	 * 
	 * @param String
	 * @return JSONObject
	 */
	public static JSONObject getJSONObjectByJSONString(String jsoStr) {
		JSONObject jso = null;
		/**
		 * Creates a new JSONObject with name/value mappings from the JSON
		 * string. Parameters: json a JSON-encoded string containing an object.
		 * Throws: JSONException if the parse fails or doesn't yield a
		 * JSONObject.
		 */
		if (jsoStr != null) {
			// Removes every U+FEFF byte-order mark, because a leading one makes JSONObject fail to
			// parse. Parse failures return null instead of throwing.
			jsoStr = jsoStr.replace("\ufeff", "");
			try {
				jso = new JSONObject(jsoStr);
			} catch (JSONException e) {
			}
		}
		return jso;
	}

	/**
	 * String 转 JSONArray
	 * 
	 * @param String
	 * @return JSONArray
	 */
	public static JSONArray getJSONArrayByJSONString(String jsoStr) {
		JSONArray jsonArray = null;
		/**
		 * Creates a new JSONArray with values from the JSON string. Parameters:
		 * json a JSON-encoded string containing an array. Throws: JSONException
		 * if the parse fails or doesn't yield a JSONArray.
		 */
		if (jsoStr != null) {
			try {
				// No byte-order mark stripping here, and a parse failure also returns null.
				jsonArray = new JSONArray(jsoStr);
			} catch (JSONException e) {
			}
		}
		return jsonArray;
	}

	/* 使用gson解析json */
	public static Gson getInstance() {
		// Builds a new Gson on every call, with GB_GsonConfig handling fields declared as Object.
		GsonBuilder builder = new GsonBuilder();
		// 注册一个自定义的类型适配器
		builder.registerTypeAdapter(Object.class, new GB_GsonConfig());

		return builder.create(); // 使用自定义的gson
	}
	
	public static <T> List<T> getBeanList(String json,Class<T> clazz) {
	    return getBeanList(json, null, clazz);
	}

	/**
	 * 通过一个json 对象取得一个类型的列表
	 * 
	 * @param json
	 * @param key
	 * @param clazz
	 * @return
	 */
	public static <T> List<T> getBeanList(String json, String key, Class<T> clazz) {
		List<T> elementList = null;
		JsonParser parser = new JsonParser();
		Gson gson = getInstance();
		JsonElement contentElement;
		// With no key the whole text must be an array; with a key it must be an object. Parse
		// errors and shape mismatches are not caught here.
		if(GB_StringUtils.isBlank(key)){
		    contentElement = parser.parse(json).getAsJsonArray();
		}else{
		    JsonObject jo = parser.parse(json).getAsJsonObject();
	        contentElement = jo.get(key);
		}
		// Returns null, not an empty list, when the key is absent or its value is not an array.
		if(!GB_ToolUtils.isBlank(contentElement) && contentElement.isJsonArray()){
		    JsonArray jArray = contentElement.getAsJsonArray();
		    elementList = new ArrayList<T>();
		    for(int i = 0; i< jArray.size(); i++){
	            JsonElement jsonObj = jArray.get(i);
	            T entity = gson.fromJson(jsonObj, clazz);
	            elementList.add(entity);
	        }
		}
		return elementList;
	}
	
	public static <T> T getBean(String json,Class<T> clazz){
	    return getBean(json, null, clazz);
	}

	/**
	 * 将指定的json 转成指定的类型1 如果key 值不存在 就直接转 2 如果key 值存在，就转成key指定的对象
	 * 
	 * @param <T>
	 * @param json
	 * @param key
	 * @param clazz
	 * @return
	 */
	public static <T> T getBean(String json, String key, Class<T> clazz) {
		JsonParser parser = new JsonParser();
		JsonElement contentElement = null;
		Gson gson = getInstance();
		Object obj = null;
		if(GB_StringUtils.isBlank(key)){
		    contentElement = parser.parse(json).getAsJsonObject();
		}else{
		    JsonObject jo = parser.parse(json).getAsJsonObject();
	        contentElement = jo.get(key);
		}
        // A primitive converts only to String, Integer or Number; any other class, and any array
        // value, leaves the result null. Integer goes through the string form, so "12" converts
        // but "1.5" throws NumberFormatException.
        if (!(GB_ToolUtils.isBlank(contentElement) )) {
	            if(contentElement.isJsonPrimitive()){
	                if(clazz == String.class){
	                    obj= contentElement.getAsString();
	                }else if(clazz == Integer.class){
	                    obj = Integer.valueOf(contentElement.getAsString());
	                }else if(clazz == Number.class ){
	                    obj = contentElement.getAsNumber();
	                }
	            }else if(contentElement.isJsonObject()){
	                JsonObject contentObj = contentElement.getAsJsonObject();
	                obj = gson.fromJson(contentObj, clazz);
	            }
	    }
		// Unchecked cast; a mismatch surfaces only where the caller uses the result.
		return (T) obj;
	}
}
