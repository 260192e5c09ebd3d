/*
 * Tests MoneySerializer and JsonValueSerializer with fastjson. Both are registered in the instance
 * initializer on a SerializeConfig and ParserConfig owned by the test, so the global configs are
 * left untouched. Money is written as numberStripped plus a currency code and is read back from
 * that shape. On reading, currency is also accepted as an object carrying currencyCode.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.math.BigDecimal;
import java.util.Map;

import json.JsonValueSerializer;
import org.javamoney.moneta.Money;
import org.junit.Test;
import springfox.documentation.spring.web.json.Json;

public class SerializerTest {
    private final SerializeConfig out = new SerializeConfig();
    private final ParserConfig in = new ParserConfig();

    {
        out.put(Money.class, MoneySerializer.INSTANCE);
        out.put(Json.class, JsonValueSerializer.INSTANCE);
        in.putDeserializer(Money.class, MoneySerializer.INSTANCE);
    }

    @Test
    public void moneyRoundTrips() {
        var money = Money.of(new BigDecimal("12.50"), "EUR");
        String text = JSON.toJSONString(money, out);
        // The amount 12.50 is written with its trailing zero dropped, as 12.5, and the currency as
        // its plain code.
        assertEquals("{\"numberStripped\":12.5,\"currency\":\"EUR\"}", text);
        assertEquals(money, JSON.parseObject(text, Money.class, in));
        assertEquals(Money.of(3, "USD"),
                JSON.parseObject("{\"numberStripped\":3,\"currency\":{\"currencyCode\":\"USD\"}}", Money.class, in));
    }

    @Test
    public void nullMoneyIsWrittenAsNull() {
        var serializer = new JSONSerializer();
        // write is called directly with a null object and is expected to emit the literal null.
        MoneySerializer.INSTANCE.write(serializer, null, null, Money.class, 0);
        assertEquals("null", serializer.toString());
    }

    @Test
    public void amountBeyondIntRoundTripsAndMissingAmountIsUnsupported() {
        // The amount 12345678901 is above Integer.MAX_VALUE (2147483647), so it must survive the
        // round trip without being narrowed to int.
        var money = Money.of(12345678901L, "EUR");
        assertEquals(money, JSON.parseObject(JSON.toJSONString(money, out), Money.class, in));
        var e = assertThrows(JSONException.class,
                () -> JSON.parseObject("{\"currency\":\"EUR\"}", Money.class, in));
        // With no numberStripped, the deserializer throws UnsupportedOperationException, and
        // fastjson surfaces it as the cause of a JSONException.
        assertEquals(UnsupportedOperationException.class, e.getCause().getClass());
    }

    @Test
    public void jsonValueIsEmbeddedRaw() {
        // The Json value's text is embedded as raw JSON rather than as a quoted string.
        assertEquals("{\"spec\":{\"a\":[1]}}", JSON.toJSONString(Map.of("spec", new Json("{\"a\":[1]}")), out));
    }
}
