package com.dalvinor.android;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 声明为 Object 的字段的解析：整数保持为 Long（Gson 默认全部转成 Double），对象转 Map，数组转 List。
 * Gson 2.10 tries its built-in Object adapter before registered ones, so there this one is not
 * reached.
 */
public class GB_GsonConfig implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json.isJsonNull()) {
			return null;
		}
		if (json.isJsonPrimitive()) {
			JsonPrimitive primitive = json.getAsJsonPrimitive();
			if (primitive.isBoolean()) {
				return primitive.getAsBoolean();
			}
			if (primitive.isString()) {
				return primitive.getAsString();
			}
			BigDecimal number = primitive.getAsBigDecimal();
			try {
				return number.longValueExact();
			} catch (ArithmeticException e) {
				return number.doubleValue();
			}
		}
		if (json.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement element : json.getAsJsonArray()) {
				list.add(deserialize(element, typeOfT, context));
			}
			return list;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			map.put(entry.getKey(), deserialize(entry.getValue(), typeOfT, context));
		}
		return map;
	}
}
