/*
 * Writes a springfox Json object into fastjson output as the raw text from value(), unquoted and
 * unescaped, so the wrapped JSON is embedded as-is rather than as a string.
 */
package json;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonValueSerializer implements ObjectSerializer {
    public static final JsonValueSerializer INSTANCE = new JsonValueSerializer();
    @Override
    public void write(JSONSerializer jsonSerializer,
                      Object object, Object fieldName, Type fieldType, int features) {
        Json json = (Json) object;
        SerializeWriter writer = jsonSerializer.getWriter();
        // value() has to be valid JSON already, because nothing here escapes or checks it.
        writer.write(json.value());
    }
}
