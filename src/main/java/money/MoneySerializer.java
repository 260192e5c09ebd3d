/*
 * Converts Moneta Money values to and from JSON for fastjson. write emits an object with
 * numberStripped, the amount without trailing zeros, and currency, the currency code. deserialze
 * parses a JSON object back into Money. It accepts currency either as a plain code string or as a
 * nested object with a currencyCode field, so its own output reads back. One stateless INSTANCE
 * serves both directions.
 */
package money;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.money.Monetary;

import org.javamoney.moneta.Money;

public class MoneySerializer implements ObjectSerializer, ObjectDeserializer {
    public static final MoneySerializer INSTANCE = new MoneySerializer();

    @Override
    public void write(JSONSerializer jsonSerializer, Object object, Object fieldName, Type fieldType, int features) {
        Money money = (Money) object;
        // A null value writes the JSON literal null instead of an object.
        if (money == null) {
            jsonSerializer.writeNull();
            return;
        }
        SerializeWriter out = jsonSerializer.out;
        // Example: 10.50 USD is written as {"numberStripped":10.5,"currency":"USD"}.
        out.writeFieldValue('{', "numberStripped", money.getNumberStripped());
        out.writeFieldValue(',', "currency", money.getCurrency().getCurrencyCode());
        out.write('}');
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    @Override
    public <T> T deserialze(DefaultJSONParser defaultJSONParser, Type type, Object fieldName) {
        JSONObject jo = defaultJSONParser.parseObject();
        Object curr = jo.get("currency");
        String currency = null;
        if (curr instanceof JSONObject) {
            currency = ((JSONObject) curr).getString("currencyCode");
        } else if (curr instanceof String) {
            currency = (String) curr;
        }
        Object numberStripped = jo.get("numberStripped");
        // Only BigDecimal, Integer, Long and BigInteger amounts are read. Any other type or a
        // missing field throws UnsupportedOperationException.
        if (numberStripped instanceof BigDecimal ||
                numberStripped instanceof Integer ||
                numberStripped instanceof Long ||
                numberStripped instanceof BigInteger) {
            // Example: in {"numberStripped":10.5,"currency":"USD"}, fastjson parses 10.5 as a
            // BigDecimal, which yields Money 10.5 USD. An integral amount such as 10 arrives as
            // Integer and is accepted as well.
            return (T) Money.of((Number) numberStripped, Monetary.getCurrency(currency));
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
